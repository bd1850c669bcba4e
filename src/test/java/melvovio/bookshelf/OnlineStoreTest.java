/*
 * Runs the library's online store through StoreActionController and a recording ItemCallback. HTTP
 * goes through the proxy properties to a local BookStoreServer that serves a free book generated
 * in setUp. Store requests run on background threads, and each one ends with event 1202 reaching
 * the activity's listener, which raises a counter that await polls while idling the main Looper.
 * Screen hands link and download callbacks back to the same controller, so one tap can chain from
 * followLink to openList as on a real list screen. Threads alive before the test are recorded so
 * that await joins only new ones.
 */
package melvovio.bookshelf;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import melvovio.a.script.AppSettings;
import melvovio.annotation.tree.FeedEntry;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;
import melvovio.navdata.SampleBook;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;
import standin.BookStoreServer;

/** The list screens' store (Atom feeds) against the store stand-in, reached through the proxy properties. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStoreTest {
    private static final File DATA = new File("/sdcard/MelvoVio");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BookStoreServer store;
    private MainActivity activity;
    /**
     * Shared with Screen, which routes callbacks back to it; the chain only continues because both
     * use this one instance.
     */
    private final StoreActionController controller = new StoreActionController();
    private final Screen screen = new Screen();
    /**
     * Count of finished background requests, raised by the listener on the UI thread and read by
     * await on the test thread.
     */
    private int finished;
    /**
     * Threads that were alive before the test; await never joins these.
     */
    private Set<Thread> running;

    /** A list screen: records the calls and, as BaseScreen does, hands links back to the controller. */
    private final class Screen implements ItemCallback {
        final List<String> calls = new ArrayList<>();
        FeedParser shown;
        String message;

        public void close() { calls.add("close"); }
        public void setText(int id, char[] text) { calls.add("setText " + id); message = new TextBuffer(text).toString(); }
        public void addItem(TextBuffer text) { calls.add("addItem"); }
        public void drawItem(TextBuffer text, int x, int y, int width, int height) { }
        public void showEntry(FeedEntry entry) { calls.add("showEntry"); }
        public void showHtml(ContentItem item, FeedParser feed) { calls.add("showHtml"); }
        public void openList(FeedParser feed) { calls.add("openList"); shown = feed; }
        public void openBrowser(LinkInfo link) { calls.add("openBrowser"); }
        /**
         * Continues the download through the controller, as BaseScreen would, instead of only
         * recording the call.
         */
        public void openDownload(LinkInfo link, ContentItem item) { calls.add("openDownload"); controller.startLinkRequest(link, item, this); }
        public void followLink(LinkInfo link, FeedParser feed) { calls.add("followLink"); controller.routeLink(link, feed, this); }
        public void refresh() { }
        public void clear() { }
        public void dismiss() { }
    }

    @Before
    public void setUp() throws Exception {
        empty(DATA);
        // Taken before the activity is built, so threads the app starts are not in the set.
        running = new HashSet<>(Thread.getAllStackTraces().keySet());
        activity = Robolectric.buildActivity(MainActivity.class).get();
        DocumentController reader = new DocumentController(activity, activity);
        reader.setBackend(new ComponentFactory(activity));
        AppSettings.getInstance().load();
        // Lays out the reader at 480x800, with null as the first argument, before any store list
        // is shown.
        reader.createLayout(null, 480, 800);
        // a background request ends with event 1202 on the UI thread
        activity.attach((code, a, b, handled, source) -> {
            if (code == 1202) {
                finished++;
            }
            return false;
        });
        // the free book: the sample book made at run time under another name and id
        File free = folder.newFile(BookStoreServer.FREE_FILE);
        // The sample text is written again under the free book's name, title, abbreviation and id,
        // so the served file matches what the store lists.
        SampleBook.write(free, "Bible-FSB", "Free Sample Bible", "FSB", BookStoreServer.FREE_ID, SampleBook.ASV);
        // The server is given the file's bytes at this point, so it does not depend on the file
        // afterwards.
        store = new BookStoreServer(Files.readAllBytes(free.toPath()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + store.start(0));
    }

    @After
    public void tearDown() {
        // Null when the server-down test has already stopped the server.
        if (store != null) {
            store.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        empty(DATA);
        Bookshelf.getInstance().reload();
    }

    /**
     * Runs the UI thread until one more background request has ended, then lets the tasks it
     * started (a shown list's image pass) end too, as they would before a user's next tap.
     */
    private void await() throws InterruptedException {
        int before = finished;
        // Polls at most 1000 times with a 10 ms sleep, about ten seconds, idling the main Looper
        // each time so the 1202 event posted there gets handled.
        for (int i = 0; i < 1000 && finished == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the request did not end", finished > before);
        for (Thread task : Thread.getAllStackTraces().keySet()) {
            // Joins only new threads with default names, each for up to five seconds; threads that
            // were already running are left alone.
            if (task.getName().startsWith("Thread-") && !running.contains(task)) {
                task.join(5000);
            }
        }
    }

    /** Opens "Browse Online Book Store" of the library. */
    private FeedParser browse() throws InterruptedException {
        // Taps every entry of the library's top list titled "Browse Online Book Store", as a user
        // would.
        FeedParser library = Bookshelf.getInstance().getLibrary(false);
        for (int i = 0; i < library.countEntries(); i++) {
            if (library.getEntry(i).getTarget().toString().equals("Browse Online Book Store")) {
                controller.handleNode(library.getEntry(i), library, screen);
            }
        }
        // Waits for the request the tap started, then returns the list Screen last opened, or null
        // if none was opened.
        await();
        return screen.shown;
    }

    private static String[] titles(FeedParser feed) {
        String[] titles = new String[feed.countEntries()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = feed.getEntry(i).getTarget().toString();
        }
        return titles;
    }

    @Test
    public void browsingTheStoreHomeListsItsBooks() throws Exception {
        FeedParser home = browse();
        // The controller follows the store link, Screen routes it back, and the chain ends in one
        // openList carrying the home feed.
        assertEquals("[followLink, openList]", screen.calls.toString());
        assertEquals("Book Store", home.getTitle().toString());
        assertArrayEquals(new String[] {"Free Sample Bible", "Study Bible Notes", "Bible Dictionary", "Store Help"}, titles(home));
        // the list's image pass has cached each book's cover, the stand-in's 36x48 PNG, on its row
        assertEquals(36, home.getEntry(0).getImage().getWidth());
        assertEquals(48, home.getEntry(0).getImage().getHeight());
    }

    @Test
    public void withTheServerDownTheStoreCannotBeReached() throws Exception {
        // nothing answers at the proxy's port any more
        store.stop();
        // Cleared so that tearDown does not stop the server a second time.
        store = null;
        browse();
        // With nothing listening, the request ends in setText with id 10 instead of openList, and
        // the message is the server-access error string.
        assertEquals("[followLink, setText 10]", screen.calls.toString());
        assertEquals(new TextBuffer(ResourceStrings.errorServerAccess).toString(), screen.message);
    }
}
