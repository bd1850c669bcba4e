package melvovio.content.interpreter;

import app.graphics.Paint2;
import app.grammar.tags.TextBuffer;

/**
 * Callback set for text operations. Every member returns a boolean except reset, which returns
 * nothing.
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
	public boolean applyStyle(Paint2 paint, int flags);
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
