/*
 * Routes messages arriving on an Android Handler to an AddFolderActivity, deciding by the class of
 * msg.obj. A RequestMessage carrying a NotesScreen or a BookmarkScreen is stored in the activity's
 * folder or note field, and updateRootLabel is then called so the label reflects the new value. A
 * ScreenMessage for ADDFOLDERSCREEN sends an EventType.ALL status through a MessageSender built on
 * the application's handler, then finishes activity.self. Objects that are not a BaseMessage are
 * passed to the base Handler.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.screens.BookmarkScreen;
import app.screens.NotesScreen;
import app.cache.message.BaseMessage;
import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import melvovio.view.DocumentController;

/**
 * This handler updates the root label when a notes or bookmark screen arrives,
 * and closes the activity on the ADDFOLDERSCREEN message.
 *
 */
public final class AddFolderHandler extends Handler {
       /**
        * Set once by the constructor and read on every branch of handleMessage, so it must not be
        * null.
        */
       private AddFolderActivity activity;

       public AddFolderHandler(AddFolderActivity addFolderActivity) {
               this.activity = addFolderActivity;
       }

       @Override
       public final void handleMessage(Message msg) {
                   // A BaseMessage that is neither a RequestMessage nor a ScreenMessage matches no
                   // branch and is dropped without reaching super.
                   if (msg.obj instanceof BaseMessage) {
                           if (msg.obj instanceof RequestMessage) {
                                   RequestMessage message = (RequestMessage) msg.obj;
                                   // A DocumentController payload is matched first and does
                                   // nothing, so it never reaches the screen checks below.
                                   if (message.getPayload() instanceof DocumentController) {
                                   } else if (message.getPayload() instanceof NotesScreen) {
                                           // The payload is assigned before updateRootLabel runs,
                                           // so the label is computed from the screen that just
                                           // arrived.
                                           activity.folder = (NotesScreen) message.getPayload();
                                           activity.updateRootLabel();
                                   } else if (message.getPayload() instanceof BookmarkScreen) {
                                           activity.note = (BookmarkScreen) message.getPayload();
                                           activity.updateRootLabel();
                                   }
                           } else if (msg.obj instanceof ScreenMessage) {
                                           ScreenMessage message = (ScreenMessage) msg.obj;
                                           if (message.getScreen() == ScreenType.ADDFOLDERSCREEN) {
                                               // getApplication must return an
                                               // otAndroidApplication, or this cast throws
                                               // ClassCastException before any status is sent.
                                               MessageSender sendQueue = new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
                                               sendQueue.sendStatus(new TimedHandler(activity.uid, activity.listener), EventType.ALL);
                                               activity.self.finish();
                                           }
                                   }
                           }
                           else {
                                   // Includes a null msg.obj, since instanceof is false for null.
                                   super.handleMessage(msg);
                           }
           }
}
