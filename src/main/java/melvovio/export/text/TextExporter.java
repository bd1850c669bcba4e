/*
 * Copies the part of a document that lies between two positions into a caller-supplied TextBuffer,
 * acting as the callback object the document drives while it walks its content. init copies and
 * adjusts the two ranges, registers this object with the document and places the surface at the
 * start. Each content callback then writes to the sink only while isInRange holds, and most
 * callbacks return isAtEnd. Position is judged in one of two modes chosen in init: the surface's
 * line count and source offset against the ranges' end row and column, or the chapter, verse and
 * word triples passed to pushTriple.
 */
package melvovio.export.text;

import app.graphics.Color;
import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import melvovio.formula.CellRange;

public final class TextExporter extends DefaultViewCallbacks {
    private Document document;
    private CellRange start;
    private CellRange end;
    private TextBuffer sink;
    private int indentLevel = 0;
    private boolean spaceNext = true;
    private boolean suppressed = false;
    /**
     * These are triple-mode flags set by pushTriple. inRange covers the last triple, atEnd is set
     * when that triple equals the end, and endReached is set once a further call follows that
     * match.
     */
    private boolean endReached = false;
    private boolean inRange = false;
    private boolean atEnd = false;
    /**
     * This is chosen in init. When true, the triple flags decide range and end, and the surface is
     * not consulted.
     */
    private boolean spansLines;

    /**
     * In cursor mode this is an exact match of the surface line and offset against end's row and
     * column. In triple mode it lags the match by one pushTriple call.
     */
    private boolean isAtEnd() {
        if (spansLines)
            return endReached;
        return end.getEndRow() == document.getSurface().getLineCount()
                && end.getEndCol() == document.getSurface().getSourceOffset();
    }

    /**
     * In cursor mode this compares (line, offset) against the inclusive span from start to end,
     * using their end row and column. For example, with start (2,10) and end (4,3): (3,0) is in,
     * (2,12) is in, (2,9) is out and (4,5) is out.
     */
    private boolean isInRange() {
        if (spansLines)
            return inRange;
        int r = document.getSurface().getLineCount();
        int c = document.getSurface().getSourceOffset();
        int sr = start.getEndRow();
        int sc = start.getEndCol();
        int er = end.getEndRow();
        int ec = end.getEndCol();
        if (r >= sr && r <= er) {
            if (r > sr && r < er)
                return true;
            // On the start row the offset must be at least sc, and it must also be at most ec when
            // the span is a single row.
            if (r == sr && c >= sc && (r < er || c <= ec))
                return true;
            if (r == er && c <= ec && (r > sr || c >= sc))
                return true;
        }
        return false;
    }

    @Override
    public final boolean isOpA() {
        return isAtEnd();
    }

    @Override
    public final boolean isOpB() {
        return isAtEnd();
    }

    @Override
    public final boolean isOpC() {
        return true;
    }

    @Override
    public final boolean isOpG() {
        return isAtEnd();
    }

    @Override
    public final boolean isOpJ() {
        return false;
    }

    @Override
    public final boolean isOpK() {
        return false;
    }

    @Override
    public final boolean isOpL() {
        return false;
    }

    @Override
    public final boolean isOpM() {
        // This is true only when the position is both in range and at the end. isOpA, isOpB and
        // isOpG ignore the range.
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    /**
     * The document must accept callbacks and expose a surface. outBuffer becomes the sink for
     * everything written later.
     */
    public final void init(Document doc, CellRange startRange, CellRange endRange, TextBuffer outBuffer) {
        this.document = doc;
        // Fresh CellRange objects are used so that the setEnd calls below change these objects
        // rather than the caller's.
        this.start = new CellRange();
        this.start.copyFrom(startRange);
        this.end = new CellRange();
        this.end.copyFrom(endRange);
        this.sink = outBuffer;
        // with a sheet index the range is tracked through the position callbacks instead of the cursor
        this.spansLines = start.getSheetIndex() > 0;
        if (spansLines) {
            // In triple mode both ranges are resolved by the document before the column adjustment
            // below.
            document.resolveRange(start);
            document.resolveRange(end);
        }
        document.setCallbacks(this);
        // Both end columns are moved back by 6 and floored at 0. A column of 20 becomes 14, and a
        // column of 4 becomes 0.
        int endC = end.getEndCol();
        endC = endC > 6 ? endC - 6 : 0;
        end.setEnd(end.getEndRow(), endC);
        int startC = start.getEndCol();
        startC = startC > 6 ? startC - 6 : 0;
        start.setEnd(start.getEndRow(), startC);
        // The surface is placed at the adjusted start before the document is made its own source.
        document.getSurface().setRange(start.getEndRow(), start.getEndCol());
        document.setSource(document);
        // The resource text is written only if the sink is still empty at this point. Later
        // callbacks append after it.
        if (sink.getLength() == 0) {
            sink.appendChars(ResourceStrings.errorVerseNotFound);
        }
    }

    @Override
    public final boolean endParagraph() {
        if (!isInRange())
            return false;
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean pushChar(char ch) {
        if (!isInRange())
            return false;
        // The sink is trimmed before each pushed char. A trailing space follows every char except
        // a single or double quote, so ',' adds ", " while '"' adds only the quote.
        sink.trim();
        sink.appendChar(ch);
        if (ch != '\'' && ch != '"')
            sink.appendChar(' ');
        return isAtEnd();
    }

    @Override
    public final boolean pushCode(int codepoint) {
        if (!isInRange())
            return false;
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean pushTriple(int chapter, int verse, int wordIndex) {
        // The call that follows the exact end match sets endReached and returns true. It does not
        // recompute inRange, so inRange keeps the value from the matching call.
        if (atEnd) {
            endReached = true;
            return true;
        }
        // inRange is recomputed from scratch on every other call. Chapter is compared with the
        // sheet index, verse with the first row, and word with the first column.
        inRange = false;
        if (chapter >= this.start.getSheetIndex() && chapter <= this.end.getSheetIndex()) {
            if (this.start.getSheetIndex() == this.end.getSheetIndex()) {
                if (verse >= this.start.getFirstRow() && verse <= this.end.getFirstRow()) {
                    // In a single-verse range the word index must lie inclusively between the two
                    // first columns.
                    if (verse == this.start.getFirstRow() && verse == this.end.getFirstRow()) {
                        if (wordIndex >= this.start.getFirstCol() && wordIndex <= this.end.getFirstCol()) {
                            inRange = true;
                        }
                    } else {
                        // In a multi-verse range within one chapter, interior verses are wholly in
                        // range. The start and end verses are cut at their word bounds.
                        if (verse > this.start.getFirstRow() && verse < this.end.getFirstRow()) {
                            inRange = true;
                        }
                        if (verse == this.start.getFirstRow() && wordIndex >= this.start.getFirstCol()) {
                            inRange = true;
                        }
                        if (verse == this.end.getFirstRow() && wordIndex <= this.end.getFirstCol()) {
                            inRange = true;
                        }
                    }
                }
            } else {
                // Across chapters the interior chapters are wholly in range. For example, with
                // start (1,5,0) and end (3,2,4): (2,9,9) is in, (1,4,9) is out and (3,2,5) is out.
                if (chapter > this.start.getSheetIndex() && chapter < this.end.getSheetIndex()) {
                    inRange = true;
                }
                if (chapter == this.start.getSheetIndex() && (verse > this.start.getFirstRow()
                        || (verse == this.start.getFirstRow() && wordIndex >= this.start.getFirstCol()))) {
                    inRange = true;
                }
                if (chapter == this.end.getSheetIndex() && (verse < this.end.getFirstRow()
                        || (verse == this.end.getFirstRow() && wordIndex <= this.end.getFirstCol()))) {
                    inRange = true;
                }
            }
        }
        // atEnd is set only on an exact triple match. For example, with end (3,2,4), the call
        // (3,2,4) sets it and returns false, and the next call returns true.
        atEnd = chapter == this.end.getSheetIndex() && verse == this.end.getFirstRow()
                && wordIndex == this.end.getFirstCol();
        return false;
    }

    @Override
    public final boolean pushQuad(int a1, int a2, int a3, int a4) {
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    @Override
    public final boolean pushQuint(int a1, int a2, int a3, int a4, int a5) {
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    @Override
    public final boolean applyStyle(Color a1, int a2) {
        // This reports the end position without checking the range, as do the other callbacks that
        // return only isAtEnd.
        return isAtEnd();
    }

    @Override
    public final boolean appendText(TextBuffer a1, int a2, int a3) {
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    @Override
    public final boolean appendChars(char[] chars) {
        if (!isInRange())
            return false;
        // While suppressed, nothing is written, but the end is still reported.
        if (!suppressed) {
            // One tab is written per indent level. A zero or negative level writes no tabs.
            for (int i = 0; i < indentLevel; i++) {
                sink.appendChar('\t');
            }
            sink.appendChars(chars);
            if (spaceNext) {
                sink.appendChar(' ');
            } else {
                spaceNext = true;
            }
        }
        return isAtEnd();
    }

    @Override
    public final boolean beginParagraph() {
        return isAtEnd();
    }

    @Override
    public final boolean beginBlock(int x) {
        if (!isInRange())
            return false;
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean beginRange(int a1, int a2) {
        if (!isInRange())
            return false;
        // One underscore is written per unit of a2. An a2 of zero or less writes none.
        for (int i = 0; i < a2; i++) {
            sink.appendChar('_');
        }
        return isAtEnd();
    }

    @Override
    public final boolean beginSpan(int a1, int a2, int a3) {
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    @Override
    public final boolean beginFrame(int a1, int a2, int a3, int a4) {
        return isAtEnd();
    }

    @Override
    public final boolean beginBox(int a1, int a2, int a3, int a4, int a5) {
        return isAtEnd();
    }

    @Override
    public final boolean setFlagRange(int a1, int a2) {
        if (!isInRange())
            return false;
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean endBlock() {
        return isAtEnd();
    }

    @Override
    public final boolean endRange(int a1, int a2) {
        return isAtEnd();
    }

    /**
     * Returns false even at the end position, as do isBreakRange(int, int) and isUpperAt(int).
     */
    @Override
    public final boolean endFrame(int a1, int a2, int a3, int a4) {
        return false;
    }

    @Override
    public final boolean closeRun() {
        return isAtEnd();
    }

    @Override
    public final boolean openRun(int x) {
        if (!isInRange())
            return false;
        // Only this callback, isLower and isStart turn suppression off.
        suppressed = false;
        return isAtEnd();
    }

    @Override
    public final boolean openRange(int x, int y) {
        if (!isInRange())
            return false;
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean skipNext() {
        return isAtEnd();
    }

    @Override
    public final boolean skipRange(int x, int y) {
        if (!isInRange())
            return false;
        // Suppression is switched on by skipRange(int, int), isUpper and isEnd, and off by
        // openRun(int), isLower and isStart. Each does so only while in range.
        suppressed = true;
        return isAtEnd();
    }

    @Override
    public final boolean finishRun() {
        return isAtEnd();
    }

    @Override
    public final boolean finishCount(int x) {
        if (!isInRange())
            return false;
        // indentLevel is not clamped. finishCount, isBreakAt and isWordAt add to it, and hasMoreAt,
        // isSpaceAt and isDigitAt subtract, each only while in range.
        indentLevel += x;
        return isAtEnd();
    }

    @Override
    public final boolean finishRange(int a1, int a2) {
        return isAtEnd();
    }

    @Override
    public final boolean hasMore() {
        return isAtEnd();
    }

    @Override
    public final boolean hasMoreAt(int x) {
        if (!isInRange())
            return false;
        indentLevel -= x;
        return isAtEnd();
    }

    @Override
    public final boolean hasMoreRange(int a1, int a2) {
        return isAtEnd();
    }

    @Override
    public final boolean isBreak() {
        return isAtEnd();
    }

    @Override
    public final boolean isBreakAt(int x) {
        if (!isInRange())
            return false;
        indentLevel += x;
        return isAtEnd();
    }

    @Override
    public final boolean isBreakRange(int a1, int a2) {
        return false;
    }

    @Override
    public final boolean isSpace() {
        if (!isInRange())
            return false;
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean isSpaceAt(int x) {
        if (!isInRange())
            return false;
        indentLevel -= x;
        return isAtEnd();
    }

    @Override
    public final boolean isSpaceRange(int a1, int a2) {
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    @Override
    public final boolean isWord() {
        return isAtEnd();
    }

    @Override
    public final boolean isWordAt(int x) {
        if (!isInRange())
            return false;
        indentLevel += x;
        return isAtEnd();
    }

    @Override
    public final boolean isDigit() {
        if (!isInRange())
            return false;
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean isDigitAt(int x) {
        if (!isInRange())
            return false;
        indentLevel -= x;
        return isAtEnd();
    }

    @Override
    public final boolean isUpper() {
        if (!isInRange())
            return false;
        // This sets the same flag that skipRange and isEnd set, which silences appendChars.
        suppressed = true;
        return isAtEnd();
    }

    @Override
    public final boolean isUpperAt(int cell) {
        return false;
    }

    @Override
    public final boolean isLower() {
        if (!isInRange())
            return false;
        suppressed = false;
        return isAtEnd();
    }

    @Override
    public final boolean isLowerAt(int x) {
        if (!isInRange())
            return false;
        // The integer argument is written into the sink as text, with no separator.
        sink.appendInt(x);
        return isAtEnd();
    }

    @Override
    public final boolean isEnd() {
        if (!isInRange())
            return false;
        suppressed = true;
        return isAtEnd();
    }

    @Override
    public final boolean isStart() {
        if (!isInRange())
            return false;
        suppressed = false;
        return isAtEnd();
    }

    @Override
    public final boolean isHeader() {
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    @Override
    public final boolean isFooter() {
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    @Override
    public final boolean isNote() {
        if (!isInRange())
            return false;
        sink.appendChars(new char[]{'C', 'h', 'a', 'p', 't', 'e', 'r', ' ', '\0'});
        sink.appendBuffer((TextBuffer) null);
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean isImage() {
        if (!isInRange())
            return false;
        // Several callbacks, such as this one, isQuote, isDigit and setFlagRange, write only a
        // line break while in range.
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean isLink() {
        return isAtEnd();
    }

    @Override
    public final boolean isTable() {
        if (!isInRange())
            return false;
        return isAtEnd();
    }

    @Override
    public final boolean isList() {
        return isAtEnd();
    }

    @Override
    public final boolean isQuote() {
        if (!isInRange())
            return false;
        sink.appendChar('\n');
        return isAtEnd();
    }

    @Override
    public final boolean isCode() {
        return isAtEnd();
    }

    @Override
    public final boolean isTag() {
        return isAtEnd();
    }
}
