/*
 * Reads and writes single bits and bit fields in a byte array, numbering bits from the most
 * significant bit of each byte, so bit index 0 is the top bit of bytes[0]. Bit indexes are
 * absolute within the array; the usable range starts at offset*8 and spans length bits, and
 * readBits, writeInt, writeBit and findZero refuse or report positions outside it. A cursor,
 * position, drives the sequential readInt and writeInt calls that subclasses override with their
 * own encodings, while the indexed methods take explicit bit positions. The single-bit masks in
 * powers exist only after reset has run, which every constructor does first.
 */
package melvovio.bitset.util;

import app.pages.Decoder;

/**
 * <p/>
 * Bit-level reader and writer over a byte array.
 * <br/>
 * writeInt() for saving values
 * <br/>
 * seek(int position) for start reading at specified bit pos
 * <br/>
 * readInt() and writeInt() just work as usual
 * </p>
 */
public class BitStream {
    /**
     * attach stores the caller's array itself, so writes show through to it.
     */
    protected byte[] bytes;
    /**
     * Size of the usable range in bits, not bytes.
     */
    protected int length;
    /**
     * Start of the usable range, counted in bytes.
     */
    protected int offset;
    /**
     * Absolute bit index of the next sequential read or write.
     */
    protected int position;
    /**
     * powers[i] is 1 << i for i in 0..31; powers[31] is Integer.MIN_VALUE, so it still tests the
     * sign bit.
     */
    protected int[] powers;
    protected SortMath helper;
    private boolean closed;

    public BitStream() {
        // reset is an overridable call, so a subclass override runs here, before that subclass's
        // constructor body.
        this.reset();
    }

    public BitStream(byte[] bytes, int rawSize) {
        this.reset();
        this.attach(bytes, 0, rawSize);
        this.closed = false;
    }

    public BitStream(byte[] buffer, int offset, int rawSize) {
        this.reset();
        this.attach(buffer, offset, rawSize);
        this.closed = false;
    }

    public BitStream(Decoder in, int rawSize) {
        super();
        this.reset();
        // Allocates exactly rawSize bytes (rawSize*8 bits rounded up to whole bytes) and fills
        // them from the decoder; offset and position stay 0 from reset.
        int numBits = rawSize * 8;
        if (numBits >= 0) {
            length = numBits;
            if (closed) {
                this.bytes = null;
            }
            bytes = new byte[SortMath.ceilToInt(length / 8.0)];
            this.closed = true;
        }
        in.readBytes(bytes, rawSize);
        this.closed = true;
    }

    private boolean checkRange(int position) {
        // Accepts bit indexes in [offset*8, offset*8 + length); for example offset 2 and length 16
        // accept 16..31.
        return ((position) >= ((long) (this.offset << 3)) && (position) < ((long) (length + (this.offset << 3))));
    }

    public int readInt() {
        // Reads 32 bits at the cursor, most significant first, and advances by 32 even when the
        // read fell outside the range and yielded -1.
        int result = readBits(position, 32);
        position += 32;
        return result;
    }

    public final int readBits(int pos, int numBits) {
        int result = 0;
        int bitPos;
        int complement;
        int nBytes;
        int value;
        // Both the first and the last bit must be in range; an empty read returns 0, and a read
        // that crosses the range returns -1 without reading anything.
        if (!checkRange(pos) || !checkRange(pos + numBits - 1)) {
            return (numBits == 0) ? 0 : -1;
        }
        nBytes = (pos) >> 3;
        bitPos = (pos) & 7;
        // Each pass takes the bits left in the current byte, at most numBits of them, and shifts
        // them above the bits still to come. For pos 5 and numBits 6, the first pass takes the low
        // 3 bits of byte 0 shifted left by 3, and the second takes the top 3 bits of byte 1
        // unshifted.
        while (numBits > 0) {
            nBytes = (pos) >> 3;
            bitPos = (pos) & 7;
            value = 8 - bitPos;
            if (numBits < value)
                value = numBits;
            complement = 8 - bitPos - value;
            numBits -= value;
            // The byte is sign-extended to int; shifting left by bitPos and masking with 255 drops
            // the sign bits and the bits before bitPos, and the right shift then discards the bits
            // after the wanted run.
            result |= ((((int) bytes[nBytes] << bitPos) & 255) >> (bitPos + complement)) << (numBits);
            pos += value;
        }
        return result;
    }

    public final void attach(byte[] buffer, int offset, int rawSize) {
        this.bytes = buffer;
        this.offset = offset;
        this.length = rawSize * 8;
        // The cursor starts at the first bit of the range, so callers that want another start must
        // seek after attaching.
        this.position = this.offset * 8;
    }

    /**
     * pos is the number of values to read from the cursor, each through the readInt of the runtime
     * class.
     */
    public final void readInts(int[] array, int pos) {
        for (int i = 0; i < pos; i++) {
            array[i] = this.readInt();
        }
    }

    /**
     * Writes all 32 bits of value, most significant first, at the cursor without moving it; it
     * fails without writing anything when any of the 32 bits would fall outside the range. The
     * flag is not consulted.
     */
    public boolean writeInt(int value, boolean omitLast) {
        int pos = position;
        if (!checkRange(pos) || !checkRange(pos + 32 - 1)) {
            return false;
        } else {
            for (int factor = 0; factor < 32; factor++) {
                if ((value & powers[32 - 1 - factor]) != 0) {
                    writeBit((pos + factor), true);
                } else {
                    writeBit((pos + factor), false);
                }
            }
            return true;
        }
    }

    public void reset() {
        this.length = 0;
        this.offset = 0;
        this.position = 0;
        this.bytes = null;
        this.powers = new int[32];
        for (int i = 0; i < 32; i++) {
            this.powers[i] = 1 << i;
        }
        this.helper = new SortMath();
        this.closed = false;
    }

    public final void seek(int pos) {
        this.position = pos;
    }

    /**
     * @param bitIdx [0 ... this.length]
     * @return false if bitIdx is out of range
     */
    public final boolean writeBit(int bitIdx, boolean value) {
        // Out-of-range indexes are ignored with false, so callers that skip the result simply lose
        // that bit.
        if (!checkRange(bitIdx)) {
            return false;
        } else {

            // Bit 0 within a byte is its most significant bit, hence the mask powers[7 - bitPos].
            int byteIdx = (bitIdx) >> 3;
            int bitPos = (bitIdx) - (byteIdx << 3);
            if (value)
                bytes[byteIdx] |= this.powers[7 - bitPos];
            else if ((bytes[byteIdx] & this.powers[(7 - bitPos)]) != 0) {
                // The XOR runs only after confirming the bit is set, so its net effect is to clear
                // it.
                bytes[byteIdx] ^= this.powers[(7 - bitPos)];
            }

            return true;
        }
    }

    /**
     * @param bitIdx [0 ... this.length]
     * @return true if bit set at bitIdx is 1
     */
    public final boolean readBit(int bitIdx) {
        // Unlike writeBit there is no range check: an index outside the array throws
        // ArrayIndexOutOfBoundsException, and one inside the array but outside the range is read
        // anyway.
        int byteIdx = (bitIdx) >> 3;
        int bitPos = (bitIdx) - (byteIdx << 3);
        return (bytes[byteIdx] & this.powers[(7 - bitPos)]) != 0;
    }

    public final byte[] getBytes() {
        return bytes;
    }

    /**
     * @param startPos bit position to start search
     * @return position of the first zero bit at or after startPos, or -1
     */
    public final int findZero(int startPos) {
        int lastZeroIdx = -1;
        boolean stopSearch = false;
        int factor = startPos;
        if (startPos >= 0) {
            factor = startPos;
            // Scans one bit at a time; the result stays -1 when startPos is negative or below the
            // range, or when every bit up to the end of the range is 1.
            while (checkRange(factor) && !stopSearch) {
                if (!readBit(factor)) {
                    lastZeroIdx = factor;
                    stopSearch = true;
                } else
                    factor++;
            }
        }
        return lastZeroIdx;
    }

    public final void close() {
        this.closed = true;
    }

    public final int position() {
        return position;
    }
}
