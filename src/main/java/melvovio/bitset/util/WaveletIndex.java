/*
 * Maps a global position to the block that contains it and fills a CellRange from that block's
 * entries. load reads a header from a Decoder, decodes Rice-coded gaps into levelA, an ascending
 * list of block starts, and reads five fixed-width columns, levelB to levelF, with one entry per
 * block. rankBlock binary-searches the starts, and decode reads the columns at the block it finds.
 * skip reads just enough of the same layout to move the Decoder past it, so it and load must
 * change together; queries need load first.
 */
package melvovio.bitset.util;

import app.pages.Decoder;
import melvovio.formula.CellRange;

public final class WaveletIndex {
    /**
     * levelA holds block starts; levelB to levelF hold one entry per block, indexed by block
     * number.
     */
    private FixedWidthIntCodec levelB, levelC, levelD, levelE, levelF, levelA = null;
    /**
     * Number of blocks, and the number of entries in every level array.
     */
    private int symbolCount = 0;
    /**
     * Read from the header; it sets the field width of levelA and is the end reported for the last
     * block.
     */
    private int sampleRate = 0;
    private SortMath helper;

    public WaveletIndex() {
        this.levelB = this.levelC = this.levelD = this.levelE = this.levelF = this.levelA = null;
        this.symbolCount = this.sampleRate = 0;
        this.helper = new SortMath();
    }

    public final int rankBlock(int pos) {
        int result;
        // Searches all symbolCount starts. On a miss, the insertion point minus one is
        // the block holding pos: starts 0, 3 with pos 4 give -3, so block 1.
        result = this.levelA.binarySearch(symbolCount, pos);

        // A pos before the first start gives -(-1) - 2 = -1, so callers get -1 rather than a
        // block.
        if (result < 0)
            result = (-result) - (1 + 1);
        return result;
    }

    public final void decode(int globalPos, CellRange refero) {
        // For starts 0, 3, 5 and globalPos 4 the block is 1, and setLastSheet receives 4 - 3 = 1,
        // the offset inside that block.
        int symbol = rankBlock(globalPos);
        int startSymbol = this.levelB.readAt(symbol);
        int startRow = this.levelC.readAt(symbol);
        int startCol = this.levelD.readAt(symbol);
        refero.setStart(startSymbol, startRow, startCol);
        int endRow = this.levelE.readAt(symbol);
        int endCol = this.levelF.readAt(symbol);
        refero.setEnd(endRow, endCol);
        int sheet = globalPos - this.levelA.readAt(symbol);
        refero.setLastSheet(sheet);
    }

    public final void load(Decoder d) {
        int bits;
        int bufferS;
        byte[] buffer = new byte[4];
        int lastRank = -1, nextRank = -1;
        int i, l, riceSize, riceParam;
        RiceIntCodec codec = null;

        // start loading stuff
        this.symbolCount = SortMath.readBigEndianInt(d, buffer);

        this.sampleRate = SortMath.readBigEndianInt(d, buffer);
        // Header order is block count, sampleRate, Rice parameter, then Rice data size in bytes;
        // invalid values throw IllegalArgumentException through checkField.
        checkField(this.symbolCount >= 0 && this.sampleRate >= 0);

        riceParam = SortMath.readBigEndianInt(d, buffer);
        riceSize = SortMath.readBigEndianInt(d, buffer);
        checkField(riceSize >= 0);

        codec = new RiceIntCodec(d, riceSize);
        codec.setParameter(riceParam);

        // The width of each start field comes from sampleRate through SortMath.ceilLog2, and the
        // long product check keeps symbolCount * i from overflowing int.
        i = SortMath.ceilLog2(this.sampleRate);
        checkField(i >= 0 && i <= 32 && (long) this.symbolCount * i <= Integer.MAX_VALUE);
        this.levelA = new FixedWidthIntCodec(this.symbolCount * i, i);
        this.levelA.markInitialized();
        lastRank = -1;
        // Starts are rebuilt as running sums from -1, so gaps 1, 3, 2 give 0, 3, 5. For
        // well-formed data every gap decodes as at least 1, so the starts strictly increase, as
        // binarySearch needs.
        for (l = 0; l < this.symbolCount; l++) {
            nextRank = lastRank + codec.readInt();
            this.levelA.writeInt(nextRank);
            lastRank = nextRank;
        }

        // Five columns follow, each as a width int and then ceil(symbolCount * width / 8) bytes;
        // the product check in readWidth keeps that int multiplication in range.
        bits = readWidth(d, buffer);
        bufferS = SortMath.ceilToInt(this.symbolCount * bits / 8.0);
        this.levelB = new FixedWidthIntCodec(d, bufferS, bits);
        levelB.markInitialized();

        bits = readWidth(d, buffer);
        bufferS = SortMath.ceilToInt(this.symbolCount * bits / 8.0);
        this.levelC = new FixedWidthIntCodec(d, bufferS, bits);
        levelC.markInitialized();

        bits = readWidth(d, buffer);
        bufferS = SortMath.ceilToInt(this.symbolCount * bits / 8.0);
        this.levelD = new FixedWidthIntCodec(d, bufferS, bits);
        levelD.markInitialized();

        bits = readWidth(d, buffer);
        bufferS = SortMath.ceilToInt(this.symbolCount * bits / 8.0);
        this.levelE = new FixedWidthIntCodec(d, bufferS, bits);
        levelE.markInitialized();

        bits = readWidth(d, buffer);
        bufferS = SortMath.ceilToInt(this.symbolCount * bits / 8.0);
        this.levelF = new FixedWidthIntCodec(d, bufferS, bits);
        levelF.markInitialized();
    }

    /**
     * Reads one column width and rejects values outside 0..32 or too large to multiply by
     * symbolCount within int.
     */
    private int readWidth(Decoder d, byte[] buffer) {
        int bits = SortMath.readBigEndianInt(d, buffer);
        checkField(bits >= 0 && bits <= 32 && (long) this.symbolCount * bits <= Integer.MAX_VALUE);
        return bits;
    }

    private static void checkField(boolean valid) {
        if (!valid) {
            throw new IllegalArgumentException("Invalid wavelet index data");
        }
    }

    public final int selectBlock(int center) {
        // Returns the start of block center.
        return this.levelA.readAt(center);
    }

    public final void skip(Decoder d) {
        byte[] buffer = new byte[4];

        this.symbolCount = SortMath.readBigEndianInt(d, buffer);
        this.sampleRate = SortMath.readBigEndianInt(d, buffer);
        checkField(this.symbolCount >= 0 && this.sampleRate >= 0);
        // The Rice parameter is not needed for skipping, but it must still be read to stay
        // aligned.
        SortMath.readBigEndianInt(d, buffer);

        // each size is read first, then added to the current position
        int riceSize = SortMath.readBigEndianInt(d, buffer);
        checkField(riceSize >= 0);
        d.setPosition(riceSize + d.getLength());
        // Java evaluates the left operand first, so readWidth consumes the width int before
        // d.getLength() is called; reordering the sum would change the result.
        d.setPosition(SortMath.ceilToInt(readWidth(d, buffer) * this.symbolCount / 8.0) + d.getLength());
        d.setPosition(SortMath.ceilToInt(readWidth(d, buffer) * this.symbolCount / 8.0) + d.getLength());
        d.setPosition(SortMath.ceilToInt(readWidth(d, buffer) * this.symbolCount / 8.0) + d.getLength());
        d.setPosition(SortMath.ceilToInt(readWidth(d, buffer) * this.symbolCount / 8.0) + d.getLength());
        d.setPosition(SortMath.ceilToInt(readWidth(d, buffer) * this.symbolCount / 8.0) + d.getLength());
    }

    public final int blockEnd(int block) {
        int result = 0;
        // The last block, and any past it, ends at sampleRate; others end one before the next
        // start. With starts 0, 3, 5, block 0 ends at 2.
        if (block >= symbolCount - 1)
            result = sampleRate;
        else {
            result = this.levelA.readAt(block + 1) - 1;
        }
        return result;
    }
}
