/*
 * Checks the event log that ReaderEvents writes into the data folder. Each test starts with the
 * folder empty and with a DocumentController whose backend is a ComponentFactory on an activity
 * that is created but not started. Setting 170 is saved before the test and put back afterwards,
 * so the level a test sets does not carry over.
 */
package app.events;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.grammar.tags.TextBuffer;
import melvovio.a.script.AppSettings;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;

/** The event log: setting 170 decides whether an event is written to QuabeVioEvents0.log. */
@RunWith(RobolectricTestRunner.class)
public class ReaderEventsTest {
    private static final File DATA = new File("/sdcard/MelvoVio");
    private static final File LOG = new File(DATA, "QuabeVioEvents0.log");
    private int level;

    @Before
    public void setUp() {
        empty(DATA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // The controller gets its backend before AppSettings is read on the next line.
        new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
        level = AppSettings.getInstance().getInt(170);
    }

    @After
    public void tearDown() {
        // the other tests' events must not land in the data folder
        AppSettings.getInstance().setInt(170, level);
        empty(DATA);
    }

    @Test
    public void anEventIsAppendedToTheLogOnlyFromLevelTwo() throws Exception {
        AppSettings.getInstance().setInt(170, 1);
        ReaderEvents.getInstance().record(new TextBuffer("not logged\0".toCharArray()));
        // At level 1 the recorded event leaves no log file at all.
        assertFalse(LOG.exists());

        AppSettings.getInstance().setInt(170, 2);
        ReaderEvents.getInstance().record(new TextBuffer("opened John 3\0".toCharArray()));
        ReaderEvents.getInstance().record(new TextBuffer("closed\0".toCharArray()));
        // At level 2 each event is appended in the order recorded, as its text up to the NUL
        // followed by a newline.
        assertEquals("opened John 3\nclosed\n", new String(Files.readAllBytes(LOG.toPath()), "UTF-8"));
    }
}
