package melvovio.codec3;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

import melvovio.formula.CellRange;

public final class EntryBuffer {
	private TextBuffer buffer;
	private ObjectList groups;
	private ObjectList pending;
	private CellRange table;
	private int size;

	public EntryBuffer() {
		buffer = new TextBuffer();
		groups = new ObjectList();
		pending = new ObjectList();
		table = null;
	}

	public final void reset() {
		size = 0;
		if (buffer != null) {
			buffer.clear();
		}
		if (groups != null) {
			int len = groups.getSize();
			for (int i = 0; i < len; i++) {
				((ObjectList) groups.get(i)).clear();
			}
			groups.clear();
		}
		if (table != null) {
			table = null;
		}
		table = null;
		if (pending != null) {
			pending.clear();
		}
	}

	public final void append(TextBuffer string) {
		buffer.setBuffer(string);
	}

	public final void addEntry(SearchState entry, TextBuffer key) {
		// See if this word has already been added to a group
		boolean foundKey = false;
		ObjectList group;
		int groupLength = groups.getSize();
		for (int i = 0; !foundKey && i < groupLength; i++) {
			group = (ObjectList) groups.get(i);
			// If this key was found, add table entry
			if (((TextBuffer) group.get(0)).equalsBuffer(key)) {
				// Add entry pointer to group
				group.add(entry);
				// Now, group has been found
				foundKey = true;
			}
		}
		// If not found create group and add to groups
		if (!foundKey) {
			// Create new tuple
			group = new ObjectList();
			// Add key
			group.add(new TextBuffer(key));
			// Add tuple to table list
			group.add(entry);
			// Add group to list
			groups.add(group);
		}
		// Increase the number of entries
		size++;
	}

	public final void setTable(CellRange table) {
		if (this.table != null) {
			this.table = null;
		}
		this.table = new CellRange();
		this.table.copyFrom(table);
	}

	public final ObjectList getPending() {
		return pending;
	}
}
