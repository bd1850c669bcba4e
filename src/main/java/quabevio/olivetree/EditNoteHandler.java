/*
 * Receives messages for the note editor and stores their payloads on EditNoteActivity.
 * RequestMessage payloads are matched by class: a DocumentController or NotesScreen is kept, a
 * Category is accepted with no effect, and a FeedEntry becomes the note being edited, after which
 * onNoteLoaded is called. A NOTESCREEN ScreenMessage sends the activity's bus status and finishes
 * it.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.cache.message.BaseMessage;
import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import app.screens.NotesScreen;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.view.DocumentController;

public final class EditNoteHandler extends Handler {
    private EditNoteActivity activity;

    public EditNoteHandler(EditNoteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.obj instanceof BaseMessage)
        {
            if (msg.obj instanceof RequestMessage) {
                RequestMessage message = (RequestMessage) msg.obj;

                // The tests form one if-else chain, so a payload is handled by the first class it
                // matches only, and a Category payload ends the chain without changing anything.
                if (message.getPayload() instanceof DocumentController)
                    activity.documentController = (DocumentController) message.getPayload();
                else
                if (message.getPayload() instanceof Category) {
                } else
                if (message.getPayload() instanceof NotesScreen)
                    activity.notesScreen = (NotesScreen) message.getPayload();
                else
                if (message.getPayload() instanceof FeedEntry) {
                    // noteEntry is assigned before onNoteLoaded runs, so the load step sees the
                    // new entry.
                    activity.noteEntry = (FeedEntry) message.getPayload();

                    EditNoteActivity.onNoteLoaded(activity);
                }
            } else

            if (msg.obj instanceof ScreenMessage)
            {
                ScreenMessage message = (ScreenMessage) msg.obj;
                // Any other screen type leaves the editor open, and BaseMessages of other classes
                // are dropped without reaching the base Handler.
                if (message.getScreen() == ScreenType.NOTESCREEN) {
                    new MessageSender(((otAndroidApplication)activity.getApplication()).messageBus).sendStatus( new TimedHandler(activity.uid, activity.callback), EventType.ALL);
                    activity.self.finish();
                }
            }
        }
        else
            super.handleMessage(msg);
    }


}
