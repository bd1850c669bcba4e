package melvovio.codec3;

import app.pages.Decoder;
import app.grammar.tags.TextBuffer;

import melvovio.bitset.util.BitStream;
import melvovio.bitset.util.FixedWidthCodec;
import melvovio.bitset.util.FixedWidthIntCodec;
import melvovio.bitset.util.GammaCodec;
import melvovio.bitset.util.SampledIntArray;
import melvovio.bitset.util.SortMath;
import melvovio.bitset.util.Starter;

/*
 * A dictionary of words stored in sorted, front-coded form, together with
 * the auxiliary index data needed to look them up.
 */

public final class FrontCodedDictionary {

	private SortMath codec;

	private Starter bitStream;

	/* Special character that separates suffix and prefix in an entry */
	private char separator;

	/* Buffer holding the key currently being compared */
	private byte[] buffer;

	/* Length of buffer */
	private int bufferLength;

	/* The number of words in the dictionary */
	private int wordCount;

	/* The number of unique words in the dicitonary */
	private int keyCount;

	/* Pointers to each block */
	private int[][] blockOffsets;

	private int blockCount;

	private int blockWordSize;

	private byte[][] blocks;

	private int blockByteSize;

	private int blockTotal;

	private FixedWidthIntCodec suffixIndex;

	private SampledIntArray offsetIndex;

	private FixedWidthIntCodec lengthIndex;

	/*
	 * Creates a new empty dictionary and initializes all data members.
	 */
	public FrontCodedDictionary() {
		this.codec = new SortMath();
		this.bitStream = new Starter();
		this.separator = '$';
		this.buffer = new byte[256];
		this.bufferLength = 256;
		this.wordCount = 0;
		this.keyCount = 0;
		this.blockOffsets = null;
		this.blockCount = 0;
		this.blockWordSize = 2048;
		this.blocks = null;
		this.blockByteSize = 8192;
		this.blockTotal = 0;
		this.suffixIndex = null;
		this.offsetIndex = null;
		this.lengthIndex = null;
	}

	/*
	 * Finds the given word and returns its key index, or -(insertion point + 1)
	 * if it is not found.
	 */
	private int findIndex(TextBuffer s) {
		// Convert string into byte array
		byte[] b;
		int len = 0;
		char[] chars = s.getChars();
		int strLength = s.getLength();
		for (int i = 0; i < strLength; i++) {
			char ch = chars[i];
			len += ((ch & 0xFF80) == 0) ? 1 : ((ch & 0xF800) == 0) ? 2 : 3;
		}
		b = new byte[len];
		int index = 0;
		chars = s.getChars();
		strLength = s.getLength();
		for (int i = 0; i < strLength; i++) {
			char ch = chars[i];
			if ((ch & 0xFF80) == 0) {
				b[index] = (byte) ch;
				index++;
			} else {
				if ((ch & 0xF800) == 0) {
					b[index] = (byte) ((ch & 0x07C0) >> 6 | 0xC0);
					index++;
					b[index] = (byte) ((ch & 0x003F) | 0x80);
					index++;
				} else {
					b[index] = (byte) ((ch & 0xF000) >> 12 | 0xE0);
					index++;
					b[index] = (byte) ((ch & 0x0FC0) >> 6 | 0x80);
					index++;
					b[index] = (byte) (ch & 0x003F | 0x80);
					index++;
				}
			}
		}
		int start = 0;
		int end = keyCount - 1;
		int max = 0;
		boolean found = false;
		while (start <= end && !found) {
			max = (start + end) >> 1;
			int n = readKey(max, buffer, bufferLength);
			if (n < 0) {
				buffer = new byte[-n];
				bufferLength = -n;
				n = readKey(max, buffer, bufferLength);
			}
			int diff = 0;
			if (buffer == null) {
				diff = 1;
			} else {
				int rightEnd = b.length - 1;
				int leftEnd = n - 1;
				leftEnd = (leftEnd < n - 1) ? leftEnd : n - 1;
				rightEnd = (rightEnd < b.length - 1) ? rightEnd : b.length - 1;
				int pos = 0;
				boolean found2 = false;
				while (!found2) {
					found2 = true;
					// If the two texts are already matched, return equal
					if (leftEnd < pos && rightEnd < pos) {
						diff = 0;
					} else {
						// If there is no more to match in left side, return left
						// text is smaller
						if (pos > leftEnd) {
							diff = -1;
						} else {
							// If there is no more to match in right side, return
							// right text is smaller
							if (pos > rightEnd) {
								diff = 1;
							} else {
								// Get unsigned value of left side character
								int charA = buffer[pos];
								if (charA < 0) {
									charA += 256;
								}
								// Get unisgned value of right side character
								int charB = b[pos];
								if (charB < 0) {
									charB += 256;
								}
								if (charA < charB) {
									diff = -1;
								} else {
									// If characters are the same, compare the
									// next pair of characters
									if (charA == charB) {
										found2 = false;
										pos++;
									} else {
										diff = 1;
									}
								}
							}
						}
					}
				}
			}
			if (diff < 0) {
				start = max + 1;
			} else {
				if (diff > 0) {
					end = max - 1;
				} else {
					found = true;
				}
			}
		}
		if (found) {
			return max;
		} else {
			return -(start + 1);
		}
	}

	/*
	 * Reads the key at the given index into the given byte array. Since the
	 * entry is a multi-word entry, the stored bytes are
	 * <suffix><separator><prefix>. Returns the entry length, or the negated
	 * length if the array is missing or too small.
	 */
	private int readKey(int index, byte[] b, int bMax) {
		// Compute the space needed to store the entry
		int n = offsetIndex.getSpan(suffixIndex.readAt(index)) + 1;
		if (b == null || n > bMax) {
			n = -n;
		} else {
			// Read suffix information from index
			int suffix = suffixIndex.readAt(index);
			int prefix = lengthIndex.readAt(index);
			// Get pointer to beginning of entry
			int p = offsetIndex.get(suffix);
			// Adjust for UTF-8 encoding
			int pPrefix = 0;
			int entryLength = n - 1;
			for (int i = 0; i < prefix; i++) {
				byte entryb = blocks[(p + pPrefix) / blockByteSize][(p + pPrefix) % blockByteSize];
				if ((entryb & 0x80) == 0) {
					pPrefix++;
				} else if ((entryb & 0xF0) == 0xC0 || (entryb & 0xF0) == 0xD0) {
					pPrefix += 2;
				} else {
					pPrefix += 3;
				}
			}
			// Read suffix followed by separator followed by prefix
			int k = 0;
			int j;
			for (j = pPrefix; j < entryLength; j++) {
				b[k] = blocks[(p + j) / blockByteSize][(p + j) % blockByteSize];
				k++;
			}
			b[k++] = (byte) separator;
			for (j = 0; j < pPrefix; j++) {
				b[k++] = blocks[(p + j) / blockByteSize][(p + j) % blockByteSize];
			}
		}
		return n;
	}

	/*
	 * Returns the separator used to concatenate prefix and suffix of entry
	 */
	public final char getSeparator() {
		return separator;
	}

	/*
	 * Copies the bytes of the ith word in the dictionary into the given byte
	 * array and returns the copied length, or the negated length if the array
	 * is too small.
	 */
	public final int readWord(int i, byte[] b, int bMax) {
		// Get pointer to beginning of entry
		int p = offsetIndex.get(i);
		// Compute entry length
		int n = offsetIndex.get(i + 1) - p;
		if (bMax > n) {
			// Copy the entry bytes
			for (int j = 0; j < n; j++) {
				b[j] = blocks[(p + j) / blockByteSize][(p + j) % blockByteSize];
			}
			b[n] = 0;
		} else {
			n = -n;
		}
		return n;
	}

	/*
	 * Reads the ith word in the dictionary and returns it as text.
	 */
	public final TextBuffer getWord(int i) {
		int p = offsetIndex.get(i);
		int p1 = offsetIndex.get(i + 1);
		TextBuffer s;
		// Check if word lies within a single block
		if (p / blockByteSize == (p1 - 1) / blockByteSize) {
			int n = SortMath.utf8CharCount(blocks[p / blockByteSize], p % blockByteSize, p1 - p);
			char[] c = new char[n + 1];
			SortMath.decodeUtf8(blocks[p / blockByteSize], p % blockByteSize, p1 - p, c, 0);
			c[n] = 0;
			s = new TextBuffer(c);
		} else {
			byte[] b = new byte[p1 - p];
			// Copy the word bytes from both blocks
			for (int j = p % blockByteSize; j < blockByteSize; j++) {
				b[j - p % blockByteSize] = blocks[p / blockByteSize][j];
			}
			for (int j = 0; j < p1 % blockByteSize; j++) {
				b[blockByteSize + j - p % blockByteSize] = blocks[(p + blockByteSize) / blockByteSize][j];
			}
			int n = SortMath.utf8CharCount(b, 0, p1 - p);
			char[] c = new char[n + 1];
			SortMath.decodeUtf8(b, 0, p1 - p, c, 0);
			c[n] = 0;
			s = new TextBuffer(c);
		}
		return s;
	}

	/*
	 * Loads the front coded dictionary. The stream holds the number of words,
	 * the number of unique keys and the byte size of the gamma coded block
	 * offsets, followed by the offsets and the fixed-width suffix index. Next
	 * come the bit width and data of the shared prefix lengths, the bit width
	 * and data of the suffix lengths, the bit width and data of the length
	 * index, and finally the size and bytes of the front coded word data.
	 */
	public final void load(Decoder in) {
		// Allocate buffer to hold length of blocks
		byte[] b = new byte[4];
		// Read number of words in dictionary
		wordCount = SortMath.readBigEndianInt(in, b);
		// Read number of unique words in dictionary
		keyCount = SortMath.readBigEndianInt(in, b);
		// Read byte size of the gamma coded block offsets
		int blockGammaByteCount = SortMath.readBigEndianInt(in, b);
		// Instantiate a gamma codec for reading the block offsets
		BitStream bs = new GammaCodec(in, blockGammaByteCount);
		blockCount = SortMath.ceilToInt((double) wordCount / (double) blockWordSize);
		blockOffsets = new int[blockCount][];
		// Read block boundary information
		for (int i = 0; i < blockCount - 1; i++) {
			blockOffsets[i] = new int[blockWordSize];
			bs.readInts(blockOffsets[i], blockWordSize);
		}
		int thisBlockWordSize = wordCount % blockWordSize;
		if (thisBlockWordSize == 0 && wordCount > 0) {
			thisBlockWordSize = blockWordSize;
		}
		blockOffsets[blockCount - 1] = new int[thisBlockWordSize];
		bs.readInts(blockOffsets[blockCount - 1], thisBlockWordSize);
		// Calculate number of bytes to read for suffix offset information: each entry holds a
		// word id, up to wordCount - 1, in as many bits as that needs. Divide by 8 to put into bytes
		int bitSuffix = SortMath.highestBitIndex(wordCount - 1) + 1;
		int indexByteCount = SortMath.ceilToInt((keyCount * bitSuffix) / 8.0);
		// Read the suffix index
		suffixIndex = new FixedWidthIntCodec(in, indexByteCount, bitSuffix);
		suffixIndex.markInitialized();
		// Read bit width of the shared prefix lengths
		int lenlenByteSize = SortMath.readBigEndianInt(in, b);
		// Determine the length of length byte array adjusted to bytes
		int lenlen = SortMath.ceilToInt((wordCount * lenlenByteSize) / 8.0);
		FixedWidthCodec lengthLen = new FixedWidthCodec(in, lenlen, lenlenByteSize);
		int prefixByteSize = SortMath.readBigEndianInt(in, b);
		// Determine the byte count of the suffix lengths
		int prefixByteCount = SortMath.ceilToInt((wordCount * prefixByteSize) / 8.0);
		FixedWidthCodec lengthPrefix = new FixedWidthCodec(in, prefixByteCount, prefixByteSize);
		// Get the bit width of the length index
		int bitIndex = SortMath.readBigEndianInt(in, b);
		int indexLen = SortMath.ceilToInt((keyCount * bitIndex) / 8.0);
		lengthIndex = new FixedWidthIntCodec(in, indexLen, bitIndex);
		// Size of the word data in bytes
		int dataSize = SortMath.readBigEndianInt(in, b);
		blockTotal = SortMath.ceilToInt((double) dataSize / (double) blockByteSize);
		blocks = new byte[blockTotal][];
		// Allocate the block buffers
		for (int i = 0; i < blockTotal - 1; i++) {
			blocks[i] = new byte[blockByteSize];
		}
		int diff = dataSize % blockByteSize;
		if (diff == 0 && dataSize > 0) {
			diff = blockByteSize;
		}
		blocks[blockTotal - 1] = new byte[diff];
		// Read the first word
		lengthLen.readInt();
		int lastStartOff = lengthPrefix.readInt();
		in.readBytes(blocks[0], lastStartOff);
		// Construct the word offset index
		offsetIndex = new SampledIntArray(wordCount + 1, bitIndex + 4);
		offsetIndex.set(0, 0);
		offsetIndex.set(1, lastStartOff);
		int prevLastStartOff = 0;
		for (int i = 1; i < wordCount; i++) {
			int newLastLen = lengthLen.readInt();
			int newLastStartOff = lengthPrefix.readInt();
			// Copy the shared prefix from the previous word
			for (int j = 0; j < newLastLen; j++) {
				blocks[(lastStartOff + j) / blockByteSize][(lastStartOff + j) % blockByteSize] = blocks[(prevLastStartOff + j) / blockByteSize][(prevLastStartOff + j) % blockByteSize];
			}
			// If new part of word crosses block boundary
			if ((lastStartOff + newLastLen) % blockByteSize + newLastStartOff > blockByteSize) {
				// Then read until end of first block
				in.readRange(blocks[(lastStartOff + newLastLen) / blockByteSize], (lastStartOff + newLastLen) % blockByteSize, blockByteSize - (lastStartOff + newLastLen) % blockByteSize);
				// And read remaining bytes from second block
				in.readRange(blocks[(lastStartOff + newLastLen) / blockByteSize + 1], 0, newLastStartOff - (blockByteSize - (lastStartOff + newLastLen) % blockByteSize));
			} else {
				in.readRange(blocks[(lastStartOff + newLastLen) / blockByteSize], (lastStartOff + newLastLen) % blockByteSize, newLastStartOff);
			}
			prevLastStartOff = lastStartOff;
			lastStartOff = lastStartOff + newLastLen + newLastStartOff;
			offsetIndex.set(i + 1, lastStartOff);
		}
	}

	/*
	 * Finds all the dictionary entries matching the given key. Returns an
	 * array whose first element is the array length, followed by the matching
	 * word indexes, or null if nothing matches.
	 */
	public final int[] findPrefixMatches(TextBuffer key, boolean isKeyComplete, boolean caseSensitive, boolean isLocation, int lbound, int ubound) {
		int[] indexes = null;
		if (isKeyComplete || caseSensitive) {
			TextBuffer s = null;
			TextBuffer end = null;
			int left = -1;
			int right = 0;
			if (!caseSensitive) {
				s = new TextBuffer(key);
				s.appendChar(separator);
				end = new TextBuffer(key);
				end.appendChar((char) (separator + 1));
				right = -1;
			} else {
				if (!isKeyComplete) {
					s = new TextBuffer(key.getLength() + 1);
					s.appendChar((char) (separator));
					s.appendBuffer(key);
				} else {
					s = new TextBuffer(key);
				}
				int i = s.getLength() - 1;
				// Slide to find the last character that is not 65535
				while (i >= 0 && s.charAt(i) == 65535) {
					i--;
				}
				// If it is beginning of the buffer,
				if (i < 0) {
					// Then there is no closer letter to make end range
					// Thus, enlarge the end range to the end of the
					// dictionary
					end = null;
					right = keyCount - 1;
				} else {
					// End key is the start key with its last character
					// incremented
					right = -1;
					end = new TextBuffer(s);
					char[] f = end.getChars();
					f[i] = (char) (end.charAt(i) + 1);
				}
			}
			// Find the start of the range
			left = findIndex(s);
			if (left < 0) {
				left = -(left + 1);
			}
			// Find the end of the range
			if (end != null) {
				right = findIndex(end);
				if (right >= 0) {
					// Find the one to the left of the found one
					right = right - 1;
				} else {
					right = -(right + 2);
				}
			}
			if (right >= left) {
				if (!isLocation) {
					indexes = new int[right - left + 2];
					indexes[0] = right - left + 2;
					for (int i = 1; i < indexes[0]; i++) {
						indexes[i] = left + i - 1;
					}
				} else {
					// Keep only words whose character count is within bounds
					// Set boolean's to reflect which words to add
					boolean[] tmpWords = new boolean[right - left + 1];
					// How many words are within the bounds?
					int numWords = 0;
					// Go through each word in the current range
					for (int j = left; j <= right; j++) {
						// Get the index of the word
						int k = j;
						// Compute the entry length
						int n = offsetIndex.getSpan(suffixIndex.readAt(k)) + 1;
						// Read suffix information from index
						int suffix = suffixIndex.readAt(k);
						// Get pointer to beginning of entry
						int p = offsetIndex.get(suffix);
						int dataLength = n - 1;
						// Count the characters of the word
						int pPrimary = p;
						int charCount = 0;
						while (pPrimary < p + dataLength) {
							byte entryb = blocks[pPrimary / blockByteSize][pPrimary % blockByteSize];
							if ((entryb & 0x80) == 0) {
								pPrimary++;
							} else if ((entryb & 0xF0) == 0xC0 || (entryb & 0xF0) == 0xD0) {
								pPrimary += 2;
							} else {
								pPrimary += 3;
							}
							charCount++;
						}
						// Word is good; add it to valid list
						if (charCount >= lbound && charCount <= ubound) {
							tmpWords[j - left] = true;
							numWords++;
						} else {
							tmpWords[j - left] = false;
						}
					}
					indexes = new int[numWords + 1];
					indexes[0] = numWords + 1;
					// Index into valid positions in tmpWords
					int wordIndex = 1;
					// Now create valid indexes array
					for (int j = 0; j < right - left + 1; j++) {
						if (tmpWords[j]) {
							indexes[wordIndex] = left + j;
							wordIndex++;
						}
					}
				}
			}
		} else {
			TextBuffer s = new TextBuffer(key);
			s.appendChar((char) (separator));
			int index = findIndex(s);
			// If there is a match and it fulfills length constraints
			if (index >= 0 && (!isLocation || (key.getLength() >= lbound && key.getLength() <= ubound))) {
				// Create array for the index of the found match
				indexes = new int[] { 2, index };
			}
		}
		if (indexes != null) {
			for (int i = 1; i < indexes[0]; i++) {
				int index = indexes[i];
				indexes[i] = suffixIndex.readAt(index);
			}
		}
		return indexes;
	}

	/*
	 * Returns the number of words in the dictionary
	 */
	public final int getWordCount() {
		return wordCount;
	}

	/*
	 * Returns the ith offset from the list of offsets for different blocks
	 */
	public final int getOffset(int i) {
		return blockOffsets[i / blockWordSize][i % blockWordSize];
	}

	/**
	 * Reads the dictionary header and skips past the dictionary data in the
	 * stream.
	 */
	public final void skipData(Decoder in) {
		// Allocate byte array to read the length of bytes
		byte[] b = new byte[4];
		// Get the number of words in the dictionary from the stream
		wordCount = SortMath.readBigEndianInt(in, b);
		// Get the number of unique words in the dictionary
		keyCount = SortMath.readBigEndianInt(in, b);
		// Skip the gamma coded block offsets
		int dataFileNumBytes = SortMath.readBigEndianInt(in, b) + in.getLength();
		in.setPosition(dataFileNumBytes);
		// Skip the fixed-width suffix index
		// Divide by 8 to put into bytes
		int bitSuffix = SortMath.highestBitIndex(wordCount - 1) + 1;
		int indexByteCount = SortMath.ceilToInt((keyCount * bitSuffix) / 8.0) + in.getLength();
		in.setPosition(indexByteCount);
		// Skip the fixed-width lengths of prefixes
		int byteCount = SortMath.readBigEndianInt(in, b);
		byteCount = SortMath.ceilToInt((wordCount * byteCount) / 8.0) + in.getLength();
		in.setPosition(byteCount);
		// Bit width of the fixed-width lengths of suffixes
		int lenBitWidth = SortMath.readBigEndianInt(in, b);
		// Create codec for the suffix lengths
		int lenByteCount = SortMath.ceilToInt((wordCount * lenBitWidth) / 8.0);
		FixedWidthCodec lenLenCodec = new FixedWidthCodec(in, lenByteCount, lenBitWidth);
		// Skip the fixed-width length index
		int bitIndex = SortMath.readBigEndianInt(in, b);
		bitIndex = SortMath.ceilToInt((keyCount * bitIndex) / 8.0) + in.getLength();
		in.setPosition(bitIndex);
		// Skip the size of the word data
		SortMath.readBigEndianInt(in, b);
		// Read length of suffixes for all words in file
		int sum = 0;
		for (int i = 0; i < wordCount; i++) {
			sum += lenLenCodec.readInt();
		}
		// Adjust pointer to next block
		in.setPosition(in.getLength() + sum);
	}
}
