/*
 * Declares a positioned source of bytes and text: its size, position and count, reads into arrays
 * or a TextBuffer, writes, seeking, and matching against text.
 */
package app.pages;

import app.grammar.tags.TextBuffer;

public interface DataSource {
    int size();

    int readTo(TextBuffer buffer);

    int readBytes(byte[] buffer, int length);

    int readBytes(byte[] buffer, int offset, int length);

    void seek(int whence, int offset);

    int writeBytes(byte[] buffer, int offset);

    void writeString(TextBuffer buffer);

    boolean isOpen();

    int getPosition();

    boolean matches(TextBuffer buffer);

    int getCount();
}
