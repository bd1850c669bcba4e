package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The notes icon picker's rows: the same 60 icons as the editor's gallery, row p showing icon
 * toIconId(p).
 */
final class NoteIconListAdapter extends BaseAdapter {
	private NativeListNotesActivity activity;

	NoteIconListAdapter(NativeListNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return 60;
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
			v = new NoteIconRowView(activity, activity.activity, position);
		} else {
			((NoteIconRowView) v).setIconId(position);
		}
		return v;
	}
}
