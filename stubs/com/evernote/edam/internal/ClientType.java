// Stand-in for the note service's ClientType enum (com.evernote.edam.internal; the tree has its
// users but not the file): the kind of client an ActivityLog records, shaped like ActivityAction.
// Two kinds show in the tree: a client signing in over the API (EvernoteSyncService) and the
// service's own web pages, where ActivityAction's password and e-mail actions are done.
package com.evernote.edam.internal;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.IntRangeSet;

public class ClientType {
  public static final int WEB = 1;
  public static final int API = 2;

  public static final IntRangeSet VALID_VALUES = new IntRangeSet(
     WEB, API );
  public static final Map<Integer, String> VALUES_TO_NAMES = new HashMap<Integer, String>() {
    {
      put(WEB, "WEB");
      put(API, "API");
    }
  };
}
