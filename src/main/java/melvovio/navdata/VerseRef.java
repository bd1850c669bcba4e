/*
 * Plain mutable holder of a reference span: start and end book, chapter and verse, start and end
 * offsets, and a word index and count. copyFrom copies all ten fields from another instance, or
 * sets all ten to 0 when given null.
 */
package melvovio.navdata;

public final class VerseRef {
	public int startOffset;
	public int wordCount;
	public int wordIndex;
	public int book;
	public int chapter;
	public int verse;
	public int endBook;
	public int endChapter;
	public int endVerse;
	public int endOffset;

	public final void copyFrom(VerseRef other) {
		if (other != null) {
			book = other.book;
			endVerse = other.endVerse;
			endChapter = other.endChapter;
			chapter = other.chapter;
			endBook = other.endBook;
			verse = other.verse;
			startOffset = other.startOffset;
			endOffset = other.endOffset;
			wordIndex = other.wordIndex;
			wordCount = other.wordCount;
		} else {
			book = 0;
			endVerse = 0;
			endChapter = 0;
			chapter = 0;
			endBook = 0;
			verse = 0;
			startOffset = 0;
			endOffset = 0;
			wordIndex = 0;
			wordCount = 0;
		}
	}
}
