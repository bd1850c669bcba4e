/*
 * When the single Delete Folder option is picked, fires a change on the folder, passes the folder
 * to its parent's setBackground, and then removes the folder from the activity's list, the
 * controller's downloads copy and the adapter's view.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.UserDataStore;

/**
 * The FolderDeleteListener will listener for the user to delete a folder.
 * 
 *
 */
final class FolderDeleteListener implements DialogInterface.OnClickListener {
	private Category folder;
	/**
	 * Found by the long-click listener before the dialog opened; it is dereferenced on click, so
	 * it must not be null.
	 */
	private Category parentFolder;
	
	private BookmarkLongClickListener parent;
	
	FolderDeleteListener(BookmarkLongClickListener parent, Category folder, Category parentFolder) {
		this.parent = parent;
		this.folder = folder;
		this.parentFolder = parentFolder;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserDataStore.forType(1);
		folder.fireChange();
		parentFolder.setBackground(folder);
		
		// The list is changed before the downloads copy is replaced and the adapter is notified,
		// so the redraw sees the removal.
		parent.activity.list.removeEntry(folder);
		parent.activity.controller.getDownloads().replaceDocument(parent.activity.list, parent.activity.controller.getSelf());
		parent.activity.adapter.notifyDataSetChanged();
	}
}
