/*
 * Keeps page data in memory as byte-array chunks, each a copy made by addChunk, with each chunk's
 * size at the same index of a parallel list. Reads treat the chunks as one stream laid end to end,
 * and readBytes follows a cursor that readFlag and fireEvent reset to 0.
 */
package app.pages;

import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;

public final class MemoryStream extends PageStore {
    private ObjectList chunks = new ObjectList();
    private ObjectList data = new ObjectList();
    private int cursor = 0;

    @Override
    public final int readFlag(int number) {
        // Only number 1 runs load; other numbers return 0.
        int result = number == 1 ? load() : 0;
        this.cursor = 0;
        return result;
    }

    @Override
    public final int configure(int opcode, Object value) {
        return 0;
    }

    @Override
    public final int reset(boolean flag) {
        writeFile(new byte[6746], flag);
        return 0;
    }

    @Override
    public final int readBytes(byte[] target, int length) {
        int result = readRange(target, this.cursor, length);
        // The cursor advances by the requested length, even past the end of the data.
        this.cursor += length;
        return result;
    }

    @Override
    public final int readRange(byte[] target, int offset, int length) {
        // With chunk sizes 4 and 6, offset 2 and length 5, chunk 0 gives its bytes 2 and 3, then
        // offset reaches 4 and chunk 1 gives bytes 0 to 2. Bytes land in target from index 0, and
        // the result is 0 however many were copied.
        int chunkOffset = 0;
        int written = 0;
        for (int i = 0; i < this.data.getSize() && written < length; i++) {
            int chunkSize = ((IntRef) this.chunks.get(i)).value;
            if (offset >= chunkOffset && offset < chunkOffset + chunkSize) {
                byte[] chunk = (byte[]) this.data.get(i);
                int pos = offset - chunkOffset;
                while (pos < chunkSize && written < length) {
                    target[written] = chunk[pos];
                    written++;
                    offset++;
                    pos++;
                }
            }
            chunkOffset += chunkSize;
        }
        return 0;
    }

    @Override
    public final void copyChunk(int opcode, byte[] target, int offset) {
        // opcode is a chunk index; the whole chunk is copied, so target needs room for its size
        // starting at offset.
        int size = ((IntRef) this.chunks.get(opcode)).value;
        byte[] chunk = (byte[]) this.data.get(opcode);
        for (int i = 0; i < size; i++) {
            target[offset + i] = chunk[i];
        }
    }

    @Override
    public final void setOwner(Object target) {
    }

    @Override
    public final int readChunk(int opcode, byte[] target, int flags) {
        return 0;
    }

    @Override
    public final int addChunk(byte[] target, int offset) {
        // offset counts the leading bytes of target to copy.
        byte[] newChunk = new byte[offset];
        for (int i = 0; i < offset; i++) {
            newChunk[i] = target[i];
        }
        this.data.add(newChunk);
        this.chunks.add(new IntRef(offset));
        return 0;
    }

    @Override
    public final Object getChunk(int opcode) {
        return this.data.get(opcode);
    }

    @Override
    public final boolean fireEvent() {
        super.fireEvent();
        this.cursor = 0;
        return false;
    }

    @Override
    public final Object getFirstChunk(int opcode) {
        // Ignores opcode and returns the first chunk added.
        return this.data.get(0);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final int totalLength() {
        int total = 0;
        for (int i = 0; i < this.chunks.getSize(); i++) {
            total += ((IntRef) this.chunks.get(i)).value;
        }
        return total;
    }

    @Override
    public final int getOffset() {
        return this.data.getSize();
    }

    @Override
    public final boolean isEndOfData() {
        return true;
    }

    @Override
    public final int getChunkLength(int opcode) {
        return ((IntRef) this.chunks.get(opcode)).value;
    }
}
