/*
 * Reads numbers, flags and characters from a byte array through one moving cursor. setBuffer
 * installs the array and rewinds to zero, and each read then consumes bytes at the cursor. The
 * reads guard only against a null buffer or a negative cursor, and in those cases return zero or
 * false without moving. Byte order varies by method: readShort and readInt are big-endian,
 * readUnsignedShort, readWord, readChars and readLittleEndianInt are little-endian, and
 * readMixedInt mixes the two, so a caller must pick the one that matches the writer.
 */
package app.tablestore;

import app.grammar.tags.Registry;

import melvovio.view.DocumentController;
import melvovio.feed.ItemMarker;

public final class ByteReader implements ItemMarker {
    /**
     * Cached shared instance, which stays set once obtain has filled it.
     */
    private static ByteReader instance;

    /**
     * On the first call this takes the reader from the document controller's note session and
     * registers it with Registry. Later calls return that same object, so every caller of obtain
     * shares its buffer and cursor.
     */
    public static ByteReader obtain() {
        if (instance == null) {
            instance = DocumentController.getInstance().getNoteSession().getByteReader();
            Registry.getInstance().register(instance);
        }
        return instance;
    }

    private byte[] buffer;
    private int position;

    public final void setBuffer(byte[] newBuffer) {
        buffer = newBuffer;
        position = 0;
    }

    /**
     * Decodes count characters of two bytes each, low byte first, so bytes 0x41 0x00 give 'A'. The
     * buffer must hold 2 * count bytes from the cursor. With no buffer, nothing is written to
     * chars.
     */
    public final void readChars(char[] chars, int count) {
        int value;
        if (position >= 0 && buffer != null) {
            for (int index = 0; index < count; index++) {
                value = (buffer[position++] & 0xFF) | ((buffer[position++] & 0xFF) << 8);
                chars[index] = (char) value;
            }
        }
    }

    /**
     * Validates the 16-byte header that ByteWriter.writeHeader produces: AB CD AB CD, the tag as a
     * little-endian short, a version short of 1, then four shorts that are read and ignored. It
     * stops at the first mismatch, so on false the cursor has passed only the fields checked so
     * far, and on true it sits just after the header.
     */
    public final boolean checkHeader(int tag) {
        if (readUnsignedByte() != 0xAB) {
            return false;
        }
        if (readUnsignedByte() != 0xCD) {
            return false;
        }
        if (readUnsignedByte() != 0xAB) {
            return false;
        }
        if (readUnsignedByte() != 0xCD) {
            return false;
        }
        if (readUnsignedShort() != tag) {
            return false;
        }
        if (readUnsignedShort() != 1) {
            return false;
        }
        readUnsignedShort();
        readUnsignedShort();
        readUnsignedShort();
        readUnsignedShort();
        return true;
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Moves the cursor by count bytes with no bounds check, and a negative count moves it back.
     */
    public final void skip(int count) {
        position += count;
    }

    public final byte readByte() {
        byte result = 0;
        if (position >= 0 && buffer != null) {
            result = buffer[position];
            position++;
        }
        return result;
    }

    /**
     * Counts in two-byte words, so skipWords(3) advances six bytes.
     */
    public final void skipWords(int count) {
        position += count * 2;
    }

    public final int readUnsignedByte() {
        int result = 0;
        if (position >= 0 && buffer != null) {
            result = buffer[position] & 0xFF;
            position++;
        }
        return result;
    }

    /**
     * Absolute seek in words: seekWord(3) sets the cursor to byte 6.
     */
    public final void seekWord(int word) {
        position = word * 2;
    }

    public final boolean readBoolean() {
        boolean flag = false;
        if (position >= 0 && buffer != null) {
            byte value = buffer[position];
            position++;
            flag = value != 0;
        }
        return flag;
    }

    /**
     * Big-endian with no sign extension, so the result lies in 0..65535: bytes 0x12 0x34 give
     * 0x1234, and 0xFF 0xFF give 65535, not -1.
     */
    public final int readShort() {
        int value = 0;
        if (position >= 0 && buffer != null) {
            value = ((buffer[position++] & 0xFF) << 8) | (buffer[position++] & 0xFF);
        }
        return value;
    }

    /**
     * Big-endian: bytes 01 02 03 04 give 0x01020304.
     */
    public final int readInt() {
        int value = 0;
        if (position >= 0 && buffer != null) {
            value = ((buffer[position++] & 0xFF) << 24) | ((buffer[position++] & 0xFF) << 16) | ((buffer[position++] & 0xFF) << 8) | (buffer[position++] & 0xFF);
        }
        return value;
    }

    /**
     * Little-endian, the order ByteWriter.writeShort uses: bytes 0x34 0x12 give 0x1234.
     */
    public final int readUnsignedShort() {
        int value = 0;
        if (position >= 0 && buffer != null) {
            value = (buffer[position++] & 0xFF) | ((buffer[position++] & 0xFF) << 8);
        }
        return value;
    }

    /**
     * Decodes like readUnsignedShort but leaves the cursor where it was.
     */
    public final int peekUnsignedShort() {
        int value = 0;
        if (position >= 0 && buffer != null) {
            value = (buffer[position] & 0xFF) | ((buffer[position + 1] & 0xFF) << 8);
        }
        return value;
    }

    public final int readWord() {
        return readUnsignedShort();
    }

    // high word first, each word little-endian
    public final int readMixedInt() {
        // Example: bytes 01 02 03 04 give a high word of 0x0201 and a low word of 0x0403, so the
        // result is 0x02010403.
        int value = 0;
        if (position >= 0 && buffer != null) {
            int first = buffer[position++] & 0xFF;
            int second = buffer[position++] & 0xFF;
            int third = buffer[position++] & 0xFF;
            value = (first << 16)
                    | (second << 24)
                    | ((buffer[position++] & 0xFF) << 8)
                    | third;
        }
        return value;
    }

    /**
     * Matches ByteWriter.writeInt and the SegmentStore file layout: bytes 04 03 02 01 give
     * 0x01020304. The masks leave the shifted bytes unchanged.
     */
    public final int readLittleEndianInt() {
        int value = 0;
        if (position >= 0 && buffer != null) {
            value = (buffer[position++] & 0xFF)
                    | (((buffer[position++] & 0xFF) << 8) & 0x0000FF00)
                    | (((buffer[position++] & 0xFF) << 16) & 0x00FF0000)
                    | (((buffer[position++] & 0xFF) << 24) & 0xFF000000);
        }
        return value;
    }
}
