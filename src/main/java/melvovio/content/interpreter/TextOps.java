package melvovio.content.interpreter;

import app.graphics.Color;
import app.grammar.tags.TextBuffer;

/**
 * Callback set for text operations. Every member returns a boolean except reset, which returns
 * nothing.
 *
 * Opcode table: which token of a word-coded block (ContentInterpreter) and which markup call
 * (MarkupParser through PassageRenderer) reaches which method. The anchors are the opcodes that
 * FindResultsDisplay writes back out and the declaration order, which every implementer keeps.
 * A returned true halts the interpreter.
 *   text id in text mode (isOpC true)  appendChars(text)      markup word: appendChars
 *   text id or char in scan mode       endSpan(id)            (the word match of SearchHandler)
 *   char 60000..60255                  pushChar               markup punctuation: pushChar
 *   char 60256..60511                  isLink, then pushChar  (the character is glued on)
 *   number 60612..60867, scan mode     isLowerAt(n); text mode: finishRun, appendChars, hasMore, isLink
 *   60611 glue                         isLink                 (the next token follows without a space)
 *   19 verse (book, chapter, verse)    pushTriple
 *   2 / 502 bold                       beginParagraph / endBlock
 *   3 / 503 italic                     closeRun / skipNext
 *   4 paragraph, 5 line break          isSpace, isDigit
 *   6..11 heading level 1..6 (value)   setFlagRange(level, value)  markup h1..h6 (level, align)
 *   506..511 heading end               endParagraph           markup heading end
 *   12 / 512 verse number or note      finishRun / hasMore
 *   13 / 513, 15 / 515                 isUpper / isLower, isEnd / isStart (runs left out of copies)
 *   14 / 514 indent                    isCode / isTag
 *   16 / 516, 17 / 517, 36 / 536       isOpG / isOpH, isOpI / isOpJ, isOpK / isOpL
 *   20, 21 link (5 ints)               pushQuint              520/521/538/539 link end: openRun(op)
 *   22 / 522 layout                    skipCount(layout) / isOpE
 *   23 / 523 word info                 applyRuns / isOpF
 *   24 composed word                   applyIndexes           markup glyph word: applyIndexes
 *   26 box (5 ints)                    beginBox
 *   29                                 isNote
 *   30 / 530, 31 / 531, 32 / 532       finishCount / hasMoreAt, isBreakAt / isSpaceAt,
 *                                      isWordAt / isDigitAt (an amount in, then out)
 *   33 frame (4 words)                 beginFrame             markup colour: beginFrame(0, r, g, b)
 *   34, 35, 40, 41, 46 (two values)    isSpaceRange, openRange, endRange, isBreakRange, beginRange
 *   37 / 537 span                      finishRange / hasMoreRange
 *   38 span (3 values)                 beginSpan
 *   39 reference                       skipRange              (ends with 539)
 *   43, 45, 99 (one value)             pushCode, beginBlock, isUpperAt
 *   44 / 544 table (margin, percent, spacing), 45 / 545 row, 46 / 546 cell (width percent):
 *                                      endFrame / isFooter, beginBlock / isImage, beginRange / isTable
 *   50 colour                          applyStyle(paint, id)
 *   534, 540, 541, 543, 544            isOpM, isBreak, isWord, isHeader, isFooter
 *                                      (isHeader is also the markup word break)
 *   545, 546, 550, 599, 601            isImage, isTable, isList, isQuote, isOpB
 *   end of the data                    isOpA                  markup end: isOpA
 *   stop                               reset
 *   markup note (anchor, docid, type)  appendText(anchor, docid, type)
 *   markup script (lang)               beginBlock(script)
 *   the other markup tags              see PassageRenderer (MarkupParser calls, TextSource names)
 *   isOpD is called by no walker.
 */
public interface TextOps
{
	public boolean isOpA();
	public boolean isOpB();
	public boolean isOpC();
	public boolean isOpD();
	public boolean isOpE();
	public boolean isOpF();
	public boolean isOpG();
	public boolean isOpH();
	public boolean isOpI();
	public boolean isOpJ();
	public boolean isOpK();
	public boolean isOpL();
	public boolean isOpM();
	public boolean endParagraph();
	public boolean pushChar(char ch);
	public boolean pushCode(int code);
	public boolean pushTriple(int a, int b, int c);
	public boolean pushQuad(int a, int b, int c, int d);
	public boolean pushQuint(int a, int b, int c, int d, int e);
	public boolean applyStyle(Color paint, int flags);
	public boolean appendText(TextBuffer buf, int start, int len);
	public boolean appendChars(char[] chars);
	public boolean applyRuns(int[] runs, int count, int offset, int[] flags, int flagCount, int[] atoms, int[] letters);
	public boolean applyIndexes(int[] indexes, int[] extra, int maxIndex);
	/**
	 * beginParagraph pairs with endParagraph. Block, span, range and frame each have both a begin
	 * and an end call, while box has only beginBox.
	 */
	public boolean beginParagraph();
	public boolean beginBlock(int param);
	public boolean beginRange(int start, int end);
	public boolean beginSpan(int a, int b, int c);
	public boolean beginFrame(int a, int b, int c, int d);
	public boolean beginBox(int a, int b, int c, int d, int e);
	public boolean setFlagRange(int start, int end);
	public boolean endBlock();
	public boolean endSpan(int param);
	public boolean endRange(int start, int end);
	public boolean endFrame(int a, int b, int c, int d);
	public boolean closeRun();
	public boolean openRun(int param);
	public boolean openRange(int start, int end);
	public boolean skipNext();
	public boolean skipCount(int count);
	public boolean skipRange(int start, int end);
	public boolean finishRun();
	public boolean finishCount(int count);
	public boolean finishRange(int start, int end);
	/**
	 * hasMore, isBreak and isSpace each also take a single index or a pair of range values.
	 * isWord, isDigit, isUpper and isLower add only the single-index form.
	 */
	public boolean hasMore();
	public boolean hasMoreAt(int index);
	public boolean hasMoreRange(int range1, int range2);
	public boolean isBreak();
	public boolean isBreakAt(int index);
	public boolean isBreakRange(int range1, int range2);
	public boolean isSpace();
	public boolean isSpaceAt(int index);
	public boolean isSpaceRange(int range1, int range2);
	public boolean isWord();
	public boolean isWordAt(int index);
	public boolean isDigit();
	public boolean isDigitAt(int index);
	public boolean isUpper();
	public boolean isUpperAt(int index);
	public boolean isLower();
	public boolean isLowerAt(int index);
	public boolean isEnd();
	public boolean isStart();
	public boolean isHeader();
	public boolean isFooter();
	public boolean isNote();
	public boolean isImage();
	public boolean isLink();
	public void reset();
	public boolean isTable();
	public boolean isList();
	public boolean isQuote();
	public boolean isCode();
	public boolean isTag();
}
