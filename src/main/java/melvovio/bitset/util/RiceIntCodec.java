/*
 * Uses the same quotient-and-remainder code as RiceCodec, but over a PagedBitSet, and writes every
 * bit explicitly, zeros included. readInt finds the stop bit itself with inRange and getBit, then
 * reads the remainder, taking one extra bit when the short remainder reaches threshold.
 * setParameter must be given the writer's parameter before reading.
 */
package melvovio.bitset.util;

import app.pages.Decoder;

/**
 * Writes each value as a unary quotient followed by a truncated binary
 * remainder.
 */
public final class RiceIntCodec extends PagedBitSet {
    private int parameter, lowBits, highBits, threshold;

    public RiceIntCodec(Decoder in, int rawSize) {
        super(in, rawSize);
    }

    public RiceIntCodec() {
        super();
    }

    @Override
    public final int readInt() {
        int lastZeroIdx = -1;
        boolean stopSearch = false;
        int factor = position;
        if (factor >= 0) {
            factor = position;
            // lastZeroIdx stays -1 when the cursor is negative or no 0 bit turns up while inRange
            // holds.
            while (inRange(factor) && !stopSearch) {
                if (!getBit(factor)) {
                    lastZeroIdx = factor;
                    stopSearch = true;
                } else
                    factor++;
            }
        }

        // The quotient is the count of 1 bits before the stop bit. With parameter 100 and
        // threshold 28 (lowBits 7, highBits 6), value 10 is stored as 0 and then 9 in 6 bits, and
        // it reads back as 0*100 + 9 + 1.
        int q = lastZeroIdx - position;
        int r = 0;
        for (factor = 0; factor < highBits; factor++) {
            if (getBit(lastZeroIdx + factor + 1)) {
                r = r | masks[highBits - factor - 1];
            }
        }
        position = lastZeroIdx + highBits + 1;
        if (highBits != lowBits && r >= threshold) {
            r = r << 1;
            if (getBit(lastZeroIdx + highBits + 1))
                r = r | 1;
            r -= threshold;
            position++;
        }
        // The + 1 undoes the - 1 that writeInt applies, so well-formed data decodes to values of
        // at least 1.
        return (q * parameter) + r + 1;
    }

    @Override
    public final boolean writeInt(int value) {
        if (value <= 0) {
            return false;
        } else {
            int numBits = 0, markerSize, threshold = this.threshold, q = SortMath
                    .floorToInt((double) (value - 1) / parameter), r = (value - (parameter * q)) - 1;
            for (markerSize = 0; markerSize < q; markerSize++) {
                setBit((position + markerSize), true);
            }
            // Stop bit after the q ones.
            setBit((position + q), false);
            numBits = highBits;
            if (r >= threshold) {
                numBits = lowBits;
                r += threshold;
            }
            for (markerSize = 0; markerSize < numBits; markerSize++) {
                if ((r & masks[numBits - 1 - markerSize]) != 0) {
                    setBit((position + q + markerSize + 1), true);
                } else {
                    setBit((position + q + markerSize + 1), false);
                }
            }
            position = position + q + numBits + 1;
        }
        return true;
    }

    @Override
    public final void reset() {
        super.reset();
        // Restores the default parameter after the parent reset.
        this.setParameter(100);
    }

    /**
     * Remainders below threshold use highBits bits and the others use lowBits; for example lowBits
     * 7 with parameter 100 gives a threshold of 28.
     */
    public final void setParameter(int parameter) {
        this.parameter = parameter;
        this.lowBits = SortMath.ceilLog2(parameter);
        this.highBits = SortMath.highestBitIndex(parameter);
        this.threshold = (1 << lowBits) - parameter;
    }
}
