/*
 * Runs SearchHandler on a sample book written without its search index, so the search has to scan
 * the text. One word that is not found gives the no-results message, two words are refused with
 * their own message, and a word that is found is written as a results book into the data folder.
 * The data folder is emptied before and after each test, and openWindow must run first so the
 * search has an active window showing the book.
 */
package melvovio.codec3;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources.ResourceStrings;
import java.io.File;
import melvovio.bookshelf.ProductEntry;
import melvovio.export.text.Document;
import melvovio.formula.TextFormatter;
import melvovio.navdata.SampleBook;
import melvovio.view.DocumentController;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A book without search index (no section 25) is scanned for a single word. */
@RunWith(RobolectricTestRunner.class)
public class SearchHandlerTest
{
	private static final File DATA = new File("/sdcard/MelvoVio");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	@After
	public void emptyDataFolder()
	{
		empty(DATA);
	}

	@Test
	public void theScanFindsOneWordAndRefusesSeveral() throws Exception
	{
		openWindow();
		SearchHandler search = new SearchHandler();
		TextFormatter query = new TextFormatter();
		// The query is handed over before its text is set; each setText below changes what the
		// next performSearch sees.
		search.setQuery(query);
		query.setText("zebra\0".toCharArray());
		// Returns false with the no-results status: the scan ran and found nothing.
		assertFalse(search.performSearch());
		assertTrue(search.getStatusMessage().equalsChars(ResourceStrings.messageNoSearchResults));
		query.setText("God said\0".toCharArray());
		// Still false, but now with a message refusing the multi-word query rather than the
		// no-results one.
		assertFalse(search.performSearch());
		assertEquals("Multiple word searching on this book is not supported at this time.", search.getStatusMessage().toString());
		// the results are written as a book into the data folder
		query.setText("beginning\0".toCharArray());
		assertTrue(search.performSearch());
		// A non-empty results file shows that the hits were saved.
		assertTrue(new File(DATA, "br4_search_results.pdb").length() > 0);
	}

	private void openWindow() throws Exception
	{
		SampleBook.ensureController();
		File file = new File(folder.getRoot(), "ot_Bible-ASV.pdb");
		// The final false writes the book without its search index, which forces the scan path.
		SampleBook.write(file, "Bible-ASV", "American Standard Version", "ASV", SampleBook.ASV_ID, SampleBook.ASV, false);
		ProductEntry book = new ProductEntry();
		// Points the entry at the file just written, by merging in the file's path.
		book.mergeSortKey(SampleBook.path(file));
		Document window = DocumentController.getInstance().getWindowTree().createWidget(1);
		// Made the active window, since SearchHandler is not given a window of its own.
		DocumentController.getInstance().getWindowTree().setActiveWidget(window);
		window.setBounds(0, 0, 480, 800);
		window.setVisible(false);
		window.loadProduct(book);
	}
}
