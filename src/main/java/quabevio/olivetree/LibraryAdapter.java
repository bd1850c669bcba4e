/*
 * Feeds the library ListView from activity.currentFolder and reuses LibraryRowView rows. Items and
 * ids are just the position.
 */
package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class LibraryAdapter extends BaseAdapter {
    private NativeListLibraryActivity activity;
    
    public LibraryAdapter(NativeListLibraryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final int getCount() {
        // A null currentFolder gives 0 rows, so the list can be shown before a folder is loaded.
        return (activity.currentFolder == null ? 0 : activity.currentFolder.countEntries());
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
            // Built only when there is nothing to recycle; a recycled view is assumed to be a
            // LibraryRowView and only has its index changed.
            v = new LibraryRowView(activity, this.activity.activity, position);
        }
        else {
            ((LibraryRowView)v).setIndex(position);
        }
        
        return v;
    }
}
