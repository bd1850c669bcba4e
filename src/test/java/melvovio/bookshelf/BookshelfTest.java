/*
 * Checks that Bookshelf.reload scans the data folder for book files, lists the ones it can read
 * and makes the sample the controller's default product. setUp empties and recreates the folder,
 * builds the controller and loads the settings before any reload. tearDown empties the folder and
 * reloads, so the singleton no longer holds these books. Each test copies or writes its files
 * first and then reloads the shared Bookshelf before asking it anything.
 */
package melvovio.bookshelf;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.grammar.tags.ObjectList;
import melvovio.a.script.AppSettings;
import melvovio.navdata.SampleBook;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;

/** The library is built from the book files in /sdcard/MelvoVio. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {
    private static final File DATA = new File("/sdcard/MelvoVio");
    private DocumentController controller;

    private static void copySample(String name) throws Exception {
        // Copies the sample asset under the given file name, so only the name decides how reload
        // treats the copy.
        Files.copy(Paths.get(SampleBook.ASSET), new File(DATA, name).toPath());
    }

    @Before
    public void setUp() {
        empty(DATA);
        // Recreated so that copySample and Files.write have a folder to write into.
        DATA.mkdirs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        controller = new DocumentController(activity, activity);
        controller.setBackend(new ComponentFactory(activity));
        // The settings are read before the library, as at start-up (they keep "my entries").
        AppSettings.getInstance().load();
    }

    @After
    public void tearDown() {
        empty(DATA);
        Bookshelf.getInstance().reload();
    }

    @Test
    public void listsTheSampleBookAndPicksItAsTheDefaultBible() throws Exception {
        copySample("ot_Bible-ASV.pdb");
        Bookshelf shelf = Bookshelf.getInstance();
        // The singleton may already have scanned the folder, so reload is needed for it to see the
        // copied file.
        shelf.reload();

        // getBookList(false) holds the listed books; the second test relies on it differing from
        // getBooks, which holds every file that was read.
        ObjectList listed = shelf.getBookList(false);
        assertEquals(1, listed.getSize());
        ProductEntry asv = (ProductEntry) listed.get(0);
        assertEquals("American Standard Version", asv.getDisplayName().toString());
        assertEquals("ASV", asv.getAbbreviation().toString());
        // findById and getDefaultProduct must return the very object in the list, not an equal
        // one.
        assertSame(asv, shelf.findById(SampleBook.ASV_ID));
        assertSame(asv, controller.getDefaultProduct());
    }

    @Test
    public void neitherAPartFileNorAFileThatIsNotABookIsListed() throws Exception {
        copySample("ot_Bible-ASV_part.pdb");
        Files.write(new File(DATA, "ot_Broken.pdb").toPath(), "This is not a book.".getBytes());
        Bookshelf shelf = Bookshelf.getInstance();
        shelf.reload();

        assertEquals(0, shelf.getBookList(false).getSize());
        // The broken file is read but not listed; the part file is not read at all.
        assertEquals(1, shelf.getBooks().getSize());
    }
}
