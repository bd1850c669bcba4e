/*
 * Keeps a mode code with a start and end text and joins them into one path-like string. Setters
 * copy text into the object's own TextBuffers through assign or setBuffer, so the caller's buffers
 * are not kept. isValid accepts only modes 1 and 5, and only when both texts are at least two
 * characters long. toText builds its result in the internal buffer and returns that buffer, so the
 * next toText, copyFrom or reset changes what an earlier caller holds.
 */
package app.grammar.tags;

/**
 * Holds a mode with a start and end text; toText joins them with a slash.
 */
public final class DateTimeRange {
    private int mode;
    private TextBuffer startText;
    private TextBuffer endText;
    private TextBuffer buffer;
    private ObjectList pendingItems;
    private ObjectList spareItems;

    public DateTimeRange() {
        this.mode = 0;
        this.startText = new TextBuffer();
        this.endText = new TextBuffer();
        this.buffer = new TextBuffer();
        this.pendingItems = new ObjectList();
        this.spareItems = new ObjectList();
    }

    public final int getMode() { return mode; }

    /**
     * The values are stored before the check, so an unsupported mode or a short text is still kept
     * but reports false.
     */
    public final boolean setFromChars(int mode, final char[] start, final char[] end) {
        this.mode = mode;
        startText.assign(start);
        endText.assign(end);
        return isValid();
    }

    public final void setStartText(final TextBuffer startText) {
        this.startText.setBuffer(startText);
    }

    public final boolean setFromTexts(final TextBuffer start, final TextBuffer end) {
        // Forces mode 1, one of the two modes isValid accepts.
        mode = 1;
        startText.setBuffer(start);
        endText.setBuffer(end);
        return isValid();
    }

    public final void copyFrom(final DateTimeRange rhs) {
        if (rhs != null) {
            mode = rhs.mode;
            startText.setBuffer(rhs.startText);
            endText.setBuffer(rhs.endText);
            buffer.setBuffer(rhs.buffer);
        } else {
            // A null source clears everything back to mode 0 with empty texts instead of leaving
            // the old values.
            reset();
        }
    }

    public final TextBuffer getEndText() { return endText; }

    public final void setEndText(final TextBuffer endText) {
        this.endText.setBuffer(endText);
    }

    public final TextBuffer toText() {
        buffer.clear();

        if (startText.getLength() > 0) {
            buffer.setBuffer(startText);

            final char[] slash = {'\\', '\0'};
            final char[] forwardSlash = {'/', '\0'};
            // A separator is added only when the start text ends in neither a backslash nor a
            // slash. Start "ab" with end "cd" gives "ab/cd", start "ab/" gives "ab/cd", and an
            // empty start gives just "cd".
            boolean needSlash = !buffer.endsWith(slash, true);
            if (needSlash) {
                needSlash = !buffer.endsWith(forwardSlash, true);
            }

            if (needSlash) {
                buffer.appendChars(forwardSlash);
            }
        }

        buffer.appendBuffer(endText);
        return buffer;
    }

    public final boolean isValid() {
        boolean bRetVal = false;

        switch (mode) {
            case 1:
            case 5:
                if (startText.getLength() >= 2 && endText.getLength() >= 2) {
                    bRetVal = true;
                }
                break;
        }

        return bRetVal;
    }

    public final void reset() {
        mode = 0;
        startText.assign("\0".toCharArray());
        endText.assign("\0".toCharArray());
        buffer.assign("\0".toCharArray());
        pendingItems.clear();
        spareItems.clear();
    }
}
