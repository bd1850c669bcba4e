// Stand-in for the note service's Notebook: the fields EvernoteSyncService sets and reads (wire
// ids guid 1, name 2, updateSequenceNum 5, defaultNotebook 6, serviceCreated 7, serviceUpdated 8,
// publishing 10, published 11; nothing here encodes a notebook, NoteStore answers in memory).
package com.evernote.edam.type;

public class Notebook {
	private String guid;
	private String name;
	private int updateSequenceNum;
	private boolean defaultNotebook;
	private long serviceCreated;
	private long serviceUpdated;
	private Publishing publishing;
	private boolean published;

	public Notebook(String guid, String name, int updateSequenceNum, boolean defaultNotebook, long serviceCreated, long serviceUpdated, Publishing publishing, boolean published) {
		this.guid = guid;
		this.name = name;
		this.updateSequenceNum = updateSequenceNum;
		this.defaultNotebook = defaultNotebook;
		this.serviceCreated = serviceCreated;
		this.serviceUpdated = serviceUpdated;
		this.publishing = publishing;
		this.published = published;
	}

	public Notebook(Notebook other) {
		this(other.guid, other.name, other.updateSequenceNum, other.defaultNotebook, other.serviceCreated, other.serviceUpdated, other.publishing, other.published);
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setUpdateSequenceNum(int updateSequenceNum) {
		this.updateSequenceNum = updateSequenceNum;
	}
}
