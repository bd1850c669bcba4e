/*
 * Feeds the bookmark ListView from activity.list and reuses BookmarkRowView rows. The count comes
 * from countEntries, and both the item and the id are just the position, so callers get an index
 * rather than the entry.
 */
package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The BookmarkAdapter is the adapter used to display the list of bookmarks.
 * 
 *
 */
final class BookmarkAdapter extends BaseAdapter {
	private NativeListBookmarkActivity activity;

	public BookmarkAdapter(NativeListBookmarkActivity listBookmarkActivity) {
		this.activity = listBookmarkActivity;
	}

	@Override
	public final int getCount() {
		return activity.list.countEntries();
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
			// A new row is built only when there is no view to recycle; a recycled view is assumed
			// to be a BookmarkRowView and is only pointed at the new position.
			v = new BookmarkRowView(activity, this.activity.activity, position);
		}
		else {
			((BookmarkRowView)v).setPosition(position);
		}

		return v;
	}
}
