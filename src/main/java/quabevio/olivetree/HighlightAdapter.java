/*
 * Feeds the highlight ListView from activity.list and reuses HighlightRowView rows. The count is
 * the list's countEntries, and both the item and the id are just the position. activity.list must
 * be set before the view asks for the count.
 */
package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class HighlightAdapter extends BaseAdapter {
        private NativeListHighlightActivity activity;

        public HighlightAdapter(NativeListHighlightActivity NativeListHighlightActivity) {
                this.activity = NativeListHighlightActivity;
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
                        // Built only when there is nothing to recycle; a recycled view is assumed
                        // to be a HighlightRowView and is only given the new position.
                        v = new HighlightRowView(activity, this.activity.activity, position);
                }
                else {
                        ((HighlightRowView)v).setPosition(position);
                }

                return v;
        }
}
