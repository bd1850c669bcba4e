package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import retro.biblereader.olivetree.R;

/** The bookmarks list, from the main menu's Bookmarks item. */
public class BookmarkListTest extends ListScreenCase {
	@Test
	public void bookmarkAddedInTheReaderIsListedAndItsDeleteRemovesIt() {
		tapVerseNumber(main, 1, 1, 3);
		choose(0); // Add Bookmark

		NativeListBookmarkActivity bookmarks = fromMenu(main, R.id.menu_bookmarks, NativeListBookmarkActivity.class);
		int mark = row(bookmarks.list, "Gen 1:3");
		assertTrue(mark >= 0);

		longClick(bookmarks, mark);
		choose(0); // Delete Bookmark
		NativeListBookmarkActivity after = opened(NativeListBookmarkActivity.class);
		assertEquals(-1, row(after.list, "Gen 1:3"));
	}
}
