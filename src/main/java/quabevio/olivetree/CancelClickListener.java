/*
 * Dialog button listener that cancels its dialog, whatever the button index.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener{
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
