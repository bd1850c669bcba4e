/*
 * Lays out a paged store as a 78-byte record built from header2, then a page table of 8 bytes per
 * page, then the pages, the first being a fixed 6746-byte header block that writeFile builds. On
 * the write side applyTo calls seek, setLimit and setSize in that order to turn page sizes into
 * start offsets, then reset emits the record, the table and the header block. On the read side
 * prepareInput parses the record and table into offset, the page count, and pageOffsets, from
 * which getChunkLength derives each page's length. Pages are read into pooled 60000-byte arrays
 * lent by getChunk and getFirstChunk and returned through setOwner. In this class the byte I/O
 * methods return 0 or do nothing and isSeekable returns false, so writePage, setOffset and the
 * last-page branch of getChunkLength return early.
 */
package app.pages;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.navdata.HeaderInfo;
import melvovio.navdata.NameBuffer;
import melvovio.navdata.QuadInts;
import melvovio.navdata.TextBuffers;
import melvovio.navdata.TextState;

public class PageStore extends Decoder {
    /**
     * Fields of the 78-byte record that reset writes and prepareInput reads back; getHandle and
     * getFlags expose it.
     */
    public TextState header2 = null;
    /**
     * Length of pageOffsets as last allocated by prepareInput, which reallocates only for a larger
     * page count.
     */
    private int capacity = 0;

    /**
     * Planned byte size of each page, set by seek and setLimit and summed by setSize.
     */
    private int[] pageSizes;
    /**
     * Byte position where each page starts; the gap between neighbours is a page's length.
     */
    private int[] pageOffsets;
    /**
     * pageBuffers and inUse are parallel: slot i is lent out while inUse[i] is true, and poolSize
     * is the length of both.
     */
    private byte[][] pageBuffers;
    private boolean[] inUse;
    private int poolSize;

    /**
     * Starts with no pages and five empty pool slots whose arrays are allocated on first use.
     */
    public PageStore() {
        offset = 0;
        header2 = new TextState();
        pageSizes = null;
        pageOffsets = null;
        pageBuffers = new byte[5][];
        inUse = new boolean[5];
        poolSize = 5;
        for (int i = 0; i < poolSize; i++) {
            pageBuffers[i] = null;
            inUse[i] = false;
        }
        header2.clear();
    }

    /**
     * Reads length bytes of a page into buf at start, only when seekable and the range fits in
     * buf; a page index at or past offset reads from the current position without seeking.
     */
    private void writePage(int page, byte[] buf, int start, int length) {
        if (!isSeekable()) {
            return;
        }
        if (buf == null || start < 0 || length < 0 || length > buf.length - start) {
            return;
        }
        int current = getLength();
        if (page < offset) {
            int pageStart = pageOffsets[page];
            if (current != pageStart) {
                setPosition(pageStart);
            }
        }
        readRange(buf, start, length);
    }

    @Override
    public int readFlag(int b) {
        // The decoder's result is discarded, so PageLoader.open always gets 0 from this class.
        super.readFlag(b);
        return 0;
    }

    @Override
    public int configure(int page, Object buf) {
        // Writes buf over the page through readChunk, so the caller closes the open store first.
        if (isSeekable()) {
            return -1;
        }
        int pageStart = pageOffsets[page];
        int length = getChunkLength(page);
        // Only a page exactly 100 bytes long with a positive start goes on to readChunk; anything
        // else returns -1.
        if (length != 100 || pageStart <= 0) {
            return -1;
        }
        readChunk(pageStart, (byte[]) buf, length);
        return 0;
    }

    @Override
    public final int applyTo(Object buf, int length) {
        // seek makes two pages with the 6746-byte header first, setLimit sizes page 1 and setSize
        // turns sizes into starts; with length 1000 the starts are 94 and 6840.
        seek(2);
        setLimit(1, length);
        setSize(2);
        // Without a valid buffer the layout is still set up but nothing is written; 0 is returned
        // either way.
        if (buffer.isValid()) {
            TextBuffer text = buffer.getEndText();
            header2.fill(text, 2,
                    0, 0, 0);
            reset(true);
            addChunk((byte[]) buf, length);
        }
        return 0;
    }

    @Override
    public int reset(boolean flag) {
        // The array must hold both the 6746-byte block writeFile builds in it and the page table
        // at 8 bytes per page, so it takes the larger; 900 pages need 7200.
        int size = offset * 8;
        int buffersize = 6746 >= size ? 6746 : size;
        byte[] buffer = new byte[buffersize];
        ByteWriter writer = ByteWriter.obtain();
        writer.setBuffer(buffer);
        TextState state = header2;
        // The record is 32 name bytes, two shorts, nine ints and three shorts, 78 bytes in all,
        // matching what prepareInput reads.
        for (int i = 0; i < 32; i++) {
            writer.writeByte((byte) state.chars[i]);
        }
        writer.writeShortBigEndian(0);
        writer.writeShortBigEndian(state.flagB);
        writer.writeIntBigEndian(0);
        writer.writeIntBigEndian(0);
        writer.writeIntBigEndian(state.timestamp);
        writer.writeIntBigEndian(0);
        writer.writeIntBigEndian(0);
        writer.writeIntBigEndian(0);
        writer.writeIntBigEndian(state.typeCode);
        writer.writeIntBigEndian(state.creatorCode);
        writer.writeIntBigEndian(state.flags);
        writer.writeShortBigEndian(state.linkHigh);
        writer.writeShortBigEndian(state.linkLow);
        writer.writeShortBigEndian(state.pageCount);
        // Only the first 78 bytes go out here; the page table then reuses the same array.
        addChunk((byte[]) buffer, 78);
        writer.setBuffer(buffer);
        // Each entry begins with the page's start offset.
        for (int idx = 0; idx < offset; idx++) {
            writer.writeIntBigEndian(pageOffsets[idx]);
            // The second int of each entry is idx + 18; prepareInput reads it and discards it.
            writer.writeIntBigEndian(idx + 18);
        }
        addChunk((byte[]) buffer, offset * 8);
        // The header block goes last; flag becomes writeFile's release, which clears the store
        // after writing.
        writeFile(buffer, flag);
        return 0;
    }

    @Override
    public int readBytes(byte[] buf, int length){ return 0;}
    @Override
    public int readRange(byte[] buf, int start, int length){ return 0;}
    @Override
    public int readChunk(int start, byte[] buf, int length){return 0;};
    @Override
    public int addChunk(byte[] buf, int length){return 0;};

    /**
     * Builds the fixed header block from this.header and the entries, groups and blocks tables
     * into buf, then emits 6746 bytes of it.
     */
    public final int writeFile(byte[] buf, boolean release) {
        allocate();
        ByteWriter writer = ByteWriter.obtain();
        writer.setBuffer(buf);
        HeaderInfo header = this.header;
        // Either optional text sets bit 4 of wordB and raises wordF to at least 86, which must
        // happen before those two are written.
        if (header.textA != null || header.textB != null) {
            header.wordB |= 4;
            if (header.wordF < 86) {
                header.wordF = 86;
            }
        }
        writer.writeByte(header.magic1);
        writer.writeByte(header.magic2);
        writer.writeByte(header.code1);
        writer.writeByte(header.code2);
        writer.writeShort(header.headerSize);
        writer.writeShort(header.headerVersion);
        writer.writeInt(header.pageSize);
        writer.writeInt(header.kind);
        writer.writeInt(header.sizeI);
        writer.writeInt(header.sizeJ);
        writer.writeInt(header.sizeK);
        writer.writeInt(header.sizeL);
        writer.writeInt(header.sizeF);
        writer.writeInt(header.flags);
        writer.writeShort(header.countM);
        writer.writeShort(header.countN);
        writer.writeChars(header.text1, 70);
        writer.writeChars(header.text2, 35);
        writer.writeChars(header.text3, 40);
        writer.writeChars(header.text4, 40);
        writer.writeChars(header.text5, 40);
        writer.writeChars(header.text6, 40);
        writer.writeChars(header.text7, 40);
        writer.writeShort(header.wordV);
        writer.writeShort(header.wordW);
        writer.writeShort(header.wordX);
        writer.writeShort(header.wordY);
        writer.writeShort(header.wordZ);
        writer.writeShort(header.wordA);
        writer.writeShort(header.wordB);
        writer.writeShort(header.wordAa);
        writer.writeShort(header.wordC);
        writer.writeShort(header.wordD);
        writer.writeShort(header.wordF);
        for (int idx = 0; idx < 29; idx++) {
            writer.writeShort(0);
        }
        writer.writeShort(header.wordH);
        writer.writeShort(0);
        writer.writeShort(header.wordI);
        writer.writeShort(header.wordJ);
        writer.writeShort(header.wordK);
        writer.writeShort(header.wordL);
        writer.writeShort(header.wordM);
        writer.writeShort(header.wordN);
        writer.writeShort(header.wordO);
        writer.writeShort(header.wordP);
        writer.writeShort(header.wordQ);
        writer.writeShort(header.wordR);
        writer.writeShort(header.wordS);
        writer.writeShort(header.wordT);
        writer.writeShort(header.wordU);
        writer.writeShort(header.wordV2);
        writer.writeInt(header.extraA);
        writer.writeInt(header.extraB);
        for (int idx = 0; idx < 90; idx++) {
            writer.writeShort(0);
        }
        // Each optional text is a tag, 301 or 302, a length short and one byte per char, so chars
        // above 255 keep only their low 8 bits.
        if (header.textA != null) {
            writer.writeShort(301);
            writer.writeShort(header.textA.getLength());
            for (int idx = 0; idx < header.textA.getLength(); idx++) {
                writer.writeByte((byte) header.textA.charAt(idx));
            }
        }
        if (header.textB != null) {
            writer.writeShort(302);
            writer.writeShort(header.textB.getLength());
            for (int idx = 0; idx < header.textB.getLength(); idx++) {
                writer.writeByte((byte) header.textB.charAt(idx));
            }
        }
        // Exactly 400 entries, 16 groups and 6 blocks are written, so those arrays need at least
        // that many non-null elements.
        for (int idx = 0; idx < 400; idx++) {
            QuadInts entry = this.entries[idx];
            writer.writeShort(entry.minX);
            writer.writeShort(entry.minY);
            writer.writeShort(entry.maxX);
            writer.writeShort(entry.maxY);
        }
        for (int idx = 0; idx < 16; idx++) {
            NameBuffer group = this.groups[idx];
            writer.writeShort(group.tag);
            writer.writeChars(group.nameBuf, 40);
        }
        for (int idx = 0; idx < 6; idx++) {
            TextBuffers block = this.blocks[idx];
            writer.writeShort(block.kind);
            writer.writeShort(block.length);
            writer.writeChars(block.nameChars, 40);
            writer.writeChars(block.textChars, 60);
        }
        // The emitted length is fixed at 6746, the size seek gives page 0, whatever was written
        // before.
        addChunk((byte[]) buf, 6746);
        if (release) {
            clear();
        }
        return 0;
    }

    @Override
    public final void setLimit(int index, int length) {
        // Ignored before seek has run or when index is at or past the page count; a negative index
        // is not checked.
        if (pageSizes == null || index >= offset) {
            return;
        }
        pageSizes[index] = length;
    }
    @Override
    public void copyChunk(int page, byte[] buf, int offset){
        // offset here is the parameter, a start index in buf, not the page count field; the whole
        // page as measured by getChunkLength is read.
        writePage(page, buf, offset, getChunkLength(page));
    }

    @Override
    public void setOwner(Object buf) {
        int idx;
        boolean found = false;
        // Matches by reference and stops at the first hit, so only arrays lent by getChunk or
        // getFirstChunk are freed; any other object is ignored.
        for (idx = 0; idx < poolSize && !found; idx++) {
            if (pageBuffers[idx] == buf) {
                inUse[idx] = false;
                found = true;
            }
        }
    }

    @Override
    public Object getChunk(int index){
        int idx;
        boolean found = false;
        // idx-- undoes the loop's increment so idx stays on the first free slot.
        for (idx = 0; idx < poolSize && !found; idx++) {
            if (!inUse[idx]) {
                found = true;
                idx--;
            }
        }
        // With every slot lent out the pool grows by five, keeping old arrays and flags, and the
        // first new slot is used: five in use gives poolSize 10 and slot 5.
        if (!found) {
            byte[][] bufs = new byte[poolSize + 5][];
            boolean[] flags = new boolean[poolSize + 5];
            int i;
            for (i = 0; i < poolSize; i++) {
                bufs[i] = pageBuffers[i];
                flags[i] = inUse[i];
            }
            for (i = poolSize; i < (poolSize + 5); i++) {
                bufs[i] = null;
                flags[i] = false;
            }
            pageBuffers = null;
            inUse = null;
            pageBuffers = bufs;
            inUse = flags;
            idx = poolSize;
            poolSize += 5;
        }
        // Arrays are allocated once at 60000 bytes and reused; writePage skips a page longer than
        // that, leaving the array's previous contents.
        if (pageBuffers[idx] == null) {
            pageBuffers[idx] = new byte[60000];
        }
        writePage(index, pageBuffers[idx], 0,
                getChunkLength(index));
        // The slot stays lent until the array comes back through setOwner, as PageLoader.readInto
        // does.
        inUse[idx] = true;
        return pageBuffers[idx];
    }

    @Override
    public boolean fireEvent(){
        super.fireEvent();
        return false;
    }

    @Override
    public Object getFirstChunk(int size){
        int idx;
        boolean found = false;
        for (idx = 0; idx < poolSize && !found; idx++) {
            if (!inUse[idx]) {
                found = true;
                idx--;
            }
        }
        if (!found) {
            byte[][] bufs = new byte[poolSize + 5][];
            boolean[] flags = new boolean[poolSize + 5];
            int i;
            for (i = 0; i < poolSize; i++) {
                bufs[i] = pageBuffers[i];
                flags[i] = inUse[i];
            }
            for (i = poolSize; i < (poolSize + 5); i++) {
                bufs[i] = null;
                flags[i] = false;
            }
            pageBuffers = null;
            inUse = null;
            pageBuffers = bufs;
            inUse = flags;
            idx = poolSize;
            poolSize += 5;
        }
        if (pageBuffers[idx] == null) {
            pageBuffers[idx] = new byte[60000];
        }
        // size 0 means the full length of page 0; any other value is read as given.
        int length = size == 0 ? getChunkLength(0) : size;
        writePage(0, pageBuffers[idx], 0, length);
        inUse[idx] = true;
        return pageBuffers[idx];
    }

    @Override
    public boolean isSeekable() { return false; }
    @Override
    public int totalLength() { return 0; };
    @Override
    public int getLength(){ return 0; }
    @Override
    public void setPosition(int offset){}

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public final void setOffset(int value) {
        // Moves to the start of page value only when seekable, the index is in range and the
        // position differs.
        if (!isSeekable()) {
            return;
        }
        int current = getLength();
        if (value >= 0 && value < offset) {
            int pageStart = pageOffsets[value];
            if (current != pageStart) {
                setPosition(pageStart);
            }
        }
    }
    @Override
    public final void seek(int n) {
        if (pageSizes != null) {
            pageSizes = null;
        }
        pageSizes = new int[n];
        pageSizes[0] = 6746;
        offset = n;
    }


    public final int prepareInput() {
        // Reads the record and page table from position 0 into header2 and pageOffsets; returns 0
        // on success and 200 on a short read or a page count outside 1 to 64000.
        setPosition(0);
        int pageOffset = 78;

        byte[] rawHeader = new byte[pageOffset];

        if (readBytes(rawHeader, pageOffset) != pageOffset) {
            return 200;
        }

        ByteReader reader = ByteReader.obtain();
        reader.setBuffer(rawHeader);
        TextState page2Header = header2;
        // The skips pass over the name bytes and constant fields reset writes, landing on
        // timestamp, then on typeCode after three zero ints.
        reader.skipWords(16);
        reader.skipWords(6);
        page2Header.timestamp = reader.readInt();
        reader.skipWords(6);

        page2Header.typeCode = reader.readInt();
        page2Header.creatorCode = reader.readInt();
        page2Header.flags = reader.readInt();
        page2Header.linkHigh = reader.readShort();
        page2Header.linkLow = reader.readShort();
        page2Header.pageCount = reader.readShort();

        // offset is replaced before validation, so a rejected count or short table read still
        // leaves it changed.
        offset = header2.pageCount;

        if (offset == 0 || offset > 64000 || offset <= 0) {
            return 200;
        }

        // limit the page count when the drawing flag is set
        if(DocumentController.getInstance().drawingFlag && offset>2){
            // A count of 10 becomes 4 and 3 stays 3; table entries past the fourth are not read.
            offset = Math.min(offset, 4);
        }

        int tablesize = offset * 8;
        byte[] pageTableBytes = new byte[tablesize];

        if (readBytes(pageTableBytes, tablesize) == tablesize) {
            ByteReader pageTableReader = ByteReader.obtain();
            pageTableReader.setBuffer(pageTableBytes);
            int i, n = offset;
            // A large enough pageOffsets is reused, so it can be longer than offset; readers bound
            // their index by offset.
            if (n > capacity || pageOffsets == null) {
                if (pageOffsets != null) {
                    pageOffsets = null;
                }
                pageOffsets = new int[n];
                capacity = n;
            }
            for (i = 0; i < n; i++) {
                pageOffsets[i] = pageTableReader.readInt();
                pageTableReader.readInt();
            }
        } else {
            return 200;
        }
        return 0;
    }

    @Override
    public final void setSize(int n) {
        // Pages start after the 78-byte record and the n*8-byte table, each following the previous
        // by its size; pageSizes needs n entries, so seek must run first.
        pageOffsets = new int[n];
        int base = n * 8 + 78;
        for (int i = 0; i < n; i++) {
            pageOffsets[i] = base;
            base += pageSizes[i];
        }
    }

    @Override
    public int getChunkLength(int n) {
        int result;
        // A page's length is the gap to the next start; the last page is measured from the stream
        // end only when seekable, restoring the position getLength reported, else it is 0, e.g.
        // starts 94 and 6840 give 6746 and 0.
        if(n < offset -1){
            result = pageOffsets[n+1] - pageOffsets[n];
        } else if (isSeekable() && n == offset - 1) {
            final int current = getLength();
            final int totalLength = totalLength();
            setPosition(current);
            result = totalLength - pageOffsets[offset -1];
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public final TextState getHandle() {
        return this.header2;
    }

    @Override
    public final int getFlags() {
        return header2.flags;
    }
}
