/*
 * Reads length-prefixed strings of 16-bit chars from a Decoder's numbered entries through three
 * string tables: a base table, an alternate one and a footer one. getSize binds the Decoder,
 * checks its flag and revision, and loads the base table's index. The alternate and footer indexes
 * load on the first getAltText or getFooterText call. Each index maps reference ranges to text
 * chunks and offset lists; text chunks are fetched on demand and cached until reset passes them to
 * setOwner. Errors come back as codes and are also set on IntSlot, and getSize must run first
 * because the entry-reading methods use the reader it stores.
 */
package melvovio.navdata;

import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.pages.Decoder;
import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.tablestore.IntSlot;
import melvovio.a.script.AppSettings;
import melvovio.formula.CellRange;
import melvovio.version.VersionInfo;

public final class TextStore extends NavHandler
{
	/**
	 * Bound by getSize; the entry-reading methods use it without a null check, except reset, which
	 * returns early while it is null.
	 */
	private Decoder reader = null;
	private NavShortBox baseHeader = null;
	private NavShortBox altHeader = null;

	/**
	 * Alternate table state (entries 24 and 23): slot bounds, one offset list per index chunk,
	 * cached text chunks with their lengths, and index chunk lengths, allocated on the first
	 * getAltText call with 40 slots and 20 offset lists.
	 */
	private NavBounds altSlots[] = null;
	private int altOffsets[][] = null;
	private byte altBlocks[][] = null;
	private int altBlockSizes[] = null;
	private int altIndexSizes[] = null;    
	/**
	 * Base table state (entries 11 and 10), allocated by getSize: cached text chunks and their
	 * lengths, 20 offset lists, 20 index chunk lengths and the slot bounds.
	 */
	private byte blocks[][] = null;
	private int blockSizes[] = null;
	private int offsets[][] = null;
	private int sizes[] = null;       
	private NavBounds slots[] = null;
	
	/**
	 * Footer table state (entries 46 and 47), allocated on the first getFooterText call with the
	 * same sizes as the alternate table.
	 */
	private NavShortBox footerHeader = null;
	private NavBounds footerSlots[] = null;
	private int footerOffsets[][] = null;
	private int footerSizes[] = null;
	private byte footerBlocks[][] = null;
	private int footerBlockSizes[] = null;  
	private byte bufferBlocks[][];

	/**
	 * Shared output of readText: its 256 places hold the optional length char, at most 253 text
	 * chars and a 0 terminator, so each text call overwrites the array the previous call returned.
	 */
	private char charBuffer[];
	/**
	 * Entry number used by getVersionValue and getVersionPosition; it starts at 12 and getSize
	 * sets it back to 12.
	 */
	private int version;

	public  TextStore()
	{
		bufferBlocks = new byte[20][];
		int i;
		for (i = 0 ; i < 20; i++)
			bufferBlocks[i] = null;
		charBuffer = new char[256];
		version = 12;
	}
	

	/**
	 * Loads the index of one table whose chunks start at entry table's start and run for that
	 * entry's length, which is written to alt_value. The first chunk holds a header count, 200
	 * skipped words, max_blocks slot records and the first offset list, and each further chunk is
	 * one whole offset list. Returns 0 untouched when the table has no start; otherwise returns
	 * 209, 206 or 208 for a bad chunk count, a bad header count or a mismatch with the lookup
	 * entry's length.
	 */
	private  int loadTable(int lookup, int table, NavShortBox headerBuff, int itemSizes[], NavBounds itemSlots[], int max_blocks, int offsets[][], IntRef alt_value) 
	{
		int blockID  ;
        byte buff[];
        int i ;
        int j ;
        int stride ;
        ByteReader source = null;
		
		blockID = reader.getStart(table);
		if (blockID <= 0) return 0;
		
		alt_value.value = reader.getEntryLength(table);

		buff = (byte[])reader.getChunk(blockID );
		itemSizes[0] = reader.getChunkLength(blockID);
			
        source = ByteReader.obtain();
		
		source.setBuffer(buff);
		// The first unsigned short is skipped; the second is the slot count that bounds readText's
		// search and must equal the lookup entry's length.
		source.readUnsignedShort();
		headerBuff.value = (short)source.readUnsignedShort();
		source.skipWords(200);

		// Each record is four little-endian ints: an inclusive reference range left..top, the text
		// chunk id in right and the offset list index in bottom. max_blocks records are read
		// whatever the header count says, so itemSlots needs at least max_blocks places.
		for (i = 0; i < max_blocks; i++)
		{
			if (itemSlots[i] == null)
				itemSlots[i] = new NavBounds();
			itemSlots[i].left = source.readLittleEndianInt();
			itemSlots[i].top = source.readLittleEndianInt();
			itemSlots[i].right = source.readLittleEndianInt();
			itemSlots[i].bottom = source.readLittleEndianInt();
		}
		if (offsets[0] != null)
			offsets[0] = null;

		// The rest of the first chunk is one list of unsigned shorts; a 1000-byte chunk read up to
		// position 740 gives 130 offsets, and a position past the length gives an empty list.
		stride = (int)(itemSizes[0] - source.getPosition())/2;
		if (stride < 0)
			stride = 0;
		
		offsets[0] = new int[stride];
		for (i = 0; i < stride; i++)
			offsets[0][i] = source.readUnsignedShort();
		// Only the parsed values are kept; the index chunk goes to setOwner just as releaseBuffer
		// passes a buffer.
		reader.setOwner(buff);
		
		// The chunk count must fit both arrays before chunks 1 and up are stored; offsets[0] is
		// already filled by now.
		if (alt_value.value > offsets.length || alt_value.value > itemSizes.length)
		{
			IntSlot.obtain().setValue(209);
			return 209;
		}
		
		// Chunk j of the table is Decoder chunk blockID + j; a zero-length chunk stops with 209
		// and keeps the lists read so far.
		for (j = 1; j < alt_value.value; j++)
		{
			buff = (byte[])reader.getChunk(blockID + j);
			itemSizes[j] = reader.getChunkLength(blockID + j);
			
			if (itemSizes[j] == 0)
			{
				IntSlot.obtain().setValue(209);
				return 209;
			}
			
			source = ByteReader.obtain();
            source.setBuffer(buff);
		
			if (offsets[j] != null)
				offsets[j] = null;

			stride = (int)itemSizes[j]/2;
		
			offsets[j] = new int[stride];
			for (i = 0; i < stride; i++)
				offsets[j][i] = source.readUnsignedShort();
			
			reader.setOwner(buff);
		}
		// The header count is checked only after every chunk is read, so a 206 or 208 leaves slots
		// and offset lists filled.
		if (headerBuff.value > 100 || headerBuff.value <= 0)
		{
			IntSlot.obtain().setValue(206);
			return 206;
		}
		if (reader.getEntryLength(lookup) != headerBuff.value)
		{
			IntSlot.obtain().setValue(208);
			return 208;
		}
		return 0;
	}


	/**
	 * Finds the first of the first header-count slots whose inclusive range left..top holds iref,
	 * turns iref into a position in that slot's offset list, and reads the string at that offset
	 * in the slot's text chunk. The chunk is fetched once per slot and kept in block_buffer, with
	 * its length in itemSizes. Returns the shared charBuffer, or null when no slot matches or an
	 * index falls out of range.
	 */
	private  char[] readText(int iref, boolean explode_flag, 
			byte block_buffer[][], NavShortBox headerBuff, NavBounds itemSlots[], 
			int offsets[][], int itemSizes[]) 
	{
		int start_ref ;
		short start, end;
		int text_length;
		int block, loc;
		byte buff[] ;
		ByteReader source = null;

		if (headerBuff == null) return null;
		
		// Capping by the three per-slot arrays keeps a header count larger than them from indexing
		// past their ends.
		int slotCount = headerBuff.value;
		if (slotCount > itemSlots.length)
			slotCount = itemSlots.length;
		if (slotCount > block_buffer.length)
			slotCount = block_buffer.length;
		if (slotCount > itemSizes.length)
			slotCount = itemSizes.length;
		
		for (start = 0; start < slotCount; start++)
			if (itemSlots[start] != null && iref >= itemSlots[start].left && iref <= itemSlots[start].top)
			{
				start_ref = itemSlots[start].bottom;
				if (start_ref < 0 || start_ref >= offsets.length || offsets[start_ref] == null)
					return null;
				// rebase the reference on the first slot that shares this offset table
				for (end = 0; end < slotCount; end++)
					if (itemSlots[end] != null && itemSlots[end].bottom == start_ref)
					{
						// Example: slots {0..99, list 0} and {100..199, list 0} with iref 150
						// match the second slot but rebase on the first, giving offsets[0][150]; a
						// slot {200..299, list 1} turns iref 250 into offsets[1][50].
						iref = (int)(iref - itemSlots[end].left);
						break;
					}

				if (iref < 0 || iref >= offsets[start_ref].length)
					return null;
				loc = offsets[start_ref][iref];
				
				// The fetched chunk stays cached for later calls and is not released here; reset
				// hands cached chunks to setOwner.
				if (block_buffer[start] == null)
				{

					block = itemSlots[start].right;
					// An id outside 0..60000 sets 207 and yields null, the same range getBlock
					// accepts.
					if (block < 0 || block > 60000)
					{
						IntSlot.obtain().setValue(207);
						return null;
					}
				
					buff = (byte[])reader.getChunk(block);
					itemSizes[start] = reader.getChunkLength(block);
					source = ByteReader.obtain();
					source.setBuffer(buff);
					block_buffer[start] = buff;
				}
				else
				{
					buff = block_buffer[start];
					source = ByteReader.obtain();
				
					
					source.setBuffer(buff);
				}
				// The offset counts words from the chunk start, where an unsigned short length
				// precedes that many 16-bit chars.
				source.skipWords(loc);
				
				text_length = source.readUnsignedShort();
				// Capping at 253 keeps the length char, the text and the terminator inside 256
				// places: with explode_flag and a stored length of 300, the prefix reads 253,
				// chars fill places 1..253 and the 0 lands at 254. The rest of a longer string is
				// not read.
				if (text_length >= 253)
				{
					text_length = 253;
				}
			
				int i;
				int k ;
				i = 0;
				if (explode_flag)
				{
					charBuffer[i] = (char)text_length;
					i++;
				}
				for (k = 0; k < text_length; k++)
				{
					charBuffer[i] = (char)source.readUnsignedShort();
					i++;
				}
				charBuffer[i] = 0;
				
				return charBuffer;
			}
		
		return null;
	}

	public final int getOffset(int stamp) 
	{
		int position;
		position = reader.getStart(stamp);
		return position;
	}

	/**
	 * Binds reader_p for all later calls and loads the base table index. Returns a nonzero
	 * readFlag(1) result, 215 for a negative file revision, 214 for a revision newer than
	 * VersionInfo's, 208 when the base header count is 0, or else loadTable's result; a reader
	 * that is not standard returns 0 with nothing loaded.
	 */
	@Override
	public final int getSize(Decoder reader_p)
	{
		int retVal = 0;
		reader = reader_p;
		version = 12;
		retVal = reader.readFlag(1);
		if (retVal != 0)
		{
			IntSlot.obtain().setValue(retVal);
		}
		else
		{
			int file_ver  ;
			VersionInfo base = new VersionInfo();
			file_ver = base.getRevision();
			if (reader.header.wordF < 0)
				retVal = 215;
			else if (reader.header.wordF > file_ver)
				retVal = 214;

			if (retVal != 0)
				IntSlot.obtain().setValue(retVal);
			else 
			{
				if (!reader.isStandard()) return 0;
				if (baseHeader == null)
					baseHeader = new NavShortBox();
				int position ;
				byte buffer[] ;
				ByteReader source ;
				
				// The base header count is read ahead of loadTable from the second short of entry
				// 11's first chunk; without a start the box keeps its earlier value, which is 0
				// for a new box.
				position = reader.getStart(11);
				if (position > 0)
				{
					
					buffer = (byte[])reader.getChunk(position);
					source = ByteReader.obtain();
					source.setBuffer(buffer);
					source.readUnsignedShort();
					baseHeader.value = (short)source.readUnsignedShort();
					reader.setOwner(buffer);
				}
				if (baseHeader.value == 0)
					retVal = 208;
				else
				{
					// At least 20 places are made when the arrays are first allocated; a header
					// count of 35 gives 35.
					short max_blocks;
					if (baseHeader.value > 20)
					{
						max_blocks = baseHeader.value;
					}
					else
						max_blocks = 20;
									
					if (blocks == null)
						blocks = new byte[max_blocks][];
					if (blockSizes == null)
						blockSizes = new int[max_blocks];
					if (offsets == null)
					{
						// Offset lists and index sizes are fixed at 20, so loadTable answers a
						// table of more than 20 chunks with 209.
						offsets = new int[20][];
						for (int i = 0; i < 20; i++)
							offsets[i] = null;
					}
					if (sizes == null)
						sizes = new int[20];
					if (slots == null)
					{
						slots = new NavBounds[max_blocks];
						for (int i = 0; i < max_blocks; i++)
							slots[i] = null;
					}
					// Chunks cached by earlier getText calls are forgotten, so text chunks load
					// again from the reader just bound.
					for (int i = 0; i < max_blocks; i++)
						blocks[i] = null;
				
					IntRef ref = new IntRef();
					retVal = loadTable(10, 11, baseHeader, sizes, slots, max_blocks, offsets, ref);
				}
				
				if (retVal == 0) retVal = 0;
			}
		}
	

		return retVal;
	}
	/**
	 * Passes every cached text chunk of the three tables to setOwner and empties the caches but
	 * keeps slots and offset lists, so text calls refetch chunks lazily and getAltText and
	 * getFooterText skip reloading their index.
	 */
	@Override
	public final void reset() 
	{
		int i;
		if (reader == null) return;
		
		if (baseHeader != null)
		{
			for (i = 0 ; i < (int)baseHeader.value; i++)
			{
				if (blocks == null || blocks[i] == null) continue;
			
				reader.setOwner(blocks[i]);
				blocks[i] = null;
				blockSizes[i] = 0;
			}
		}

		if (altBlocks != null)
		{
		    for (i = 0 ; i < 40; i++)
		    {
	
				if (altBlocks[i] == null) continue;

				reader.setOwner(altBlocks[i]);
				altBlocks[i] = null;
				altBlockSizes[i] = 0;
		    }
		}

		if (footerBlocks != null)
		{
		    for (i = 0 ; i < 40; i++)
		    {
				if (footerBlocks[i] == null) continue;

				reader.setOwner(footerBlocks[i]);
				footerBlocks[i] = null;
				footerBlockSizes[i] = 0;
		    }
		}

		// A seekable reader then gets fireEvent, as in restoreState before it writes.
		if (reader.isSeekable())
			reader.fireEvent();
	}

	public final void fillRecord(NavDataReader buffer) 
	{
		int what ;
		int size ;
		int stop ;
		what = reader.header.wordV;
		size = reader.header.wordW;
		stop = reader.header.wordX;
		buffer.open(reader, what, size, stop);
	}

	/**
	 * Type 22 opens buffer with header words I, J and K; any other type uses Y, Z and A, the first
	 * of which hasSecondary tests.
	 */
	public final void fillRecordFor(NavDataReader buffer, int type_id) 
	{
		if (type_id == 22)
		{
			int zone, size, stop;
			zone = reader.header.wordI;
			size = reader.header.wordJ;
			stop = reader.header.wordK;
			buffer.open(reader, zone, size, stop);
		}
		else
		{
			int off, sheet, col;
			off = reader.header.wordY;
			sheet = reader.header.wordZ;
			col = reader.header.wordA;
			buffer.open(reader, off, sheet, col);
		}
	}

	/**
	 * Serialises bookmarks into a 100-byte image; only when entry 5 has a chunk of exactly 100
	 * bytes does it set the end row and column on settings group 109 and pass the image to
	 * reader.configure with that chunk's position. Without a start for entry 5, nothing is
	 * written.
	 */
	public final void restoreState(CellRange bookmarks) 
	{
		int offset ;
		final int bookmark_offset = 5;
		final int cur_size = 100;
		byte seek_buffer[] = new byte[cur_size];
		ByteWriter target = ByteWriter.obtain();
		
		target.setBuffer(seek_buffer);
		bookmarks.write(target);

		offset = reader.getStart(bookmark_offset);
		if (offset != 0)
		{
			int size;
			size = reader.getChunkLength(offset);
        
			// Sampling isSeekable before fireEvent lets readFlag(0) run only when the reader was
			// seekable before the write.
			boolean seekable = reader.isSeekable();
			if (reader.isSeekable())
				reader.fireEvent();
			if (size == cur_size)
			{
				int raw ;
				AppSettings.getInstance().getGroup(109).setEnd(bookmarks.getEndRow(), bookmarks.getEndCol());
				
				raw = offset;
				reader.configure(raw, seek_buffer);
			}
			if (seekable)
				reader.readFlag(0);
		}
	}

	public final void releaseBuffer(byte buffer[]) 
	{
		reader.setOwner(buffer);
	}

	public final char[] getText(int n, boolean b) 
	{
		return readText(n, b, blocks, baseHeader, slots, offsets, blockSizes);
	}

	public final int getValue(int n) 
	{
		return reader.getEntryLength(n);
	}

	public final Decoder getReader() 
	{
		return reader;
	}

	/**
	 * Fills targ from entry 5's chunk when that entry has a start. If targ then reads all zero,
	 * because nothing was stored or the stored range was empty, the first range of settings table
	 * 121 whose name index equals reader.getFlags() and extra index equals header extraA is copied
	 * in and true returned. Otherwise the result tells whether entry 5 was read; null targ gives
	 * false.
	 */
	public final boolean seekTo(CellRange targ) 
	{
		int offset;
		byte seek_buffer[];
		ByteReader source;
		int stride;
		final int bookmark_offset = 5;
		if (targ == null) return false;
		
		targ.reset();
		boolean ret_value = false;

		offset = reader.getStart(bookmark_offset);
		if (offset != 0)
		{
			seek_buffer = (byte[])reader.getChunk(offset);
			stride = reader.getChunkLength(offset);
			
			source = ByteReader.obtain();
		
			source.setBuffer(seek_buffer);
			targ.read(source);
			
			reader.setOwner(seek_buffer);
			ret_value = true;
		}
		
		if (targ.getEndRow() == 0 && targ.getEndCol() == 0 && targ.getSheetIndex() == 0 && 
				targ.getFirstRow() == 0 && targ.getFirstCol() == 0)
		{
			int last_record ;
			int offset_bias ;
			int i ;

			last_record = reader.getFlags();
			offset_bias = (int)reader.header.extraA;
			
			ObjectList book_markers;
			book_markers = AppSettings.getInstance().getTable(121);
			if (book_markers != null)
			{
				for (i = 0; i < book_markers.getSize(); i++)
				{
					CellRange mark = (CellRange)book_markers.get(i);
					if (mark.getNameIndex() == last_record 
							&& 
							mark.getExtraIndex() == offset_bias)
					{
						targ.copyFrom(mark);
						return true;
					}
				}
			}
			
		}
		return ret_value;
	}

	/**
	 * Stores ver and returns true when it differs from the current entry number; 0 is refused with
	 * false. At 12, setVersion(14) returns true and a second setVersion(14) returns false.
	 */
	public final boolean setVersion(int ver) 
	{
		boolean ret_value = false;
		if (ver == 0) 
			return ret_value;


		ret_value = this.version != ver;
		
		this.version = ver;
		return ret_value;
	}

	public final int getVersion() 
	{
		return version;
	}

	public final byte[] getBytes(int index) 
	{
		return (byte[]) reader.getChunk(index);
	}

	/**
	 * Number of 16-bit values in the chunk; an odd length drops the last byte, so 11 bytes give 5.
	 */
	public final int getCount(int index) 
	{
		return reader.getChunkLength(index) / 2;
	}

	public final boolean hasPrimary() 
	{
		return reader.header.wordV > 0;
	}

	public final boolean hasSecondary() 
	{
		return reader.header.wordY > 0;
	}

	public final boolean hasExtra() 
	{
		return reader.getStart(22) > 0;
	}

	public final int getVersionValue() 
	{
		return reader.getEntryLength(version);
	}

	/**
	 * Loads the footer index (table 46, lookup 47) on first use and reads reference n from it.
	 * While entry 47 has zero length, each call falls back to the base table through getText; a
	 * failed load returns null.
	 */
	public final char[] getFooterText(int n) 
	{

		boolean test ;

		if (footerBlocks == null)
		{
			
			test = reader.getEntryLength(47) > 0;
			if (!test)
				return getText(n, false);

			if (footerHeader == null)
				footerHeader = new NavShortBox();
			
			if (footerBlocks == null)
				footerBlocks = new byte[40][];

			if (footerBlockSizes == null)
				footerBlockSizes = new int[40];

			if (footerOffsets == null)
			{
				footerOffsets = new int[20][];
				for (int i = 0; i < 20; i++)
					footerOffsets[i] = null;
			}
			
			if (footerSizes == null)
				footerSizes = new int[20];

			if (footerSlots == null)
			{
				footerSlots = new NavBounds[40];
				for (int i = 0; i < 40; i++)
					footerSlots[i] = null;
			}

			// From here footerBlocks is non-null, so later calls go straight to readText whatever
			// loadTable returns.
			for (int i = 0; i < 40; i++)
				footerBlocks[i] = null;
			
			IntRef ref = new IntRef();
			final int flip = 47;
			final int flop = 46;
			if (loadTable(flip, flop, footerHeader, footerSizes, footerSlots, 40, footerOffsets, ref) != 0)  return null;
		}
		return readText(n, false, footerBlocks, footerHeader, footerSlots, footerOffsets, footerBlockSizes);
	}
	
	public final int getVersionPosition() 
	{
		return reader.getStart(version);
	}
	
	/**
	 * Loads the alternate index (table 24, lookup 23) on first use when header word Y is positive
	 * or entry 22 has a start, then reads reference n from it; with neither, it returns null and
	 * checks again on the next call.
	 */
	public final char[] getAltText(int n) 
	{
		boolean test ;

		if (altBlocks == null)
		{
			test = hasSecondary();
			if (!test)
				test = reader.getStart(22) > 0;
			if (!test) return null;
			if (altHeader == null)
				altHeader = new NavShortBox();
			
			if (altBlocks == null)
				altBlocks = new byte[40][];

			if (altBlockSizes == null)
				altBlockSizes = new int[40];

			if (altOffsets == null)
			{
				altOffsets = new int[20][];
				for (int i = 0; i < 20; i++)
					altOffsets[i] = null;
			}
			
			if (altIndexSizes == null)
				altIndexSizes = new int[20];

			if (altSlots == null)
			{
				altSlots = new NavBounds[40];
				for (int i = 0; i < 40; i++)
					altSlots[i] = null;
			}

			for (int i = 0; i < 40; i++)
				altBlocks[i] = null;
			
			IntRef ref = new IntRef();

			if (loadTable(23, 24, altHeader, altIndexSizes, altSlots, 40, altOffsets, ref) != 0)  return null;


		}
		return readText(n, false, altBlocks, altHeader, altSlots, altOffsets, altBlockSizes);
	}

	/**
	 * Length of chunk pos of the base table index as loadTable recorded it, not of a text chunk.
	 */
	public final int getSizeAt(int pos) 
	{
		return sizes[pos];
	}

	public final NavShortBox getBaseHeader() 
	{
		return baseHeader;
	}

	/**
	 * Fetches and caches base text chunk index as readText does, so getText and getBlock share one
	 * cache; an id outside 0..60000 sets 207 and returns null.
	 */
	public final byte[] getBlock(int index) 
	{
		if (blocks[index] == null)
		{
			int id  ;
			id = slots[index].right;
			if (id < 0 || id > 60000)
			{
				IntSlot.obtain().setValue(207);
				return null;
			}
			blocks[index] = (byte[])reader.getChunk(id);
			blockSizes[index] = reader.getChunkLength(id);
		}
		return blocks[index];
	}

	public final NavBounds[] getSlots() 
	{
		return slots;
	}

}
