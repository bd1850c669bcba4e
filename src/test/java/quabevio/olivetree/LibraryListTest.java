package quabevio.olivetree;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melvovio.bookshelf.Bookshelf;
import retro.biblereader.olivetree.R;

/** The library, from the main menu's Library item. */
public class LibraryListTest extends ListScreenCase {
	@Test
	public void libraryListsTheSampleBookAndATapOpensIt() {
		NativeListLibraryActivity library = fromMenu(main, R.id.menu_library, NativeListLibraryActivity.class);
		tap(library, row(library.currentFolder, "Bookshelf"));
		assertTrue(library.isFinishing());

		NativeListLibraryActivity shelf = opened(NativeListLibraryActivity.class);
		int book = row(shelf.currentFolder, "American Standard Version");
		assertTrue(book >= 0);
		tap(shelf, book);
		assertTrue(shelf.isFinishing());
		assertSame(Bookshelf.getInstance().findById(1001), main.reader.getCurrentWindow().getProduct());
	}
}
