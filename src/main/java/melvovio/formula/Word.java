/*
 * Holds a verse position as book, chapter and verse numbers mirrored into a CellRange, and renders
 * it as text through a MorphLookup. Every setter and parse writes the numbers back with setStart,
 * so the fields and the range start stay in step, while resolve may set the range end. The text
 * methods share one buffer that is reused across calls.
 */
package melvovio.formula;

import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;

public final class Word {
    private int book;
    private int chapter;
    private int verse;
    private TextBuffer text;
    public boolean modified;
    private MorphLookup lookup;
    private CellRange morph;
    /**
     * Field initializers run before init, so setA1Style receives true.
     */
    private boolean enabled = true;

    public Word(MorphLookup lookup) {
        init(lookup);
    }

    /**
     * Copies the whole source range, then resolves it to fill in the end. The result of resolve is
     * ignored, so the copied position stays even when the lookup finds nothing.
     */
    public Word(CellRange source, MorphLookup lookup) {
        init(lookup);
        this.book = source.getSheetIndex();
        this.chapter = source.getFirstRow();
        this.verse = source.getFirstCol();
        this.morph.copyFrom(source);
        lookup.resolve(this.morph);
    }

    private void init(MorphLookup lookup) {
        this.book = 0;
        this.chapter = 0;
        this.verse = 0;
        this.text = new TextBuffer();
        this.modified = false;
        this.lookup = lookup;
        this.morph = new CellRange();
        this.morph.setA1Style(this.enabled);
    }

    public final int getBook() {
        return this.book;
    }

    /**
     * Identical positions return just this word's text. Otherwise the text is followed by a
     * NUL-terminated "-" when book and chapter match, or " - " when they differ.
     */
    public final TextBuffer formatDifference(Word other) {
        TextBuffer result = new TextBuffer();

        result.appendBuffer(this.toText());

        if (this.samePosition(other)) {
            return result;
        }

        if (this.book == other.book && this.chapter == other.chapter) {
            result.appendChars(new char[] { 45, 0 });
        } else {
            result.appendChars(new char[] { 32, 45, 32, 0 });
        }

        return result;
    }

    public final void setBook(int book) {
        this.book = book;
        this.morph.setStart(this.book, this.chapter, this.verse);
    }

    public final void parse(TextBuffer ref, boolean newBook) {
        boolean needsDefaults;

        ref.trim();
        this.morph.parseReference(ref);

        // On a failed resolve the start is reset to 0, 0, 0 before the numbers are read back.
        if (!this.lookup.resolve(this.morph)) {
            this.morph.setStart(0, 0, 0);
        }

        this.book = this.morph.getSheetIndex();
        this.chapter = this.morph.getFirstRow();
        this.verse = this.morph.getFirstCol();

        // Missing parts default to 1: book 5 with chapter 0 and verse 0 becomes 5:1:1, and 5:3:0
        // becomes 5:3:1. Book 0 gets no defaults.
        needsDefaults = false;
        if (this.book > 0 && this.chapter == 0 && this.verse == 0) {
            needsDefaults = true;
        }
        if (needsDefaults) {
            this.chapter = 1;
            this.verse = 1;
        } else {
            needsDefaults = false;
            if (this.book > 0 && this.chapter > 0 && this.verse == 0) {
                needsDefaults = true;
            }
            if (needsDefaults) {
                this.verse = 1;
            }
        }

        this.morph.setStart(this.book, this.chapter, this.verse);
    }

    public final int getChapter() {
        return this.chapter;
    }

    /**
     * Gives this position relative to other: empty when they are the same, the verse alone within
     * the same chapter, chapter and verse within the same book, and otherwise the full toText. For
     * example, this at 5:3:7 gives "7" beside 5:3:2 and "3:7" beside 5:1:1.
     */
    public final TextBuffer describeRelation(Word other) {
        TextBuffer result = new TextBuffer();

        if (other.samePosition(this)) {
            return result;
        }

        if (other.book == this.book) {
            if (other.chapter == this.chapter) {
                // Values of 200 or more are written with CellRange.extendedName. A verse written
                // that way follows the chapter after a space instead of a colon.
                if (this.morph != null && this.verse >= 200) {
                    result.appendChars(CellRange.extendedName(this.verse));
                } else {
                    result.appendInt(this.verse);
                }
            } else {
                if (this.morph != null && this.chapter >= 200) {
                    result.appendChars(CellRange.extendedName(this.chapter));
                } else {
                    result.appendInt(this.chapter);
                }

                if (this.morph != null && this.verse >= 200) {
                    result.appendChars(new char[] { 32, 0 });
                    result.appendChars(CellRange.extendedName(this.verse));
                } else {
                    result.appendChars(new char[] { 58, 0 });
                    result.appendInt(this.verse);
                }
            }
        } else {
            result.appendBuffer(this.toText());
        }

        return result;
    }

    public final void setChapter(int chapter) {
        this.chapter = chapter;
        this.morph.setStart(this.book, this.chapter, this.verse);
    }

    public final int getVerse() {
        return this.verse;
    }

    public final void setVerse(int verse) {
        this.verse = verse;
        this.morph.setStart(this.book, this.chapter, this.verse);
    }

    public final boolean samePosition(Word other) {
        return this.book == other.book && this.chapter == other.chapter && this.verse == other.verse;
    }

    public final MorphLookup getLookup() {
        return this.lookup;
    }

    /**
     * On success, the text comes from the range after its start is rewritten. On failure, the
     * shared buffer holds the menuVerse and labelError strings, and the next text call overwrites
     * it.
     */
    public final TextBuffer toText() {
        this.text.clear();

        if (this.lookup.resolve(this.morph)) {
            this.morph.setStart(this.book, this.chapter, this.verse);
            return this.morph.buildText(true);
        }

        this.text.appendChars(ResourceStrings.menuVerse);
        this.text.appendChars(new char[] { 32, 0 });
        this.text.appendChars(ResourceStrings.labelError);

        return this.text;
    }

    /**
     * Names the book with CellRange.columnName and adds only the chapter.
     */
    public final TextBuffer toGlyphText() {
        this.text.clear();

        if (this.lookup.resolve(this.morph)) {
            this.text.appendChars(CellRange.columnName(this.book));
            this.text.appendChars(new char[] { 32, 0 });
            this.text.appendInt(this.chapter);
            return this.text;
        }

        this.text.appendChars(ResourceStrings.menuVerse);
        this.text.appendChars(new char[] { 32, 0 });
        this.text.appendChars(ResourceStrings.labelError);

        return this.text;
    }

    /**
     * Skips resolve, so it gives a name even for a position the lookup cannot find.
     */
    public final TextBuffer toCodeText() {
        this.text.clear();
        this.text.appendChars(this.morph.rowName(this.book));
        return this.text;
    }

    /**
     * Runs resolve on every call, so it can also update the range end.
     */
    public final boolean hasMorph() {
        return this.lookup.resolve(this.morph);
    }

    public final CellRange getMorph() {
        return this.morph;
    }
}
