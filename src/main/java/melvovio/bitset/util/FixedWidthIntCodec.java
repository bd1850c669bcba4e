/*
 * Keeps the same back-to-back fixed-width fields as FixedWidthCodec, but in a PagedBitSet, and
 * adds a binary search over them. readAt and binarySearch both move the shared cursor, so a run of
 * sequential writeInt calls loses its place if either is called in between.
 */
package melvovio.bitset.util;

import app.pages.Decoder;

/**
 * Reads and writes integers of a fixed bit width.
 */
public final class FixedWidthIntCodec extends PagedBitSet {
    private int width;

    public FixedWidthIntCodec(Decoder in, int rawSize, int numBits) {
        super(in, rawSize);
        setWidth(numBits);
    }

    public FixedWidthIntCodec() {
        setWidth(32);
    }

    public FixedWidthIntCodec(int rawSize, int numBits) {
        super(rawSize);
        setWidth(numBits);
    }

    /**
     * Widths above 31 become 31 and return false; the no-argument constructor asks for 32, so it
     * gets 31.
     */
    private boolean setWidth(int numBits) {
        boolean success;
        if (numBits <= 31) {
            this.width = numBits;
            success = true;
        } else {
            this.width = 31;
            success = false;
        }
        return success;
    }

    @Override
    public final int readInt() {
        int result = readBits(position, width);
        position += width;
        return result;
    }

    @Override
    public final boolean writeInt(int value) {
        // Fields are written most significant bit first at the cursor, which then moves on by
        // width; the result is always false.
        for (int factor = 0; factor < width; factor++) {
            if ((value & masks[width - 1 - factor]) != 0) {
                setBit((position + factor), true);
            } else {
                setBit((position + factor), false);
            }
        }
        position += width;
        return false;
    }

    /**
     * Assumes the first numEntries fields are sorted ascending. Returns the index of a match,
     * otherwise -(insertion point + 1): for fields 0, 3, 5 and key 4, mid 1 reads 3 so low becomes
     * 2, then mid 2 reads 5 so high becomes 1, giving -3. With duplicate keys any matching index
     * may come back.
     */
    public final int binarySearch(int numEntries, int string2id) {
        int low = 0, mid;
        int high = numEntries - 1;
        boolean found = false;
        int result = 0, value;
        while (low <= high && !found) {
            mid = (low + high) >> 1;
            position = width * mid;
            value = readInt();
            if (value < string2id) {
                low = mid + 1;
            } else if (value > string2id) {
                high = mid - 1;
            } else {
                result = mid;
                found = true;
            }
        }
        return !found ? -(low + 1) : result; // key not found
    }

    public final int readAt(int index) {
        int result = 0;
        // Fields sit back to back from bit 0, so entry index starts at bit width*index.
        position = width * index;
        result = readInt();
        return result;
    }
}
