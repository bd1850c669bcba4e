/*
 * Wraps one ChunkEncoder and turns characters, digits, ints and byte pairs into the symbols it
 * encodes. Characters are offset by 60000, and 60611 is written between tokens as a separator.
 * compose configures the same encoder from a TextStore and writes the header, part sizes and
 * blocks. It then sets builder to null, so on a given instance every other call that uses the
 * encoder must come before compose.
 */
package melvovio.codec2;

import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;
import app.pages.AnnotationWriter;
import app.pages.Decoder;
import melvovio.navdata.NavBounds;
import melvovio.navdata.TextStore;
import melvovio.view.DocumentController;

public final class TextComposer
{
	
	private ChunkEncoder builder;
	
	
	public TextComposer()
	{
		super();
		this.builder = null;
		this.builder = new ChunkEncoder();
	}
	
	public final ChunkEncoder getBuilder()
	{
		ChunkEncoder teacher = this.builder;
		return teacher;
	}
	
	public final void appendChar(char ch)
	{
		// Characters map to codes from 60000 upward; for example 'A' (65) becomes 60065.
		int code = ch + 60000;
		builder.encodeSymbol(code);
	}
	
	/**
	 * Writes nothing without room. Otherwise it writes the low half, then the high half, with
	 * rawMode forced true and then restored: 0x00030002 gives 2, then 3.
	 */
	public final void appendInt(int value)
	{
		ChunkEncoder encoder = this.builder;
		if (encoder.hasRoom())
		{
			boolean saved = encoder.rawMode;
			encoder.rawMode = true;
			encoder.encodeSymbol(value & 0xFFFF);
			// The mask followed by an unsigned shift gives the top 16 bits with no sign fill, so
			// -1 is written as 0xFFFF twice.
			encoder.encodeSymbol((value & 0xFFFF0000) >>> 16);
			encoder.rawMode = saved;
		}
	}
	
	/**
	 * The array must hold a '\0' terminator; reading stops there, and the terminator itself is not
	 * encoded.
	 */
	public final void appendChars(char[] chars)
	{
		int index = 0;
		while (chars[index] != '\0')
		{
			int code = chars[index] + 60000;
			// every character except a space is preceded by a separator symbol
			if (chars[index] != ' ')
			{
				this.builder.encodeSymbol(60611);
			}
			this.builder.encodeSymbol(code);
			index++;
		}
	}
	
	/**
	 * Joins hi as the high byte and lo as the low byte, each masked to unsigned, so hi 0x12 and lo
	 * 0xFF give 0x12FF. Returns true even when nothing was written for lack of room.
	 */
	public final boolean appendBytes(byte hi, byte lo)
	{
		ChunkEncoder encoder = this.builder;
		if (encoder.hasRoom())
		{
			int code = ((hi & 0xFF) << 8) | (lo & 0xFF);
			encoder.encodeSymbol(code);
		}
		return true;
	}
	
	/**
	 * Flushes pending annotation text into a name, fills slotData from it and opens a delta cursor
	 * on it. It then resets the encoder and writes a header with the store's chunk count, part
	 * count and resume flags. Next it records the size of each chunk and part, and finally writes
	 * the blocks. With a null store every count is 0 and srcData is null.
	 */
	public final boolean compose(TextStore store, char[] mainSource, int value, TextBuffer codeBuilder, int maxLen, DateTimeRange slotData)
	{
		TextBuffer textBuffer = new TextBuffer();
		AnnotationWriter writer = AnnotationWriter.getInstance();
		writer.flush(textBuffer);
		char[] resolvedName = textBuffer.getChars();
		slotData.setFromChars(1, resolvedName, mainSource);
		Decoder data = DocumentController.getInstance().getNoteSession().newDeltaCursor(slotData);
		
		this.builder.flushBlock();
		
		this.builder.alignState.assign(mainSource);
		this.builder.setCoder(data);
		this.builder.resetState();
		
		if (store != null)
		{
			this.builder.literalContext = store.getReader().header.wordF;
		}
		this.builder.firstPass = false;
		this.builder.setExtraBits(value);
		
		int chunkCount = 0;
		int partCount = 0;
		int resumeFlags = 0;
		int drawFlags = 0;
		if (store != null)
		{
			chunkCount = store.getReader().getEntryLength(11);
			partCount = store.getReader().getEntryLength(10);
			resumeFlags = store.getReader().getStart(36);
			drawFlags = store.getReader().getStart(7);
		}
		
		int partIndex;
		if (drawFlags > 0)
		{
			// A positive start value for entry 7 turns on the end marker before the header is
			// written.
			this.builder.hasEndMarker = true;
		}
		
		this.builder.writeHeader(chunkCount, partCount, resumeFlags);
		int chunkLen = this.builder.getPrice(11);
		int partLen = this.builder.getPrice(5);
		this.builder.getPart(partLen, null);
		int blobLen = this.builder.getPrice(6);
		this.builder.getPart(blobLen, null);
		
		partIndex = 0;
		int fontIndex;
		int groupIndex;
		// Sizes go into builder.partSizes from index chunkLen onward, chunks first and then parts.
		// With chunkLen 4, two chunks and one part, they land at 4, 5 and 6. The local partSizes
		// holds each source chunk number: entry 11's start plus the index for chunks, and the
		// slot's right value for parts.
		int chunkIndex = chunkLen;
		int totalParts = chunkCount + partCount;
		int[] partSizes = new int[totalParts];
		Decoder srcData = store != null ? store.getReader() : null;
		NavBounds[] drawRanks = store != null ? store.getSlots() : null;
		
		if (store != null)
		{
			for (fontIndex = 0; fontIndex < chunkCount; fontIndex++)
			{
				partIndex = store.getSizeAt(fontIndex);
				this.builder.partSizes[chunkIndex] = partIndex;
				partSizes[fontIndex] = srcData.getStart(11) + fontIndex;
				chunkIndex++;
			}
			for (groupIndex = 0; groupIndex < partCount; groupIndex++)
			{
				int dataChunk = store.getSlots()[groupIndex].right;
				partIndex = srcData.getChunkLength(dataChunk);
				this.builder.partSizes[chunkIndex] = partIndex;
				partSizes[groupIndex + chunkCount] = drawRanks[groupIndex].right;
				chunkIndex++;
			}
		}
		
		this.builder.dictSize = 262144;
		this.builder.literalState.setBuffer(codeBuilder);
		this.builder.matchState.setBuffer(codeBuilder);
		this.builder.repState.setBuffer(codeBuilder);
		this.builder.posState.setBuffer(codeBuilder);
		this.builder.posBits = 3;
		this.builder.searchDepth = maxLen;
		this.builder.prepareCoder();
		// From here on, chunkCount is the total of chunks and parts, which writeBlocks takes as
		// its entry count.
		chunkCount = chunkCount + partCount;
		this.builder.fillParams(slotData.getEndText());
		this.builder.writeSizes();
		slotData.toText();
		this.builder.writeBlocks(srcData, partSizes, chunkLen, chunkCount);
		data.clear();
		
		ChunkEncoder clean = this.builder;
		if (clean != null)
		{
			this.builder = null;
		}
		this.builder = null;
		return true;
	}
	
	/**
	 * Marks the block end only when the encoder has room; otherwise the call does nothing.
	 */
	public final void finish()
	{
		ChunkEncoder encoder = this.builder;
		if (encoder.hasRoom())
		{
			encoder.markBlockEnd();
		}
	}
	
	/**
	 * Splits the value into a high half and then a low half only when both halves are positive, so
	 * 0x00020003 gives 2 and then 3. A value of 0x00020000, or any value with bit 31 set, goes out
	 * whole as a single symbol.
	 */
	public final void appendPair(int value)
	{
		if ((value & 0xFFFF0000) > 0 && (value & 0xFFFF) > 0)
		{
			this.builder.encodeSymbol(((value & 0xFFFF0000) >> 16) & 0xFFFF);
			this.builder.encodeSymbol(value & 0xFFFF);
		}
		else
		{
			this.builder.encodeSymbol(value);
		}
	}
	
	public final void flush()
	{
		this.builder.clearMark();
	}
	
	/**
	 * When there is room, two symbols are always written. If any of bits 16 to 30 is set, these
	 * are the high and low halves, so 0x00010005 gives 1 and then 5. Otherwise the value is
	 * followed by a 0, so 7 gives 7 and then 0.
	 */
	public final boolean appendCode(int value)
	{
		ChunkEncoder encoder = this.builder;
		if (encoder.hasRoom())
		{
			if ((value & 0xFFFF0000) > 0)
			{
				encoder.encodeSymbol(((value & 0xFFFF0000) >> 16) & 0xFFFF);
				encoder.encodeSymbol(value & 0xFFFF);
			}
			else
			{
				encoder.encodeSymbol(value);
				encoder.encodeSymbol(0);
			}
		}
		return true;
	}
	
	/**
	 * Splits num into five decimal digits, from ten-thousands down. Each written digit becomes '0'
	 * plus the digit, offset by 60000, and a separator follows every written digit except the
	 * last. For example, 307 gives 60051, 60611, 60048, 60611, 60055.
	 */
	public final void appendNumber(int num)
	{
		int[] digits = new int[8];
		digits[0] = num / 10000;
		num = num % 10000;
		digits[1] = num / 1000;
		num = num % 1000;
		digits[2] = num / 100;
		num = num % 100;
		digits[3] = num / 10;
		digits[4] = num % 10;
		// leading zeros are skipped, but the last digit is always written
		boolean started = false;
		int i = 0;
		while (i <= 4)
		{
			if (digits[i] != 0 || started || i == 4)
			{
				started = true;
				char[] padBuf = "00\0".toCharArray();
				char digitChar = (char) digits[i];
				int code = (char) (padBuf[0] + digitChar) + 60000;
				this.builder.encodeSymbol(code);
				if (i < 4)
				{
					this.builder.encodeSymbol(60611);
				}
			}
			i++;
		}
	}
	
	public final void appendRaw(int value)
	{
		this.builder.encodeSymbol(value);
	}
	
}
