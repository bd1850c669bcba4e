/*
 * Feeds the history ListView from activity.currentFolder and reuses HistoryRowView rows. The count
 * is currentFolder's countEntries, and both the item and the id are just the position, so callers
 * get an index rather than an entry. currentFolder must be set before the view first asks for the
 * count.
 */
package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The HistoryAdapter is the adapter used to display the list of history entries.
 * 
 *
 */
final class HistoryAdapter extends BaseAdapter {
        private NativeListHistoryActivity activity;

        public HistoryAdapter(NativeListHistoryActivity NativeListHistoryActivity) {
                this.activity = NativeListHistoryActivity;
        }

        @Override
        public final int getCount() {
                // Unlike LibraryAdapter, there is no null check here, so currentFolder is read
                // directly on every call.
                return activity.currentFolder.countEntries();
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
                // A recycled view is assumed to be a HistoryRowView and only has its index
                // changed.
                if (v == null) {
                        // Rows are built with activity.activity as their context.
                        v = new HistoryRowView(activity, this.activity.activity, position);
                }
                else {
                        ((HistoryRowView)v).setIndex(position);
                }

                return v;
        }
}
