package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import melvovio.annotation.tree.HistoryEntry;
import melvovio.feed.FeedParser;
import retro.biblereader.olivetree.R;

/** The history list, from the main menu's History item. */
public class HistoryListTest extends ListScreenCase {
	/** Goes to the bookmarked place titled title, from the bookmarks list. */
	private void goTo(String title) {
		NativeListBookmarkActivity bookmarks = fromMenu(main, R.id.menu_bookmarks, NativeListBookmarkActivity.class);
		tap(bookmarks, row(bookmarks.list, title));
	}

	@Test
	public void historyListsThePlacesVisitedAndClearEmptiesIt() {
		// The first screen is drawn: the place left first is its top verse, Genesis 1:1.
		main.mainView.draw(new Canvas(Bitmap.createBitmap(main.mainView.getWidth(), main.mainView.getHeight(), Bitmap.Config.ARGB_8888)));
		tapVerseNumber(main, 43, 1, 2);
		choose(0); // Add Bookmark
		tapVerseNumber(main, 1, 1, 3);
		choose(0);
		goTo("Jn 1:2");
		goTo("Gen 1:3");

		// The day's folder lists the place left for Genesis 1:3.
		NativeListHistoryActivity history = fromMenu(main, R.id.menu_history, NativeListHistoryActivity.class);
		tap(history, 0);
		NativeListHistoryActivity dayList = opened(NativeListHistoryActivity.class);
		FeedParser day = dayList.currentFolder;
		boolean listed = false, started = false;
		for (int i = 0; i < day.countEntries(); i++) {
			HistoryEntry place = (HistoryEntry) day.getEntry(i);
			listed |= place.getRange().getSheetIndex() == 43 && place.getRange().getFirstRow() == 1
					&& place.getRange().getFirstCol() == 2 && place.getColor().toString().equals("John 1:2 (ASV)");
			started |= place.getColor().toString().equals("Genesis 1:1 (ASV)");
		}
		assertTrue(listed && started);

		shadowOf(dayList).clickMenuItem(R.id.nativelist_menu_history_clear);
		ShadowLooper.idleMainLooper();
		assertEquals(0, opened(NativeListHistoryActivity.class).currentFolder.countEntries());
	}
}
