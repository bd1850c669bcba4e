/*
 * Checks the sample Bible kept as a test asset in two ways. Writing it again through
 * SampleBook.write with the same arguments must give the same bytes. The asset, opened through
 * FileStorage, TextStore and DatabaseMorphLookup, must give back its header fields and whole verse
 * texts. verseText walks a text block as little-endian 16-bit words, from one verse mark to the
 * next.
 */
package melvovio.navdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.file.FileStorage;
import app.grammar.tags.TextBuffer;
import java.io.File;
import java.nio.file.Files;
import melvovio.formula.CellRange;
import melvovio.formula.DatabaseMorphLookup;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SampleBookTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FileStorage book = new FileStorage();

	@Before
	public void setUp()
	{
		SampleBook.ensureController();
		book.addToBuffer(SampleBook.path(new File(SampleBook.ASSET)));
	}

	@Test
	public void generatorStillGivesTheCommittedBook() throws Exception
	{
		File fresh = new File(folder.getRoot(), "0.pdb");
		SampleBook.write(fresh, "Bible-ASV", "American Standard Version", "ASV", SampleBook.ASV_ID, SampleBook.ASV);
		assertArrayEquals(Files.readAllBytes(new File(SampleBook.ASSET).toPath()), Files.readAllBytes(fresh.toPath()));
	}

	@Test
	public void committedBookOpensThroughTheReaders()
	{
		assertEquals(0, book.readFlag(1));
		assertEquals(SampleBook.ASV_ID, book.getFlags());
		assertEquals("American Standard Version", new TextBuffer(book.header.text1).toString());
		assertEquals("ASV", new TextBuffer(book.header.text2).toString());
		assertEquals(1, book.header.flags & 1);
		book.fireEvent();

		TextStore store = new TextStore();
		assertEquals(0, store.getSize(book));
		DatabaseMorphLookup lookup = new DatabaseMorphLookup(store);
		CellRange verse = new CellRange();
		verse.setStart(43, 1, 4);
		assertTrue(lookup.resolve(verse));
		assertEquals("In him was life; and the life was the light of men.", verseText(store, verse));
		verse.setStart(1, 2, 2);
		assertTrue(lookup.resolve(verse));
		assertEquals("And on the seventh day God finished his work which he had made; and he rested on the seventh day from all his work which he had made.",
				verseText(store, verse));
	}

	/** The text from the verse mark at the resolved position up to the next verse mark. */
	private static String verseText(TextStore store, CellRange verse)
	{
		byte[] block = store.getBytes(verse.getEndRow());
		int words = store.getCount(verse.getEndRow());
		// The end column counts words after the first six of the block; for John 1:1 in
		// TextStoreTest it is 16, so the mark sits at word 22.
		int at = 6 + verse.getEndCol();
		StringBuilder text = new StringBuilder();
		assertEquals(19, word(block, at));
		// The two words after the mark hold the sheet index and first row packed high and low,
		// then the first column in the high byte: 43, 1, 4 gives 11009 and 1024.
		assertEquals(verse.getSheetIndex() << 8 | verse.getFirstRow(), word(block, at + 1));
		assertEquals(verse.getFirstCol() << 8, word(block, at + 2));
		boolean glue = true;
		// Text starts four words after the mark and runs until the next mark or the block's word
		// count.
		for (at += 4; at < words && word(block, at) != 19; at++)
		{
			int op = word(block, at);
			if (op == 60611)
			{
				glue = true;
				continue;
			}
			// Pieces are joined by one space, except the first piece and any piece after 60611,
			// which is glued to what came before.
			text.append(glue ? "" : " ");
			// Values from 60000 up stand for the character op - 60000; lower values are word ids
			// looked up in the store.
			text.append(op >= 60000 ? String.valueOf((char) (op - 60000)) : new TextBuffer(store.getText(op, false)).toString());
			glue = false;
		}
		return text.toString();
	}

	private static int word(byte[] block, int index)
	{
		// Little-endian: bytes 19 and 0 give 19.
		return block[index * 2] & 255 | (block[index * 2 + 1] & 255) << 8;
	}
}
