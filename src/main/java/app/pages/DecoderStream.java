/*
 * Adapts a Decoder as a Reader: byte reads go to the decoder's readRange, they return 0 until
 * setTarget supplies a decoder, and readString returns null.
 */
package app.pages;

import app.grammar.tags.TextBuffer;

public final class DecoderStream extends Reader {
    private Decoder target = null;

    @Override
    public final int readBytes(byte[] buffer, int offset, int length) {
        return this.target == null ? 0 : this.target.readRange(buffer, offset, length);
    }

    @Override
    public final TextBuffer readString(char[] buffer) {
        return null;
    }

    public final void setTarget(Decoder target) {
        this.target = target;
    }
}
