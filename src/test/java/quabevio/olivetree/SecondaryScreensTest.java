/*
 * Tests the screens the reader opens over itself, each started the way its caller starts it: the
 * verse chooser, login, add folder, download progress, the book store's list and pages, the about
 * box, the image viewer and the web browser. The store tests write a free sample book, serve it
 * from a local BookStoreServer and point the app's HTTP proxy at that server. They open the store
 * from the library and then follow links on the fetched pages. follow must run before requestEnds,
 * because it records which threads already exist. requestEnds then waits only for threads started
 * after that. closeTheStore undoes the proxy settings and the data folder after each such test.
 */
package quabevio.olivetree;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.grammar.tags.TextBuffer;
import app.render.BitmapSurface;
import app.screens.LibraryScreen;
import melvovio.a.script.AppSettings;
import melvovio.bookshelf.Bookshelf;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;
import melvovio.formula.CellRange;
import melvovio.navdata.SampleBook;
import retro.biblereader.olivetree.R;
import standin.BookStoreServer;

/** The screens the reader opens over itself, each opened as its caller opens it. */
public class SecondaryScreensTest extends ListScreenCase {
	/**
	 * Key under which login credentials are saved in the settings' annotations; the login test
	 * seeds a pair under it and reads the saved pair back.
	 */
	private static final TextBuffer STORE = new TextBuffer("www.northwind.example\0".toCharArray());
	/**
	 * Set only by browseTheStore, so it stays null in tests that never start the store.
	 */
	private BookStoreServer store;
	/**
	 * Threads alive just before a link is followed, recorded by follow; requestEnds needs it set
	 * and waits only on threads not in it.
	 */
	private Set<Thread> running;

	@After
	public void closeTheStore() {
		// Tests that never started the store have nothing to undo here.
		if (store != null) {
			store.stop();
			// Cleared so that HTTP in later tests is not routed to the stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			// The downloaded book is removed from the data folder and the shelf is reloaded, so
			// the next test starts without it.
			empty(new File("/sdcard/MelvoVio"));
			Bookshelf.getInstance().reload();
		}
	}

	/** Starts the store stand-in with its free book and opens the store from the library. */
	private NativeListLibraryActivity browseTheStore() throws Exception {
		// The free book is written into the cache directory, and its bytes are handed to the
		// server, which serves them when the book is downloaded.
		File free = new File(main.getCacheDir(), BookStoreServer.FREE_FILE);
		SampleBook.write(free, "Bible-FSB", "Free Sample Bible", "FSB", BookStoreServer.FREE_ID, SampleBook.ASV);
		store = new BookStoreServer(Files.readAllBytes(free.toPath()));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The value start returns is used as the proxy port, so the app's HTTP requests reach the
		// local server at the loopback address.
		System.setProperty("http.proxyPort", "" + store.start(0));
		NativeListLibraryActivity library = fromMenu(main, R.id.menu_library, NativeListLibraryActivity.class);
		tap(library, row(library.currentFolder, "Browse Online Book Store"));
		// Waits at most 500 × 10 ms = 5 s for the library screen to finish after the tap.
		// Meanwhile the main looper runs, so the fetched store list can be delivered.
		for (int i = 0; i < 500 && !library.isFinishing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return opened(NativeListLibraryActivity.class);
	}

	/** Taps the book titled title in the store list and waits for its page, which it fetches; returns the page. */
	private static WebView openThePage(NativeListLibraryActivity list, String title) throws InterruptedException {
		tap(list, row(list.currentFolder, title));
		WebView page = (WebView) opened(HTMLDisplayActivity.class).findViewById(R.id.webkit);
		// Polls for up to 5 s until the page's html has been loaded with a base URL. The page is
		// returned either way, and callers read that html.
		for (int i = 0; i < 500 && shadowOf(page).getLastLoadDataWithBaseURL() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return page;
	}

	/**
	 * A tap on the page's link named name: the web view offers its href to the page's client. For
	 * Download, callers hold the main queue's lock, under which every message is queued: the
	 * download's reports wait until its screen has registered for them (the bus drops reports no
	 * screen listens for, and the first goes out before the screen starts).
	 */
	private void follow(WebView page, String name) {
		// The group captures the href of the anchor whose text is exactly name, e.g. the
		// cat_download href of the free book's Download link.
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + name + "</a>").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertTrue(name + " is not on the page", link.find());
		// The snapshot is taken before the client sees the link, so any thread the request starts
		// is missing from it.
		running = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// A true answer means the page's client handled the address itself rather than letting the
		// web view load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
	}

	/** Waits for the threads the followed link started to end, then runs what they left for the UI thread. */
	private void requestEnds() throws InterruptedException {
		for (Thread task : Thread.getAllStackTraces().keySet()) {
			// Only threads with the default Thread- name prefix that started after the snapshot
			// are joined, each for at most 5 s; other new threads are not waited for.
			if (task.getName().startsWith("Thread-") && !running.contains(task)) {
				task.join(5000);
			}
		}
		// Runs what the finished threads posted for the main thread, such as opening the answer
		// screen.
		ShadowLooper.idleMainLooper();
	}

	private static void back(Activity screen) {
		// A down and up pair, as the key arrives from the device; idling then lets the screen's
		// finish and its posted work run.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private static List<String> labels(VerseChooserActivity chooser) {
		List<String> shown = new ArrayList<String>();
		// Cells without text are skipped and labels are trimmed, so the book level reads [Gen,
		// Jn].
		for (Object item : chooser.items) {
			if (((VerseChooserItem) item).hasText) {
				shown.add(((VerseChooserItem) item).text.trim());
			}
		}
		return shown;
	}

	/** Taps the cell labelled label, as the grid shows it. */
	private static void pick(VerseChooserActivity chooser, String label) {
		// The grid is the content view's first child. For each matching item the adapter builds a
		// fresh cell view, and a click on it goes to that position. No match clicks nothing, and a
		// repeated label clicks every cell that carries it.
		GridView grid = (GridView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < chooser.items.size(); i++) {
			if (label.equals(String.valueOf(((VerseChooserItem) chooser.items.get(i)).text).trim())) {
				grid.getAdapter().getView(i, null, grid).performClick();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(android.app.Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idles so that work the click posted, such as finishing the screen, has run before the
		// caller checks.
		ShadowLooper.idleMainLooper();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void verseChooserGoesFromBooksToChaptersToVersesAndShowsTheVerse() {
		// Drawn before navigating, so the later frame can be shown to differ.
		Bitmap genesis = screen();
		VerseChooserActivity chooser = fromMenu(main, R.id.menu_nav, VerseChooserActivity.class);
		assertEquals("[Gen, Jn]", labels(chooser).toString());
		pick(chooser, "Jn");
		assertEquals("[1]", labels(chooser).toString());
		pick(chooser, "1");
		assertEquals("[1, 2, 3, 4, 5]", labels(chooser).toString());
		pick(chooser, "2");
		// Picking a verse, the last level, closes the chooser.
		assertTrue(chooser.isFinishing());

		// the page is drawn anew, from John 1:2 at its top
		assertFalse(genesis.sameAs(screen()));
		CellRange top = new CellRange();
		main.reader.getCurrentWindow().storePosition(top);
		// storePosition puts the top verse into the sheet index, first row and first column; here
		// 43, 1, 2, the same numbers copyVerseText is given for John 1:2.
		assertEquals("43:1:2", top.getSheetIndex() + ":" + top.getFirstRow() + ":" + top.getFirstCol());
		TextBuffer verse = new TextBuffer();
		TextBuffer shown = new TextBuffer();
		main.reader.getCurrentWindow().copyVerseText(43, 1, 2, verse);
		// The range's end row and column give the record the window starts from, and the text
		// shown from there must begin with the verse's own text.
		main.reader.getCurrentWindow().copyRecordText(top.getEndRow(), top.getEndCol(), shown);
		assertTrue(shown.toString(), shown.toString().startsWith(verse.toString()));
	}

	@Test
	public void loginFillsFromSavedCredentialsAndSavingStoresThem() {
		AppSettings.getInstance().getAnnotations().put(STORE, new TextBuffer("ann\0".toCharArray()), new TextBuffer("secret\0".toCharArray()));
		final int[] answer = {-1};
		// The answer starts at -1, so the later check for 1 proves that the callback ran.
		main.loadWith(new TextBuffer("http://www.northwind.example/store/br4/br4_login.php?\0".toCharArray()), v -> answer[0] = v);
		LoginActivity login = opened(LoginActivity.class);
		assertEquals("ann", text(login, R.id.username));
		assertEquals("secret", text(login, R.id.password));

		((TextView) login.findViewById(R.id.username)).setText("bob");
		((TextView) login.findViewById(R.id.password)).setText("pw");
		click(login, R.id.login);
		assertEquals(1, answer[0]);
		assertTrue(login.isFinishing());
		// The typed pair replaces the seeded one under the same key.
		assertEquals("bob", AppSettings.getInstance().getAnnotations().getFirst(STORE).toString());
		assertEquals("pw", AppSettings.getInstance().getAnnotations().getSecond(STORE).toString());
	}

	@Test
	public void addFolderAddsTheNamedFolder() {
		NativeListBookmarkActivity bookmarks = fromMenu(main, R.id.menu_bookmarks, NativeListBookmarkActivity.class);
		// Counted before adding, so the list reopened afterwards must have exactly one more row.
		int rows = bookmarks.list.countEntries();
		AddFolderActivity add = fromMenu(bookmarks, R.id.nativelist_menu_melvovio_add_folder, AddFolderActivity.class);
		((TextView) add.findViewById(R.id.foldername)).setText("Psalms");
		click(add, R.id.add);
		assertTrue(add.isFinishing());
		// When the add screen closes, the bookmarks list is opened again, and this reads that new
		// list.
		FeedParser shown = opened(NativeListBookmarkActivity.class).list;
		assertEquals(rows + 1, shown.countEntries());
		assertTrue(row(shown, "Psalms") >= 0);
	}

	@Test
	public void downloadScreenShowsTheProgressTitleAndPercentage() throws Exception {
		otAndroidApplication app = (otAndroidApplication) main.getApplication();
		LibraryScreen library = new LibraryScreen(main);
		LinkInfo link = new LinkInfo();
		link.setHref("http://www.northwind.example/store/asv.pdb\0".toCharArray());
		long uid = app.getLogin();
		// The library screen and then the link are posted on the app's message bus under the login
		// uid. The download screen is then started with that uid as its UID extra.
		MessageSender bus = new MessageSender(app.messenger);
		bus.send(new RequestMessage(RequestType.POST, uid, library));
		bus.send(new RequestMessage(RequestType.POST, uid, link));
		DownloadDisplayActivity download = Robolectric.buildActivity(DownloadDisplayActivity.class,
				new Intent(main, DownloadDisplayActivity.class).putExtra("UID", uid)).setup().get();
		ShadowLooper.idleMainLooper();

		// The download reports its start at once, then at most every 250 ms of the wall clock.
		TextBuffer asv = new TextBuffer("American Standard Version\0".toCharArray());
		// Reports 0 of 2048 bytes, which shows as 0%. After 250 ms, 512 of 2048 shows as 25%.
		// Without the sleep, the second report would fall inside the throttle interval.
		library.drawItem(asv, 0, 2048, 1, 1);
		ShadowLooper.idleMainLooper();
		// The title comes from a NUL-terminated buffer, so the NUL is stripped before comparing.
		assertEquals("American Standard Version", text(download, R.id.download_title).replace("\0", ""));
		assertEquals("www.northwind.example", text(download, R.id.domain));
		assertTrue(text(download, R.id.progress_text), text(download, R.id.progress_text).startsWith("Downloading\u2026 0%"));
		Thread.sleep(250);
		library.drawItem(asv, 512, 2048, 1, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(text(download, R.id.progress_text), text(download, R.id.progress_text).startsWith("Downloading\u2026 25%"));
		assertFalse(download.isFinishing());
	}

	/** Download on the free book's page, followed until the book is downloaded. */
	private DownloadDisplayActivity download(WebView page) throws InterruptedException {
		DownloadDisplayActivity download;
		// The lock is held until opened has started the download screen, so that screen is
		// registered before any report is delivered. requestEnds then waits for the download
		// thread to finish.
		synchronized (Looper.getMainLooper().getQueue()) {
			follow(page, "Download");
			download = opened(DownloadDisplayActivity.class);
		}
		requestEnds();
		// The title states that the single file finished, so the book is on disk before the caller
		// continues.
		assertEquals("Finished Downloading 1 of 1 files.", download.getTitle().toString());
		return download;
	}

	@Test
	public void aTapOnTheFreeBookShowsItsPageAndItsDownloadPutsItOnTheBookshelf() throws Exception {
		WebView page = openThePage(browseTheStore(), "Free Sample Bible");
		String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// The page lists the title, a Download link, the author and the price, in that order.
		assertTrue(shown, shown.contains("<h1>Free Sample Bible</h1><a href=\"www.northwind.example/cat_download\">Download</a>"
				+ "<p>By American Standard Version</p><p>Price: Free</p>"));
		download(page);

		NativeListLibraryActivity library = fromMenu(main, R.id.menu_library, NativeListLibraryActivity.class);
		// The library's Bookshelf folder must now list the downloaded book.
		tap(library, row(library.currentFolder, "Bookshelf"));
		assertTrue(row(opened(NativeListLibraryActivity.class).currentFolder, "Free Sample Bible") >= 0);
	}

	@Test
	public void backAfterTheDownloadOpensTheDownloadedBook() throws Exception {
		WebView page = openThePage(browseTheStore(), "Free Sample Bible");
		DownloadDisplayActivity download = download(page);
		assertTrue(text(download, R.id.complete_text).startsWith("Download complete."));

		// the prompt shows over the reader, the screen on top once the download screen is closed
		back(download);
		assertTrue(download.isFinishing());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Unwrapping the dialog's context gives the reader itself, so the prompt belongs to the
		// reader and not to the closed download screen.
		assertSame(main, ((ContextWrapper) prompt.getContext()).getBaseContext());
		assertEquals("Download complete. Would you like to open the downloaded book?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting the prompt makes the reader show the very product the bookshelf holds under
		// the free book's id.
		assertSame(Bookshelf.getInstance().findById(BookStoreServer.FREE_ID), main.reader.getCurrentWindow().getProduct());
	}

	@Test
	public void buyOnAPricedBooksPageIsAnsweredUnpaid() throws Exception {
		WebView page = openThePage(browseTheStore(), "Study Bible Notes");
		follow(page, "Buy");
		requestEnds();
		// The answer comes back as a Purchase list whose first row reports the book as not paid.
		// No book is added under its id.
		FeedParser answer = opened(NativeListLibraryActivity.class).currentFolder;
		assertEquals("Purchase", answer.getTitle().toString());
		assertEquals(0, row(answer, "Not paid: Study Bible Notes"));
		assertNull(Bookshelf.getInstance().findById(2001));
	}

	@Test
	public void aTapOnTheStoresHelpEntryOpensItsWebPage() throws Exception {
		NativeListLibraryActivity list = browseTheStore();
		tap(list, row(list.currentFolder, "Store Help"));
		WebView page = (WebView) opened(WebBrowserActivity.class).findViewById(R.id.webkit);
		// The help entry opens the browser on the store's base address followed by help.php.
		assertEquals(BookStoreServer.STORE + "help.php", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void backWhileDownloadingCancelsTheDownload() throws Exception {
		WebView page = openThePage(browseTheStore(), "Free Sample Bible");
		// With the lock held, the download's first report stays queued, so back closes the screen
		// before the book is read. Afterwards neither the shelf entry nor the file exists.
		synchronized (Looper.getMainLooper().getQueue()) {
			// the download waits at its first report, before it has read the book
			follow(page, "Download");
			back(opened(DownloadDisplayActivity.class));
		}
		requestEnds();
		assertNull(Bookshelf.getInstance().findById(BookStoreServer.FREE_ID));
		assertFalse(new File("/sdcard/MelvoVio", BookStoreServer.FREE_FILE).exists());
	}

	@Test
	public void aboutBoxShowsTheVersionLines() {
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About", shadowOf(about).getTitle().toString());
		// Only the start of the version text and the API version line are checked.
		String right = ((TextView) shadowOf(about).getView().findViewById(R.id.text2)).getText().toString();
		assertTrue(right, right.startsWith("QuabeVio: 5237\0\nVersion: 4.01.005237\0\nDate: Wednesday"));
		assertTrue(right, right.contains("API Version: 1.5"));
	}

	@Test
	public void imageViewerShowsTheBitmapAtItsOwnSizeThenFullScreen() {
		// Passing a 300×200 bitmap opens the image viewer at the bitmap's own size.
		main.applyFlag(new BitmapSurface(300, 200, null), false);
		ImageActivity viewer = opened(ImageActivity.class);
		ViewGroup scroll = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		ImageView image = (ImageView) scroll.getChildAt(0);
		assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(200, image.getLayoutParams().height);
		// After the full screen item is chosen, the idle lets a layout pass size the image to the
		// scroll view.
		shadowOf(viewer).clickMenuItem(R.id.menu_full_screen);
		ShadowLooper.idleMainLooper();
		// Full screen: each layout pass sizes the image to the view.
		image = (ImageView) scroll.getChildAt(0);
		assertEquals(scroll.getWidth() + "x" + scroll.getHeight(), image.getLayoutParams().width + "x" + image.getLayoutParams().height);
	}

	@Test
	public void aDragPastTheRightEdgeStopsAtItAndALayoutPassKeepsThePlace() {
		main.applyFlag(new BitmapSurface(800, 200, null), false);
		ViewGroup scroll = (ViewGroup) ((ViewGroup) opened(ImageActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		// a short drag to the left, then a fast one well past the right edge
		float[] xs = {300, 250, -250};
		for (int i = 0; i < xs.length; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		}
		int edge = scroll.getChildAt(0).getWidth() - scroll.getWidth();
		assertEquals(edge, scroll.getScrollX());
		scroll.requestLayout();
		// A new layout pass must keep scrollX at that edge and not reset it.
		ShadowLooper.idleMainLooper();
		assertEquals(edge, scroll.getScrollX());
	}

	@Test
	public void webBrowserLoadsTheLinksUrl() {
		LinkInfo link = new LinkInfo();
		link.setHref("http://www.northwind.example/help.html\0".toCharArray());
		// Opening the link starts the browser, which loads the href without its trailing NUL.
		new LibraryScreen(main).openBrowser(link);
		WebBrowserActivity browser = opened(WebBrowserActivity.class);
		assertEquals("http://www.northwind.example/help.html", shadowOf((WebView) browser.findViewById(R.id.webkit)).getLastLoadedUrl());
	}
}
