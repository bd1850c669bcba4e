package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melvovio.formula.CellRange;
import retro.biblereader.olivetree.R;

/** The bookmarks list, from the main menu's Bookmarks item. */
public class BookmarkListTest extends ListScreenCase {
	@Test
	public void bookmarkAddedInTheReaderIsListedItsGoToMovesTheReaderAndItsDeleteRemovesIt() {
		tapVerseNumber(main, 1, 1, 3);
		choose(0); // Add Bookmark

		NativeListBookmarkActivity bookmarks = fromMenu(main, R.id.menu_bookmarks, NativeListBookmarkActivity.class);
		int mark = row(bookmarks.list, "Gen 1:3");
		assertTrue(mark >= 0);

		// Go To moves the reader, at Genesis 1:1 since the start, to the bookmarked verse
		longClick(bookmarks, mark);
		choose(2); // Goto Gen 1:3
		CellRange top = new CellRange();
		main.reader.getCurrentWindow().storePosition(top);
		assertEquals("1:1:3", top.getSheetIndex() + ":" + top.getFirstRow() + ":" + top.getFirstCol());

		longClick(bookmarks, mark);
		choose(0); // Delete Bookmark
		NativeListBookmarkActivity after = opened(NativeListBookmarkActivity.class);
		assertEquals(-1, row(after.list, "Gen 1:3"));
	}
}
