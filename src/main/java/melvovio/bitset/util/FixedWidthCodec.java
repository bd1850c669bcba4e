/*
 * Treats a BitStream as an array of equal-width unsigned fields stored back to back, giving random
 * access by index through readAt and sequential writes at the cursor; the width is fixed at
 * construction and capped at 31.
 */
package melvovio.bitset.util;

import app.pages.Decoder;

/**
 * Reads and writes integers of a fixed bit width.
 */
public final class FixedWidthCodec extends BitStream {
    private int width;

    public FixedWidthCodec(Decoder in, int rawSize, int numBits) {
        super(in, rawSize);
        setWidth(numBits);
    }

    public FixedWidthCodec(byte[] buffer, int rawSize, int numBits) {
        super(buffer, 0, rawSize);
        setWidth(numBits);
    }

    public FixedWidthCodec() {
        setWidth(32);
    }

    /**
     * Widths above 31 are clamped to 31 and reported with false, which the constructors ignore;
     * the no-argument constructor therefore ends up with width 31.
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

    public final int readAt(int index) {
        int result = 0;
        // Entry index starts at bit width*index counted from the start of the array, not from
        // offset; the buffer constructor attaches with offset 0.
        position = width * index;
        result = readInt();
        return result;
    }

    @Override
    public final boolean writeInt(int value, boolean b) {
        // Writes the low width bits of value, most significant first, and always advances by
        // width; writeBit drops bits outside the range, and the result is always false.
        for (int factor = 0; factor < width; factor++) {
            if ((value & powers[width - 1 - factor]) != 0) {
                writeBit((position + factor), true);
            } else {
                writeBit((position + factor), false);
            }
        }
        position += width;
        return false;
    }
}
