/*
 * Feeds the navigation ListView from activity.itemList and reuses NavRowView rows. The count is
 * itemList's countEntries, and both the item and the id are just the position, so callers get an
 * index rather than an entry. itemList must be set before the view first asks for the count.
 */
package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The NavAdapter is the adapter used to display the navigation list.
 * 
 *
 */
final class NavAdapter extends BaseAdapter {
        private NativeListNavActivity activity;

        public NavAdapter(NativeListNavActivity navActivity) {
                this.activity = navActivity;
        }

        @Override
        public final int getCount() {               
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
                if (v == null) {
                        // Built only when there is nothing to recycle; a recycled view is assumed
                        // to be a NavRowView and only has setRowIndex called with the new
                        // position.
                        v = new NavRowView(activity, this.activity.activity, position);
                }
                else {
                        ((NavRowView)v).setRowIndex(position);
                }

                return v;
        }
}
