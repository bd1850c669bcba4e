package quabevio.olivetree;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import melvovio.export.text.Command;
import melvovio.feed.FeedParser;

/**
 * The start of the list screens' tests: the program started as the host starts it, on an empty
 * data directory, and the helpers that open and work its screens as a user does. Each test is a
 * class of its own: the engine keeps its stores in static singletons, and the build gives each
 * test class a fresh JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ListScreenCase {
	private static final File DATA = new File("/sdcard/MelvoVio");
	MainActivity main;

	@Before
	public void setUp() {
		empty(DATA);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		empty(DATA);
	}

	/**
	 * Starts, as the system would, the last screen of this class the program asked for: the
	 * intent carries the UID its posts were parked under.
	 */
	static <T extends Activity> T opened(Class<T> type) {
		Intent intent, found = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				found = intent;
			}
		}
		assertNotNull(type.getSimpleName() + " was not started", found);
		T screen = Robolectric.buildActivity(type, found).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** The reader's page as it is drawn. */
	Bitmap screen() {
		return Page.screen(main);
	}

	/** Picks row which of the dialog shown last. */
	static void choose(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		ShadowLooper.idleMainLooper();
	}

	/** Takes the item of the screen's options menu as it is offered, then starts what it opened. */
	static <T extends Activity> T fromMenu(Activity screen, int item, Class<T> type) {
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(item));
		ShadowLooper.idleMainLooper();
		return opened(type);
	}

	static void tap(android.app.ListActivity list, int row) {
		shadowOf(list.getListView()).performItemClick(row);
		ShadowLooper.idleMainLooper();
	}

	static void longClick(android.app.ListActivity list, int row) {
		list.getListView().getOnItemLongClickListener().onItemLongClick(list.getListView(), null, row, row);
		ShadowLooper.idleMainLooper();
	}

	/** The row of rows titled title, or -1. */
	static int row(FeedParser rows, String title) {
		for (int i = 0; i < rows.countEntries(); i++) {
			if (rows.getEntry(i).getTarget().toString().equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/** A tap on a verse number, as the page hands it to the controller: the verse menu opens. */
	static void tapVerseNumber(MainActivity main, int book, int chapter, int verse) {
		Command tap = new Command();
		tap.setTriple(book, chapter, verse);
		main.reader.onCommand(tap, main.reader.getCurrentWindow().getProduct(), main.reader.getCurrentWindow());
		ShadowLooper.idleMainLooper();
	}
}
