package melvovio.navdata;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import melvovio.bitset.util.BitStream;
import melvovio.bitset.util.FixedWidthCodec;
import melvovio.bitset.util.GammaCodec;
import melvovio.bitset.util.RiceCodec;
import melvovio.bitset.util.SortMath;

/**
 * Writes the search index stream of a book (section 25) in the layout QueryCompiler.load reads,
 * with the project's bit writers: one index (id 0) made of the front-coded dictionary, the posting
 * lists and the table of units. A unit is a verse; word positions count the verse's words in
 * text order over the whole book. All ints are big-endian.
 */
public final class SearchIndexWriter
{
	/** Entries of the dictionary are the rotations "suffix$prefix" of each word. */
	private static final char SEPARATOR = '$';

	/**
	 * units: per verse book, chapter, verse, text block (counted from the first block) and word
	 * offset in that block. words: per verse its words, lower-case, in order.
	 */
	public static byte[] write(List<int[]> units, List<List<String>> words)
	{
		// word positions over the whole text, and where each unit starts
		TreeMap<String, List<Integer>> postings = new TreeMap<>(SearchIndexWriter::compareUtf8);
		int[] starts = new int[units.size()];
		int position = 0;
		for (int u = 0; u < units.size(); u++)
		{
			starts[u] = position;
			for (String word : words.get(u))
			{
				postings.computeIfAbsent(word, k -> new ArrayList<>()).add(position++);
			}
		}
		List<String> dictionary = new ArrayList<>(postings.keySet());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// head: one index, with id 0, padded to ten ints
		putInt(out, 1);
		for (int i = 0; i < 9; i++)
		{
			putInt(out, 0);
		}
		writeDictionary(out, dictionary, postings);
		writePostings(out, dictionary, postings);
		writeUnits(out, units, starts, position);
		return out.toByteArray();
	}

	/**
	 * FrontCodedDictionary.load: word count, key count, the posting count of each word (gamma), the
	 * word of each key, the shared-prefix and the new-suffix byte lengths of each word, the rotation
	 * of each key, then the words front-coded.
	 */
	private static void writeDictionary(ByteArrayOutputStream out, List<String> dictionary, TreeMap<String, List<Integer>> postings)
	{
		int wordCount = dictionary.size();
		List<int[]> keys = new ArrayList<>();
		for (int w = 0; w < wordCount; w++)
		{
			for (int k = 0; k <= dictionary.get(w).length(); k++)
			{
				keys.add(new int[] {w, k});
			}
		}
		keys.sort((a, b) -> compareUtf8(key(dictionary, a), key(dictionary, b)));
		int keyCount = keys.size();
		putInt(out, wordCount);
		putInt(out, keyCount);

		GammaCodec counts = new GammaCodec();
		byte[] countBytes = new byte[wordCount * 8 + 8];
		counts.attach(countBytes, 0, countBytes.length);
		for (String word : dictionary)
		{
			counts.writeInt(postings.get(word).size(), false);
		}
		putBits(out, counts, countBytes);

		int wordBits = SortMath.highestBitIndex(wordCount - 1) + 1;
		int[] keyWords = new int[keyCount];
		int[] keyRotations = new int[keyCount];
		for (int i = 0; i < keyCount; i++)
		{
			keyWords[i] = keys.get(i)[0];
			keyRotations[i] = keys.get(i)[1];
		}
		putFixed(out, keyWords, wordBits, false, false);

		int[] shared = new int[wordCount];
		int[] added = new int[wordCount];
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int dataSize = 0;
		int longest = 0;
		byte[] previous = new byte[0];
		for (int w = 0; w < wordCount; w++)
		{
			byte[] bytes = dictionary.get(w).getBytes(StandardCharsets.UTF_8);
			int common = 0;
			while (w > 0 && common < bytes.length && common < previous.length && bytes[common] == previous[common])
			{
				common++;
			}
			shared[w] = common;
			added[w] = bytes.length - common;
			data.write(bytes, common, bytes.length - common);
			dataSize += bytes.length;
			longest = Math.max(longest, bytes.length);
			previous = bytes;
		}
		putFixed(out, shared, bitsFor(max(shared)), true, false);
		putFixed(out, added, bitsFor(max(added)), true, false);
		int rotationBits = bitsFor(max(keyRotations));
		// the word offsets are kept as differences of rotationBits + 4 bits, sixteen words a row
		check(15 * longest < 1 << rotationBits + 4, "word lengths do not fit the offset table");
		putFixed(out, keyRotations, rotationBits, true, false);
		putInt(out, dataSize);
		out.write(data.toByteArray(), 0, data.size());
	}

	/**
	 * SearchIndex.load: where each word's postings start (Rice-coded bit offsets, the first + 1,
	 * then differences), no shared parameters, the Rice parameter of each word, then the postings
	 * (the first + 1, then differences).
	 */
	private static void writePostings(ByteArrayOutputStream out, List<String> dictionary, TreeMap<String, List<Integer>> postings)
	{
		int wordCount = dictionary.size();
		int[] parameters = new int[wordCount];
		int[] offsets = new int[wordCount];
		int capacity = 16;
		for (List<Integer> list : postings.values())
		{
			capacity += list.get(list.size() - 1) / 8 + list.size() * 5;
		}
		byte[] dataBytes = new byte[capacity];
		RiceCodec data = new RiceCodec(dataBytes, dataBytes.length);
		for (int w = 0; w < wordCount; w++)
		{
			List<Integer> list = postings.get(dictionary.get(w));
			int[] values = new int[list.size()];
			for (int i = 0; i < values.length; i++)
			{
				values[i] = list.get(i) - (i == 0 ? -1 : list.get(i - 1));
			}
			parameters[w] = riceParameter(values);
			offsets[w] = data.position();
			data.setParameter(parameters[w]);
			for (int value : values)
			{
				data.writeInt(value, false);
			}
		}
		int[] offsetValues = new int[wordCount];
		for (int w = 0; w < wordCount; w++)
		{
			offsetValues[w] = offsets[w] - (w == 0 ? -1 : offsets[w - 1]);
		}
		putRice(out, offsetValues);
		putInt(out, 0);
		putFixed(out, parameters, bitsFor(max(parameters)), true, true);
		putBits(out, data, dataBytes);
	}

	/**
	 * WaveletIndex.load: the unit count, the position count, where each unit starts (Rice-coded,
	 * the first + 1, then differences), then the book, chapter, verse, block and offset of each
	 * unit. A last unit starts at the position count and closes the table.
	 */
	private static void writeUnits(ByteArrayOutputStream out, List<int[]> units, int[] starts, int positions)
	{
		int count = units.size() + 1;
		// The starts are kept in ceilLog2(position count) bits, the last one included: a count
		// that is a power of two gets an unused position at the end.
		int end = positions;
		while (end >= 1 << SortMath.ceilLog2(end))
		{
			end++;
		}
		putInt(out, count);
		putInt(out, end);
		int[] gaps = new int[count];
		for (int u = 0; u < count; u++)
		{
			int start = u < units.size() ? starts[u] : end;
			gaps[u] = start - (u == 0 ? -1 : starts[u - 1]);
		}
		putRice(out, gaps);
		for (int field = 0; field < 5; field++)
		{
			int[] values = new int[count];
			for (int u = 0; u < units.size(); u++)
			{
				values[u] = units.get(u)[field];
			}
			putFixed(out, values, bitsFor(max(values)), true, false);
		}
	}

	private static String key(List<String> dictionary, int[] entry)
	{
		String word = dictionary.get(entry[0]);
		return word.substring(entry[1]) + SEPARATOR + word.substring(0, entry[1]);
	}

	private static int compareUtf8(String a, String b)
	{
		return Arrays.compareUnsigned(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
	}

	/** A Rice parameter near the mean value times ln 2, at least 1. */
	private static int riceParameter(int[] values)
	{
		long sum = 0;
		for (int value : values)
		{
			sum += value;
		}
		return Math.max(1, (int) Math.round(0.69 * sum / values.length));
	}

	private static int max(int[] values)
	{
		int max = 0;
		for (int value : values)
		{
			max = Math.max(max, value);
		}
		return max;
	}

	private static int bitsFor(int value)
	{
		return Math.max(1, 32 - Integer.numberOfLeadingZeros(value));
	}

	/** Rice-codes values (each at least 1): the parameter, the byte count, the bytes. */
	private static void putRice(ByteArrayOutputStream out, int[] values)
	{
		int parameter = riceParameter(values);
		long sum = 0;
		for (int value : values)
		{
			sum += value;
		}
		byte[] bytes = new byte[(int) (sum / 8 + values.length * 5 + 8)];
		RiceCodec codec = new RiceCodec(bytes, bytes.length);
		codec.setParameter(parameter);
		for (int value : values)
		{
			codec.writeInt(value, false);
		}
		putInt(out, parameter);
		putBits(out, codec, bytes);
	}

	/** Values of width bits, after the width and the byte count where asked. */
	private static void putFixed(ByteArrayOutputStream out, int[] values, int width, boolean withWidth, boolean withSize)
	{
		int size = SortMath.ceilToInt(values.length * width / 8.0);
		byte[] bytes = new byte[size];
		FixedWidthCodec codec = new FixedWidthCodec(bytes, size, width);
		for (int value : values)
		{
			codec.writeInt(value, false);
		}
		if (withWidth)
		{
			putInt(out, width);
		}
		if (withSize)
		{
			putInt(out, size);
		}
		out.write(bytes, 0, size);
	}

	/** The count of the bytes the codec has written, then the bytes. */
	private static void putBits(ByteArrayOutputStream out, BitStream codec, byte[] bytes)
	{
		int size = SortMath.ceilToInt(codec.position() / 8.0);
		putInt(out, size);
		out.write(bytes, 0, size);
	}

	private static void putInt(ByteArrayOutputStream out, int value)
	{
		out.write(value >>> 24);
		out.write(value >>> 16 & 255);
		out.write(value >>> 8 & 255);
		out.write(value & 255);
	}

	private static void check(boolean holds, String what)
	{
		if (!holds)
		{
			throw new IllegalStateException(what);
		}
	}
}
