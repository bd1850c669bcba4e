/*
 * Holds a SegmentStore's index as two ObjectLists of Segment. sortedFree keeps the keyed entries,
 * and sortedUsed keeps reusable file blocks, each with its length in offset and its position in
 * dataOffset. Both lists start null, so init must run before any other method, and clear drops
 * them again. Segment ordering comes from the static compareMode, so the methods that work on
 * sortedUsed switch the mode for each search or sort and then set it back to 0, the mode that
 * sortedFree searches rely on.
 */
package app.tablestore.index;

import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;

/**
 * sortedFree holds entries ordered by start, then end (mode 0). sortedUsed holds file blocks
 * ordered by size in offset (mode 1), with each block's position in dataOffset.
 */
public final class FreeList {
    private ObjectList sortedFree = null;
    private ObjectList sortedUsed = null;

    /**
     * Resets the mode that every Segment shares, not only this list's.
     */
    public FreeList() {
        Segment.compareMode = 0;
    }

    public final Segment getSegment(int index) {
        return (Segment) sortedFree.get(index);
    }

    public final void clear() {
        if (sortedUsed != null) {
            sortedUsed = null;
        }
        if (sortedFree != null) {
            sortedFree = null;
        }
    }

    public final void init(ObjectList used, ObjectList free) {
        clear();
        sortedFree = free;
        sortedUsed = used;
    }

    /**
     * The search reports where seg belongs. An entry with the same start and end is overwritten in
     * place, and otherwise seg is inserted at that position, so keys stay unique and ordered.
     * Always returns true.
     */
    public final boolean insertSegment(Segment seg) {
        IntRef ref = new IntRef(0);
        Segment found = (Segment) sortedFree.binarySearch(seg, ref);
        if (found != null) {
            sortedFree.set(seg, ref.value);
        } else {
            sortedFree.insert(seg, ref.value);
        }
        return true;
    }

    // takes the requested size from the used list; the remainder of a larger block stays in it
    public final int allocate(int offset) {
        // The parameter is a byte count. The result is Integer.MAX_VALUE when there are no
        // entries, when there are no free blocks, or when the search position lies past the last
        // block.
        boolean flag = sortedFree.getSize() == 0;
        if (flag) {
            return Integer.MAX_VALUE;
        }
        int usedCount = sortedUsed.getSize();
        if (usedCount == 0) {
            return Integer.MAX_VALUE;
        }
        IntRef ref = new IntRef(0);
        Segment seg2 = new Segment();
        seg2.offset = offset;
        Segment.compareMode = 1;
        Segment found = (Segment) sortedUsed.binarySearch(seg2, ref);
        Segment.compareMode = 0;
        int position = ref.value;
        if (found != null) {
            int result = found.dataOffset;
            sortedUsed.remove(found);
            return result;
        }
        // A block that is not an exact fit is split. For a request of 100 and a 300-byte block at
        // 5000, this returns 5000, leaves a 200-byte block at 5100, and resorts by size.
        if (position < sortedUsed.getSize()) {
            Segment existing = (Segment) sortedUsed.get(position);
            int remaining = existing.offset - offset;
            if (remaining != 0) {
                int result = existing.dataOffset;
                existing.offset = remaining;
                existing.dataOffset = result + offset;
                Segment.compareMode = 1;
                sortedUsed.sort();
                Segment.compareMode = 0;
                return result;
            }
        }
        return Integer.MAX_VALUE;
    }

    public final Segment findNext(Segment seg) {
        IntRef ref = new IntRef(0);
        return (Segment) sortedFree.binarySearch(seg, ref);
    }

    public final boolean isEmpty() {
        return sortedFree.getSize() == 0;
    }

    public final int count() {
        return sortedFree.getSize();
    }

    // moves the segment to the used list and merges neighbouring blocks
    public final boolean release(Segment seg) {
        // seg keeps its dataOffset and offset, so it now describes the file space it used to
        // occupy.
        IntRef ref = new IntRef(0);
        sortedFree.remove(seg);
        Segment prev;
        Segment cur;
        Segment.compareMode = 1;
        sortedUsed.binarySearch(seg, ref);
        sortedUsed.insert(seg, ref.value);
        Segment.compareMode = 0;
        int limit = sortedUsed.getSize() - 1;
        // Sorting by dataOffset puts blocks that touch in the file side by side. A block that ends
        // where the next one starts absorbs it, and idx stays put so that chains merge: blocks
        // [0,100], [100,50] and [150,10] become one 160-byte block at 0.
        Segment.compareMode = 2;
        sortedUsed.sort();
        int idx = 0;
        while (idx < limit) {
            cur = (Segment) sortedUsed.get(idx);
            prev = (Segment) sortedUsed.get(idx + 1);
            if (cur.dataOffset + cur.offset == prev.dataOffset) {
                int newOffset = cur.offset + prev.offset;
                cur.offset = newOffset;
                sortedUsed.remove(sortedUsed.get(idx + 1));
            } else {
                idx++;
            }
            limit = sortedUsed.getSize() - 1;
        }
        // Back to size order so that allocate can search by length.
        Segment.compareMode = 1;
        sortedUsed.sort();
        Segment.compareMode = 0;
        return true;
    }

    /**
     * Returns the exact (start, end) match, or failing that the entry at the position the search
     * reports.
     */
    public final Segment findPrevious(Segment seg) {
        IntRef ref = new IntRef(0);
        Segment s = (Segment) sortedFree.binarySearch(seg, ref);
        int pos = ref.value;
        if (s == null) {
            return (Segment) sortedFree.get(pos);
        }
        return s;
    }

    public final ObjectList getUsedList() {
        return sortedUsed;
    }

    /**
     * Searches for (start + 1, 0) and returns the entry just before that position. With (5,0),
     * (5,3) and (7,1) stored and start 5, it returns (5,3). At position 0 it returns the first
     * entry.
     */
    public final Segment findSplit(Segment seg) {
        IntRef ref = new IntRef(0);
        Segment seg2 = new Segment();
        seg2.start = seg.start + 1;
        seg2.end = 0;
        sortedFree.binarySearch(seg2, ref);
        int pos = ref.value;
        if (pos != 0) {
            return (Segment) sortedFree.get(pos - 1);
        }
        return (Segment) sortedFree.get(pos);
    }

    public final ObjectList getFreeList() {
        return sortedFree;
    }

    /**
     * Returns the entry just after seg's search position if it has the same start, and otherwise
     * null, which is also the result when that position is the last one or beyond. With (5,0) and
     * (5,3) stored, probing (5,0) yields (5,3).
     */
    public final Segment findAdjacent(Segment seg) {
        IntRef ref = new IntRef(0);
        sortedFree.binarySearch(seg, ref);
        int pos = ref.value;
        if (pos >= sortedFree.getSize() - 1) {
            return null;
        }
        Segment next = (Segment) sortedFree.get(pos + 1);
        if (next.start == seg.start) {
            return next;
        }
        return null;
    }
}
