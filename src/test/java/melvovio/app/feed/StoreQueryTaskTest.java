/*
 * Drives StoreQueryTask against a local BookStoreServer, with http.proxyHost and http.proxyPort
 * routing HTTP requests to it, and checks the parsed home page and the account page for a right
 * and a wrong login. setUp empties the data folder, builds the controller and settings, starts the
 * server on a free port and sets the proxy. tearDown undoes each step and reloads the Bookshelf so
 * later tests see an empty library. Logins are stored as AppSettings annotations keyed by the
 * store's host name.
 */
package melvovio.app.feed;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import melvovio.a.script.AppSettings;
import melvovio.bookshelf.BookEntry;
import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ProductEntry;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;
import standin.BookStoreServer;

/** The in-canvas store's queries against the store stand-in, reached through the proxy properties. */
@RunWith(RobolectricTestRunner.class)
public class StoreQueryTaskTest {
    private static final File DATA = new File("/sdcard/MelvoVio");
    private BookStoreServer store;

    @Before
    public void setUp() throws Exception {
        empty(DATA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
        AppSettings.getInstance().load();
        // OnlineStoreTest passes the bytes of a book file here; these queries fetch no book, so an
        // empty array is given.
        store = new BookStoreServer(new byte[0]);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) lets the server pick a free port and returns it; concatenating with "" turns it
        // into the property string.
        System.setProperty("http.proxyPort", "" + store.start(0));
    }

    @After
    public void tearDown() {
        // Blanks the stored login so the next test does not inherit it through the shared
        // AppSettings.
        login("", "");
        store.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        empty(DATA);
        Bookshelf.getInstance().reload();
    }

    @Test
    public void theHomePageListsTheStoreSectionsAndItsFreeBook() {
        StoreQueryTask query = new StoreQueryTask();
        // 0 is the success result, after which the page holds three children: two section entries
        // and the free book.
        assertEquals(0, query.loadHomePage());

        assertEquals(3, query.getCount());
        BookEntry all = (BookEntry) query.getChild(0);
        assertEquals("All Books", all.getLabel().toString());
        // A section's subtitle holds the query it runs, in the same form that openCommand is given
        // below.
        assertEquals("command=GetBooks", all.getSubtitle().toString());
        assertEquals("My Account", ((BookEntry) query.getChild(1)).getLabel().toString());
        ProductEntry free = (ProductEntry) query.getChild(2);
        assertEquals("Free Sample Bible", free.getDisplayName().toString());
        assertEquals(BookStoreServer.FREE_ID, free.getItemId());
    }

    /** Keeps a login as the login screen does: under the store's host. */
    private static void login(String user, String password) {
        // The host text, user and password are all NUL-terminated before they become TextBuffers,
        // like every char array in these tests.
        AppSettings.getInstance().getAnnotations().put(new TextBuffer("www.northwind.example\0".toCharArray()),
                new TextBuffer((user + "\0").toCharArray()), new TextBuffer((password + "\0").toCharArray()));
    }

    @Test
    public void theAccountOpensForTheRightLoginAndAWrongOneGivesTheInvalidLoginMessage() {
        StoreQueryTask query = new StoreQueryTask();
        login(BookStoreServer.USER, BookStoreServer.PASSWORD);
        assertEquals(0, query.openCommand("command=GetMyAccountBooks\0".toCharArray()));
        assertEquals("Free Sample Bible", ((ProductEntry) query.getChild(0)).getDisplayName().toString());

        login(BookStoreServer.USER, "wrong");
        // A wrong password returns 12 instead of 0 and replaces the list with a single entry
        // labelled with the invalid-login string.
        assertEquals(12, query.openCommand("command=GetMyAccountBooks\0".toCharArray()));
        assertEquals(1, query.getCount());
        assertEquals(new TextBuffer(ResourceStrings.errorInvalidLogin).toString(),
                ((BookEntry) query.getChild(0)).getLabel().toString());
    }
}
