package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import melvovio.annotation.tree.UserDataStore;

/** The notes folder picker's rows: row 0 is the notes root, row n is descendant n - 1. */
final class NoteFolderAdapter extends BaseAdapter {
	private NativeListNotesActivity activity;

	NoteFolderAdapter(NativeListNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return UserDataStore.forType(2).getTree().countDescendants(null) + 1;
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
		// A recycled row is only pointed at the new position.
		if (v == null) {
			v = new NoteFolderRowView(activity, activity.activity, position);
		} else {
			((NoteFolderRowView) v).setRowIndex(position);
		}
		return v;
	}
}
