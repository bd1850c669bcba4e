/*
 * Round-trips user annotations through UserDataStore, TagPalette and ItemRegistry by writing with
 * one instance and reading with a fresh one, so each assertion shows the data reached the data
 * folder rather than staying in memory. Every test starts and ends with that folder emptied.
 * Before any store is opened, setUp builds a MainActivity and a DocumentController with a
 * ComponentFactory backend, then loads AppSettings. Folders and titles are given as NUL-terminated
 * char arrays. Positions travel as CellRange values whose start is set as (book, chapter, verse)
 * and read back as sheet index, first row and first column.
 */
package melvovio.annotation.tree;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.grammar.tags.TextBuffer;
import melvovio.a.script.AppSettings;
import melvovio.export.text.Document;
import melvovio.export.text.SampleProduct;
import melvovio.formula.CellRange;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;

/** Notes, bookmarks, highlights and history saved under /sdcard/MelvoVio/annotations. */
@RunWith(RobolectricTestRunner.class)
public class UserDataStoreTest {
    /**
     * Root of every file the stores write; emptied before and after each test so no run sees
     * another's files.
     */
    private static final File DATA = new File("/sdcard/MelvoVio");

    /**
     * Builds a range whose start is one verse; the tests read it back with getSheetIndex for the
     * book, getFirstRow for the chapter and getFirstCol for the verse, e.g. verse(49, 2, 8) gives
     * 49, 2 and 8.
     */
    private static CellRange verse(int book, int chapter, int verse) {
        CellRange r = new CellRange();
        r.setStart(book, chapter, verse);
        return r;
    }

    private static String text(TextBuffer t) {
        return t.toString();
    }

    @Before
    public void setUp() {
        // Clears files left by an earlier run before the controller and settings exist, so every
        // store below starts from nothing.
        empty(DATA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Not kept in a field: the history tests reach this controller later through
        // DocumentController.getInstance().
        new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
        // the settings the program loads as it starts (the page's colours among them)
        AppSettings.getInstance().load();
    }

    @After
    public void tearDown() {
        empty(DATA);
    }

    @Test
    public void noteInAFolderComesBackWhenTheStoreIsOpenedAgain() {
        // Both instances in this test are made with the same argument, 2, so the second one reads
        // what the first wrote.
        Category folder = new UserDataStore(2).getTree().findOrCreateByPath("Study\0".toCharArray());
        FeedEntry note = new FeedEntry();
        note.setTitleText("Grace\0".toCharArray());
        note.setColor(new TextBuffer("Saved through faith\0".toCharArray()));
        note.setRange(verse(49, 2, 8));
        // Nothing else is called before the store is reopened, so copyFrom is what places the note
        // in the folder and saves it.
        folder.copyFrom(note);

        // A fresh UserDataStore rereads the folder, and findOrCreateByPath finds the saved folder
        // rather than making a second one, hence exactly one child.
        Category again = new UserDataStore(2).getTree().findOrCreateByPath("Study\0".toCharArray());
        assertEquals(1, again.getChildCount());
        FeedEntry back = (FeedEntry) again.getChild(0);
        assertEquals("Grace", text(back.getTarget()));
        // The text given to setColor comes back from getContent, and the title given to
        // setTitleText comes back from getTarget.
        assertEquals("Saved through faith", text(back.getContent()));
        assertEquals(49, back.getRange().getSheetIndex());
        assertEquals(2, back.getRange().getFirstRow());
        assertEquals(8, back.getRange().getFirstCol());
    }

    @Test
    public void bookmarkAndHighlightComeBack() {
        Bookmark mark = new Bookmark();
        mark.setTitleText("John 3:16\0".toCharArray());
        mark.setRange(verse(43, 3, 16));
        new UserDataStore(1).getTree().copyFrom(mark);

        // A highlight is added to the root, then filed under a colour, whose style it takes.
        TagPalette palette = new TagPalette();
        // Child 1 of a fresh palette's tree is a colour category; the test relies on it being
        // there before anything is added.
        Category colour = (Category) palette.getTree().getChild(1);
        Highlight light = new Highlight();
        light.setRange(verse(19, 23, 1));
        light.setRanges(verse(19, 23, 6));
        palette.getTree().copyFrom(light);
        palette.removeFrom(colour, light);

        Bookmark markBack = (Bookmark) new UserDataStore(1).getTree().getChild(0);
        assertEquals("John 3:16", text(markBack.getTarget()));
        assertEquals(16, markBack.getRange().getFirstCol());

        // A new TagPalette reads from disk, so finding the highlight under child 1 shows that the
        // move was saved.
        Category colourBack = (Category) new TagPalette().getTree().getChild(1);
        Highlight lightBack = (Highlight) colourBack.getChild(0);
        assertEquals(1, lightBack.getRange().getFirstCol());
        assertEquals(6, lightBack.getRanges().getFirstCol());
        // The highlight's style colour must match its category's colour, the style it took when it
        // was filed.
        assertTrue(lightBack.getStyle().getColor().sameRgb(colourBack.getAttributes().getColor()));
    }

    @Test
    public void deletingAFolderRemovesItsNotes() {
        UserDataStore store = new UserDataStore(2);
        Category folder = store.getTree().findOrCreateByPath("Old\0".toCharArray());
        FeedEntry note = new FeedEntry();
        note.setTitleText("Gone\0".toCharArray());
        note.setRange(verse(1, 1, 1));
        folder.copyFrom(note);
        // Kept so the reopened root can be searched for the note by this key after its folder is
        // deleted.
        int page = note.getPageIndex();

        // As the folder list's delete does it.
        folder.fireChange();
        store.getTree().setBackground(folder);

        // After reopening, the root's only child is the Trash folder, and findByDbKey finds
        // nothing for the deleted note's key.
        Category root = new UserDataStore(2).getTree();
        assertEquals(1, root.getChildCount());
        assertEquals("Trash", text(root.getChild(0).getTarget()));
        assertNull(root.findByDbKey(page));
    }

    @Test
    public void historyKeepsItsOrderAndMovesBackAndForward() throws Exception {
        // This window supplies the kind and product id that key each history entry below.
        Document window = DocumentController.getInstance().getWindowTree().createWidget(1);
        window.setBounds(0, 0, 480, 800);
        // The activity has no screen here, so the window is kept hidden and never painted.
        window.setVisible(false);
        window.loadProduct(SampleProduct.open());
        int kind = DocumentController.getInstance().getWindowTree().kindOf(window);
        ItemRegistry history = new ItemRegistry();
        // Adds three entries for book 1, chapter 1, verses 1 to 3, in that order; the newest one
        // ends up first.
        for (int verse = 1; verse <= 3; verse++) {
            history.addEntrySimple(1, 1, verse, kind, window.getProductId(), false);
        }

        // findEntry returns the newest entry, verse 3, and getNextEntry walks back through 2 and
        // then 1.
        HistoryEntry now = history.findEntry(kind);
        assertEquals(3, now.getRange().getFirstCol());
        assertEquals(2, now.getNextEntry().getRange().getFirstCol());
        assertEquals(1, now.getNextEntry().getNextEntry().getRange().getFirstCol());

        // Back steps from the verse shown to the one read before it; forward returns.
        window.showVerse(1, 1, 3);
        // From verse 3, removeEntry steps back to 2 and takeEntry then steps forward to 3 again.
        assertEquals(2, history.removeEntry(kind).getRange().getFirstCol());
        assertEquals(3, history.takeEntry(kind).getRange().getFirstCol());
    }

    @Test
    public void historyOpenedAgainPutsANewEntryBeforeTheSavedOnes() throws Exception {
        Document window = DocumentController.getInstance().getWindowTree().createWidget(1);
        window.setVisible(false);
        window.loadProduct(SampleProduct.open());
        int kind = DocumentController.getInstance().getWindowTree().kindOf(window);
        // Each add uses a new ItemRegistry, so the second entry has to be placed relative to the
        // one already saved on disk.
        new ItemRegistry().addEntrySimple(1, 1, 1, kind, window.getProductId(), false);
        new ItemRegistry().addEntrySimple(1, 1, 2, kind, window.getProductId(), false);

        // the day's folder, as the history list opens it
        Category day = (Category) new ItemRegistry().getTree().getChild(0);
        // Newest first: verse 2, added last, is child 0, and verse 1 is child 1.
        assertEquals(2, day.getChildCount());
        assertEquals(2, ((HistoryEntry) day.getChild(0)).getRange().getFirstCol());
        assertEquals(1, ((HistoryEntry) day.getChild(1)).getRange().getFirstCol());
    }
}
