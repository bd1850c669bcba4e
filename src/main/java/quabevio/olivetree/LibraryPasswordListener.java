/*
 * For any button, opens the file at activity.downloadedPath in the DocumentController's current
 * window, then queues a ScreenMessage for ALL through commandQueue. If opening or sending throws,
 * the exception is caught and dropped, and in that case the ALL message is not sent when opening
 * fails.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

import app.grammar.tags.TextBuffer;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import melvovio.view.DocumentController;

final class LibraryPasswordListener  implements DialogInterface.OnClickListener {
    private NativeListLibraryActivity activity;
    
    LibraryPasswordListener(NativeListLibraryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            DocumentController.getInstance().openDocument(DocumentController.getInstance().getCurrentWindow(), new TextBuffer(activity.downloadedPath.toCharArray()));
            
            // Sent only after openDocument returns without throwing.
            ScreenMessage message = new ScreenMessage(ScreenType.ALL);
            activity.commandQueue.send(message);
        } catch (Exception ex) {}
    }
}
