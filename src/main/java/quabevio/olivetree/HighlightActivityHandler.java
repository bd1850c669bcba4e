/*
 * Routes messages to a NativeListHighlightActivity. RequestMessage payloads fill in its folder (a
 * DocumentController), its controller (a HighlightScreen, which is given activity.activity) and
 * its screen, and storing the screen triggers populate. A ScreenMessage for ALL closes the compare
 * tool when folder is set, sends an EventType.ALL status and finishes activity.activity. An
 * INVALIDATE message redraws the list view. Objects that are not a BaseMessage go to the base
 * Handler.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.screens.HighlightScreen;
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
 * The HighlightActivityHandler handler passes any event messages to the ListActivity that is 
 * tied to this handler.
 *
 */
public final class HighlightActivityHandler extends Handler {

	private NativeListHighlightActivity activity;

	public HighlightActivityHandler(NativeListHighlightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj instanceof BaseMessage) {
			if (msg.obj instanceof RequestMessage) {
				RequestMessage message = (RequestMessage) msg.obj;
				if (message.getPayload() instanceof DocumentController) {
					// Kept for the ALL branch; until this message arrives folder may be null,
					// which that branch checks.
					activity.folder = (DocumentController) message.getPayload();
				} else if (message.getPayload() instanceof HighlightScreen) {
					activity.controller =  (HighlightScreen) message.getPayload();
					activity.controller.setListActivity(this.activity.activity);
				} else if (message.getPayload() instanceof app.screens.ScreenType) {
					// The ScreenType is stored before populate is called, so the activity holds it
					// when the list is rebuilt.
					activity.screen = (app.screens.ScreenType) message.getPayload();
					activity.activity.populate();
				}
			} else if (msg.obj instanceof ScreenMessage) {
				ScreenMessage message = (ScreenMessage) msg.obj;
                if (message.getScreen() == ScreenType.ALL) {
                	if (activity.folder != null) {
                		activity.folder.closeCompareTool();
                	}
                	// The cast requires the application to be an otAndroidApplication, or
                	// ClassCastException is thrown before the status is sent.
                	MessageSender sendQueue = new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
                	sendQueue.sendStatus(new TimedHandler(activity.uid, activity.listener), EventType.ALL);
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
