/*
 * Codes a positive integer as n one bits, a zero, then the n bits below its highest set bit, where
 * n is the index of that bit; GammaCodec uses it to store bit lengths. Value 5 (101) becomes 11 0
 * 01, and 1 becomes a single 0.
 */
package melvovio.bitset.util;

public final class UnaryCodec extends BitStream {
    public UnaryCodec() {
        super();
    }

    /**
     * @return -1 in case error, otherwise value read
     */
    @Override
    public final int readInt() {

        // The run of ones before the first 0 gives n, and the top bit is put back through
        // powers[n]; readBits of 0 bits returns 0, so a lone 0 decodes to 1.
        int lastZeroIdx = findZero(position);
        int numBits = lastZeroIdx - position;
        int result = powers[numBits] | readBits(lastZeroIdx + 1, numBits);
        position = lastZeroIdx + 1 + numBits;
        return result;
    }

    @Override
    public final boolean writeInt(int value, boolean omitLastZero) {
        int bitSize = value < 64 ? 5 : (value < 1024 ? 9 : 31);
        int numBits = -1;
        int remainder = -1;
        boolean powerFound = false;

        // The search starts at bit 5 or 9 for small values; 0 has no set bit and returns false.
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

            for (int factor = position, limit = position + numBits; factor < limit; factor++) {
                writeBit(factor, true);
            }
            // With omitLastZero, the 0 stop bit and the 0 value bits are skipped, so they must
            // already be clear in the array.
            if (!omitLastZero)
                writeBit((position + numBits), false);

            position = position + numBits + 1;

            for (int markerSize = 0; markerSize < numBits; markerSize++) {
                if ((remainder & powers[numBits - 1 - markerSize]) != 0) {
                    writeBit((position + markerSize), true);
                } else if (!omitLastZero) {
                    writeBit((position + markerSize), false);
                }

            }
            position += numBits;
        }
        return true;
    }
}
