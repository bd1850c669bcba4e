/*
 * Keeps keyed byte records in one file reached through a DataSource, with a FreeList holding both
 * the entry index and the reusable space. load reads the header and the index block into the
 * FreeList. readSegment and writeSegment move record bytes, and flush writes the index back
 * through save and then drops it. The dirty flag marks a loaded index: load does nothing while it
 * is set, and flush does nothing until it is. A single probe Segment serves every lookup.
 */
package app.tablestore.index;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.pages.DataSource;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

/**
 * Stores records in one file through a DataSource. The first 8 bytes hold the index block's
 * position and size, little-endian. Each entry, keyed by (start, end), has its bytes at dataOffset
 * with length offset. Integer.MAX_VALUE means not found.
 */
public class SegmentStore {
    /**
     * Byte length of the entry last read by readSegment or sized by lookupSizeAt. load resets it
     * to 0.
     */
    private int lastOffset = 0;
    private int lastSize = 0;
    private DataSource listener = null;
    private FreeList index = null;
    /**
     * Set by a successful load and cleared by flush.
     */
    private boolean dirty;
    /**
     * Reused by every lookup, so the Segment that prepareProbe returns is valid only until the
     * next call.
     */
    private Segment probe;
    private ByteReader readerCache;
    private ByteWriter writerCache;
    private TextBuffer buffer;

    /**
     * size is a byte count. A reusable block is taken when FreeList has one. Otherwise seek(0, 2),
     * which fitsInFile also uses to reach the end, makes the data append. The listener is left
     * positioned at the returned offset.
     */
    private int allocateOffset(int size) {
        int offset = index.allocate(size);
        int result;
        if (offset != Integer.MAX_VALUE) {
            listener.seek(offset, 0);
            result = listener.getPosition();
        } else {
            listener.seek(0, 2);
            result = listener.getPosition();
        }
        return result;
    }

    private Segment prepareProbe(int start, int end) {
        probe.key = 0;
        probe.spare1 = 0;
        probe.flags = 0;
        probe.dataOffset = 0;
        probe.extra = 0;
        probe.offset = 0;
        probe.start = start;
        probe.end = end;
        return probe;
    }

    /**
     * Returns false and changes nothing when the existing entry has flags 1 and a nonzero extra.
     * Otherwise an existing entry is moved into the free space so that its bytes can be reused.
     * With no entry, it still returns true.
     */
    private boolean replaceEntry(int start, int end) {
        Segment seg = index.findNext(prepareProbe(start, end));
        if (seg != null && seg.flags == 1 && seg.extra != 0) {
            return false;
        }
        if (seg != null) {
            seg.end = end;
            index.release(seg);
            return true;
        }
        return true;
    }

    /**
     * Measures the file by seeking to its end, then rewinds to 0. The long sum keeps offset + size
     * from wrapping: in a 4096-byte file, offset 4000 with size 200 fails.
     */
    private boolean fitsInFile(int offset, int size) {
        listener.seek(0, 2);
        long length = listener.getPosition();
        listener.seek(0, 0);
        return offset >= 0 && (long) offset + size <= length;
    }

    public final int lookupSize(int start) {
        Segment seg = index.findPrevious(prepareProbe(start, 0));
        if (seg != null) {
            return seg.end;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * An end of Integer.MAX_VALUE falls back to lookupSize. Otherwise this returns the end of the
     * entry after (start, end) when it has the same start: with (5,0), (5,3) and (5,9) stored,
     * lookupOffset(5, 3) gives 9 and lookupOffset(5, 9) gives Integer.MAX_VALUE.
     */
    public final int lookupOffset(int start, int end) {
        if (end == Integer.MAX_VALUE) {
            return lookupSize(start);
        }
        Segment seg = index.findAdjacent(prepareProbe(start, end));
        if (seg == null || seg.start != start) {
            return Integer.MAX_VALUE;
        }
        return seg.end;
    }

    public final void setListener(DataSource newListener) {
        listener = newListener;
    }

    public final boolean load() {
        int usedCount;
        Segment seg;
        Segment seg2;
        if (!dirty) {
            lastOffset = 0;
            // A readTo result of 0 counts as opened, and only then is the index loaded.
            dirty = listener.readTo(buffer) == 0;
            if (dirty) {
                if (listener.getCount() != 0) {
                    index.clear();
                    // header: index offset and index size, 4 bytes each
                    byte[] b1 = new byte[8];
                    byte[] b2 = new byte[8];
                    listener.seek(0, 0);
                    listener.readBytes(b1, 4);
                    listener.readBytes(b2, 4);
                    readerCache.setBuffer(b1);
                    // Both header ints are little-endian, matching the way save writes them.
                    int indexOffset = readerCache.readLittleEndianInt();
                    readerCache.setBuffer(b2);
                    int indexSize = readerCache.readLittleEndianInt();
                    if (indexSize >= 8 && fitsInFile(indexOffset, indexSize)) {
                        byte[] indexBuf = new byte[indexSize];
                        listener.seek(indexOffset, 0);
                        listener.readBytes(indexBuf, indexSize);
                        listener.seek(0, 0);
                        readerCache.setBuffer(indexBuf);
                        ObjectList usedList = new ObjectList();
                        ObjectList freeList = new ObjectList();
                        usedCount = readerCache.readLittleEndianInt();
                        int freeCount = readerCache.readLittleEndianInt();
                        // Each entry takes 32 bytes (eight ints) after the 8 bytes of counts, so a
                        // 2304-byte block allows at most 71 entries in all. The long product keeps
                        // large counts from wrapping.
                        if (usedCount < 0 || freeCount < 0
                                || ((long) usedCount + freeCount) * 32 > indexSize - 8) {
                            return dirty;
                        }
                        // Field order must match save: key, start, end, spare1, dataOffset, offset,
                        // flags, extra.
                        for (int idx = 0; idx < usedCount; idx++) {
                            seg = new Segment();
                            seg.key = readerCache.readLittleEndianInt();
                            seg.start = readerCache.readLittleEndianInt();
                            seg.end = readerCache.readLittleEndianInt();
                            seg.spare1 = readerCache.readLittleEndianInt();
                            seg.dataOffset = readerCache.readLittleEndianInt();
                            seg.offset = readerCache.readLittleEndianInt();
                            seg.flags = readerCache.readLittleEndianInt();
                            seg.extra = readerCache.readLittleEndianInt();
                            usedList.add(seg);
                        }
                        for (int i = 0; i < freeCount; i++) {
                            seg2 = new Segment();
                            seg2.key = readerCache.readLittleEndianInt();
                            seg2.start = readerCache.readLittleEndianInt();
                            seg2.end = readerCache.readLittleEndianInt();
                            seg2.spare1 = readerCache.readLittleEndianInt();
                            seg2.dataOffset = readerCache.readLittleEndianInt();
                            seg2.offset = readerCache.readLittleEndianInt();
                            seg2.flags = readerCache.readLittleEndianInt();
                            seg2.extra = readerCache.readLittleEndianInt();
                            freeList.add(seg2);
                        }
                        // The first block read becomes the free-space list and the second the
                        // keyed entries, the order in which save writes them.
                        index.init(usedList, freeList);
                        return dirty;
                    }
                } else {
                    // For an empty source, this writes a zero offset and zero size as the header
                    // and starts with empty lists, so the first save appends its index block.
                    byte[] buf = new byte[8];
                    listener.seek(0, 0);
                    listener.writeBytes(buf, 4);
                    listener.writeBytes(buf, 4);
                    ObjectList usedList = new ObjectList();
                    ObjectList freeList = new ObjectList();
                    index.init(usedList, freeList);
                }
            }
        }
        return dirty;
    }

    /**
     * Seeks to the exact entry's bytes and reads offset bytes only when that size is at most
     * maxSize. lastOffset keeps the entry's size even when the read is refused. The result is
     * false when there is no entry or readBytes returns 0.
     */
    public final boolean readSegment(int start, int end, byte[] buffer, int maxSize) {
        boolean flag = false;
        if (!index.isEmpty()) {
            Segment seg = index.findNext(prepareProbe(start, end));
            if (seg != null) {
                flag = true;
                lastOffset = seg.offset;
                listener.seek(seg.dataOffset, 0);
            }
        }
        return flag && lastOffset <= maxSize && listener.readBytes(buffer, lastOffset) != 0;
    }

    /**
     * Acts only after a successful load. After save writes the index, the index is dropped, and
     * load must run again before further lookups.
     */
    public final boolean flush() {
        int i;
        if (dirty) {
            i = 0;
            while (i < index.count()) {
                if (index.getSegment(i).flags != 0 && index.getSegment(i).extra == 0) {
                    index.getSegment(i).flags = 0;
                    index.getSegment(i).extra = -1;
                }
                i++;
            }
            save();
            dirty = false;
            listener.isOpen();
            index.clear();
            return true;
        }
        return false;
    }

    /**
     * Returns the end of the entry that findSplit picks. For (5,0), (5,3) and (7,1) with start 6,
     * the probe is (7,0), and the result is 3.
     */
    public final int lookupCount(int start) {
        Segment seg = index.findSplit(prepareProbe(start, 0));
        if (seg != null) {
            return seg.end;
        }
        return Integer.MAX_VALUE;
    }

    public final int lookupSizeAt(int start, int end) {
        Segment seg = index.findNext(prepareProbe(start, end));
        int result = 0;
        if (seg != null) {
            result = seg.offset;
            lastOffset = result;
        } else {
            lastOffset = 0;
        }
        return result;
    }

    /**
     * replaceEntry must succeed first, whatever the size of the stored entry. Space is always
     * newly allocated. Returns true only if all size bytes were written.
     */
    public final boolean writeSegment(int start, int end, byte[] data, int size) {
        // Called only for its effect on lastOffset, which then holds the old entry's size, or 0
        // when there is none.
        lookupSizeAt(start, end);
        if (!replaceEntry(start, end)) {
            return false;
        }
        // The old block is released before allocation, so the new bytes may land in the old
        // entry's space: a 40-byte write after releasing a 40-byte block takes that block whole.
        Segment seg = new Segment();
        seg.dataOffset = allocateOffset(size);
        seg.offset = size;
        seg.spare1 = 0;
        seg.start = start;
        seg.end = end;
        seg.flags = 0;
        seg.extra = 0;
        index.insertSegment(seg);
        listener.seek(seg.dataOffset, 0);
        return listener.writeBytes(data, size) == size;
    }

    public final boolean save() {
        // Key (1000, 0) is reserved for the index block itself. Its old block is released first so
        // that the new index may reuse that space.
        if (contains(1000, 0)) {
            replaceEntry(1000, 0);
        }
        Segment reserved = new Segment();
        reserved.key = 0;
        reserved.start = 1000;
        reserved.end = 0;
        reserved.spare1 = 0;
        reserved.dataOffset = 0;
        reserved.offset = 0;
        reserved.flags = 0;
        reserved.extra = 0;
        index.insertSegment(reserved);
        ObjectList usedList = index.getUsedList();
        ObjectList freeList = index.getFreeList();
        int headerSize = 8;
        // The estimate allows 36 bytes per entry, including the reserved one, although each entry
        // is written in 32. For example, 30 entries give 8 + 1080 = 1088, rounded to 2304, and 70
        // give 2528, rounded to 4608.
        int estimate = headerSize + usedList.getSize() * 36 + freeList.getSize() * 36;
        // round the index block up to a multiple of 2304 bytes
        if (estimate % 2304 != 0) {
            estimate = (estimate / 2304 + 1) * 2304;
        }
        // This is the reserved entry just inserted, and setting its location here puts that
        // location into the index being written.
        Segment entry = index.findNext(prepareProbe(1000, 0));
        int ofs = allocateOffset(estimate);
        entry.dataOffset = ofs;
        entry.offset = estimate;
        byte[] buf = new byte[estimate];
        writerCache.setBuffer(buf);
        // The counts are taken after allocateOffset, which can only remove or shrink a free block,
        // so they match what is written and still fit within the estimate.
        int usedCount = usedList.getSize();
        int freeCount = freeList.getSize();
        writerCache.writeInt(usedCount);
        writerCache.writeInt(freeCount);
        for (int i = 0; i < usedCount; i++) {
            Segment seg = (Segment) usedList.get(i);
            writerCache.writeInt(seg.key);
            writerCache.writeInt(seg.start);
            writerCache.writeInt(seg.end);
            writerCache.writeInt(seg.spare1);
            writerCache.writeInt(seg.dataOffset);
            writerCache.writeInt(seg.offset);
            writerCache.writeInt(seg.flags);
            writerCache.writeInt(seg.extra);
        }
        for (int i2 = 0; i2 < freeCount; i2++) {
            Segment seg2 = (Segment) freeList.get(i2);
            writerCache.writeInt(seg2.key);
            writerCache.writeInt(seg2.start);
            writerCache.writeInt(seg2.end);
            writerCache.writeInt(seg2.spare1);
            writerCache.writeInt(seg2.dataOffset);
            writerCache.writeInt(seg2.offset);
            writerCache.writeInt(seg2.flags);
            writerCache.writeInt(seg2.extra);
        }
        listener.seek(ofs, 0);
        listener.writeBytes(buf, estimate);
        int ofsVal = entry.dataOffset;
        // The header is written last, after the block it points to.
        listener.seek(0, 0);
        byte[] offsetBytes = new byte[8];
        byte[] sizeBytes = new byte[8];
        writerCache.setBuffer(offsetBytes);
        writerCache.writeInt(ofsVal);
        writerCache.setBuffer(sizeBytes);
        writerCache.writeInt(estimate);
        listener.writeBytes(offsetBytes, 4);
        listener.writeBytes(sizeBytes, 4);
        return true;
    }

    public final boolean contains(int start, int end) {
        Segment seg = index.findNext(prepareProbe(start, end));
        return seg != null;
    }

    /**
     * Builds its own TextBuffer from text for readTo and starts unloaded. setListener must be
     * called before load.
     */
    public SegmentStore(TextBuffer text) {
        buffer = new TextBuffer(text);
        probe = new Segment();
        index = new FreeList();
        readerCache = new ByteReader();
        writerCache = new ByteWriter();
        dirty = false;
    }
}
