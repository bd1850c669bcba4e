package quabevio.olivetree;

import android.content.DialogInterface;

/**
 * Only close out of the dialog box.
 */
final class CancelDeleteListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick( DialogInterface dialog, int id )
   {
      // Only closes the dialog; nothing is changed.
      dialog.cancel();
   }
}
