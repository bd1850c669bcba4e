package melvovio.bitset.util;

/**
 * Array of integers stored in blocks of 16 values. The first value of each
 * block is kept as a sample; the other 15 values of the block are stored as
 * fixed-width differences from that sample.
 */
public final class SampledIntArray {
    private FixedWidthCodec bits;
    private int[] samples;
    private int blockShift = 4;
    private int blockMask = (1 << blockShift) - 1;

    /**
     * Creates a sampled array
     *
     * @param length Number of values
     * @param width  Number of bits of each stored difference
     */
    public SampledIntArray(int length, int width) {
        byte[] useless = new byte[SortMath.ceilToInt(length * width / 8.0)];
        bits = new FixedWidthCodec(useless, useless.length, width);
        bits.close();
        // One sample per started block. A length of 33 gives two full blocks plus a partial one,
        // so 3 samples.
        int blockCount = length >> blockShift;
        samples = new int[(length & blockMask) != 0 ? blockCount + 1 : blockCount];
    }

    /**
     * Returns the value at given index
     *
     * @param index Index of entry
     * @return The stored entry
     */
    public final int get(int index) {
        int row = index >> blockShift, col = index & blockMask;
        int value = samples[row];
        // Each block holds 15 differences, so block row's differences start at slot row * 15 and
        // column col uses slot col - 1. Index 18 reads sample 1 plus slot 16.
        return col != 0 ? value + bits.readAt(row * blockMask + col - 1) : value;
    }

    /**
     * Saves a value. Samples are stored at the given index, other values are
     * written at the current position of the bit codec.
     *
     * @param index Index of the entry
     * @param value Stored value
     */
    public final void set(int index, int value) {
        int row = index >> blockShift;
        // Set a block's sample before its other values, because the differences subtract it.
        // Non-sample values go to the codec's running position, so they must be set in ascending
        // index order.
        if ((index & blockMask) == 0) {
            samples[row] = value;
        } else {
            bits.writeInt(value - samples[row], false);
        }
    }

    /**
     * Returns the difference between the values at index + 1 and index.
     */
    public final int getSpan(int index) {
        int result;
        int row = index >> blockShift, col = index & blockMask;
        // Column 0 stores no difference, so its span is the next entry's stored difference. The
        // last column of a block needs the next block's sample, which must exist.
        if (col == 0) {
            result = bits.readAt(row * blockMask);
        } else if (col != blockMask) {
            result = bits.readAt((row * blockMask + col)) - bits.readAt((row * blockMask + col - 1));
        } else {
            result = (samples[row + 1] - samples[row]) - bits.readAt(((row + 1) * blockMask - 1));
        }

        return result;
    }

}
