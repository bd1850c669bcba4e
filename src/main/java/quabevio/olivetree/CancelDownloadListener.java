/*
 * Handles a dialog button press by sending a DOWNLOAD_DISPLAY screen message through the
 * activity's controller and then cancelling the dialog; DownloadDisplayHandler answers that screen
 * type by finishing the activity.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
    private DownloadDisplayActivity activity;

    CancelDownloadListener(DownloadDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        ScreenMessage message = new ScreenMessage(ScreenType.DOWNLOAD_DISPLAY);
        activity.controller.send(message);
        dialog.cancel();
    }
}
