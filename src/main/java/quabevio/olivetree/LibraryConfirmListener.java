/*
 * For any button, opens the activity's updatableItem through the static openProductDocument, using
 * activity.activity.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

final class LibraryConfirmListener  implements DialogInterface.OnClickListener {
    private NativeListLibraryActivity activity;
    
    LibraryConfirmListener(NativeListLibraryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NativeListLibraryActivity.openProductDocument(this.activity.activity, activity.updatableItem);
    }
}
