package melvovio.a.settings;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.grammar.tags.TextBuffer;

/**
 * A text field of a saved entry, stored as a short char count followed by that many chars, the
 * same way IntKeyStore stores its strings.
 */
public final class SettingsText {
    public final TextBuffer text = new TextBuffer();

    /**
     * False when the count is 2048 or more, the limit IntKeyStore also sets for its strings.
     */
    public final boolean readFrom(ByteReader reader) {
        int count = reader.readUnsignedShort();
        if(count >= 2048) {
            return false;
        }

        char[] chars = new char[count + 1];
        reader.readChars(chars, count);
        chars[count] = '\0';
        this.text.assign(chars);
        return true;
    }

    public final void writeTo(ByteWriter writer) {
        writer.writeShort(this.text.getLength());
        writer.writeChars(this.text.getChars(), this.text.getLength());
    }
}
