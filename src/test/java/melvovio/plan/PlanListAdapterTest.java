/*
 * Drives the reading-plan list end to end. A plan file of three days is written into the data
 * folder, and the adapter reloads and draws its row. Links routed through StoreActionController
 * open the plan's days and mark one done. A second reload shows the mark read back from the file.
 * Rows are checked by the strings a Painter receives when the row paints itself.
 */
package melvovio.plan;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.graphics.Painter;
import app.tablestore.ByteWriter;
import melvovio.a.script.AppSettings;
import melvovio.a.script.ScriptHost;
import melvovio.bookshelf.ItemCallback;
import melvovio.bookshelf.StoreActionController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;

/** Reading plans: the plan files of /sdcard/MelvoVio, listed with their progress. */
@RunWith(RobolectricTestRunner.class)
public class PlanListAdapterTest {
    /**
     * Emptied before and after each test, so a plan file written by one test is not seen by the
     * next.
     */
    private static final File DATA = new File("/sdcard/MelvoVio");
    private static final String PLAN = "readingplan_gospels.plan";
    private final List<FeedParser> opened = new ArrayList<>();

    @Before
    public void setUp() {
        empty(DATA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
        AppSettings.getInstance().load();
    }

    @After
    public void tearDown() {
        empty(DATA);
    }

    /** A plan file of the given days, none of them done, written as the settings files are. */
    private static void writePlan(String title, int days) {
        // A fixed 200-byte buffer: the title and one record per day must fit in it, which holds
        // for the one short plan written here.
        byte[] buffer = new byte[200];
        ByteWriter writer = new ByteWriter();
        writer.setBuffer(buffer);
        writer.writeHeader(5);
        writer.writeShort(1501);
        writer.writeShort(0);
        writer.writeShort(title.length());
        writer.writeChars((title + "\0").toCharArray(), title.length());
        // One record per day, each flagged false, so the plan starts with no day done.
        for (int i = 0; i < days; i++) {
            writer.writeFlagged(1502, false);
        }
        writer.writeShort(33967);
        writer.writeShort(0);
        // Only the bytes written so far, up to writer.getPosition(), go to the file; the name is
        // passed null-terminated.
        ScriptHost.transferFile((PLAN + "\0").toCharArray(), buffer, writer.getPosition(), true);
    }

    /** The texts a list screen draws for the row. */
    private static List<String> shown(ContentItem row) {
        final List<String> texts = new ArrayList<>();
        row.paint(new Painter() {
            @Override
            public void drawText(int x, int y, char[] c, int l) {
                // Each drawn string is kept at its given length, so a row yields its texts in
                // drawing order.
                texts.add(new String(c, 0, l));
            }
        }, 0, 0, 480, 60, true, false, false);
        return texts;
    }

    private void follow(String href, int mediaType) {
        LinkInfo link = new LinkInfo();
        link.setHref((href + "\0").toCharArray());
        link.setMediaType(mediaType);
        // A proxy stands in for the list screen: each openList call has its FeedParser recorded in
        // opened, and every call returns null.
        ItemCallback screen = (ItemCallback) Proxy.newProxyInstance(ItemCallback.class.getClassLoader(),
                new Class<?>[] { ItemCallback.class }, (proxy, method, args) -> {
                    if (method.getName().equals("openList")) {
                        opened.add((FeedParser) args[0]);
                    }
                    return null;
                });
        new StoreActionController().routeLink(link, null, screen);
    }

    @Test
    public void aPlanFileIsListedNotStartedAndCountsTheDaysMarkedDone() {
        writePlan("Gospels in Three Days", 3);
        PlanListAdapter plans = DocumentController.getInstance().getAnnotationStore();
        plans.reload();
        // With no day flagged done, the row shows Not started.
        assertEquals("[Gospels in Three Days, Not started]", shown(plans.getEntry(0)).toString());

        // the plan's link opens its days; a progress link marks the first one done
        follow(PLAN, 16);
        // Entries are counted from 0, so entry 2 of the three-day list is Day 3.
        assertEquals("Day 3", opened.get(0).getEntry(2).getTarget().toString());
        follow(PLAN + "/0/1", 20);
        assertEquals("[Gospels in Three Days, 1 day out of 3 completed]", shown(plans.getEntry(0)).toString());

        // the mark is kept in the plan file
        plans.reload();
        assertEquals("[Gospels in Three Days, 1 day out of 3 completed]", shown(plans.getEntry(0)).toString());
    }
}
