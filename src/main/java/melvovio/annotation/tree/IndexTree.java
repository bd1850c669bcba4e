/*
 * Maps short integer keys to lists of stored ids through a fixed-depth tree of 256-slot int pages
 * kept in one Decoder-backed file. seekPath walks down from the root page. It loads each child
 * page or, when creating, appends a zeroed one. The deepest page holds a zero-terminated id list
 * that addNote and removeNote edit and gatherResults resolves through the owner's tree. The
 * buffers, key array and result list are shared by every call.
 */
package melvovio.annotation.tree;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.pages.Decoder;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import melvovio.view.DocumentController;
import melvovio.formula.CellRange;

public final class IndexTree {
	/**
	 * Set from isEndOfData when the store opens and set true once a header is read or written;
	 * while it stays false, seekPath returns false for lookups on an already opened store.
	 */
	private boolean dirty;
	private UserDataStore owner;
	private Decoder store;
	private int levels;
	private int[][] pageTable;
	private int[] blockIds;
	/**
	 * Slot whose child page is currently loaded on the next level; -1 equals no key part, so it
	 * forces a reload.
	 */
	private int[] lastKeys;
	private int[] keyBuf;
	private int bufSize;
	private byte[] buffer;
	private DateTimeRange location;
	private ByteReader reader;
	private ByteWriter writer;
	private ObjectList results;

	public IndexTree() {
	}

	/**
	 * A path of levels pages takes levels-1 key parts: three parts for 4 levels, four for 5.
	 */
	public IndexTree(int levels, UserDataStore owner) {
		this.owner = owner;
		this.store = null;
		this.levels = levels;
		this.pageTable = new int[this.levels][];
		this.blockIds = new int[this.levels];
		this.lastKeys = new int[this.levels];
		this.keyBuf = new int[this.levels];
		for (int level = 0; level < this.levels; level++) {
			this.pageTable[level] = new int[256];
			this.blockIds[level] = -1;
			this.lastKeys[level] = -1;
			for (int slot = 0; slot < 256; slot++) {
				this.pageTable[level][slot] = 0;
			}
		}
		this.bufSize = 1024;
		this.buffer = new byte[this.bufSize];
		this.location = new DateTimeRange();
		this.reader = new ByteReader();
		this.writer = new ByteWriter();
		this.results = new ObjectList();
	}

	/**
	 * Opens the cursor at location on first use; an unseekable store then either has its header
	 * parsed for the root offset and the root loaded, or gets a new header and an empty root
	 * written.
	 */
	private Decoder ensureStore(boolean create) {
		if (this.store == null) {
			this.store = DocumentController.getInstance().getNoteSession().newDeltaCursor(this.location);
			this.dirty = this.store.isEndOfData();
		}
		if (!this.store.isSeekable()) {
			if (create || this.dirty) {
				this.store.readFlag(3);
				boolean hasData = this.store.totalLength() > 0;
				if (hasData) {
					// Header is a list of (tag, size) records terminated by tag 2300
					this.store.setPosition(0);
					this.store.readBytes(this.buffer, this.bufSize);
					this.reader.setBuffer(this.buffer);
					int tag = this.reader.readUnsignedShort();
					int size = this.reader.readUnsignedShort();
					while (tag != 2300) {
						if (tag == 2301) {
							this.reader.readUnsignedShort();
						} else if (tag == 2302) {
							this.blockIds[0] = this.reader.readLittleEndianInt();
						} else {
							this.reader.skipWords(size);
						}
						tag = this.reader.readUnsignedShort();
						size = this.reader.readUnsignedShort();
					}
					readLevel(0);
				} else {
					for (int slot = 0; slot < 256; slot++) {
						this.pageTable[0][slot] = 0;
					}
					// At two bytes per short and four per int, the header records below take 6 + 8
					// + 132 + 4 = 150 bytes, so the root page starts directly after them.
					this.blockIds[0] = 150;
					this.writer.setBuffer(this.buffer);
					this.writer.writeShort(2301);
					this.writer.writeShort(1);
					this.writer.writeShort(1);
					this.writer.writeShort(2302);
					this.writer.writeShort(2);
					this.writer.writeInt(this.blockIds[0]);
					this.writer.writeShort(2303);
					this.writer.writeShort(64);
					for (int slot = 0; slot < 64; slot++) {
						this.writer.writeShort(0);
					}
					this.writer.writeShort(2300);
					this.writer.writeShort(0);
					this.store.readAt(this.buffer, this.writer.getPosition(), 0);
					writeLevel(0);
				}
				this.dirty = true;
			}
		}
		return this.store;
	}

	/**
	 * Returns null when the path is missing; otherwise reads leaf slots up to the first zero and
	 * keeps only ids that the owner's tree resolves to selectable or expandable nodes.
	 */
	private ObjectList gatherResults() {
		int level = 0;
		if (seekPath(this.keyBuf, false)) {
			this.results.clear();
			while (level < 256) {
				int current = this.pageTable[this.levels - 1][level];
				if (current == 0) {
					break;
				}
				if (this.owner != null) {
					Category tree = this.owner.getTree();
					TreeNode item = null;
					if (tree != null) {
						item = tree.findByDbKey(current);
					}
					if (item != null && (item.isSelectable() || item.isExpandable())) {
						FeedEntry entry = (FeedEntry) item;
						if (entry != null) {
							this.results.add(entry);
						}
					}
				}
				level++;
			}
			return this.results;
		}
		return null;
	}

	/**
	 * 256 ints make 1024 bytes, exactly bufSize, handed to the store at the level's offset.
	 */
	private void writeLevel(int level) {
		this.writer.setBuffer(this.buffer);
		for (int slot = 0; slot < 256; slot++) {
			this.writer.writeInt(this.pageTable[level][slot]);
		}
		ensureStore(true).readAt(this.buffer, this.bufSize, this.blockIds[level]);
	}

	private boolean seekPath(int[] path, boolean create) {
		if (this.store != null && !this.dirty && !create) {
			return false;
		}
		ensureStore(create);
		if (this.store != null && this.store.isSeekable()) {
			for (int depth = 1; depth < this.levels; depth++) {
				// Skips the read when this slot's child page is already loaded.
				if (this.lastKeys[depth - 1] != path[depth - 1]) {
					int pageId = this.pageTable[depth - 1][path[depth - 1]];
					if (pageId > 0) {
						this.blockIds[depth] = pageId;
						readLevel(depth);
						this.lastKeys[depth - 1] = path[depth - 1];
					} else {
						if (!create) {
							return false;
						}
						// The zeroed page is appended at the store's current length before the
						// parent slot points to it and the parent page is rewritten.
						this.writer.setBuffer(this.buffer);
						for (int i = 0; i < 256; i++) {
							this.writer.writeInt(0);
							this.pageTable[depth][i] = 0;
						}
						Decoder s = ensureStore(true);
						this.blockIds[depth] = s.totalLength();
						s.readAt(this.buffer, this.bufSize, this.blockIds[depth]);
						for (int i = depth; i < this.levels; i++) {
							this.lastKeys[i] = -1;
						}
						this.pageTable[depth - 1][path[depth - 1]] = this.blockIds[depth];
						writeLevel(depth - 1);
						this.lastKeys[depth - 1] = path[depth - 1];
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Loading a page invalidates the cached slots of this level and every deeper one.
	 */
	private void readLevel(int level) {
		Decoder s = ensureStore(true);
		s.setPosition(this.blockIds[level]);
		s.readRange(this.buffer, 0, this.bufSize);
		this.reader.setBuffer(this.buffer);
		for (int i = 0; i < 256; i++) {
			this.pageTable[level][i] = this.reader.readLittleEndianInt();
		}
		for (int i = level; i < this.levels; i++) {
			this.lastKeys[i] = -1;
		}
	}

	/**
	 * Splits two 16-bit values into four byte parts, so sheetIdx 0x0102 and cellRow 0x0304 give
	 * the path 1, 2, 3, 4.
	 */
	public final ObjectList search(int sheetIdx, int cellRow) {
		this.keyBuf[0] = (sheetIdx & 0xff00) >> 8;
		this.keyBuf[1] = sheetIdx & 0xff;
		this.keyBuf[2] = (cellRow & 0xff00) >> 8;
		this.keyBuf[3] = cellRow & 0xff;
		return gatherResults();
	}

	/**
	 * The parts are used unchanged, so each must lie in 0..255 to index a page.
	 */
	public final ObjectList searchPath(int rangeStart, int rangeEnd, int rangeKey) {
		this.keyBuf[0] = rangeStart;
		this.keyBuf[1] = rangeEnd;
		this.keyBuf[2] = rangeKey;
		return gatherResults();
	}

	public final void setLocation(DateTimeRange path) {
		if (this.store != null) {
			this.store.fireEvent();
		}
		this.store = null;
		this.location.copyFrom(path);
	}

	/**
	 * On sheet 0 the end row and end column become four byte parts (end row 300 gives 1 and 44);
	 * otherwise sheet index, first row and first column are three parts.
	 */
	public final void addNote(FeedEntry feedEntry) {
		CellRange cellRange = feedEntry.getRange();
		if (cellRange != null) {
			if (cellRange.getSheetIndex() == 0) {
				this.keyBuf[0] = (cellRange.getEndRow() & 0xff00) >> 8;
				this.keyBuf[1] = cellRange.getEndRow() & 0xff;
				this.keyBuf[2] = (cellRange.getEndCol() & 0xff00) >> 8;
				this.keyBuf[3] = cellRange.getEndCol() & 0xff;
			} else {
				this.keyBuf[0] = cellRange.getSheetIndex();
				this.keyBuf[1] = cellRange.getFirstRow();
				this.keyBuf[2] = cellRange.getFirstCol();
			}
			seekPath(this.keyBuf, true);
			int slot;
			// Adds the id at the first free slot unless it is already listed; a full leaf of 256
			// ids is left unchanged.
			for (slot = 0; slot < 256; slot++) {
				if (this.pageTable[this.levels - 1][slot] == 0) {
					this.pageTable[this.levels - 1][slot] = feedEntry.getPageIndex();
					break;
				} else if (this.pageTable[this.levels - 1][slot] == feedEntry.getPageIndex()) {
					break;
				}
			}
			writeLevel(this.levels - 1);
		}
	}

	/**
	 * Derives the key the same way as addNote, so it must see the range the entry was added under.
	 */
	public final void removeNote(FeedEntry feedEntry) {
		CellRange cellRange = feedEntry.getRange();
		if (cellRange != null) {
			if (cellRange.getSheetIndex() == 0) {
				this.keyBuf[0] = (cellRange.getEndRow() & 0xff00) >> 8;
				this.keyBuf[1] = cellRange.getEndRow() & 0xff;
				this.keyBuf[2] = (cellRange.getEndCol() & 0xff00) >> 8;
				this.keyBuf[3] = cellRange.getEndCol() & 0xff;
			} else {
				this.keyBuf[0] = cellRange.getSheetIndex();
				this.keyBuf[1] = cellRange.getFirstRow();
				this.keyBuf[2] = cellRange.getFirstCol();
			}
			seekPath(this.keyBuf, true);
			for (int slot = 0; slot < 256; slot++) {
				if (this.pageTable[this.levels - 1][slot] == feedEntry.getPageIndex()) {
					this.pageTable[this.levels - 1][slot] = 0;
					// Shifting later ids left keeps the list packed, so gatherResults' stop at
					// zero skips nothing.
					for (int i = slot; i < 255; i++) {
						this.pageTable[this.levels - 1][i] = this.pageTable[this.levels - 1][i + 1];
					}
					this.pageTable[this.levels - 1][255] = 0;
					break;
				}
			}
			writeLevel(this.levels - 1);
		}
	}
}
