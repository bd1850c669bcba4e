// Stand-in for the note service's SyncChunk: the notes changed and the note GUIDs expunged after
// an update sequence number.
package com.evernote.edam.notestore;

import java.util.List;

public class SyncChunk {
	private final List notes;
	private final List expungedNotes;

	public SyncChunk(List notes, List expungedNotes) {
		this.notes = notes;
		this.expungedNotes = expungedNotes;
	}

	public List getNotes() {
		return notes;
	}

	public List getExpungedNotes() {
		return expungedNotes;
	}
}
