package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import melvovio.annotation.tree.HistoryEntry;
import melvovio.feed.FeedParser;
import melvovio.formula.CellRange;
import retro.biblereader.olivetree.R;

/** The history list, and Backward and Forward, from the main menu. */
public class HistoryListTest extends ListScreenCase {
	/** Takes the main menu's item and draws the page: its top verse, as drawn. */
	private String menu(int item) {
		shadowOf(main).clickMenuItem(item);
		ShadowLooper.idleMainLooper();
		screen();
		CellRange top = new CellRange();
		main.reader.getCurrentWindow().storePosition(top);
		return top.getSheetIndex() + ":" + top.getFirstRow() + ":" + top.getFirstCol();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backwardAndForwardMoveThePageOverAJumpTheHistoryListsBothPlacesAndClearEmptiesIt() {
		Bitmap genesis = screen();
		NativeListNavActivity contents = fromMenu(main, R.id.menu_table_contents, NativeListNavActivity.class);
		tap(contents, row(contents.itemList, "John"));
		Bitmap john = screen();

		assertEquals("1:1:1", menu(R.id.menu_backward));
		assertTrue(genesis.sameAs(screen()));
		assertEquals("43:1:1", menu(R.id.menu_forward));
		assertTrue(john.sameAs(screen()));

		// The day's folder lists both places.
		NativeListHistoryActivity history = fromMenu(main, R.id.menu_history, NativeListHistoryActivity.class);
		tap(history, 0);
		NativeListHistoryActivity dayList = opened(NativeListHistoryActivity.class);
		FeedParser day = dayList.currentFolder;
		List<String> places = new ArrayList<String>();
		for (int i = 0; i < day.countEntries(); i++) {
			places.add(((HistoryEntry) day.getEntry(i)).getColor().toString());
		}
		assertEquals("[John 1:1 (ASV), Genesis 1:1 (ASV)]", places.toString());

		shadowOf(dayList).clickMenuItem(R.id.nativelist_menu_history_clear);
		ShadowLooper.idleMainLooper();
		assertEquals(0, opened(NativeListHistoryActivity.class).currentFolder.countEntries());
	}

	@Test
	public void historyOpensBeforeAnyJump() {
		assertEquals(0, fromMenu(main, R.id.menu_history, NativeListHistoryActivity.class).currentFolder.countEntries());
	}
}
