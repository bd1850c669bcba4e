package quabevio.olivetree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import melvovio.bookshelf.Bookshelf;
import melvovio.feed.FeedParser;
import melvovio.navdata.SampleBook;
import retro.biblereader.olivetree.R;
import standin.BookStoreServer;

/** The library, from the main menu's Library item. */
public class LibraryListTest extends ListScreenCase {
	@Test
	public void libraryListsTheSampleBookAndATapOpensIt() {
		NativeListLibraryActivity library = fromMenu(main, R.id.menu_library, NativeListLibraryActivity.class);
		// A tap that the program handles finishes this list, so isFinishing shows the row click
		// reached the program.
		tap(library, row(library.currentFolder, "Bookshelf"));
		assertTrue(library.isFinishing());

		NativeListLibraryActivity shelf = opened(NativeListLibraryActivity.class);
		// row gives -1 when no entry has this title, so the next assert keeps tap from getting -1.
		int book = row(shelf.currentFolder, "American Standard Version");
		assertTrue(book >= 0);
		tap(shelf, book);
		assertTrue(shelf.isFinishing());
		// The reader's window must now hold the very Bookshelf object for id 1001, compared by
		// identity rather than by equality.
		assertSame(Bookshelf.getInstance().findById(1001), main.reader.getCurrentWindow().getProduct());
	}

	@Test
	public void aLongPressOnTheSampleBookIsTakenAndNoTapFollows() {
		NativeListLibraryActivity library = fromMenu(main, R.id.menu_library, NativeListLibraryActivity.class);
		tap(library, row(library.currentFolder, "Bookshelf"));
		NativeListLibraryActivity shelf = opened(NativeListLibraryActivity.class);
		// The product is kept so the test can check that the long press never reaches the reader.
		Object before = main.reader.getCurrentWindow().getProduct();
		ListView list = shelf.getListView();
		// getChildAt counts only visible children, so the list position is shifted by the first
		// visible one; for example, row 3 with row 1 first on screen is child 2.
		View book = list.getChildAt(row(shelf.currentFolder, "American Standard Version") - list.getFirstVisiblePosition());
		float x = book.getLeft() + book.getWidth() / 2f, y = book.getTop() + book.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// The long-press runnable only fires if the finger is still down once the timeout has
		// passed, so the looper is idled 200 ms beyond it before the UP; an earlier UP would count
		// as a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();

		// Each assert rules out one thing a tap would have done: the list finishing, a dialog
		// opening, or the reader's product changing.
		assertFalse(shelf.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertSame(before, main.reader.getCurrentWindow().getProduct());
		assertTrue(row(shelf.currentFolder, "American Standard Version") >= 0);
	}

	/** Runs the UI thread until list closes, as the next list the program asked for opens. */
	private static NativeListLibraryActivity next(NativeListLibraryActivity list) throws InterruptedException {
		// Polls at most 500 times, 10 ms apart (about 5 s), and idles the main looper each time so
		// work posted from other threads can run; if the list never finishes, opened's assertion
		// reports it.
		for (int i = 0; i < 500 && !list.isFinishing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return opened(NativeListLibraryActivity.class);
	}

	@Test
	public void theStoreMenusSearchListsTheStoresMatchingBooks() throws Exception {
		File free = new File(main.getCacheDir(), BookStoreServer.FREE_FILE);
		SampleBook.write(free, "Bible-FSB", "Free Sample Bible", "FSB", BookStoreServer.FREE_ID, SampleBook.ASV);
		// The server gets the bytes of a sample book just written to the cache directory.
		BookStoreServer store = new BookStoreServer(Files.readAllBytes(free.toPath()));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start(0) returns the port it bound, and that port becomes the proxy port, so the
		// program's HTTP requests reach this server.
		System.setProperty("http.proxyPort", "" + store.start(0));
		try {
			NativeListLibraryActivity library = fromMenu(main, R.id.menu_library, NativeListLibraryActivity.class);
			tap(library, row(library.currentFolder, "Browse Online Book Store"));
			NativeListLibraryActivity home = next(library);

			NativeListSearchActivity search = fromMenu(home, R.id.nativelist_menu_search, NativeListSearchActivity.class);
			// the words go out joined by an encoded "+"; the stand-in lists the books holding them all
			((TextView) search.findViewById(R.id.et_search)).setText("bible  notes");
			search.findViewById(R.id.bt_search).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(search.isFinishing());
			// The search results come up as a new list started from home while home finishes, so
			// next waits on home.
			FeedParser found = next(home).currentFolder;
			String[] titles = new String[found.countEntries()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = found.getEntry(i).getTarget().toString();
			}
			assertArrayEquals(new String[] {"Study Bible Notes"}, titles);
		} finally {
			// The proxy properties are JVM-wide, so they are cleared even when an assert fails.
			store.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
