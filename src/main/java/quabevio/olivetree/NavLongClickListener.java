/*
 * Consumes every long press in the navigation list and does nothing else; the activity argument is
 * not kept.
 */
package quabevio.olivetree;

import android.view.View;
import android.widget.AdapterView;

final class NavLongClickListener implements AdapterView.OnItemLongClickListener{
        NavLongClickListener(NativeListNavActivity activity) {
        }

        @Override
        public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
        }
}
