/*
 * Record shared by FreeList and SegmentStore. start and end form the key, dataOffset and offset
 * give a block's file position and byte length, and compareItem orders records by the static
 * compareMode.
 */
package app.tablestore.index;

import app.grammar.tags.ObjectComparer;

public final class Segment implements ObjectComparer {
    // 0: by start then end, 1: by offset, 2: by dataOffset
    public static int compareMode = 0;

    public int key;
    public int start;
    public int end;
    public int spare1;
    public int dataOffset;
    public int offset;
    /**
     * SegmentStore refuses to replace an entry that has flags 1 and a nonzero extra. flush turns
     * entries that have flags set and extra 0 into flags 0, extra -1.
     */
    public int flags;
    public int extra;

    @Override
    public final int compareItem(Object other) {
        Segment s = (Segment) other;
        int diff = 0;
        switch (compareMode) {
            case 0:
                if (start == s.start) {
                    diff = end - s.end;
                } else {
                    diff = start - s.start;
                }
                break;
            case 1:
                diff = offset - s.offset;
                break;
            case 2:
                diff = dataOffset - s.dataOffset;
                break;
            default:
                diff = 0;
                break;
        }
        return diff;
    }
}
