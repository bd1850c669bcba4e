/*
 * A plain mutable entry filled by RecordBuffer; every field starts at zero or null, and
 * RecordBuffer sets kind 0 for styled entries and 1 for plain ones.
 */
package melvovio.codec2;

import app.grammar.tags.TextBuffer;

public final class TextRecord
{
	
	public short kind;
	public int start;
	public int length;
	public int extra;
	public int flags;
	public TextBuffer text;
	public char[] chars;
	
	
	public TextRecord()
	{
		super();
		this.kind = 0;
		this.start = 0;
		this.length = 0;
		this.extra = 0;
		this.flags = 0;
		this.text = null;
		this.chars = null;
	}
	
}
