/*
 * Reads fixed-size navigation records from pages fetched through a Decoder, keeping one page at a
 * time. open records the source, the counts and the start offset, then loads the page numbered by
 * recordCount; each page header sets the record layout and the page bounds. seekRecord finds a
 * byte offset from the parent's page and offset plus index times entry size. It steps to the next
 * page when the offset passes the page end, then decodes the record into one shared VerseRef.
 * close releases the page and stops listening, and event 106 from the source triggers the same
 * close.
 */
package melvovio.navdata;

import app.grammar.tags.EventListener;
import app.pages.Decoder;
import app.tablestore.ByteReader;
import melvovio.view.DocumentController;

public final class NavDataReader implements EventListener
{
	
	private byte[] pageData = null;
	private Decoder pageSource = null;
	private VerseRef recordHeader = new VerseRef();
	private ByteRange pageBounds = new ByteRange();
	private boolean compressed = false;
	private boolean wideLayout = false;
	
	private int cacheId = 0;
	private int recordCount = 0;
	private int startOffset = 0;
	private int currentPage = 0;
	
	/**
	 * Skips byte 0, takes the layout from byte 1, skips two bytes, then reads three words.
	 * seekRecord uses rangeStart as the point where records resume on a continued page, rangeEnd
	 * as the offset past which a record moves to the next page, and rangeLength as that next
	 * page's number.
	 */
	private void readHeader(ByteRange outRange)
	{
		ByteReader reader = ByteReader.obtain();
		reader.setBuffer(this.pageData);
		reader.readByte();
		// format 2 stores level-dependent short records, format 3 adds a trailing int per record
		byte format = reader.readByte();
		if (format == 2)
		{
			this.compressed = true;
		}
		else
		{
			if (format == 3)
			{
				this.compressed = false;
				this.wideLayout = true;
			}
			else
			{
				this.compressed = false;
				this.wideLayout = false;
			}
		}
		reader.skip(2);
		outRange.rangeStart = reader.readWord();
		outRange.rangeEnd = reader.readWord();
		outRange.rangeLength = reader.readWord();
	}
	
	/**
	 * The top-level item count comes from cacheId; a child's count comes from its parent's chapter
	 * field.
	 */
	public final int getCount(VerseRef parentRef)
	{
		int count;
		if (parentRef == null)
		{
			count = this.cacheId;
		}
		else
		{
			count = parentRef.chapter;
		}
		return count;
	}
	
	/**
	 * Returns null when recordCount is 0 or no source is open; otherwise it returns recordHeader,
	 * which every call overwrites, so callers must copy it before seeking again.
	 */
	public final VerseRef seekRecord(VerseRef parentRef, int index, int level)
	{
		VerseRef result;
		int page;
		int startPos;
		int recordLength;
		int entrySize;
		int offset;
		ByteReader reader;
		int oldEnd;
		
		if (this.recordCount == 0)
		{
			result = null;
		}
		else
		{
			if (this.pageSource == null)
			{
				result = null;
			}
			else
			{
				// Top-level records start at page recordCount and offset startOffset; children
				// start where the parent's endChapter and endVerse point.
				if (parentRef == null)
				{
					page = this.recordCount;
					startPos = this.startOffset;
				}
				else
				{
					page = parentRef.endChapter;
					startPos = parentRef.endVerse;
				}
				// A page is fetched only when the wanted one differs from the current one, and
				// setOwner is given the old page first.
				if (page != this.currentPage)
				{
					this.pageSource.setOwner(this.pageData);
					this.currentPage = page;
					this.pageData = (byte[]) this.pageSource.getChunk(this.currentPage);
					this.pageSource.getChunkLength(this.currentPage);
					readHeader(this.pageBounds);
				}
				if (this.compressed)
				{
					// Taking a word as two bytes, these sizes match the fields read below: 1+14,
					// 1+10 and 1+4. An unknown level logs a message and uses size 0, so every
					// index lands on startPos, and it is then decoded like level 2.
					switch (level)
					{
						case 0:
							recordLength = 15;
							break;
						case 1:
							recordLength = 11;
							break;
						case 2:
							recordLength = 5;
							break;
						default:
							DocumentController.getInstance().getListener().log(" Invalid Level in DbNavData.DataLengthAtLevel() \0".toCharArray());
							recordLength = 0;
					}
					entrySize = recordLength;
					offset = startPos + index * entrySize;
				}
				else
				{
					// Uncompressed records take 17 bytes, or 21 with the trailing int of the wide
					// layout.
					recordLength = 17;
					if (this.wideLayout)
					{
						recordLength = recordLength + 4;
					}
					entrySize = recordLength;
					offset = startPos + index * entrySize;
				}
				// the record lies past this page: continue on the following page
				if (offset > this.pageBounds.rangeEnd)
				{
					oldEnd = this.pageBounds.rangeEnd;
					this.pageSource.setOwner(this.pageData);
					this.currentPage = this.pageBounds.rangeLength;
					this.pageData = (byte[]) this.pageSource.getChunk(this.currentPage);
					this.pageSource.getChunkLength(this.currentPage);
					readHeader(this.pageBounds);
					// The overflow past the old end carries into the new page, less one entry:
					// with rangeEnd 500, entrySize 11 and offset 520, the record starts at
					// rangeStart + 9. Only one page step is taken.
					offset = this.pageBounds.rangeStart + offset - oldEnd - entrySize;
				}
				reader = ByteReader.obtain();
				reader.setBuffer(this.pageData);
				reader.skip(offset);
				
				// Every field is zeroed first, so any field a layout does not store reads as 0.
				this.recordHeader.book = 0;
				this.recordHeader.chapter = 0;
				this.recordHeader.verse = 0;
				this.recordHeader.endBook = 0;
				this.recordHeader.endChapter = 0;
				this.recordHeader.endVerse = 0;
				this.recordHeader.startOffset = 0;
				this.recordHeader.endOffset = 0;
				this.recordHeader.wordIndex = 0;
				this.recordHeader.wordCount = 0;
				
				if (this.compressed)
				{
					if (level == 0)
					{
						this.recordHeader.book = reader.readUnsignedByte();
						this.recordHeader.chapter = reader.readWord();
						this.recordHeader.verse = reader.readWord();
						this.recordHeader.endBook = reader.readWord();
						this.recordHeader.endChapter = reader.readWord();
						this.recordHeader.endVerse = reader.readWord();
						this.recordHeader.startOffset = reader.readWord();
						this.recordHeader.endOffset = reader.readWord();
					}
					else
					{
						if (level == 1)
						{
							this.recordHeader.book = reader.readUnsignedByte();
							this.recordHeader.chapter = reader.readWord();
							this.recordHeader.verse = reader.readWord();
							this.recordHeader.endBook = reader.readWord();
							this.recordHeader.endChapter = reader.readWord();
							this.recordHeader.endVerse = reader.readWord();
						}
						else
						{
							// Level 2, and any other level, stores only book, verse and endBook.
							this.recordHeader.book = reader.readUnsignedByte();
							this.recordHeader.verse = reader.readWord();
							this.recordHeader.endBook = reader.readWord();
						}
					}
				}
				else
				{
					// The uncompressed layout reads the first byte as signed, unlike the
					// compressed layout, so values above 127 come out negative.
					this.recordHeader.book = reader.readByte();
					this.recordHeader.chapter = reader.readWord();
					this.recordHeader.verse = reader.readWord();
					this.recordHeader.endBook = reader.readWord();
					this.recordHeader.endChapter = reader.readWord();
					this.recordHeader.endVerse = reader.readWord();
					this.recordHeader.startOffset = reader.readWord();
					this.recordHeader.endOffset = reader.readWord();
					this.recordHeader.wordIndex = reader.readWord();
					if (this.wideLayout)
					{
						this.recordHeader.wordCount = reader.readLittleEndianInt();
					}
				}
				result = this.recordHeader;
			}
		}
		return result;
	}
	
	/**
	 * Every step checks for null, so a second call, or a call on a reader that was never opened,
	 * only clears the fields again.
	 */
	public final void close()
	{
		if (this.pageData != null)
		{
			if (this.pageSource != null)
			{
				this.pageSource.setOwner(this.pageData);
			}
		}
		this.pageData = null;
		if (this.pageSource != null)
		{
			this.pageSource.removeListener(this);
		}
		this.pageSource = null;
	}
	
	/**
	 * Closes any previous source first, so a reader follows one Decoder at a time. A recordCount
	 * of 0 or less loads no page and zeroes the bounds.
	 */
	public final void open(Decoder source, int cacheId, int recordCount, int startOffset)
	{
		close();
		this.wideLayout = false;
		this.cacheId = cacheId;
		this.pageSource = source;
		this.pageSource.addListener(this);
		this.recordCount = recordCount;
		this.startOffset = startOffset;
		this.currentPage = this.recordCount;
		if (this.currentPage <= 0)
		{
			this.pageData = null;
			this.compressed = false;
			this.pageBounds.rangeStart = 0;
			this.pageBounds.rangeEnd = 0;
			this.pageBounds.rangeLength = 0;
		}
		else
		{
			this.pageData = (byte[]) this.pageSource.getChunk(this.currentPage);
			readHeader(this.pageBounds);
		}
	}
	
	/**
	 * Acts only on event 106 from its own source, closing the reader and returning true; every
	 * other event returns false.
	 */
	@Override
	public final boolean onEvent(int eventType, long param1, long param2, boolean flag, Object source)
	{
		boolean handled = false;
		if ((eventType == 106) && this.pageSource != null && this.pageSource == source)
		{
			close();
			this.pageSource = null;
			handled = true;
		}
		return handled;
	}
}
