/*
 * Carries out the option picked in a bookmark's dialog, choosing by the index which. Index 0
 * deletes the bookmark from the store and the shown list. Index 1 opens a second dialog to pick a
 * folder. Index 2 loads the folder's default product into the active document and restores its
 * position to the bookmark's range, but only when that range is positive in all three coordinates.
 * Whatever was picked, the active widget is then marked dirty and the folder is flagged for
 * repaint. All shared state is reached through the owning BookmarkLongClickListener's activity.
 */
package quabevio.olivetree;

import android.app.AlertDialog;
import android.content.DialogInterface;

import melvovio.feed.ContentItem;
import melvovio.export.text.Document;
import melvovio.formula.CellRange;
import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.UserDataStore;

/**
 * The BookmarkActionListener handles the option the user picked for a bookmark
 * in the list of bookmarks: delete it, move it to another folder or go to it.
 * 
 *
 */
final class BookmarkActionListener implements DialogInterface.OnClickListener {
	private ContentItem bookmark;
	
	final BookmarkLongClickListener parent;
	
	BookmarkActionListener(BookmarkLongClickListener parent, ContentItem bookmark) {
		this.parent = parent;
		this.bookmark = bookmark;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The stored ContentItem is cast to Bookmark; an item of another type throws
		// ClassCastException before any option runs.
		Bookmark bookmark = (Bookmark)this.bookmark;
		switch(which) {
		case 0: // delete a Bookmark
			// The store, the in-memory list, the controller's downloads copy and then the adapter
			// are updated, in that order, so that the redraw counts the shortened list.
			UserDataStore.forType(1).deleteItem(bookmark, false, true);
			parent.activity.list.removeEntry(bookmark);
			parent.activity.controller.getDownloads().replaceDocument(parent.activity.list, parent.activity.controller.getSelf());
			parent.activity.adapter.notifyDataSetChanged();
			break;
		case 1:
			// The bookmark is saved on the activity before the folder dialog opens;
			// FolderMoveListener also receives it directly.
			parent.activity.bookmark = bookmark;
			AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity.activity);
			builder.setTitle("Change Folder");

			builder.setAdapter(new FolderAdapter(parent.activity),  new FolderMoveListener(this, bookmark));
			builder.create().show();
			break;
		case 2: // goto bookmark
			Document document = parent.activity.folder.getWindowTree().getActiveWidget();
			document.setSelection(new CellRange());
			// Example: a range with sheet index 0, or with row or column 0, fails this test, so
			// nothing is loaded and the controller stays open.
			if (bookmark.getRange().getSheetIndex() > 0 && bookmark.getRange().getFirstRow() > 0 && bookmark.getRange().getFirstCol() > 0) {
				document.loadProduct(parent.activity.folder.getDefaultProduct());
				document.redraw();
				document.restorePosition(bookmark.getRange());
				document.setDirty(true);
				parent.activity.folder.setRepaintNeeded(true);
				parent.activity.controller.getDownloads().clearHistory();
				parent.activity.controller.getSelf().close();
			}
			break;
		}
		
		// Runs for every which, including the folder case, where the second dialog has not yet
		// been answered.
		parent.activity.folder.getWindowTree().getActiveWidget().setDirty(true);
		parent.activity.folder.setRepaintNeeded(true);
	}
}
