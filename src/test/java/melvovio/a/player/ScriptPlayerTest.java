package melvovio.a.player;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import melvovio.export.text.Document;
import melvovio.formula.CellRange;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;
import quabevio.olivetree.SearchActivity;
import retro.biblereader.olivetree.R;

/** Commands typed in the reader's search box after "ccc " move the reader. */
@RunWith(RobolectricTestRunner.class)
public class ScriptPlayerTest {
    private static final File DATA = new File("/sdcard/MelvoVio");
    private MainActivity main;
    private Document window;

    @Before
    public void setUp() {
        empty(DATA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        window = DocumentController.getInstance().getCurrentWindow();
        // a window shorter than the sample book's first chapter, so that a page down moves
        window.setBounds(0, 0, 200, 60);
        window.goToVerse(1, 1, 1, false, false);
    }

    @After
    public void tearDown() {
        empty(DATA);
    }

    /** Opens the search screen from the menu, types the text and runs it; waits for the screen to close. */
    private void typeInSearchBox(String text) throws Exception {
        shadowOf(main).clickMenuItem(R.id.menu_search);
        ShadowLooper.idleMainLooper();
        Intent intent, found = null;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(SearchActivity.class.getName())) {
                found = intent;
            }
        }
        assertNotNull("the reader opens its search screen", found);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, found).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        search.findViewById(R.id.bt_search).performClick();
        // the search runs on a worker thread and closes the screen when done
        for (int i = 0; i < 100 && !search.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(search.isFinishing());
    }

    private CellRange position() {
        CellRange at = new CellRange();
        window.storePosition(at);
        return at;
    }

    @Test
    public void scrollPageDownMovesTheReaderAndHistoryBackReturns() throws Exception {
        typeInSearchBox("ccc scroll pagedown");
        CellRange paged = position();
        assertEquals(1, paged.getSheetIndex());
        assertTrue(paged.getFirstCol() > 1);

        window.goToVerse(43, 1, 3, true, false);
        typeInSearchBox("ccc history back");
        // back at the record and offset the page down reached
        assertEquals(paged.getEndRow(), position().getEndRow());
        assertEquals(paged.getEndCol(), position().getEndCol());
    }
}
