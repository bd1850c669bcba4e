/*
 * Handles the pick in the Change Folder picker for one bookmark. Position 0 stands for the root
 * Category of store type 1. Any other position p selects the root's descendant at index p minus
 * one, which matches FolderAdapter's extra first row. When the pick equals the activity's
 * checkedPosition nothing happens. Otherwise the store's removeFrom is called with the target and
 * the bookmark, the bookmark is dropped from the shown list, handleNode rebuilds the downloads
 * copy from the target, and the adapter is notified.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.UserDataStore;

final class FolderMoveListener implements DialogInterface.OnClickListener {
	/**
	 * Holds the Bookmark being moved, as passed in by BookmarkActionListener.
	 */
	private Bookmark folder;
	
	private BookmarkActionListener parent;
	
	FolderMoveListener(BookmarkActionListener parent, Bookmark folder) {
		this.parent = parent;
		this.folder = folder;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Category rootFolder = UserDataStore.forType(1).getTree();
		if (which == 0) {
			if (parent.parent.activity.checkedPosition != which) {
				UserDataStore.forType(1).removeFrom(rootFolder, folder);
				parent.parent.activity.list.removeEntry(folder);
				// Only the root path clears the downloads history before handleNode is called.
				parent.parent.activity.controller.getDownloads().clearHistory();
				parent.parent.activity.controller.getDownloads().handleNode(rootFolder, parent.parent.activity.list, parent.parent.activity.controller.getSelf());
				parent.parent.activity.adapter.notifyDataSetChanged();
			}
		} else { 
			if (parent.parent.activity.checkedPosition != which) {
				UserDataStore userData = UserDataStore.forType(1);
				// Shifted by one for the root row; example: which 3 looks up descendant index 2.
				Category newFolder = rootFolder.findDescendant(which-1, null, null);
				userData.removeFrom(newFolder, folder);
				parent.parent.activity.list.removeEntry(folder);
				parent.parent.activity.controller.getDownloads().handleNode(newFolder, parent.parent.activity.list, parent.parent.activity.controller.getSelf());
				parent.parent.activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
