package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the notes list: one NoteRowView row per entry of the
 * activity's itemList.
 */
final class NotesListAdapter extends BaseAdapter {
	private NativeListNotesActivity activity;

	public NotesListAdapter(NativeListNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// itemList must be set before the list asks for the count.
		return activity.itemList.countEntries();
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
		// A recycled row only has its row index reset.
		if (v == null) {
			v = new NoteRowView(activity, this.activity.activity, position);
		}
		else {
			((NoteRowView)v).setRowIndex(position);
		}
		return v;
	}
}
