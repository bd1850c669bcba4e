/*
 * Plain mutable record for one search entry, which EntryBuffer groups by key; its key and range
 * start empty, and its positions start at -1.
 */
package melvovio.codec3;

import app.grammar.tags.TextBuffer;

import melvovio.formula.CellRange;

public final class SearchState {
	public TextBuffer key;
	public CellRange table;
	public int start;
	public int end;
	public int depth;

	public SearchState() {
		key = new TextBuffer();
		table = new CellRange();
		start = -1;
		end = -1;
		depth = -1;
		key.clear();
		table.reset();
	}
}
