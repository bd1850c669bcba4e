/*
 * Segment store backed by a RandomAccessStore listener; it loads on construction and, on finalize,
 * closes the file before flushing.
 */
package app.storage;

import app.tablestore.index.SegmentStore;
import app.grammar.tags.TextBuffer;

public final class CachedFileStore extends SegmentStore {

	private RandomAccessStore store= new RandomAccessStore();

	public CachedFileStore(TextBuffer file) {
		super(file);
		setListener(store);
		load();
	}

	@Override
	public final void finalize() {
		if (store != null) {
			store.isOpen();
		}
		flush();
		store= null;
	}
}
