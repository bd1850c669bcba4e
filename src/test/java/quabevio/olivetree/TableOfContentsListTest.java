/*
 * Checks the table of contents opened from the main screen's menu: it lists Genesis and then John,
 * and tapping a row closes the list and moves the reader's current window to the picked position.
 */
package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melvovio.formula.CellRange;
import retro.biblereader.olivetree.R;

/** The table of contents, from the main menu's Table of Contents item. */
public class TableOfContentsListTest extends ListScreenCase {
	@Test
	public void tableOfContentsListsTheBooksAndATapGoesToOne() {
		NativeListNavActivity contents = fromMenu(main, R.id.menu_table_contents, NativeListNavActivity.class);
		assertEquals(2, contents.itemList.countEntries());
		assertEquals(0, row(contents.itemList, "Genesis"));
		assertEquals(1, row(contents.itemList, "John"));

		// Row 1 is John by the asserts above, so the position checked below is where a tap on John
		// lands.
		tap(contents, 1);
		assertTrue(contents.isFinishing());
		// storePosition fills the range it is handed rather than returning one, so an empty
		// CellRange is made first and read afterwards.
		CellRange top = new CellRange();
		main.reader.getCurrentWindow().storePosition(top);
		assertEquals(43, top.getSheetIndex());
		assertEquals(1, top.getFirstRow());
		assertEquals(1, top.getFirstCol());
	}
}
