/*
 * Keeps a growable array of preallocated TextRecord slots and hands the next free one to addStyled
 * or addPlain. Each of those stores the given length and a TextBuffer wrapping the chars, and
 * counts its own kind. Every slot is created ahead of use, so growEntries never returns null. The
 * array grows by 1000 slots whenever the next index reaches capacity.
 */
package melvovio.codec2;

import app.grammar.tags.TextBuffer;

public final class RecordBuffer
{

	/**
	 * Every slot holds a TextRecord from construction on, and capacity always equals this array's
	 * length.
	 */
	private TextRecord[] entries = new TextRecord[1000];
	private int nextEntry;
	private int capacity;
	private int plainCount;
	private int styledCount;
	
	
	public RecordBuffer()
	{
		super();
		this.nextEntry = 0;
		this.capacity = 1000;
		for (int i = 0; i < 1000; i++)
		{
			entries[i] = new TextRecord();
			entries[i].text = null;
		}
		this.plainCount = 0;
		this.styledCount = 0;
	}

	/**
	 * Returns the slot at nextEntry and advances the index. At capacity it builds an array 1000
	 * larger, copies all seven fields of each old record into the fresh records, and swaps the new
	 * array in. For example, the 1001st call grows 1000 slots to 2000 and returns slot 1000.
	 */
	private TextRecord growEntries()
	{
		TextRecord[] newEntries;
		int i;

		if (this.nextEntry >= this.capacity)
		{
			newEntries = new TextRecord[this.capacity + 1000];

			for (i = 0; i < this.capacity + 1000; i++)
			{
				newEntries[i] = new TextRecord();
				newEntries[i].text = null;
			}

			for (i = 0; i < this.capacity; i++)
			{
				newEntries[i].chars = this.entries[i].chars;
				newEntries[i].start = this.entries[i].start;
				newEntries[i].length = this.entries[i].length;
				newEntries[i].extra = this.entries[i].extra;
				newEntries[i].flags = this.entries[i].flags;
				newEntries[i].text = this.entries[i].text;
				newEntries[i].kind = this.entries[i].kind;
			}

			for (i = 0; i < this.capacity; i++)
			{
				if (this.entries[i] != null)
				{
					this.entries[i] = null;
				}
			}

			this.entries = null;
			this.entries = newEntries;
			this.capacity = this.capacity + 1000;
		}

		this.nextEntry = this.nextEntry + 1;
		return this.entries[this.nextEntry - 1];
	}

	public final int getStyledCount()
	{
		return this.styledCount;
	}

	public final void addStyled(char[] text, int textLength)
	{
		TextRecord record = growEntries();

		record.chars = null;
		// The text length is stored in start, not in length; kind 0 marks a styled entry here and
		// kind 1 a plain one in addPlain.
		record.start = textLength;
		record.text = new TextBuffer(text);
		record.kind = 0;

		this.styledCount = this.styledCount + 1;
	}

	public final int getPlainCount()
	{
		return this.plainCount;
	}

	public final void addPlain(char[] text, int textLength)
	{
		TextRecord record = growEntries();

		record.chars = null;
		record.start = textLength;
		record.text = new TextBuffer(text);
		record.kind = 1;

		this.plainCount = this.plainCount + 1;
	}

}
