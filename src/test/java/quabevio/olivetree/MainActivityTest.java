package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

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
import org.robolectric.shadows.ShadowLooper;

import app.grammar.tags.TextBuffer;
import melvovio.feed.FeedParser;
import melvovio.formula.CellRange;
import retro.biblereader.olivetree.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	private static final File DATA = new File("/sdcard/MelvoVio");

	private MainActivity main;

	@Before
	public void emptyDataDirectory()
	{
		clear();
	}

	@After
	public void leaveDataDirectoryEmpty()
	{
		clear();
	}

	private static void clear()
	{
		File[] files = DATA.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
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
		Bitmap bitmap = Bitmap.createBitmap(main.mainView.getWidth(), main.mainView.getHeight(), Bitmap.Config.ARGB_8888);
		main.mainView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The list screen the reader started, brought up as the system would. */
	private NativeListLibraryActivity startedList()
	{
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(NativeListLibraryActivity.class.getName(), started.getComponent().getClassName());
		NativeListLibraryActivity list = Robolectric.buildActivity(NativeListLibraryActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		return list;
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
	public void libraryMenuItemOpensTheLibraryListWithTheSampleBook()
	{
		start();

		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_library));
		NativeListLibraryActivity library = startedList();
		assertEquals("Library", library.currentFolder.getTitle().toString());
		// its first row is the bookshelf, the books on this device, which opens as a list of its own
		library.getListView().performItemClick(null, 0, 0);
		library = startedList();

		FeedParser shelf = library.currentFolder;
		assertEquals("Bookshelf", shelf.getTitle().toString());
		boolean found = false;
		for (int i = 0; i < shelf.countEntries(); i++)
		{
			found |= shelf.getEntry(i).getTarget().toString().equals("American Standard Version");
		}
		assertTrue(found);
	}
}
