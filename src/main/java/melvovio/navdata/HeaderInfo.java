package melvovio.navdata;

import app.grammar.tags.TextBuffer;

/**
 * The document header of record 0, in the order Decoder.load reads it and PageStore.writeFile
 * writes it. Offsets are bytes into the record; ints and shorts are little-endian.
 * Besides the reader's meaning, the readers and writers use these fields so:
 * pageSize (8) the document id, kind (12) the file kind, sizeJ (20) the build date,
 * sizeK (24) the modified date, sizeL (28) the record of a cover image, sizeF (32) the shelf
 * sequence, flags (36) the category bits (1 Bible), countM/countN (40, 42) the layout,
 * text1 title, text2 abbreviation, text3..text6 authors, text7 subtitle,
 * wordV/wordW/wordX the primary navigation (top-level count, first page record, byte offset),
 * wordY/wordZ/wordA the secondary navigation, wordB format bits (2 tagged strings in record 1,
 * 4 extension records), wordAa options, wordC extra flags (8 locked, 16 read-only), wordD priority,
 * wordF the file version (a search-results book takes its source's), wordH the morphology level,
 * wordI/wordJ/wordK the alternative navigation, wordM the lexicon product id, wordP..wordU the
 * writer's index fields, wordV2 the book a search goes to, extraA the build id of the text,
 * textA/textB the extension texts 301/302.
 */
public final class HeaderInfo
{
	public byte magic1 = 0;
	public byte magic2 = 0;
	public byte code1 = 0;
	public byte code2 = 0;
	public int headerSize = 0;
	public int headerVersion = 0;
	public int pageSize = 0;
	public int kind = 0;
	public int sizeI = 0;
	public int sizeJ = 0;
	public int sizeK = 0;
	public int sizeL = 0;
	public int sizeF = 0;
	public int flags = 0;
	public int countM = 0;
	public int countN = 0;
	public char[] text1 = new char[70];
	public char[] text2 = new char[35];
	public char[] text3 = new char[40];
	public char[] text4 = new char[40];
	public char[] text5 = new char[40];
	public char[] text6 = new char[40];
	public char[] text7 = new char[40];
	public int wordV = 0;
	public int wordW = 0;
	public int wordX = 0;
	public int wordY = 0;
	public int wordZ = 0;
	public int wordA = 0;
	public int wordB = 0;
	public int wordAa = 0;
	public int wordC = 0;
	public int wordD = 0;
	public int wordF = 0;
	public int wordH = 0;
	public int wordI = 0;
	public int wordJ = 0;
	public int wordK = 0;
	public int wordL = 0;
	public int wordM = 0;
	public int wordN = 0;
	public int wordO = 0;
	public int wordP = 0;
	public int wordQ = 0;
	public int wordR = 0;
	public int wordS = 0;
	public int wordT = 0;
	public int wordU = 0;
	public int wordV2 = 0;
	public int extraA = 0;
	public int extraB = 0;
	public TextBuffer textA = null;
	public TextBuffer textB = null;

	public final void clear()
	{
		magic1 = magic2 = code1 = code2 = 0;
		headerSize = headerVersion = 0;
		pageSize = kind = sizeI = sizeJ = sizeK = sizeL = sizeF = flags = 0;
		countM = countN = 0;
		java.util.Arrays.fill(text1, '\0');
		java.util.Arrays.fill(text2, '\0');
		java.util.Arrays.fill(text3, '\0');
		java.util.Arrays.fill(text4, '\0');
		java.util.Arrays.fill(text5, '\0');
		java.util.Arrays.fill(text6, '\0');
		java.util.Arrays.fill(text7, '\0');
		wordV = wordW = wordX = wordY = wordZ = wordA = 0;
		wordB = wordAa = wordC = wordD = wordF = wordH = 0;
		wordI = wordJ = wordK = wordL = wordM = wordN = wordO = 0;
		wordP = wordQ = wordR = wordS = wordT = wordU = wordV2 = 0;
		extraA = extraB = 0;
		textA = null;
		textB = null;
	}
}
