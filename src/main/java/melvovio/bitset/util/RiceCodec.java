/*
 * Rice-style coder for positive integers with a tunable parameter. value - 1 is split into a
 * quotient, written as that many 1 bits and a 0, and a remainder below the parameter, written in
 * highBits or lowBits bits. setParameter derives the widths and threshold that both reader and
 * writer use, so both sides must use the same parameter; reset sets the default of 100.
 */
package melvovio.bitset.util;

import app.pages.Decoder;

/**
 * Writes each value as a unary quotient followed by a truncated binary
 * remainder.
 */
public final class RiceCodec extends BitStream {
    /**
     * These fields have no initializers, so the values reset sets while the BitStream constructor
     * runs are kept; adding initializers would overwrite them once super returns.
     */
    private int parameter, lowBits, highBits, threshold;

    public RiceCodec() {
        super();
    }

    public RiceCodec(Decoder in, int rawSize) {
        super(in, rawSize);
    }

    public RiceCodec(byte[] buffer, int rawSize) {
        super(buffer, rawSize);
    }

    @Override
    public final int readInt() {
        int lastZeroIdx = findZero(position);
        int q = lastZeroIdx - position;
        int r = 0;
        for (int factor = 0; factor < highBits; factor++) {
            if (readBit(lastZeroIdx + factor + 1)) {
                r = r | powers[highBits - factor - 1];
            }
        }
        position = lastZeroIdx + highBits + 1;
        // Remainders whose first highBits bits reach threshold carry one more bit. With lowBits 7,
        // highBits 6 and parameter 100, threshold is 28: value 150 has q 1 and r 49 and is written
        // as 1, 0 and 49+28 = 77 in 7 bits. Reading 6 bits gives 38, which is at least 28, so one
        // more bit makes 77, less 28 gives 49, and 100 + 49 + 1 gives 150.
        if (highBits != lowBits && r >= threshold) {
            r = r << 1;
            if (readBit(lastZeroIdx + highBits + 1))
                r = r | 1;
            r -= threshold;
            position++;
        }
        return (q * parameter) + r + 1;
    }

    public final void setParameter(int param) {
        this.parameter = param;
        this.lowBits = SortMath.ceilLog2(parameter);
        this.highBits = SortMath.highestBitIndex(parameter);
        this.threshold = (1 << lowBits) - parameter;
    }

    @Override
    public final boolean writeInt(int value, boolean b) {
        // Zero and negative values cannot be coded and return false.
        if (value <= 0) {
            return false;
        } else {
            int numBits = 0, markerSize, threshold = this.threshold, q = SortMath
                    .floorToInt((double) (value - 1) / parameter), r = (value - (parameter * q)) - 1;

            for (markerSize = 0; markerSize < q; markerSize++) {
                writeBit((position + markerSize), true);
            }

            // With b set, the stop bit and the zero remainder bits are skipped, so they must
            // already be 0 in the array.
            if (!b)
                writeBit((position + q), false);
            numBits = highBits;
            if (r >= threshold) {
                numBits = lowBits;
                // Remainders below threshold keep highBits bits; larger ones are shifted up by
                // threshold and take lowBits bits, so the reader can tell them apart by their
                // leading bits.
                r += threshold;
            }
            for (markerSize = 0; markerSize < numBits; markerSize++) {
                if ((r & powers[numBits - 1 - markerSize]) != 0) {
                    writeBit((position + q + markerSize + 1), true);
                } else if (!b) {
                    writeBit((position + q + markerSize + 1), false);
                }
            }
            position = position + q + numBits + 1;
        }
        return true;
    }

    @Override
    public final void reset() {
        super.reset();
        this.setParameter(100);
    }
}
