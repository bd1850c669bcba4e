/*
 * Routes messages to a NativeListLibraryActivity. RequestMessage payloads fill in its rootGroup (a
 * DocumentController) and its store (a LibraryScreen, which is given activity.activity), and a
 * ScreenType payload triggers refresh. An EmptyMessage shows the update dialog. A ScreenMessage
 * for ALL closes the bookmarks when rootGroup is set, sends an EventType.ALL status and finishes
 * activity.activity. An INVALIDATE message redraws the list view. Objects that are not a
 * BaseMessage go to the base Handler.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.screens.BaseScreen;
import app.screens.LibraryScreen;
import app.cache.message.BaseMessage;
import app.cache.message.EmptyMessage;
import app.cache.message.EventType;
import app.cache.message.InvalidateMessage;
import app.cache.message.InvalidateType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import melvovio.view.DocumentController;

/**
 * The LibraryActivityHandler handler passes any event messages to the ListActivity that is 
 * tied to this handler.
 *
 */
public final class LibraryActivityHandler extends Handler {

    private NativeListLibraryActivity activity;

    public LibraryActivityHandler(NativeListLibraryActivity activity) {
        this.activity = activity;
    }

    /**
     * Handle the returned ui event message.
     */
    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj instanceof BaseMessage) {
            if (msg.obj instanceof RequestMessage) {
                RequestMessage message = (RequestMessage) msg.obj;
                if (message.getPayload() instanceof DocumentController) {
                    // Kept for the ALL branch; until this message arrives rootGroup can be null,
                    // which that branch checks.
                    activity.rootGroup = (DocumentController) message.getPayload();
                } else if (message.getPayload() instanceof BaseScreen) {
                    // Any BaseScreen payload matches the check but is cast to LibraryScreen, so
                    // another BaseScreen subclass throws ClassCastException here.
                    activity.store = (LibraryScreen) message.getPayload();
                    activity.store.setListActivity(this.activity.activity);
                } else if (message.getPayload() instanceof app.screens.ScreenType) {
                    activity.activity.refresh();
                }
            } else if (msg.obj instanceof EmptyMessage) {
            	// The EmptyMessage itself carries nothing; it only triggers showUpdateDialog.
            	activity.showUpdateDialog();
            } else if (msg.obj instanceof ScreenMessage) {
                ScreenMessage message = (ScreenMessage) msg.obj;
                if (message.getScreen() == ScreenType.ALL) {
                	if (activity.rootGroup != null) {
                		activity.rootGroup.closeBookmarks();
                	}
                	// The cast requires the application to be an otAndroidApplication.
                	MessageSender sendQueue = new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
                	sendQueue.sendStatus(new TimedHandler(activity.userId, activity.session), EventType.ALL);
                    activity.activity.finish();
                }
            } else if (msg.obj instanceof InvalidateMessage) {
                InvalidateMessage message = (InvalidateMessage) msg.obj;
                // Other InvalidateType kinds are ignored.
                if (message.getKind() == InvalidateType.INVALIDATE) {
                    activity.activity.getListView().invalidate();
                }
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
