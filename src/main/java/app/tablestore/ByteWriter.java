/*
 * Writes numbers, flags, characters and tagged fields into a byte array supplied by the caller,
 * through a cursor that setBuffer rewinds to zero. Every write ends in writeByte, which checks
 * nothing, so the array must already be large enough for everything that follows. writeShort and
 * writeInt are little-endian and pair with ByteReader.readUnsignedShort and readLittleEndianInt,
 * while the BigEndian methods pair with readShort and readInt.
 */
package app.tablestore;

import app.grammar.tags.Registry;

import melvovio.view.DocumentController;
import melvovio.feed.ItemMarker;

public final class ByteWriter implements ItemMarker {
    private static ByteWriter instance;

    /**
     * Taken from the note session on the first call and registered with Registry, so every caller
     * of obtain shares one buffer and cursor.
     */
    public static ByteWriter obtain() {
        if (instance == null) {
            instance = DocumentController.getInstance().getNoteSession().getByteWriter();
            Registry.getInstance().register(instance);
        }
        return instance;
    }

    private byte[] buffer;
    private int position;

    public final void writeByte(byte value) {
        buffer[position] = value;
        position++;
    }

    /**
     * Produces the 16 bytes that ByteReader.checkHeader accepts: AB CD AB CD, the tag, version 1,
     * then four zero shorts.
     */
    public final void writeHeader(int tag) {
        writeByte((byte) 0xAB);
        writeByte((byte) 0xCD);
        writeByte((byte) 0xAB);
        writeByte((byte) 0xCD);
        writeShort(tag);
        writeShort(1);
        writeShort(0);
        writeShort(0);
        writeShort(0);
        writeShort(0);
    }

    /**
     * Six bytes: the index, a length of 2, then the value as a short.
     */
    public final void writeIndexed(int index, int value) {
        writeShort(index);
        writeShort(2);
        writeShort(value);
    }

    /**
     * Five bytes: the tag, a length of 1, then one flag byte.
     */
    public final void writeFlagged(int tag, boolean flag) {
        writeShort(tag);
        writeShort(1);
        writeBool(flag);
    }

    public final void writeBool(boolean value) {
        if (value) {
            buffer[position] = (byte) 1;
        } else {
            buffer[position] = 0;
        }
        position++;
    }

    public final void setBuffer(byte[] newBuffer) {
        buffer = newBuffer;
        position = 0;
    }

    // writes up to the terminating zero, then pads with zeros to count
    public final void writeChars(char[] chars, int count) {
        // Always writes exactly count characters, which is 2 * count bytes. For count 4 and the
        // chars 'a', 'b', 0, 'x', it writes 'a', 'b', the zero and one padding zero, and 'x' is
        // dropped.
        int index = 0;
        while (index < count) {
            char ch = chars[index];
            writeShort(ch);
            if (ch == 0) {
                index++;
                break;
            }
            index++;
        }
        while (index < count) {
            writeShort(0);
            index++;
        }
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Little-endian, keeping only the low 16 bits: 0x1234 becomes bytes 0x34 0x12.
     */
    public final void writeShort(int value) {
        writeByte((byte) (value & 0xFF));
        writeByte((byte) ((value & 0xFF00) >> 8));
    }

    /**
     * Eight bytes: the tag, a length of 4, then the int.
     */
    public final void writeTagged(int tag, int value) {
        writeShort(tag);
        writeShort(4);
        writeInt(value);
    }

    public final void writeInt(int value) {
        // Writes the low word first, so 0x01020304 becomes bytes 04 03 02 01. The right shift
        // sign-extends, but writeShort keeps only 16 bits, so negative values still come out
        // right.
        writeShort(value & 0xFFFF);
        writeShort((value & 0xFFFF0000) >> 16);
    }

    public final void writeShortBigEndian(int value) {
        writeByte((byte) ((value & 0xFF00) >> 8));
        writeByte((byte) (value & 0xFF));
    }

    public final void writeIntBigEndian(int value) {
        writeShortBigEndian((value & 0xFFFF0000) >> 16);
        writeShortBigEndian(value & 0xFFFF);
    }
}
