/*
 * Writes a two-verse book into a temporary folder before each test and opens it through
 * FileStorage and TextStore. The tests then check that word ids give back their text and that a
 * verse reference resolves to its block and word offset.
 */
package melvovio.navdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cache.file.FileStorage;
import app.grammar.tags.TextBuffer;
import java.io.File;
import melvovio.formula.CellRange;
import melvovio.formula.DatabaseMorphLookup;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextStoreTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TextStore store = new TextStore();

	@Before
	public void openBook() throws Exception
	{
		SampleBook.ensureController();
		File file = new File(folder.getRoot(), "t.pdb");
		SampleBook.write(file, "t", "Two Verses", "TV", 7, "Genesis 1:1 In the beginning God created the heavens and the earth.\n"
				+ "John 1:1 In the beginning was the Word.\n");
		FileStorage in = new FileStorage();
		in.addToBuffer(SampleBook.path(file));
		assertEquals(0, store.getSize(in));
	}

	@Test
	public void wordTextComesBackById()
	{
		// The expected ids fit distinct words numbered from FIRST_WORD in order of first use: In,
		// the, beginning, God, created, heavens, and, earth, was, Word. Id +40 lies past them and
		// gives null.
		assertEquals("beginning", new TextBuffer(store.getText(SampleBook.FIRST_WORD + 2, false)).toString());
		assertEquals("Word", new TextBuffer(store.getText(SampleBook.FIRST_WORD + 9, false)).toString());
		assertNull(store.getText(SampleBook.FIRST_WORD + 40, false));
	}

	@Test
	public void verseResolvesToItsRecordAndOffset()
	{
		DatabaseMorphLookup lookup = new DatabaseMorphLookup(store);
		CellRange verse = new CellRange();
		verse.setStart(43, 1, 1);
		assertTrue(lookup.resolve(verse));
		// Genesis 1:1 takes 16 words: the verse mark (4), 10 words and the glued full stop (2)
		assertEquals(store.getVersionPosition(), verse.getEndRow());
		assertEquals(16, verse.getEndCol());
		byte[] block = store.getBytes(verse.getEndRow());
		// Byte (6 + 16) * 2 is the low byte of word 22, the verse mark; three bytes on is the high
		// byte of the next word, the sheet index 43.
		assertEquals(19, block[(6 + 16) * 2]);
		assertEquals(43, block[(6 + 16) * 2 + 3]);
		verse.setStart(43, 1, 2);
		// The book holds only John 1:1, so verse 2 does not resolve.
		assertFalse(lookup.resolve(verse));
	}
}
