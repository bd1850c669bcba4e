package quabevio.olivetree;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import melvovio.export.text.CommandQueue;
import melvovio.export.text.Document;
import melvovio.export.text.ExportState;
import melvovio.formula.CellRange;
import retro.biblereader.olivetree.R;

/**
 * Searches of the sample book from the search screen as the reader opens it (menu Search): the
 * query runs on the book's search index, the results are written as a book into the data
 * directory, and the reader opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest
{
	private static final File DATA = new File("/sdcard/MelvoVio");
	private MainActivity main;

	@Before
	public void start()
	{
		empty(DATA);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	/** The reader leaves the results document, so the next search opens it afresh. */
	@After
	public void leaveDataEmpty()
	{
		main.reader.getCurrentWindow().unloadProduct();
		empty(DATA);
	}

	/** The search screen, started as the system starts what the reader asked for. */
	private SearchActivity openSearch()
	{
		shadowOf(main).clickMenuItem(R.id.menu_search);
		ShadowLooper.idleMainLooper();
		Intent intent, found = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
		{
			if (intent.getComponent().getClassName().equals(SearchActivity.class.getName()))
			{
				found = intent;
			}
		}
		assertNotNull("the search screen was not started", found);
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, found).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/**
	 * Types the query and taps Search. The search runs on a thread of its own; its end comes back
	 * to the main thread, which closes the screen.
	 */
	private void search(String query) throws InterruptedException
	{
		SearchActivity screen = openSearch();
		((EditText) screen.findViewById(R.id.et_search)).setText(query);
		screen.findViewById(R.id.bt_search).performClick();
		for (long end = System.currentTimeMillis() + 20000; !screen.isFinishing() && System.currentTimeMillis() < end; )
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		assertTrue("the search screen stays open", screen.isFinishing());
	}

	/**
	 * The text the reader's window lays out from the start of its document, on a window tall
	 * enough for all of it, without spaces (a line may break between two pieces written without a
	 * space between them).
	 */
	private String shown()
	{
		Document window = main.reader.getCurrentWindow();
		window.setBounds(0, 0, 480, 4000);
		window.goToRecord(window.getTextStore().getVersionPosition(), 0);
		CommandQueue queue = window.getCommandQueue();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < queue.getTurn(); i++)
		{
			ExportState token = queue.handleAt(i);
			text.append(token.buffer.getChars(), 0, token.buffer.getLength());
		}
		return text.toString().replace(" ", "");
	}

	private static boolean has(String shown, String text)
	{
		return shown.contains(text.replace(" ", ""));
	}

	private static String message()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no message shown", dialog);
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void lightListsTheFiveVersesThatHoldItInTheResultsDocument() throws Exception
	{
		search("light");
		assertTrue(new File(DATA, "br4_search_results.pdb").length() > 0);
		assertEquals("light", main.reader.getCurrentWindow().getProduct().getDisplayName().toString());
		assertEquals("Found 7 occurrences of light in ASV.", Page.line(main, 0));
		String text = shown();
		// one entry a verse, in the order of the book
		int at = 0;
		for (String verse : new String[] {"Genesis 1:3 And God said", "Genesis 1:4 And God saw the light", "Genesis 1:5 And God called",
				"John 1:4 In him was life", "John 1:5 And the light shineth"})
		{
			assertTrue(text, text.indexOf(verse.replace(" ", ""), at) > at);
			at = text.indexOf(verse.replace(" ", ""), at);
		}
		assertFalse(text, has(text, "Genesis 1:1"));
	}

	@Test
	public void aTapOnAResultsReferenceShowsThatVerseAtTheTopOfTheSearchedBook() throws Exception
	{
		search("light");
		Page.tap(main, Page.at(main, "John 1:4"));
		CellRange top = new CellRange();
		main.reader.getCurrentWindow().storePosition(top);
		assertEquals("ASV", main.reader.getCurrentWindow().getProduct().getAbbreviation().toString());
		assertEquals("43:1:4", top.getSheetIndex() + ":" + top.getFirstRow() + ":" + top.getFirstCol());
	}

	@Test
	public void twoWordsFindOnlyTheVerseWithBoth() throws Exception
	{
		search("God said");
		String text = shown();
		assertTrue(text, has(text, "Found 1 occurrence of God said"));
		assertTrue(text, has(text, "Genesis 1:3 And God said, Let there be light"));
		assertFalse(text, has(text, "Genesis 1:4"));
	}

	@Test
	public void aWildcardFindsBeginning() throws Exception
	{
		search("beg*");
		String text = shown();
		assertTrue(text, has(text, "Genesis 1:1 In the beginning God created"));
		assertTrue(text, has(text, "John 1:1 In the beginninga was the Word"));
		assertTrue(text, has(text, "John 1:2 The same was in the beginning"));
	}

	@Test
	public void aGroupBeforeAnOrBindsToTheWordAfterIt() throws Exception
	{
		search("(God said) light | darkness");
		String text = shown();
		assertTrue(text, has(text, "Genesis 1:3 And God said, Let there be light"));
		assertTrue(text, has(text, "Genesis 1:2 And the earth was waste"));
		assertFalse(text, has(text, "John 1:4"));
	}

	@Test
	public void aWordNotInTheBookGivesTheNoResultsMessage() throws Exception
	{
		search("zebra");
		assertEquals(new TextBuffer(ResourceStrings.messageNoSearchResults).toString(), message());
		assertEquals("ASV", main.reader.getCurrentWindow().getProduct().getAbbreviation().toString());
		assertFalse(new File(DATA, "br4_search_results.pdb").exists());
	}

	@Test
	public void aSecondSearchListsTheVersesOfTheSecondWord() throws Exception
	{
		search("light");
		search("Word");
		String text = shown();
		assertTrue(text, has(text, "occurrences of Word"));
		assertTrue(text, has(text, "John 1:1 In the beginninga was the Word"));
		assertFalse(text, has(text, "Genesis 1:3"));
	}

	@Test
	public void anEmptyQueryIsReportedAsEmpty() throws Exception
	{
		search("");
		assertEquals(new TextBuffer(ResourceStrings.errorSearchEmpty).toString(), message());
	}

	@Test
	public void theSearchInButtonOpensTheRangeChoicesAndShowsThePickedOne()
	{
		SearchActivity screen = openSearch();
		Button searchIn = (Button) screen.findViewById(R.id.bt_search_in);
		assertEquals("Whole Bible", searchIn.getText().toString());
		searchIn.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("New Testament", searchIn.getText().toString());
	}
}
