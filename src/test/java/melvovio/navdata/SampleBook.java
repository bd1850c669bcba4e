package melvovio.navdata;

import app.cache.file.FileStorage;
import app.factory.ComponentFactory;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;
import app.pages.Decoder;
import app.pages.MemoryStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import melvovio.codec2.ChunkEncoder;
import melvovio.codec2.TextComposer;
import melvovio.formula.CellRange;
import melvovio.view.DocumentController;
import org.robolectric.Robolectric;
import quabevio.olivetree.MainActivity;

/**
 * Writes a book from plain text in the layout the readers expect: the container and record 0
 * through PageStore and Decoder, the text blocks through TextComposer and ChunkEncoder, the string
 * table (sections 11 and 10), the navigation page (section 20) and the table of contents (title
 * table 24 and 23, page 21) directly, and the search index (section 25) through SearchIndexWriter.
 * main writes the sample book of the assets: the ASV text (public domain) of Genesis 1:1-5,
 * Genesis 2:1-3 and John 1:1-5, with its copyright text, a cross-reference in John 1:1 to Genesis
 * 1:1, a footnote on Genesis 1:2, a picture after Genesis 1:5 and a table after John 1:5.
 */
public final class SampleBook
{
	public static final String ASV =
			"Genesis 1:1 In the beginning God created the heavens and the earth.\n"
			+ "Genesis 1:2 And the earth was waste and void; and darkness was upon the face of the deep: and the Spirit of God moved upon the face of the waters.\n"
			+ "Genesis 1:3 And God said, Let there be light: and there was light.\n"
			+ "Genesis 1:4 And God saw the light, that it was good: and God divided the light from the darkness.\n"
			+ "Genesis 1:5 And God called the light Day, and the darkness he called Night. And there was evening and there was morning, one day.\n"
			+ "Genesis 2:1 And the heavens and the earth were finished, and all the host of them.\n"
			+ "Genesis 2:2 And on the seventh day God finished his work which he had made; and he rested on the seventh day from all his work which he had made.\n"
			+ "Genesis 2:3 And God blessed the seventh day, and hallowed it; because that in it he rested from all his work which God had created and made.\n"
			+ "John 1:1 In the beginning was the Word, and the Word was with God, and the Word was God.\n"
			+ "John 1:2 The same was in the beginning with God.\n"
			+ "John 1:3 All things were made through him; and without him was not anything made that hath been made.\n"
			+ "John 1:4 In him was life; and the life was the light of men.\n"
			+ "John 1:5 And the light shineth in the darkness; and the darkness apprehended it not.\n";
	/** The copyright section's text (section 4), which the main menu's Copyright shows. */
	public static final String COPYRIGHT = "The American Standard Version of 1901 is in the public domain.";
	/** The note of the footnote on Genesis 1:2, in a record of its own after the copyright's. */
	public static final String NOTE = "Waste and void: in Hebrew, tohu and bohu.";
	/** The picture's width and height, drawn after Genesis 1:5. */
	public static final int[] PICTURE = {96, 64};
	/** The table's cells, row by row, after John 1:5. */
	public static final String[][] TABLE = {{"Life", "Light of men"}, {"Light", "Darkness"}};
	public static final int ASV_ID = 1001;
	public static final int STAMP = 1300000000;
	public static final String ASSET = "src/main/assets/ot_Bible-ASV.dir/0.pdb";
	/** Word ids start here (3000..58999 are word ids in section 12). */
	public static final int FIRST_WORD = 3000;

	public static void main(String[] args)
	{
		ensureController();
		write(new File(args.length > 0 ? args[0] : ASSET), "Bible-ASV", "American Standard Version", "ASV", ASV_ID, ASV);
	}

	/** The byte reader, byte writer and file cursors come from the controller's backend. */
	public static void ensureController()
	{
		if (DocumentController.getInstance() == null || DocumentController.getInstance().getNoteSession() == null)
		{
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
			new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
		}
	}

	public static DateTimeRange path(File file)
	{
		DateTimeRange range = new DateTimeRange();
		range.setFromTexts(text(file.getAbsoluteFile().getParent()), text(file.getName()));
		return range;
	}

	private static TextBuffer text(String s)
	{
		return new TextBuffer((s + "\0").toCharArray());
	}

	/**
	 * Writes a Bible (category flags 1) of the verses in text, one a line as "Book chapter:verse
	 * words". Records: 0 header, 1 saved position (5), 2 and 3 (sections 3 and 4 as the encoder
	 * leaves them), 4 string index (11), 5 strings (10), then the text blocks (12), the copyright
	 * (section 4), the footnote's note, the navigation page (20), the search index (25), the table
	 * of contents (24, 23, 21) and last the picture. After "beginning" in John 1:1 a cross-reference to Genesis
	 * 1:1 (a verse link, 101 to 601) and after "void" in Genesis 1:2 a footnote (a record link of
	 * kind 1, a note, 21 to 521, to the note's record) each carry a marker in the note style (12 to
	 * 512). After Genesis 1:5 a box (26) holds the picture's record, after John 1:5 comes the TABLE.
	 */
	public static void write(File file, String container, String title, String abbreviation, int docId, String text)
	{
		write(file, container, title, abbreviation, docId, text, true);
	}

	/** As above; without index the book has no section 25, and the reader scans it to search. */
	public static void write(File file, String container, String title, String abbreviation, int docId, String text, boolean index)
	{
		write(file, container, title, abbreviation, docId, text, index, STAMP);
	}

	/** As above, with the given build date (the container's timestamp). */
	public static void write(File file, String container, String title, String abbreviation, int docId, String text, boolean index, int stamp)
	{
		// Verses by book and chapter, in the order of the text
		Map<Integer, Map<Integer, List<int[]>>> books = new LinkedHashMap<>();
		Map<String, Integer> words = new LinkedHashMap<>();
		// for the search index: each verse (book, chapter, verse, block, offset) and its words
		List<int[]> units = new ArrayList<>();
		List<List<String>> unitWords = new ArrayList<>();
		TextComposer composer = new TextComposer();
		int block = 0;
		int blockPos = 0;
		// where the footnote's link and the picture's box hold their record (block and word), set once it is known
		int[] noteLink = null;
		int[] pictureLink = null;
		for (String line : text.split("\n"))
		{
			String[] parts = line.split(" ", 3);
			CellRange ref = new CellRange();
			ref.parseReference(text(parts[0] + " " + parts[1]));
			// As TextComposer.finish, a verse that would start late in a block starts a new one.
			composer.finish();
			if (blockPos >= 512 - 300 - 6)
			{
				block++;
				blockPos = 0;
			}
			books.computeIfAbsent(ref.getSheetIndex(), k -> new LinkedHashMap<>())
					.computeIfAbsent(ref.getFirstRow(), k -> new ArrayList<>())
					.add(new int[] {ref.getFirstCol(), block, blockPos});
			// the index points at the verse's first word, after the verse mark (4 words)
			units.add(new int[] {ref.getSheetIndex(), ref.getFirstRow(), ref.getFirstCol(), block, blockPos + 4});
			unitWords.add(new ArrayList<>());
			// verse start: book, chapter and verse packed in one int, then the verse number
			composer.appendRaw(19);
			composer.appendInt(ref.getSheetIndex() << 8 | ref.getFirstRow() | ref.getFirstCol() << 24);
			composer.appendRaw(60612 + ref.getFirstCol());
			blockPos += 4;
			Matcher tokens = Pattern.compile("\\w+|[^\\w\\s]").matcher(parts[2]);
			while (tokens.find())
			{
				String token = tokens.group();
				if (Character.isLetter(token.charAt(0)))
				{
					words.putIfAbsent(token, FIRST_WORD + words.size());
					composer.appendRaw(words.get(token));
					unitWords.get(unitWords.size() - 1).add(token.toLowerCase());
					blockPos++;
					boolean crossReference = ref.getSheetIndex() == 43 && ref.getFirstRow() == 1 && ref.getFirstCol() == 1 && token.equals("beginning");
					boolean footnote = ref.getSheetIndex() == 1 && ref.getFirstRow() == 1 && ref.getFirstCol() == 2 && token.equals("void");
					if (crossReference || footnote)
					{
						// product (0: this book), book and chapter, verse; or record, offset, kind, product
						composer.appendRaw(crossReference ? 101 : 21);
						composer.getBuilder().rawMode = true;
						if (crossReference)
						{
							composer.appendInt(0);
							composer.appendRaw(1 << 8 | 1);
							composer.appendRaw(1 << 8);
						}
						else
						{
							noteLink = new int[] {block, blockPos + 1};
							composer.appendRaw(0);
							composer.appendRaw(0);
							composer.appendRaw(1);
							composer.appendInt(docId);
						}
						composer.getBuilder().rawMode = false;
						composer.appendRaw(12);
						composer.appendChars(crossReference ? "a\0".toCharArray() : "*\0".toCharArray());
						composer.appendRaw(512);
						composer.appendRaw(crossReference ? 601 : 521);
						blockPos += crossReference ? 10 : 11;
					}
				}
				else
				{
					// punctuation is glued to the word before it
					composer.appendChars((token + "\0").toCharArray());
					blockPos += 2 * token.length();
				}
			}
			if (ref.getSheetIndex() == 1 && ref.getFirstRow() == 1 && ref.getFirstCol() == 5)
			{
				// a box: kind, width, height, first record and record count of the picture
				pictureLink = new int[] {block, blockPos + 4};
				composer.appendRaw(26);
				composer.getBuilder().rawMode = true;
				for (int operand : new int[] {0, PICTURE[0], PICTURE[1], 0, 1})
				{
					composer.appendRaw(operand);
				}
				composer.getBuilder().rawMode = false;
				blockPos += 6;
			}
			if (ref.getSheetIndex() == 43 && ref.getFirstRow() == 1 && ref.getFirstCol() == 5)
			{
				blockPos += table(composer, words);
			}
		}
		ChunkEncoder encoder = composer.getBuilder();
		encoder.flushBlock();
		// the copyright from body word 6, where the main menu's Copyright puts the top of the page
		byte[] copyright = textRecord(COPYRIGHT, words, 6);
		byte[] note = textRecord(NOTE, words, 0);

		// The encoder lays out the records and copies the string table in from a source.
		byte[][] table = stringTable(words, 5, 20);
		MemoryStream source = new MemoryStream();
		source.addChunk(table[0], table[0].length);
		source.addChunk(table[1], table[1].length);
		MemoryStream records = new MemoryStream();
		encoder.setCoder(records);
		encoder.writeHeader(1, 1, 0);
		int start = encoder.getPrice(11);
		encoder.partSizes[start] = table[0].length;
		encoder.partSizes[start + 1] = table[1].length;
		encoder.writeBlocks(source, new int[] {0, 1}, start, 2);

		int count = records.getOffset();
		int firstBlock = records.getStart(12);
		byte[][] all = new byte[index ? count + 4 : count + 3][];
		for (int i = 1; i < count; i++)
		{
			all[i] = new byte[records.getChunkLength(i)];
			System.arraycopy((byte[]) records.getChunk(i), 0, all[i], 0, all[i].length);
		}
		all[count] = copyright;
		all[count + 1] = note;
		if (noteLink != null)
		{
			all[firstBlock + noteLink[0]][(6 + noteLink[1]) * 2] = (byte) (count + 1);
			all[firstBlock + noteLink[0]][(6 + noteLink[1]) * 2 + 1] = (byte) (count + 1 >> 8);
		}
		int nav = count + 2;
		all[nav] = navigationPage(books, nav, firstBlock);
		if (index)
		{
			all[nav + 1] = SearchIndexWriter.write(units, unitWords);
		}
		// the table of contents (secondary navigation): an entry a book, leading to its first verse,
		// titled in the alternative text table (index 24, strings 23)
		Map<String, Integer> titles = new LinkedHashMap<>();
		for (String line : text.split("\n"))
		{
			titles.putIfAbsent(line.split(" ")[0], FIRST_WORD + titles.size());
		}
		int toc = all.length;
		all = java.util.Arrays.copyOf(all, toc + 3);
		byte[][] titleTable = stringTable(titles, toc + 1, 40);
		all[toc] = titleTable[0];
		all[toc + 1] = titleTable[1];
		all[toc + 2] = contentsPage(books, firstBlock);
		if (pictureLink != null)
		{
			// the picture last, in a record of its own
			all = java.util.Arrays.copyOf(all, toc + 4);
			all[toc + 3] = picture();
			all[firstBlock + pictureLink[0]][(6 + pictureLink[1]) * 2] = (byte) (toc + 3);
			all[firstBlock + pictureLink[0]][(6 + pictureLink[1]) * 2 + 1] = (byte) (toc + 3 >> 8);
		}

		FileStorage out = new FileStorage();
		out.addToBuffer(path(file));
		out.initHeader(0, 1, text(title), text(abbreviation), null, null, null, null, text(abbreviation), docId, 0, stamp, 1);
		out.header.countM = 1;
		out.header.countN = 1;
		// primary navigation: number of books, page record, offset of the first book
		out.header.wordV = books.size();
		out.header.wordW = nav;
		out.header.wordX = 10;
		out.allocate();
		int i = 0;
		for (; records.entries[i].maxX != 0; i++)
		{
			out.entries[i].minX = records.entries[i].maxX == 4 ? count : records.entries[i].minX;
			out.entries[i].minY = records.entries[i].minY;
			out.entries[i].maxX = records.entries[i].maxX;
		}
		out.entries[i].minX = nav;
		out.entries[i].minY = 1;
		out.entries[i].maxX = 20;
		if (index)
		{
			out.entries[i + 1].minX = nav + 1;
			out.entries[i + 1].minY = 1;
			out.entries[i + 1].maxX = 25;
		}
		int[][] tocSections = {{toc, 24}, {toc + 1, 23}, {toc + 2, 21}};
		for (int t = 0; t < 3; t++)
		{
			out.entries[i + (index ? 2 : 1) + t].minX = tocSections[t][0];
			out.entries[i + (index ? 2 : 1) + t].minY = 1;
			out.entries[i + (index ? 2 : 1) + t].maxX = tocSections[t][1];
		}
		out.header.wordY = books.size();
		out.header.wordZ = toc + 2;
		out.header.wordA = 10;
		writeContainer(out, container, docId, stamp, all);
	}

	/**
	 * Section 11 (one index record: slot count 1, one slot for all word ids among slots slots,
	 * the offset table) and section 10 (one block of length-prefixed UTF-16LE words, in id order,
	 * ending with an empty entry) at record blockRecord. The alternative text table (24 and 23)
	 * has the same layout with 40 slots.
	 */
	private static byte[][] stringTable(Map<String, Integer> words, int blockRecord, int slots)
	{
		ByteArrayOutputStream strings = new ByteArrayOutputStream();
		int[] offsets = new int[words.size() + 1];
		int n = 0;
		for (String word : words.keySet())
		{
			offsets[n++] = strings.size() / 2;
			putShort(strings, word.length());
			for (char c : word.toCharArray())
			{
				putShort(strings, c);
			}
		}
		offsets[n] = strings.size() / 2;
		putShort(strings, 0);
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		putShort(index, 0);
		putShort(index, 1);
		index.write(new byte[400], 0, 400);
		putInt(index, FIRST_WORD);
		putInt(index, FIRST_WORD + words.size());
		putInt(index, blockRecord);
		putInt(index, 0);
		index.write(new byte[(slots - 1) * 16], 0, (slots - 1) * 16);
		for (int offset : offsets)
		{
			putShort(index, offset);
		}
		return new byte[][] {index.toByteArray(), strings.toByteArray()};
	}

	/**
	 * A table of two rows of two cells of plain text: the table (44, 45 percent of a page at
	 * least 640 wide, so that it fits the screen), each row (45 to 545) and cell (46, 50 percent
	 * of the row, to 546), its end (544). Returns the number of words written.
	 */
	private static int table(TextComposer composer, Map<String, Integer> words)
	{
		List<Integer> ops = new ArrayList<>(java.util.Arrays.asList(44, 498, 1, 2, 45));
		for (String[] row : TABLE)
		{
			ops.add(45);
			for (String cell : row)
			{
				ops.addAll(java.util.Arrays.asList(46, 498, 1, 1, 50));
				for (String word : cell.split(" "))
				{
					words.putIfAbsent(word, FIRST_WORD + words.size());
					ops.add(words.get(word));
				}
				ops.add(546);
			}
			ops.add(545);
		}
		ops.add(544);
		composer.getBuilder().rawMode = true;
		for (int op : ops)
		{
			composer.appendRaw(op);
		}
		composer.getBuilder().rawMode = false;
		return ops.size();
	}

	/** The picture: a PNG of PICTURE's size, one solid disc on white, two colours. */
	private static byte[] picture()
	{
		byte[] red = {(byte) 255, (byte) 200}, green = {(byte) 255, 40}, blue = {(byte) 255, 40};
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(PICTURE[0], PICTURE[1], java.awt.image.BufferedImage.TYPE_BYTE_BINARY,
				new java.awt.image.IndexColorModel(1, 2, red, green, blue));
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color(200, 40, 40));
		g.fillOval(PICTURE[0] / 2 - PICTURE[1] / 2 + 4, 4, PICTURE[1] - 8, PICTURE[1] - 8);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			javax.imageio.ImageIO.write(image, "png", out);
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * A record in the form of the text blocks: the six-word header (no anchors), skip filler words
	 * (52685, which the reader passes over), then the text: a word or a number by its id,
	 * punctuation glued to what goes before it.
	 */
	private static byte[] textRecord(String text, Map<String, Integer> words, int skip)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		putShort(out, 0);
		for (int i = 0; i < 5 + skip; i++)
		{
			putShort(out, i < 5 ? 65535 : 52685);
		}
		Matcher tokens = Pattern.compile("\\w+|[^\\w\\s]").matcher(text);
		while (tokens.find())
		{
			String token = tokens.group();
			if (Character.isLetterOrDigit(token.charAt(0)))
			{
				words.putIfAbsent(token, FIRST_WORD + words.size());
				putShort(out, words.get(token));
			}
			else
			{
				putShort(out, 60611);
				putShort(out, 60000 + token.charAt(0));
			}
		}
		return out.toByteArray();
	}

	/**
	 * One page in format 2: the books (15 bytes each), then the chapters (11 bytes), then the verses
	 * (5 bytes). Each item holds its number and the (record, offset) of its first verse; books and
	 * chapters also hold their child count and where the children start.
	 */
	private static byte[] navigationPage(Map<Integer, Map<Integer, List<int[]>>> books, int page, int firstBlock)
	{
		int chapters = 0;
		for (Map<Integer, List<int[]>> book : books.values())
		{
			chapters += book.size();
		}
		int chapterAt = 10 + 15 * books.size();
		int verseAt = chapterAt + 11 * chapters;
		ByteArrayOutputStream bookBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream chapterBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream verseBytes = new ByteArrayOutputStream();
		for (Map.Entry<Integer, Map<Integer, List<int[]>>> book : books.entrySet())
		{
			int[] first = book.getValue().values().iterator().next().get(0);
			bookBytes.write(book.getKey());
			putShort(bookBytes, book.getValue().size());
			putShort(bookBytes, firstBlock + first[1]);
			putShort(bookBytes, first[2]);
			putShort(bookBytes, page);
			putShort(bookBytes, chapterAt + chapterBytes.size());
			putShort(bookBytes, 0);
			putShort(bookBytes, 0);
			for (Map.Entry<Integer, List<int[]>> chapter : book.getValue().entrySet())
			{
				chapterBytes.write(chapter.getKey());
				putShort(chapterBytes, chapter.getValue().size());
				putShort(chapterBytes, firstBlock + chapter.getValue().get(0)[1]);
				putShort(chapterBytes, chapter.getValue().get(0)[2]);
				putShort(chapterBytes, page);
				putShort(chapterBytes, verseAt + verseBytes.size());
				for (int[] verse : chapter.getValue())
				{
					verseBytes.write(verse[0]);
					putShort(verseBytes, firstBlock + verse[1]);
					putShort(verseBytes, verse[2]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// header: unused byte, format 2, two unused bytes, first record offset, last record
		// offset, next page
		out.write(0);
		out.write(2);
		putShort(out, 0);
		putShort(out, 10);
		putShort(out, verseAt + verseBytes.size());
		putShort(out, 0);
		out.write(bookBytes.toByteArray(), 0, bookBytes.size());
		out.write(chapterBytes.toByteArray(), 0, chapterBytes.size());
		out.write(verseBytes.toByteArray(), 0, verseBytes.size());
		return out.toByteArray();
	}

	/**
	 * The table of contents in the plain format: a 17-byte leaf a book, holding the (record,
	 * offset) of its first verse and the id of its title, in the order of the books.
	 */
	private static byte[] contentsPage(Map<Integer, Map<Integer, List<int[]>>> books, int firstBlock)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// header: unused byte, plain format, two unused bytes, first record offset, last record
		// offset, next page
		out.write(0);
		out.write(0);
		putShort(out, 0);
		putShort(out, 10);
		putShort(out, 10 + 17 * (books.size() - 1));
		putShort(out, 0);
		int title = FIRST_WORD;
		for (Map.Entry<Integer, Map<Integer, List<int[]>>> book : books.entrySet())
		{
			int[] first = book.getValue().values().iterator().next().get(0);
			out.write(book.getKey());
			putShort(out, 0);
			putShort(out, firstBlock + first[1]);
			putShort(out, first[2]);
			for (int k = 0; k < 4; k++)
			{
				putShort(out, 0);
			}
			putShort(out, title++);
		}
		return out.toByteArray();
	}

	private static void putShort(ByteArrayOutputStream out, int value)
	{
		out.write(value & 255);
		out.write(value >> 8 & 255);
	}

	private static void putInt(ByteArrayOutputStream out, int value)
	{
		putShort(out, value & 0xffff);
		putShort(out, value >>> 16);
	}

	/**
	 * Writes the container through out (opened for writing): the 78-byte header, the record table,
	 * record 0 from out.header and out.entries, then records[1..]. records[0] is not used.
	 */
	public static void writeContainer(Decoder out, String name, int docId, int timestamp, byte[][] records)
	{
		int n = records.length;
		out.readFlag(2);
		out.seek(n);
		for (int i = 1; i < n; i++)
		{
			out.setLimit(i, records[i].length);
		}
		out.setSize(n);
		out.getHandle().fill(text(name), n, docId, 0, timestamp);
		out.reset(true);
		for (int i = 1; i < n; i++)
		{
			out.addChunk(records[i], records[i].length);
		}
		out.fireEvent();
	}
}
