package melvovio.navdata;

import app.grammar.tags.TextBuffer;

/**
 * Fixed 32-char buffer plus header fields; clear resets everything to zero.
 */
public final class TextState
{
	public char[] chars = new char[32];
	public int flagB = 0;
	public int length = 0;
	public int tagA = 0;
	public int tagB = 0;
	public int limit = 0;
	public int mask = 0;
	public int kind = 0;
	public int origin = 0;
	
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
		this.length = 0;
		this.tagA = 0;
		this.tagB = 0;
		this.limit = 0;
		this.mask = 0;
		this.kind = 0;
		this.origin = 0;
	}

	public final void fill(TextBuffer source, int sourceStart, int srcLen, int flags, int destStart)
	{
		source.copyTo32(this.chars);
		// Forces termination, so at most 31 characters survive.
		this.chars[31] = '\0';
		this.flagB = 1;
		this.length = destStart;
		this.tagA = 1145132097;
		this.tagB = 1112097347;
		this.limit = srcLen;
		// Only the low four bits of flags are kept.
		this.mask = flags & 0xf;
		this.kind = 14;
		this.origin = sourceStart;
	}
}
