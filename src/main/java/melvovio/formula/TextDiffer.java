package melvovio.formula;

import app.resources.ResourceStrings;
import app.grammar.tags.TextBuffer;

public final class TextDiffer {
    public Word first;
    public Word second;
    private boolean initialized = false;
    private TextBuffer diffBuffer = null;

    public TextDiffer(Word base, Word second) {
        if (this.initialized) {
            this.first = null;
            this.second = null;
        }
        this.diffBuffer = new TextBuffer();
        this.initialized = true;
        this.first = base;
        this.second = second;
    }

    public final TextBuffer buildDiff() {
        this.diffBuffer.clear();
        this.first.modified = false;
        this.second.modified = false;
        if (this.first.hasMorph() && this.second.hasMorph()) {
            if (this.first.hasMorph() && this.second.hasMorph() && this.first.getBook() == this.second.getBook() && this.first.getChapter() == 1 && this.first.getVerse() == 1 && this.second.getChapter() == this.second.getLookup().lookupValue(this.second.getBook()) && this.second.getVerse() == this.second.getLookup().lookupPair(this.second.getBook() - 1, this.second.getChapter())) {
                this.diffBuffer.appendBuffer(this.first.toCodeText());
            } else if (this.first.hasMorph() && this.second.hasMorph() && this.first.getChapter() == this.second.getChapter() && this.first.getBook() == this.second.getBook() && this.first.getVerse() == 1 && this.second.getVerse() == this.second.getLookup().lookupPair(this.second.getBook() - 1, this.second.getChapter())) {
                this.diffBuffer.appendBuffer(this.first.toGlyphText());
            } else if (this.first.samePosition(this.second)) {
                this.diffBuffer.appendBuffer(this.first.toText());
            } else {
                this.diffBuffer.appendBuffer(this.first.formatDifference(this.second));
                this.diffBuffer.appendBuffer(this.second.describeRelation(this.first));
            }
        } else {
            this.diffBuffer.appendChars(ResourceStrings.menuVerse);
            this.diffBuffer.appendChars(" \u0000".toCharArray());
            this.diffBuffer.appendChars(ResourceStrings.labelError);
        }
        return this.diffBuffer;
    }
}
