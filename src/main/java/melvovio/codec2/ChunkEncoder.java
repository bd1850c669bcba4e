package melvovio.codec2;

import app.tablestore.ByteWriter;
import app.pages.Decoder;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.export.text.TripleStack;

public final class ChunkEncoder
{
	private int blockPos;
	private int markCount;
	private int fixedCount;
	private Decoder coder;
	private int blockSize;
	private ByteWriter symbols;
	private ByteWriter tailBuf;
	private int pendingCount;
	private int lastMark;
	private int markPositions[];
	private byte blockBuffers[][];
	private int blockSizes[];
	private int blockStarts[];
	private int blockCount;
	private int maxBlocks;
	private byte encodedParts[][];
	public int partSizes[];
	private int safePos;
	private Object pool;
	private int matchCount;
	private int partCount;
	private int stripeCount;
	private int stripeOffset;
	public boolean firstPass;
	public TextBuffer literalState;
	public TextBuffer matchState;
	public TextBuffer repState;
	private TextBuffer shortRepState;
	private TextBuffer lenState;
	private TextBuffer distState;
	public TextBuffer posState;
	public TextBuffer alignState;
	private int extraBits;
	public int dictSize;
	public int literalContext;
	private ObjectList extraItems;
	public int searchDepth;
	public int posBits;
	private byte window[];
	private short probs[];
	private int dictPos;
	private int opCount;
	private int lastSymbolIndex;
	private int maxGap;
	private int pendingFlush;
	private int literalOps;
	private int bytesAccounted;
	private int symbolIndex;
	public boolean rawMode;
	public boolean hasEndMarker;
	private int totalBytes;
	private int repDistances[];

	public ChunkEncoder()
	{
		coder = null;
		blockSize = 512;
		symbols = new ByteWriter();
		tailBuf = new ByteWriter();
		pendingCount = 0;
		lastMark = 0;
		markPositions = new int[BLOCKS_IN_ONE_BLOCK];
		for (int s = 0; s < BLOCKS_IN_ONE_BLOCK; s++)
		{
			markPositions[s] = 65535;
		}
		blockBuffers = new byte[256][];
		blockSizes = new int[256];
		blockStarts = new int[256];
		blockCount = 0;
		maxBlocks = 236;
		encodedParts = null;
		partSizes = null;
		safePos = 65535;
		pool = null;
		matchCount = 0;
		partCount = 0;
		stripeCount = 0;
		stripeOffset = 0;
		firstPass = true;
		literalState = new TextBuffer();
		matchState = new TextBuffer();
		repState = new TextBuffer();
		shortRepState = new TextBuffer();
		lenState = new TextBuffer();
		distState = new TextBuffer();
		posState = new TextBuffer();
		alignState = new TextBuffer();
		extraBits = 0;
		dictSize = 0;
		literalContext = 0;
		extraItems = new ObjectList();
		searchDepth = 0;
		posBits = 0;
		window = new byte[60000];
		window[0] = 0;
		probs = new short[802];
		for (int s = 0; s < 802; s++)
		{
			probs[s] = 0;
		}
		dictPos = 12;
		startBlock();
		opCount = 0;
		pendingFlush = 0;
		literalOps = 0;
		bytesAccounted = 0;
		symbolIndex = 0;
		lastSymbolIndex = 0;
		maxGap = 0;
		new TripleStack(100);
		rawMode = false;
		hasEndMarker = false;
		totalBytes = 0;
		repDistances = new int[30];
		for (int s = 0; s < 30; s++)
		{
			repDistances[s] = 0;
		}
	}

	private int appendStripe(int kind, int length)
	{
		if (length == 0)
		{
			return stripeOffset;
		}

		coder.allocate();
		coder.entries[stripeCount].maxX = kind;
		coder.entries[stripeCount].minX = stripeOffset;
		coder.entries[stripeCount].minY = length;
		coder.entries[stripeCount].maxY = 0;

		stripeCount++;
		stripeOffset += length;
		return stripeOffset;
	}

	private int partLength(int index)
	{
		int len;
		if (index < fixedCount)
		{
			len = partSizes[index];
		}
		else
		{
			int idx = index - fixedCount;
			len = blockSizes[idx] * 2;
		}
		return len;
	}

	private void startBlock()
	{
		flushBlock();
		if ((blockCount < maxBlocks ? 1 : 0) != 0)
		{
			blockStarts[blockCount] = dictPos;
			blockCount++;
			if (blockCount > 1)
			{
				int prev = blockCount - 2;
				int prevLen = blockSizes[prev] * 2;
				if (prevLen * 1.2 < 0x100)
				{
					byte shrunk[] = new byte[prevLen];
					for (int j = 0; j < prevLen; j++)
					{
						shrunk[j] = blockBuffers[prev][j];
					}
					blockBuffers[prev] = null;
					blockBuffers[prev] = shrunk;
				}
			}
			blockBuffers[blockCount - 1] = new byte[blockSize * 2];
			symbols.setBuffer(blockBuffers[blockCount - 1]);
			int k = 0;
			for (k = 0; k < 6; k++)
			{
				symbols.writeShort(0);
			}
			blockPos = 6;
			markCount = 0;
			blockSizes[blockCount - 1] = 6;
			bytesAccounted += 12;
		}
	}

	public final void flushBlock()
	{
		if ((blockCount < maxBlocks ? 1 : 0) != 0)
		{
			if (blockCount > 0)
			{
				tailBuf.setBuffer(blockBuffers[blockCount - 1]);
				tailBuf.writeShort(pendingCount);

				for (int i = 0; i < BLOCKS_IN_ONE_BLOCK; i++)
				{
					tailBuf.writeShort(markPositions[i]);
				}
				pendingCount = 0;
				for (int i = 0; i < BLOCKS_IN_ONE_BLOCK; i++)
				{
					markPositions[i] = 65535;
				}
			}
		}
	}

	public final void encodeSymbol(int sym)
	{

		if ((blockCount < maxBlocks ? 1 : 0) != 0)
		{
			if (sym <= 999)
			{
				literalOps++;
			}
			if (sym == 60611)
			{
				matchCount++;
			}
			if (blockPos >= blockSize || markCount >= BLOCKS_IN_ONE_BLOCK)
			{
				startBlock();
			}
			symbols.writeShort(sym);
			blockSizes[blockCount - 1]++;
			if (!rawMode)
			{

				switch (sym)
				{
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 13:
				case 33:
				case 41:
				case 99:
					if (!rawMode)
					{
						int gap = symbolIndex - lastSymbolIndex;
						if (maxGap < gap)
						{
							maxGap = gap;
						}
						lastSymbolIndex = symbolIndex;
						if (blockPos - lastMark > 100 || pendingCount == 0)
						{
							markPositions[markCount] = blockPos;
							lastMark = blockPos;
							markCount++;
							pendingCount++;
						}
					}
					break;
				}
			}
			blockPos++;
			symbolIndex++;
		}
	}

	public final void writeHeader(int extra, int stripes, int withFlag)
	{
		int idx = 0;
		fixedCount = 0;

		fixedCount++;
		appendStripe(2, 1);

		if (extraItems.getSize() > 0)
		{
			fixedCount++;
			appendStripe(44, 1);
		}

		if (!firstPass && withFlag > 0)
		{
			fixedCount++;
			appendStripe(6, 1);
		}

		fixedCount++;
		appendStripe(5, 1);
		fixedCount++;
		appendStripe(3, 1);
		fixedCount++;
		appendStripe(4, 1);

		if (hasEndMarker)
		{
			fixedCount++;
			appendStripe(7, 1);
		}

		extraBits = 0;
		extraBits = extra;
		fixedCount += extra;
		appendStripe(11, extraBits);
		appendStripe(10, stripes);
		fixedCount += stripes;
		partCount = fixedCount;
		this.encodedParts = new byte[fixedCount][];

		partSizes = new int[fixedCount];

		this.encodedParts[idx] = null;
		partSizes[idx] = 6746;
		idx++;

		if (extraItems.getSize() > 0)
		{
			IntRef sizeRef = new IntRef();
			byte[][] parts = this.encodedParts;
			sizeRef.value = 0;

			byte payload[] = new byte[6000];
			int pos = 0;

			for (int j = 0; j < extraItems.getSize(); j++)
			{
				TextBuffer item = (TextBuffer) extraItems.get(j);
				if (item.getLength() > 0)
				{
					// Type byte
					payload[pos++] = 1;
					// Length byte
					payload[pos++] = (byte) item.getLength();
					sizeRef.value += 2;

					// Characters
					for (int k = 0; k < item.getLength(); k++)
					{
						payload[pos++] = (byte) item.charAt(k);
						sizeRef.value++;
					}
				}
			}
			parts[idx] = payload;
			partSizes[idx] = sizeRef.value;
			idx++;
		}

		if (!firstPass && withFlag > 0)
		{
			this.encodedParts[idx] = new byte[(32 / 8) * 25];
			partSizes[idx] = (32 / 8) * 25;
			for (int bi = 0; bi < (32 / 8) * 25; bi++)
			{
				this.encodedParts[idx][bi] = 0;
			}
			idx++;
		}

		this.encodedParts[idx] = new byte[(32 / 8) * 25];
		partSizes[idx] = (32 / 8) * 25;
		for (int bi = 0; bi < (32 / 8) * 25; bi++)
		{
			this.encodedParts[idx][bi] = 0;
		}
		idx++;

		this.encodedParts[idx] = new byte[2];
		partSizes[idx] = 1;
		idx++;

		this.encodedParts[idx] = new byte[2];
		partSizes[idx] = 1;
		idx++;

		if (hasEndMarker)
		{
			this.encodedParts[idx] = new byte[2];
			partSizes[idx] = 1;
			idx++;
		}

		// one stripe per run of consecutive blocks sharing the same start tag
		int count = blockCount;
		int runStart = 0;
		int runLength = 0;
		for (int b = 0; b < count; b++)
		{
			if (runStart != blockStarts[b] && runStart != 0)
			{
				appendStripe(runStart, runLength);
				runLength = 0;
			}

			runStart = blockStarts[b];
			runLength++;
		}

		if (runLength > 0)
		{
			appendStripe(runStart, runLength);
		}

		pendingFlush = 0;
	}

	public final void setCoder(Decoder decoder)
	{
		coder = decoder;
	}

	public final void writeBlocks(Decoder reader, int[] ids, int start, int count)
	{
		if (coder.readFlag(2) == 0)
		{
			int end = blockCount + fixedCount;
			byte outBuf[];
			char keyBuf[] = new char[100];
			int dataLen;
			coder.reset(false);
			for (int idx = 1; idx < start; idx++)
			{
				outBuf = (byte[]) getPart(idx, keyBuf);
				if (outBuf != null)
				{
					dataLen = partLength(idx);
					coder.addChunk(outBuf, dataLen);
				}
				else
				{
					break;
				}
			}

			outBuf = new byte[60000];

			reader.readFlag(1);
			for (int idx = start; idx < start + count; idx++)
			{
				reader.copyChunk(ids[idx - start], outBuf, 0);
				dataLen = reader.getChunkLength(ids[idx - start]);
				coder.addChunk(outBuf, dataLen);
			}
			reader.fireEvent();
			for (int idx = start + count; idx < end; idx++)
			{
				outBuf = (byte[]) getPart(idx, keyBuf);
				if (outBuf != null)
				{
					dataLen = partLength(idx);
					coder.addChunk(outBuf, dataLen);
				}
				else
				{
					break;
				}
			}
			coder.fireEvent();
		}
	}

	public final void fillParams(TextBuffer text)
	{
		int total = blockCount + fixedCount;
		coder.getHandle().fill(text, total, searchDepth, dictSize, totalBytes);
	}

	public final byte[] getPart(int index, char[] nameBuf)
	{
		char name[] = "+++\u0000".toCharArray();
		if (nameBuf != null)
		{
			TextBuffer.copyString(nameBuf, name);
		}
		byte part[];
		if (index < fixedCount)
		{
			part = encodedParts[index];
		}
		else
		{
			int idx = index - fixedCount;
			part = (byte[]) blockBuffers[idx];
		}
		return part;
	}

	public final int getPrice(int index)
	{
		return coder.getStart(index);
	}

	public final void markBlockEnd()
	{
		if ((blockCount < maxBlocks ? 1 : 0) != 0)
		{
			if (blockPos >= blockSize - 300)
			{
				startBlock();
			}
			safePos = blockPos;
		}
	}

	public final void clearMark()
	{
		if ((blockCount < maxBlocks ? 1 : 0) != 0)
		{
			safePos = 65535;
		}
	}

	public final void setExtraBits(int bits)
	{
		coder.header.wordV2 = bits;
	}

	public final void resetState()
	{
		coder.header.clear();
	}

	public final void writeSizes()
	{
		int total = blockCount + fixedCount;
		coder.seek(total);
		for (int idx = 0; idx < fixedCount; idx++)
		{
			coder.setLimit(idx, partSizes[idx]);
		}
		for (int pos = partCount; pos < partCount + blockCount; pos++)
		{
			Decoder dec = coder;
			int blockIdx = pos - partCount;
			dec.setLimit(pos, blockSizes[blockIdx] * 2);
		}
		coder.setSize(total);
	}

	public final void prepareCoder()
	{
		totalBytes = DocumentController.getInstance().getListener().getCount();
		coder.initHeader(0, dictSize, literalState, matchState, repState, shortRepState, lenState, distState, posState,
				searchDepth, 0, totalBytes, posBits);

		coder.header.wordP = 0;
		coder.header.wordF = literalContext;

		coder.header.wordQ = 0;
		coder.header.wordR = 0;
		coder.header.wordS = 0;
		coder.header.wordT = coder.getStart(36);
		coder.header.wordU = 0;

		coder.header.wordB = 0;
		if (hasEndMarker)
		{
			coder.header.wordB |= 1;
		}
		coder.header.wordAa = 0;

		if (extraItems.getSize() > 0)
		{
			coder.header.wordB = coder.header.wordB | 2;
		}
	}

	public final boolean hasRoom()
	{
		return blockCount < maxBlocks;
	}

	private static final int BLOCKS_IN_ONE_BLOCK = 5; // each value occupies a short
}
