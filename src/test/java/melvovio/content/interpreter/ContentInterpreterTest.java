/*
 * Feeds the sample book through ContentInterpreter into a sink that writes each verse start as
 * |book.chapter.verse and each text run after a space, then checks that verses 1:1:1 to 1:1:3
 * appear in order.
 */
package melvovio.content.interpreter;

import static org.junit.Assert.assertTrue;

import app.grammar.tags.TextBuffer;
import melvovio.bookshelf.ProductEntry;
import melvovio.export.text.DefaultViewCallbacks;
import melvovio.export.text.SampleProduct;
import melvovio.navdata.TextStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentInterpreterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void walkReportsEachVerseStartAndTheWordsInOrder() throws Exception
	{
		ProductEntry book = SampleProduct.open(folder.getRoot());
		TextStore store = (TextStore) book.loadPages();
		final StringBuilder seen = new StringBuilder();
		DefaultViewCallbacks sink = new DefaultViewCallbacks()
		{
			@Override
			public boolean isOpC()
			{
				return true;
			}

			@Override
			public boolean pushTriple(int b, int c, int v)
			{
				seen.append(" |").append(b).append('.').append(c).append('.').append(v);
				// Every callback returns false and the walk still reaches verse 3, so returning
				// false does not end it.
				return false;
			}

			@Override
			public boolean appendChars(char[] text)
			{
				// nulLength gives the count before the terminator, so only the text itself is
				// appended.
				seen.append(' ').append(text, 0, TextBuffer.nulLength(text));
				return false;
			}
		};
		ContentInterpreter walker = new ContentInterpreter();
		walker.setDocument(sink);
		walker.onItemSelected(book);
		// Starts the walk at the book's version position with 0 as the second argument; the output
		// must begin with verse 1.1.1.
		walker.onLineEnd(store.getVersionPosition(), 0);
		String text = seen.toString();
		assertTrue(text, text.startsWith(" |1.1.1 1 In the beginning God created"));
		assertTrue(text, text.indexOf(" |1.1.2 2 And the earth") > 0);
		// Verse 3 must come after verse 2, not merely be present.
		assertTrue(text, text.indexOf(" |1.1.3 3 And God said") > text.indexOf("|1.1.2"));
	}
}
