/*
 * A 32-char name plus eight int fields, all cleared by clear, which the constructor also runs, and
 * set by fill.
 */
package melvovio.navdata;

import app.grammar.tags.TextBuffer;

public final class TextState
{
	public char[] chars = new char[32];
	public int flagB = 0;
	public int timestamp = 0;
	public int typeCode = 0;
	public int creatorCode = 0;
	public int flags = 0;
	public int linkHigh = 0;
	public int linkLow = 0;
	public int pageCount = 0;
	
	public TextState()
	{
		clear();
	}

	public final void clear()
	{
		for (int i = 0; i < 32; i++)
		{
			this.chars[i] = '\0';
		}
		this.flagB = 0;
		this.timestamp = 0;
		this.typeCode = 0;
		this.creatorCode = 0;
		this.flags = 0;
		this.linkHigh = 0;
		this.linkLow = 0;
		this.pageCount = 0;
	}

	/**
	 * Copies the source into chars through copyTo32 and forces the last char to '\0'. Parameters
	 * land in differently named fields: srcLen goes to flags, destStart to timestamp and
	 * sourceStart to pageCount. Only the low four bits of flags reach linkHigh, so 0x23 gives 3.
	 * flagB, typeCode, creatorCode and linkLow get fixed values.
	 */
	public final void fill(TextBuffer source, int sourceStart, int srcLen, int flags, int destStart)
	{
		source.copyTo32(this.chars);
		this.chars[31] = '\0';
		this.flagB = 1;
		this.timestamp = destStart;
		this.typeCode = 1145132097;
		this.creatorCode = 1112097347;
		this.flags = srcLen;
		this.linkHigh = flags & 0xf;
		this.linkLow = 14;
		this.pageCount = sourceStart;
	}
}
