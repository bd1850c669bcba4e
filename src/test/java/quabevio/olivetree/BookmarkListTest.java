package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.TreeNode;
import melvovio.annotation.tree.UserDataStore;
import retro.biblereader.olivetree.R;

/** The bookmarks list, from the main menu's Bookmarks item. */
public class BookmarkListTest extends ListScreenCase {
	@Test
	public void bookmarkAddedInTheReaderIsListedItsGoToMovesTheReaderItsChangeFolderFilesItAndItsDeleteRemovesIt() {
		NativeListBookmarkActivity start = fromMenu(main, R.id.menu_bookmarks, NativeListBookmarkActivity.class);
		AddFolderActivity add = fromMenu(start, R.id.nativelist_menu_melvovio_add_folder, AddFolderActivity.class);
		((TextView) add.findViewById(R.id.foldername)).setText("Psalms");
		add.findViewById(R.id.add).performClick();
		ShadowLooper.idleMainLooper();

		tapVerseNumber(main, 1, 1, 3);
		choose(0); // Add Bookmark

		NativeListBookmarkActivity bookmarks = fromMenu(main, R.id.menu_bookmarks, NativeListBookmarkActivity.class);
		int mark = row(bookmarks.list, "Gen 1:3");
		assertTrue(mark >= 0);
		TreeNode bookmark = (TreeNode) bookmarks.list.getEntry(mark);

		// Go To closes the list with no dialog left over it, and the reader, at Genesis 1:1 since
		// the start, shows the page from the bookmarked verse
		longClick(bookmarks, mark);
		choose(2); // Goto Gen 1:3
		assertTrue(bookmarks.isFinishing());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		assertTrue(Page.line(main, 0).startsWith("3And God said"));
		bookmarks = fromMenu(main, R.id.menu_bookmarks, NativeListBookmarkActivity.class);

		// Change Folder, to the picker's row 1 (Psalms, the first folder under the top), then back
		// to row 0 (the top); the rows mark the bookmark's folder as they are drawn
		longClick(bookmarks, mark);
		choose(1);
		choose(1);
		Category root = UserDataStore.forType(1).getTree();
		assertEquals("Psalms", new String(root.findParentOf(bookmark).getTarget().getChars()).trim());
		NativeListBookmarkActivity psalms = opened(NativeListBookmarkActivity.class);
		assertEquals("Psalms", new String(psalms.list.getTitle().getChars()).trim());
		assertEquals(-1, row(bookmarks.list, "Gen 1:3"));
		mark = row(psalms.list, "Gen 1:3");
		assertTrue(mark >= 0);
		longClick(psalms, mark);
		choose(1);
		View picker = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
		choose(0);
		assertSame(root, root.findParentOf(bookmark));
		assertTrue(row(new UserDataStore(1).getTree().buildTree(), "Gen 1:3") >= 0);

		NativeListBookmarkActivity back = opened(NativeListBookmarkActivity.class);
		longClick(back, row(back.list, "Gen 1:3"));
		choose(0); // Delete Bookmark
		NativeListBookmarkActivity after = opened(NativeListBookmarkActivity.class);
		assertEquals(-1, row(after.list, "Gen 1:3"));
	}
}
