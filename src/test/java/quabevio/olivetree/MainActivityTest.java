package quabevio.olivetree;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.grammar.tags.TextBuffer;
import melvovio.a.script.AppSettings;
import melvovio.bookshelf.Bookshelf;
import melvovio.feed.FeedParser;
import melvovio.formula.CellRange;
import melvovio.navdata.SampleBook;
import retro.biblereader.olivetree.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	private static final File DATA = new File("/sdcard/MelvoVio");
	private static final int RED = Color.rgb(200, 40, 40);

	private MainActivity main;

	@Before
	public void emptyDataDirectory()
	{
		empty(DATA);
	}

	@After
	public void leaveDataDirectoryEmpty()
	{
		empty(DATA);
	}

	/** Starts the launcher as the host does; the splash it starts comes up before its queued work. */
	private splash start()
	{
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).create();
		main = launcher.get();
		splash screen = Robolectric.buildActivity(splash.class, shadowOf(main).getNextStartedActivity()).setup().get();
		launcher.start().postCreate(null).resume().visible();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	private CellRange top()
	{
		CellRange range = new CellRange();
		main.reader.getCurrentWindow().storePosition(range);
		return range;
	}

	private Bitmap screen()
	{
		return Page.screen(main);
	}

	/** A finger put down at (x1, y1), moved to (x2, y2) in 60 ms and lifted, as the host delivers it. */
	private void swipe(float x1, float y1, float x2, float y2)
	{
		long t = SystemClock.uptimeMillis();
		main.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++)
		{
			main.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		main.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
		ShadowLooper.idleMainLooper();
		screen();
	}

	/** The screen the reader started, brought up as the system would. */
	private <T extends Activity> T started(Class<T> type)
	{
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, started).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** What the image view the reader started draws. */
	private Bitmap imageShown()
	{
		View content = started(ImageActivity.class).findViewById(android.R.id.content);
		Bitmap shown = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(shown));
		return shown;
	}

	@Test
	public void firstScreenShowsGenesisOneOneOfTheSampleBook()
	{
		splash splashScreen = start();

		assertTrue(new File(DATA, "ot_Bible-ASV.pdb").length() > 0);
		assertTrue(splashScreen.isFinishing());
		assertEquals("ASV", main.reader.getCurrentWindow().getProduct().getAbbreviation().toString());
		TextBuffer genesis = new TextBuffer();
		main.reader.getCurrentWindow().copyVerseText(1, 1, 1, genesis);
		TextBuffer shown = new TextBuffer();
		main.reader.getCurrentWindow().copyRecordText(top().getEndRow(), top().getEndCol(), shown);
		assertTrue(genesis.toString().contains("In the beginning God created the heavens"));
		assertTrue(shown.toString().startsWith(genesis.toString()));
		// the first line of text is drawn: dark pixels in the top 30 rows
		Bitmap drawn = screen();
		int dark = 0;
		for (int y = 0; y < 30; y++)
		{
			for (int x = 0; x < drawn.getWidth(); x++)
			{
				dark += Color.red(drawn.getPixel(x, y)) < 100 ? 1 : 0;
			}
		}
		assertTrue(dark > 200);
	}

	@Test
	public void dpadDownMovesTheText()
	{
		start();
		Bitmap first = screen();

		// each press puts a line further on (record, offset) at the top; a frame is drawn between
		for (int press = 0; press < 3; press++)
		{
			CellRange before = top();
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			ShadowLooper.idleMainLooper();
			CellRange after = top();
			assertTrue(after.getEndRow() > before.getEndRow()
				|| (after.getEndRow() == before.getEndRow() && after.getEndCol() > before.getEndCol()));
			screen();
		}
		assertFalse(first.sameAs(screen()));
	}

	@Test
	public void inFiveWayModeAFlingUpMovesTheTextOnAndAFlingDownBringsItBack()
	{
		start();
		screen();
		AppSettings.getInstance().setFlag(185, true);
		CellRange first = top();

		// the finger moving up puts text further on at the top, as the down key does
		swipe(100, 400, 100, 100);
		CellRange on = top();
		assertTrue(on.getEndRow() > first.getEndRow()
			|| (on.getEndRow() == first.getEndRow() && on.getEndCol() > first.getEndCol()));
		swipe(100, 100, 100, 400);
		assertEquals(first.getEndRow(), top().getEndRow());
		assertEquals(first.getEndCol(), top().getEndCol());
		AppSettings.getInstance().setFlag(185, false);
	}

	@Test
	public void inFiveWayModeATapLeavesThePageItsSize()
	{
		start();
		screen();
		AppSettings.getInstance().setFlag(185, true);

		// the tap point is posted 500 ms on; it must not become the page's size
		swipe(200, 30, 200, 30);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(main.mainView.getWidth(), main.reader.getDocumentView().getWidth());
		assertEquals(main.mainView.getHeight(), main.reader.getDocumentView().getHeight());
		AppSettings.getInstance().setFlag(185, false);
	}

	@Test
	public void aVerseNumberTapAfterCopyVerseOpensTheVersePopupAgain()
	{
		start();
		screen();

		swipe(6, 10, 6, 10);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Copy Verse", shadowOf(popup).getItems()[2].toString());
		shadowOf(popup).clickOnItem(2);
		ShadowLooper.idleMainLooper();
		AlertDialog copied = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Information", shadowOf(copied).getTitle().toString());
		copied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		screen();

		swipe(6, 10, 6, 10);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != copied && again.isShowing());
		assertEquals("Genesis 1:1", shadowOf(again).getTitle().toString().trim());
	}

	@Test
	public void libraryMenuItemOpensTheLibraryListWithTheSampleBook()
	{
		start();

		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_library));
		NativeListLibraryActivity library = started(NativeListLibraryActivity.class);
		assertEquals("Library", library.currentFolder.getTitle().toString());
		// its first row is the bookshelf, the books on this device, which opens as a list of its own
		library.getListView().performItemClick(null, 0, 0);
		library = started(NativeListLibraryActivity.class);

		FeedParser shelf = library.currentFolder;
		assertEquals("Bookshelf", shelf.getTitle().toString());
		boolean found = false;
		for (int i = 0; i < shelf.countEntries(); i++)
		{
			found |= shelf.getEntry(i).getTarget().toString().equals("American Standard Version");
		}
		assertTrue(found);
	}

	@Test
	public void anOldBuildOfAListedTitleAsksToUpdateAndYesOpensTheUpdate()
	{
		// product 381 of build 1272580878 has an update, doc 16565
		start();
		SampleBook.write(new File(DATA, "ot_Old.pdb"), "Old", "Old Build", "OLD", 381, SampleBook.ASV, false, 1272580878);
		SampleBook.write(new File(DATA, "ot_New.pdb"), "New", "New Build", "NEW", 16565, SampleBook.ASV, false);
		Bookshelf.getInstance().reload();

		assertTrue(main.reader.openDocumentById(null, 381));
		// the old build is not opened: the sample book stays and the prompt comes instead
		assertEquals(SampleBook.ASV_ID, main.reader.getCurrentWindow().getProduct().getItemId());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("The NAB files need to be updated"));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(16565, main.reader.getCurrentWindow().getProduct().getItemId());
		// the shelf lives on into the next test, with the sample book alone
		new File(DATA, "ot_Old.pdb").delete();
		new File(DATA, "ot_New.pdb").delete();
		Bookshelf.getInstance().reload();
	}

	@Test
	public void exitSavesThePlaceInTheBookAndTheNextStartOpensThere()
	{
		start();
		main.reader.getCurrentWindow().showVerse(43, 1, 3);
		CellRange john = top();

		shadowOf(main).clickMenuItem(R.id.menu_exit);
		// the host's process kill is only recorded: the next start runs in this process, on the same files
		start();
		assertEquals("43:1:3", top().getSheetIndex() + ":" + top().getFirstRow() + ":" + top().getFirstCol());
		assertEquals(john.getEndRow() * 100000 + john.getEndCol(), top().getEndRow() * 100000 + top().getEndCol());
	}

	@Test
	public void copyrightFromTheMenuShowsTheBooksCopyrightTextAtTheTopOfThePage()
	{
		start();
		Bitmap first = screen();

		shadowOf(main).clickMenuItem(R.id.menu_copyright);
		ShadowLooper.idleMainLooper();
		String line = Page.line(main, 0);
		assertTrue(line, line.startsWith("The American Standard Version"));
		assertFalse(first.sameAs(screen()));
	}

	@Test
	public void aTapOnTheCrossReferenceInJohnOneOneMovesThePageToGenesisOneOne()
	{
		start();
		main.reader.getCurrentWindow().showVerse(43, 1, 1);

		Page.tap(main, Page.at(main, "beginninga"));
		assertEquals("1:1:1", top().getSheetIndex() + ":" + top().getFirstRow() + ":" + top().getFirstCol());
	}

	@Test
	public void aTapOnTheFootnoteOfGenesisOneTwoShowsItsNoteAtTheTopOfThePage()
	{
		start();

		Page.tap(main, Page.at(main, "void*"));
		String line = Page.line(main, 0);
		assertTrue(line, line.startsWith("Waste and void: in Hebrew"));
	}

	@Test
	public void aTapOnThePictureAfterGenesisOneFiveOrOnTheTableAfterJohnOneFiveOpensTheImageViewShowingIt()
	{
		start();

		// the picture, drawn on the page: a red disc on white
		int[] picture = Page.item(main, 6);
		assertEquals(RED, screen().getPixel(picture[0], picture[1]));
		Page.tap(main, picture);
		Bitmap shown = imageShown();
		assertEquals(Color.WHITE, shown.getPixel(2, 2));
		assertEquals(RED, shown.getPixel(SampleBook.PICTURE[0] / 2, SampleBook.PICTURE[1] / 2));

		// the table, as the page draws it, after John from the table of contents
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_table_contents));
		shadowOf(started(NativeListNavActivity.class).getListView()).performItemClick(1);
		ShadowLooper.idleMainLooper();
		int[] table = Page.item(main, 14);
		Bitmap page = screen();
		Page.tap(main, table);
		shown = imageShown();
		// the image view shows the table as the page draws it, from its top left corner, where its rules meet
		int left = 0, top = table[1];
		while (page.getPixel(left, top) != Color.BLACK)
		{
			left++;
		}
		while (page.getPixel(left, top - 1) == Color.BLACK)
		{
			top--;
		}
		for (int y = 0; shown.getPixel(0, y) == Color.BLACK; y++)
		{
			for (int x = 0; shown.getPixel(x, 0) == Color.BLACK; x++)
			{
				assertEquals(x + "," + y, page.getPixel(left + x, top + y), shown.getPixel(x, y));
			}
		}
		assertEquals(Color.WHITE, shown.getPixel(8, 8));
	}

	@Test
	public void backKeyGoesBackToThePlaceBeforeAJumpAndSearchKeyOpensTheSearchScreen()
	{
		start();
		main.reader.getCurrentWindow().goToVerse(43, 1, 1, true, true);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals("1:1:1", top().getSheetIndex() + ":" + top().getFirstRow() + ":" + top().getFirstCol());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
	}
}
