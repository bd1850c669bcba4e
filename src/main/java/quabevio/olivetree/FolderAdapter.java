/*
 * Supplies the rows of the Change Folder picker as BookmarkFolderRowView views. Row 0 is an extra
 * row that FolderMoveListener treats as the root Category of store type 1, and the descendants
 * follow it. Items and ids are just the position.
 */
package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.UserDataStore;

final class FolderAdapter extends BaseAdapter {
	private NativeListBookmarkActivity activity;

	public FolderAdapter(NativeListBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		Category rootFolder = UserDataStore.forType(1).getTree();
		// Recounted on each call, so it follows the store's current tree; example: a root with
		// three descendants gives four rows.
		return rootFolder.countDescendants(null) + 1;
	}
	
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// A recycled view is assumed to be a BookmarkFolderRowView and is only pointed at the
			// new position.
			v = new BookmarkFolderRowView(activity, this.activity.activity, position);
		}
		else {
			((BookmarkFolderRowView)v).setPosition(position);
		}
		return v;
	}
}
