// Stand-in for the note service's SyncState: the account's update count, the highest update
// sequence number given out.
package com.evernote.edam.notestore;

public class SyncState {
	private final int updateCount;

	public SyncState(int updateCount) {
		this.updateCount = updateCount;
	}

	public int getUpdateCount() {
		return updateCount;
	}
}
