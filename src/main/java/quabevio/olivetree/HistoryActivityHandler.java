/*
 * Routes messages to a NativeListHistoryActivity. RequestMessage payloads fill in its history (a
 * DocumentController) and its store (a HistoryScreen), and a ScreenType payload triggers refresh.
 * A ScreenMessage for ALL closes the history panel when history is set, sends an EventType.ALL
 * status built from userId and session, and finishes activity.activity. An INVALIDATE message
 * redraws the list view. Objects that are not a BaseMessage go to the base Handler, and a
 * BaseMessage of any other kind is dropped.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.screens.HistoryScreen;
import app.cache.message.BaseMessage;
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
 * The HistoryActivityHandler handler passes any event messages to the ListActivity that is
 * tied to this handler.
 *
 */
public final class HistoryActivityHandler extends Handler {

    /**
     * Set once by the constructor; every branch reads or writes fields on it.
     */
    private NativeListHistoryActivity activity;

    public HistoryActivityHandler(NativeListHistoryActivity activity) {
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
                                    // Kept for the ALL branch; until this message arrives history
                                    // can be null, which that branch checks before closing the
                                    // panel.
                                    activity.history = (DocumentController) message.getPayload();
                            } else if (message.getPayload() instanceof HistoryScreen) {
                                    activity.store = (HistoryScreen) message.getPayload();
                                    // The screen is handed activity.activity as soon as it arrives.
                                    activity.store.setListActivity(this.activity.activity);
                            } else if (message.getPayload() instanceof app.screens.ScreenType) {
                                    // The ScreenType value is not stored; it only triggers
                                    // refresh.
                                    activity.activity.refresh();
                            }
                    } else if (msg.obj instanceof ScreenMessage) {
                            ScreenMessage message = (ScreenMessage) msg.obj;
                if (message.getScreen() == ScreenType.ALL) {
                        if (activity.history != null) {
                                activity.history.closeHistoryPanel();
                        }

                        // The cast requires the application to be an otAndroidApplication, or
                        // ClassCastException is thrown before any status is sent.
                        MessageSender sendQueue =
                            new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
                        sendQueue.sendStatus(new TimedHandler(activity.userId, activity.session), EventType.ALL);
                        // The status is sent before finish is called.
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
