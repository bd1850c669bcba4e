/*
 * Base byte reader whose readBytes returns 0 until a subclass overrides it; readChars builds chars
 * on top of readBytes using the mode set by setMode, which starts at 4.
 */
package app.pages;

import app.tablestore.ByteReader;
import app.grammar.tags.TextBuffer;
import melvovio.bitset.util.SortMath;

public class Reader {
    private int mode = 4;

    public Reader() {
    }

    public int readBytes(byte[] buffer, int length) {
        return readBytes(buffer, 0, length);
    }

    public int readBytes(byte[] buffer, int offset, int length) {
        return 0;
    }

    public final int readChars(char[] buffer, int length) {
        int i;
        if (this.mode == 4) {
            byte[] tempBytes = new byte[length];
            // Mode 4 returns the count of bytes read, yet all length chars are written, so slots
            // past the data become U+0000.
            i = 0 + readBytes(tempBytes, 0, length);
            for (int j = 0; j < length; j++) {
                // Each byte maps to a char from U+0000 to U+00FF.
                buffer[j] = (char) (tempBytes[j] & 0xFF);
            }
        } else if (this.mode == 1) {
            byte[] tempBytes2 = new byte[length];
            i = 0 + SortMath.decodeUtf8(tempBytes2, 0, readBytes(tempBytes2, 0, length), buffer, 0);
        } else if (this.mode == 2) {
            // Mode 2 reads two bytes per char through ByteReader.readUnsignedShort and returns
            // whole chars read; with length 3 and 5 bytes read, two chars result.
            byte[] tempBytes3 = new byte[(length * 2)];
            int bytesRead = readBytes(tempBytes3, 0, length * 2);
            ByteReader reader = new ByteReader();
            reader.setBuffer(tempBytes3);
            for (int j2 = 0; j2 < bytesRead / 2; j2++) {
                buffer[j2] = (char) reader.readUnsignedShort();
            }
            i = 0 + (bytesRead / 2);
        } else {
            // Any mode other than 1, 2 or 4 reads nothing and returns 0.
            i = 0;
        }
        return i;
    }

    public TextBuffer readString(char[] buffer) {
        return null;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }
}
