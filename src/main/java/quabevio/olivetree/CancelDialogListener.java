/*
 * Closes the dialog it is attached to by cancelling it, whatever button id arrives.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

/**
 * Cancel the bookmark delete.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick( DialogInterface dialog, int id )
   {
            dialog.cancel();
   }
}
