/*
 * Consumes every long press in the library list and does nothing else; the activity argument is
 * not kept.
 */
package quabevio.olivetree;

import android.view.View;
import android.widget.AdapterView;

final class LibraryLongClickListener implements AdapterView.OnItemLongClickListener {
    LibraryLongClickListener(NativeListLibraryActivity activity) {
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
