/*
 * Supplies a base TextOps implementation in which every callback does nothing and answers false,
 * except isOpD, which answers true, and reset, which has no body. A subclass overrides only the
 * non-final callbacks it needs and inherits false for the rest. The final methods fix their
 * answers for every subclass. None of the methods reads its arguments or keeps state, so calls can
 * come in any order and with any values, including null arrays or buffers.
 */
package melvovio.export.text;

import app.graphics.Color;
import app.grammar.tags.TextBuffer;
import melvovio.content.interpreter.TextOps;

/**
 * Declared abstract although every method here has a body, so it can only be used through a
 * subclass.
 */
public abstract class DefaultViewCallbacks implements TextOps {
    public boolean isOpA() { return false; }

    /**
     * All three ints are ignored, so every subclass that does not override this answers false for
     * any triple.
     */
    public boolean pushTriple(int t, int newValue, int bestTotal) {
        return false;
    }

    /**
     * Final, so word matches in scan mode always return false whatever the subclass does.
     */
    public final boolean endSpan(int u) {
        return false;
    }

    /**
     * Final like endSpan, so layout changes cannot be handled in subclasses.
     */
    public final boolean skipCount(int depth) {
        return false;
    }

    /**
     * Shares the three-int signature of pushTriple but is a separate override point; overriding
     * one leaves the other returning false.
     */
    public boolean beginSpan(int t, int newValue, int bestTotal) { return false; }

    public boolean isOpB() {
        return false;
    }

    public boolean pushCode(int r) {
        return false;
    }

    public boolean beginRange(int t, int newValue) {
        return false;
    }

    public boolean isOpC() {
        return false;
    }

    public boolean setFlagRange(int r_1, int r_2)     { return false;    }

    public boolean isOpG() { return false; }

    public boolean beginBlock(int p) {
        return false;
    }

    /**
     * The char is never examined, so any value, including zero, gives false.
     */
    public boolean pushChar(char   wt)               { return false;    }

    public boolean openRun(int t) { return false; }

    public boolean isOpJ() { return false; }

    public boolean finishCount(int t) {
        return false;
    }

    public boolean isOpK() { return false; }

    public boolean hasMoreAt(int t) {
        return false;
    }

    public boolean isOpL() { return false; }

    public boolean isBreakAt(int t) {
        return false;
    }

    public boolean isOpM() { return false; }

    public boolean isSpaceAt(int t) {
        return false;
    }

    public boolean endParagraph() { return false; }

    public boolean isWordAt(int i) {
        return false;
    }

    public boolean beginParagraph() { return false; }
    public boolean endBlock() { return false; }

    public boolean closeRun()    { return false; }

    /**
     * isOpE and isOpF, and isOpH and isOpI below, are final and always return false.
     */
    public final boolean isOpE() { return false; }

    public final boolean isOpF() { return false; }

    /**
     * The parameter is named font but is not read; the result is false for every value.
     */
    public boolean isDigitAt(int font) {
        return false;
    }

    /**
     * The only callback here that answers true, and being final, no subclass can change that
     * answer.
     */
    public final boolean isOpD() { return true; }

    public final boolean isOpH() { return false; }

    public final boolean isOpI() { return false; }

    public boolean skipNext() { return false; }

    public boolean finishRun() { return false; }

    public boolean isUpperAt(int t) {
        return false;
    }

    public boolean hasMore() { return false; }

    public boolean isBreak()  { return false; }

    /**
     * Final, so no subclass can act on these arrays; none of them is read or written, and null or
     * empty arrays give the same false.
     */
    public final boolean applyRuns(int[] ideaList, final int anchorType, final int targetType,
                           int[] index, final int ix, final int[] bestId, final int[] passageId) { return false; }

    public boolean isSpace() { return false; }

    /**
     * The color is not read, so a null color is accepted and nothing is styled.
     */
    public boolean applyStyle(Color handleData, final int a) {
        return false;
    }

    /**
     * Final and empty, so calling it leaves any subclass fields untouched; a subclass needing its
     * own reset must use another method name.
     */
    public final void reset()     { /* do nothing    */ }
    public boolean endRange(int r, int r2) {
        return false;
    }

    public boolean openRange(int r, int r2) {
        return false;
    }

    public boolean isWord() { return false; }

    public boolean isDigit() {
        return false;
    }

    public boolean isUpper() { return false; }

    public boolean isLower() { return false; }

    /**
     * Nothing is appended, and the buffer and both ints are never read, so a null buffer also
     * returns false.
     */
    public boolean appendText(TextBuffer entry, final int f_1, final int f_w) { return false; }

    public boolean pushQuad(int t, int newValue, int bestTotal, int bestTries) {
        return false;
    }

    public boolean isEnd() { return false; }

    /**
     * The array is never dereferenced, so null or empty input returns false like any other.
     */
    public boolean appendChars(char[] boxChars) {
        return false;
    }

    public boolean skipRange(int r, int r2) {
        return false;
    }

    public boolean finishRange(int r, int r2) {
        return false;
    }

    /**
     * As with pushQuad and beginFrame, the extra int arguments change nothing; only an override
     * can use them.
     */
    public boolean pushQuint(int l_1, int l_2, int l_3, int l_4, int l_5) {
        return false;
    }

    public boolean beginFrame(int l_1, int l_2, int l_3, int l_4) {
        return false;
    }

    public boolean endFrame(int l_1, int l_2, int l_3, int l_4) {
        return false;
    }

    public boolean isStart() { return false; }

    public boolean isLowerAt(int r) {
        return false;
    }

    public boolean isHeader() { return false; }
    public boolean isFooter() { return false; }

    public boolean hasMoreRange(int r_1, int r_2) {
        return false;
    }

    public boolean isNote() { return false; }

    public boolean isImage() { return false; }

    public boolean isLink() { return false; }

    public boolean isTable() { return false; }

    public boolean isList() { return false; }

    public boolean isQuote() { return false; }
    public boolean isCode() { return false; }

    public boolean isTag() { return false; }

    public boolean isBreakRange(int r, int r2) {
        return false;
    }

    public boolean isSpaceRange(int r, int r2) {
        return false;
    }

    /**
     * beginBox has no final counterpart, so a subclass may override it without overriding
     * endFrame.
     */
    public boolean beginBox(int l_1, int l_2, int l_3, int l_4, int l_5) {
        return false;
    }

    /**
     * Final like applyRuns; the point arrays are ignored.
     */
    public final boolean applyIndexes(int[] xs, int[] ys, final int count) {
        // count is not compared with the array lengths, since neither array is read.
        return false;
    }
}
