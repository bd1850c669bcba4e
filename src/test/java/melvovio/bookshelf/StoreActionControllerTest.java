/*
 * Exercises StoreActionController's choices for a tapped node through a recording ItemCallback
 * that never acts, so each test only reads the list of calls. A folder from a UserDataStore opens
 * as a list, and goBack reopens the feed set as root. Links are picked by media type: a login link
 * starts LoginActivity and waits for accept, and a link of an unknown type causes no call at all.
 * Every test starts and ends with the data folder emptied, using a controller built on a
 * Robolectric MainActivity.
 */
package melvovio.bookshelf;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.grammar.tags.TextBuffer;
import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;
import melvovio.formula.CellRange;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;

/** The list screens' navigation: folders, links by media type, the store login. */
@RunWith(RobolectricTestRunner.class)
public class StoreActionControllerTest {
    private static final File DATA = new File("/sdcard/MelvoVio");
    private MainActivity activity;
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty recorder.
     */
    private final Screen screen = new Screen();

    /** Records what the controller asks of its list screen. */
    private static final class Screen implements ItemCallback {
        final List<String> calls = new ArrayList<>();
        FeedParser shown;
        LinkInfo link;

        public void close() { calls.add("close"); }
        public void setText(int id, char[] text) { calls.add("setText " + id); }
        public void addItem(TextBuffer text) { calls.add("addItem"); }
        public void drawItem(TextBuffer text, int x, int y, int width, int height) { calls.add("drawItem"); }
        public void showEntry(FeedEntry entry) { calls.add("showEntry"); }
        public void showHtml(ContentItem item, FeedParser feed) { calls.add("showHtml"); }
        public void openList(FeedParser feed) { calls.add("openList"); shown = feed; }
        public void openBrowser(LinkInfo l) { calls.add("openBrowser"); link = l; }
        public void openDownload(LinkInfo l, ContentItem item) { calls.add("openDownload"); link = l; }
        public void followLink(LinkInfo l, FeedParser feed) { calls.add("followLink"); link = l; }
        public void refresh() { calls.add("refresh"); }
        public void clear() { calls.add("clear"); }
        public void dismiss() { calls.add("dismiss"); }
    }

    /**
     * Builds a link whose href is NUL-terminated like the other char arrays here; media type and
     * relation are the values the controller chooses by.
     */
    private static LinkInfo link(String href, int mediaType, int relation) {
        LinkInfo link = new LinkInfo();
        link.setHref((href + "\0").toCharArray());
        link.setMediaType(mediaType);
        link.setRelation(relation);
        return link;
    }

    @Before
    public void setUp() {
        empty(DATA);
        activity = Robolectric.buildActivity(MainActivity.class).get();
        new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
    }

    @After
    public void tearDown() {
        empty(DATA);
    }

    @Test
    public void aFolderOpensAndBackReturnsToItsParent() {
        Category root = new UserDataStore(1).getTree();
        Category folder = root.findOrCreateByPath("Gospels\0".toCharArray());
        Bookmark mark = new Bookmark();
        mark.setTitleText("John 3:16\0".toCharArray());
        CellRange verse = new CellRange();
        verse.setStart(43, 3, 16);
        mark.setRange(verse);
        folder.copyFrom(mark);

        StoreActionController controller = new StoreActionController();
        // buildTree turns the stored tree into a feed, which is set as root before handleNode so
        // that goBack can return to it.
        FeedParser top = root.buildTree();
        controller.setRootDocument(top);
        controller.handleNode(folder, top, screen);
        assertEquals(1, screen.shown.countEntries());
        // The folder's list holds the very Bookmark that was added, not a copy.
        assertSame(mark, screen.shown.getEntry(0));

        controller.goBack(screen);
        assertSame(top, screen.shown);
        // Both steps are plain openList calls: one to open the folder and one to go back to the
        // top.
        assertEquals("[openList, openList]", screen.calls.toString());
    }

    @Test
    public void aLoginLinkAsksForTheStoreLoginThenFollowsTheNodesLink() {
        ContentItem book = new ContentItem();
        // Two links, one of media type 6 with relation 0 and one of type 3 with relation 9; the
        // controller asks for a login before following the second.
        book.addLink(link("http://www.northwind.example/store/buy", 6, 0));
        book.addLink(link("http://www.northwind.example/store/book", 3, 9));
        FeedParser list = new FeedParser(false);
        list.addEntry(book);

        StoreActionController controller = new StoreActionController();
        controller.handleNode(book, list, screen);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("quabevio.olivetree.LoginActivity", login.getComponent().getClassName());
        // Nothing reaches the screen while the login activity is pending.
        assertEquals(0, screen.calls.size());

        // accept(1) resumes the pending action, and the second link's URL goes to openBrowser.
        controller.accept(1);
        assertEquals("[openBrowser]", screen.calls.toString());
        assertEquals("http://www.northwind.example/store/book", screen.link.getHref().toString());
    }

    @Test
    public void aLinkOfAnUnknownMediaTypeDoesNothing() {
        ContentItem item = new ContentItem();
        item.addLink(link("http://www.northwind.example/store/other", 99, 0));
        FeedParser list = new FeedParser(false);
        list.addEntry(item);

        new StoreActionController().handleNode(item, list, screen);
        // No screen call and no started activity: the link of type 99 is ignored.
        assertEquals(0, screen.calls.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
