// Stand-in for the note service's Note (no registry serves the API in the form the code calls):
// the fields EvernoteSyncService reads and sets. The wire ids the service gives them are guid 1,
// title 2, content 3, created 6, updated 7, deleted 8, active 9, updateSequenceNum 10,
// notebookGuid 11, tagGuids 12, tagNames 15; nothing here encodes a note (NoteStore answers in
// memory).
package com.evernote.edam.type;

import java.util.ArrayList;
import java.util.List;

public class Note {
	private String guid;
	private String title;
	private String content;
	private long created;
	private long updated;
	private long deleted;
	private boolean active;
	private int updateSequenceNum;
	private String notebookGuid;
	private List tagGuids;
	private List tagNames;

	public Note() {
	}

	/** A copy that shares no list with other. */
	public Note(Note other) {
		this.guid = other.guid;
		this.title = other.title;
		this.content = other.content;
		this.created = other.created;
		this.updated = other.updated;
		this.deleted = other.deleted;
		this.active = other.active;
		this.updateSequenceNum = other.updateSequenceNum;
		this.notebookGuid = other.notebookGuid;
		this.tagGuids = other.tagGuids == null ? null : new ArrayList(other.tagGuids);
		this.tagNames = other.tagNames == null ? null : new ArrayList(other.tagNames);
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	public long getDeleted() {
		return deleted;
	}

	public void setDeleted(long deleted) {
		this.deleted = deleted;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getUpdateSequenceNum() {
		return updateSequenceNum;
	}

	public void setUpdateSequenceNum(int updateSequenceNum) {
		this.updateSequenceNum = updateSequenceNum;
	}

	public String getNotebookGuid() {
		return notebookGuid;
	}

	public void setNotebookGuid(String notebookGuid) {
		this.notebookGuid = notebookGuid;
	}

	public void setTagGuids(List tagGuids) {
		this.tagGuids = tagGuids;
	}

	public List getTagNames() {
		return tagNames;
	}

	public void setTagNames(List tagNames) {
		this.tagNames = tagNames;
	}
}
