package melvovio.formula;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.resources.ResourceStrings;
import app.grammar.tags.TextBuffer;
import melvovio.bookshelf.ProductEntry;

public final class TextFormatter {

    private TextBuffer text = new TextBuffer(ResourceStrings.emptyAlias);

    private TextBuffer workText = new TextBuffer();

    private boolean stripAttributes = false;

    private boolean showImages = true;

    private boolean showTables = true;

    private boolean showLinks = true;

    private int selStart = -1;

    private int selEnd = -1;

    private int defaultFontSize = 6;

    private int indent = 2;

    private int version = 1;

    private int columns = 1;

    private int zoom = 1;

    public final TextBuffer getText() {
        return this.text;
    }

    public final TextBuffer prepareText(ProductEntry productEntry) {
        TextBuffer textBuffer = this.workText;
        textBuffer.setBuffer(this.text);
        if (textBuffer.getLength() > 0) {
            textBuffer.trim();
            textBuffer.replaceAllOpt("\n\u0000".toCharArray(), " \u0000".toCharArray(), false);
            textBuffer.replaceAllOpt("\t\u0000".toCharArray(), " \u0000".toCharArray(), false);
            textBuffer.replaceAllOpt("\r\u0000".toCharArray(), " \u0000".toCharArray(), false);
            textBuffer.replaceAllOpt("  \u0000".toCharArray(), " \u0000".toCharArray(), false);
            textBuffer.replaceAllOpt(" )\u0000".toCharArray(), ")\u0000".toCharArray(), false);
            textBuffer.replaceAllOpt("( \u0000".toCharArray(), "(\u0000".toCharArray(), false);
            textBuffer.normalizeGreek();
            boolean hasMarkup = (productEntry.getSequence() & 1) != 0
                    || (productEntry.getSequence() & 2) != 0
                    || (productEntry.getSequence() & '\u8000') != 0;
            if (hasMarkup && textBuffer.indexOfChar(0, '@') < 0) {
                if (textBuffer.getLength() > 0 && textBuffer.charAt(textBuffer.getLength() - 1) != ' ') {
                    textBuffer.appendChars(" \u0000".toCharArray());
                }
                int start = 0;
                for (int pos = 0; pos < textBuffer.getLength(); pos++) {
                    char ch = textBuffer.charAt(pos);
                    if (ch == '(') {
                        start = pos + 1;
                    } else if (ch == ' ' || ch == ')') {
                        char first = textBuffer.charAt(start);
                        if (first == 'g' || first == 'G' || first == 'h' || first == 'H') {
                            boolean hasStar = false;
                            int digits = 0;
                            boolean numeric = true;
                            for (int k = start + 1; numeric && k < pos; k++) {
                                char c = textBuffer.charAt(k);
                                if (c == '*') {
                                    hasStar = true;
                                }
                                if (k < pos - 1 && (c < '0' || c > '9') && c != '*') {
                                    numeric = false;
                                }
                                if (c >= '0' && c <= '9') {
                                    digits++;
                                }
                            }
                            // references such as G12 or H345: lower-case the prefix and pad the number to four digits
                            if (numeric && digits > 0) {
                                char prefix = textBuffer.charAt(start);
                                if (prefix == 'G') {
                                    textBuffer.deleteChar(start);
                                    textBuffer.insertChars(start, "g\u0000".toCharArray());
                                } else if (prefix == 'H') {
                                    textBuffer.deleteChar(start);
                                    textBuffer.insertChars(start, "h\u0000".toCharArray());
                                }
                                textBuffer.insertChars(start, ResourceStrings.markupEnd);
                                pos += 2;
                                if (!hasStar) {
                                    int padding = 4 - digits;
                                    for (int n = 0; n < padding; n++) {
                                        textBuffer.insertChars(start + 3 + n, "0\u0000".toCharArray());
                                        pos++;
                                    }
                                }
                            }
                        }
                        textBuffer.insertChars(pos, ResourceStrings.markupStart);
                        pos += 2;
                        if (ch == ')') {
                            pos++;
                            start = pos;
                            while (ch != ' ' && start < textBuffer.getLength()) {
                                ch = textBuffer.charAt(start);
                                start++;
                            }
                            if (ch == ' ') {
                                start++;
                            }
                        } else {
                            start = pos;
                        }
                        if (ch == ' ') {
                            pos = start++;
                        } else {
                            pos = start;
                        }
                    }
                }
                textBuffer.trim();
            }
        }
        return textBuffer;
    }

    public final void setColumns(int i) {
        this.columns = i;
    }

    public final void writeTo(ByteWriter dataStore) {
        dataStore.writeIndexed(601, this.indent);
        dataStore.writeIndexed(602, this.version);
        dataStore.writeIndexed(609, this.zoom);
        dataStore.writeFlagged(603, this.stripAttributes);
        dataStore.writeFlagged(604, this.showImages);
        dataStore.writeFlagged(605, this.showTables);
        dataStore.writeFlagged(606, this.showLinks);
        int length = this.text.getLength();
        dataStore.writeShort(607);
        dataStore.writeShort(length * 2);
        for (int i = 0; i < length; i++) {
            dataStore.writeShort(this.text.charAt(i));
        }
        dataStore.writeIndexed(608, this.columns);
        // end marker
        dataStore.writeShort(33467);
        dataStore.writeShort(0);
    }

    public final void setShowImages(boolean z) {
        this.showImages = z;
    }

    public final void setText(char[] cArr) {
        this.text.assign(cArr);
    }

    public final boolean readState(ByteReader dataStore) {
        int nextSize;
        int tag = dataStore.readUnsignedShort();
        int size = dataStore.readUnsignedShort();
        boolean proceed = true;
        boolean endOf = false;
        int i = 100;
        // tagged records up to the end marker, at most 100 of them
        while (proceed && i > 0) {
            switch (tag) {
                case 601:
                    this.indent = dataStore.readUnsignedShort();
                    break;
                case 602:
                    this.version = dataStore.readUnsignedShort();
                    break;
                case 603:
                    this.stripAttributes = dataStore.readBoolean();
                    break;
                case 604:
                    this.showImages = dataStore.readBoolean();
                    break;
                case 605:
                    this.showTables = dataStore.readBoolean();
                    break;
                case 606:
                    this.showLinks = dataStore.readBoolean();
                    break;
                case 607:
                    this.text.clear();
                    int count = size / 2;
                    for (int n = 0; n < count; n++) {
                        this.text.appendChar((char) dataStore.readUnsignedShort());
                    }
                    break;
                case 608:
                    this.columns = dataStore.readUnsignedShort();
                    break;
                case 609:
                    this.zoom = dataStore.readUnsignedShort();
                    break;
                case 33467:
                    proceed = false;
                    endOf = true;
                    break;
                default:
                    dataStore.skip(size);
                    break;
            }
            if (proceed) {
                tag = dataStore.readUnsignedShort();
                nextSize = dataStore.readUnsignedShort();
            } else {
                nextSize = size;
            }
            i--;
            size = nextSize;
        }
        return endOf;
    }

    public final int getZoom() {
        return this.zoom;
    }

    public final void setIndent(int i) {
        this.indent = i;
    }

    public final void setShowTables(boolean z) {
        this.showTables = z;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final void disableLinks(boolean z) {
        this.showLinks = false;
    }

    public final boolean isStripAttributes() {
        return this.stripAttributes;
    }

    public final boolean isShowImages() {
        return this.showImages;
    }

    public final boolean isShowTables() {
        return this.showTables;
    }

    public final boolean isShowLinks() {
        return this.showLinks;
    }

    public final void reset() {
        this.showImages = true;
        this.showTables = true;
        this.showLinks = true;
        this.selStart = -1;
        this.selEnd = -1;
    }

    public final void clearSelection() {
        this.selStart = -1;
        this.selEnd = -1;
    }

    public final int getSelStart() {
        return this.selStart;
    }

    public final int getSelEnd() {
        return this.selEnd;
    }

    public final boolean hasSelection() {
        return this.selStart != -1;
    }

    public final int getIndent() {
        return this.indent;
    }

    public final int getVersion() {
        return this.version;
    }

    public final int getDefaultFontSize() {
        return this.defaultFontSize;
    }
}
