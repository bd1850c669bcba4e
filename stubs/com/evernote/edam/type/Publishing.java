// Stand-in for the note service's Publishing: a notebook's public sharing settings. The tree only
// passes null for them (EvernoteSyncService creates unpublished notebooks), so it has no members.
package com.evernote.edam.type;

public class Publishing {
}
