package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import retro.biblereader.olivetree.R;

/** The highlights list, from the main menu's Highlights item. */
public class HighlightListTest extends ListScreenCase {
	@Test
	public void highlightedVerseIsListedAndATapOnItGoesBackToIt() {
		tapVerseNumber(main, 1, 1, 1);
		choose(3); // Highlight Verse
		NativeListNavActivity contents = fromMenu(main, R.id.menu_table_contents, NativeListNavActivity.class);
		tap(contents, row(contents.itemList, "John"));
		assertTrue(Page.line(main, 0).contains("was the Word"));

		// The five colour folders come first, then the highlight
		NativeListHighlightActivity highlights = fromMenu(main, R.id.menu_highlights, NativeListHighlightActivity.class);
		assertEquals(5, row(highlights.list, "Gen 1:1"));

		tap(highlights, 5);
		assertTrue(highlights.isFinishing());
		assertTrue(Page.line(main, 0).startsWith("1In the beginning God created"));
	}
}
