/*
 * Encodes positive integers in two parts: the value's bit length plus one, written through a
 * UnaryCodec that shares this stream's array, then the value's bits below its highest set bit.
 * Each readInt and writeInt re-attaches and seeks that codec, lets it work, then takes its cursor
 * back, which keeps both streams at the same position.
 */
package melvovio.bitset.util;

import app.pages.Decoder;

/**
 * Writes the bit length of each value with a UnaryCodec, followed by the
 * remaining bits of the value.
 */
public final class GammaCodec extends BitStream {
    private UnaryCodec writer;

    public GammaCodec(Decoder in, int rawSize) {
        super(in, rawSize);
        writer = new UnaryCodec();
    }

    public GammaCodec() {
        super();
        writer = new UnaryCodec();
    }

    @Override
    public final int readInt() {
        // attach moves the helper's cursor to the range start, so the seek that follows is needed.
        writer.attach(bytes, offset, SortMath.ceilToInt(length / 8.0));
        writer.seek(position);
        int readBits = (writer.readInt()) - 1;
        position = writer.position();
        // The top bit is implied by the length and restored through powers. Value 5 is stored as 3
        // through the codec (bits 101) and then 01; reading gets 3, hence 2 remainder bits, and 4
        // | 1 gives 5.
        int result = powers[readBits] | readBits(position, readBits);
        position += readBits;
        return result;
    }

    @Override
    public final boolean writeInt(int value, boolean omitLastZero) {
        // The search for the highest set bit starts at bit 5 below 64, at bit 9 below 1024, and at
        // bit 31 otherwise. Zero has no set bit and is refused with false.
        int bitSize = value < 64 ? 5 : (value < 1024 ? 9 : 31);
        int numBits = -1;
        int remainder = -1;
        boolean powerFound = false;
        while (!powerFound && bitSize >= 0) {
            if ((value & powers[bitSize]) != 0) {
                numBits = bitSize;
                remainder = value - powers[bitSize];
                powerFound = true;
            }
            bitSize--;
        }
        if (!powerFound) {
            return false;
        } else {
            writer.attach(bytes, offset, SortMath.ceilToInt((double) length / 8.0));
            writer.seek(position);
            writer.writeInt(numBits + 1, omitLastZero);
            position = writer.position();
            for (int factor = 0; factor < numBits; factor++) {
                if ((remainder & powers[numBits - 1 - factor]) != 0) {
                    writeBit(position + factor, true);
                } else if (!omitLastZero) {
                    writeBit(position + factor, false);
                }
            }
            position += numBits;
        }
        return true;
    }
}
