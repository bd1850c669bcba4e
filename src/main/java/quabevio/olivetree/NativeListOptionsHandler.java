/*
 * Delivers bus messages to one NativeListOptionsActivity. Request payloads are sorted by type: a
 * controller and an OptionsScreen are stored, and the list type is saved to screenType before
 * loadContent runs. A ScreenType.ALL message closes the controller's history panel, reports
 * EventType.ALL over the application's bus with the activity's uid and listener, and finishes the
 * activity. An INVALIDATE redraws the list.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.screens.OptionsScreen;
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
 * Passes the bus messages for one NativeListOptionsActivity to it: the posted payloads (screen, controller,
 * list type) fill it, ScreenType.ALL closes it and an INVALIDATE redraws its list.
 */
public final class NativeListOptionsHandler extends Handler {

	private NativeListOptionsActivity activity;

	public NativeListOptionsHandler(NativeListOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj instanceof BaseMessage) {
			if (msg.obj instanceof RequestMessage) {
				RequestMessage message = (RequestMessage) msg.obj;
				if (message.getPayload() instanceof DocumentController) {
					// Kept so that a ScreenType.ALL close can shut its history panel.
					activity.currentBook = (DocumentController) message.getPayload();
				} else if (message.getPayload() instanceof OptionsScreen) {
					activity.session = (OptionsScreen) message.getPayload();
					// The screen is bound to activity.activity before content is loaded from it.
					activity.session.setListActivity(activity.activity);
				} else if (message.getPayload() instanceof app.screens.ScreenType) {
					// The list type is posted last, so the screen is there to load from.
					activity.screenType = (app.screens.ScreenType) message.getPayload();
					// screenType is set on the line above, so it already holds the posted type
					// when loading starts.
					activity.activity.loadContent();
				}
			} else if (msg.obj instanceof ScreenMessage) {
				ScreenMessage message = (ScreenMessage) msg.obj;
				if (message.getScreen() == ScreenType.ALL) {
					if (activity.currentBook != null) {
						// Skipped when the close comes before any controller payload has been
						// stored.
						activity.currentBook.closeHistoryPanel();
					}
					MessageSender sendQueue = new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
					sendQueue.sendStatus(new TimedHandler(activity.uid, activity.listener), EventType.ALL);
					activity.activity.finish();
				}
			} else if (msg.obj instanceof InvalidateMessage) {
				InvalidateMessage message = (InvalidateMessage) msg.obj;
				if (message.getKind() == InvalidateType.INVALIDATE) {
					activity.activity.getListView().invalidate();
				}
			}
		} else {
			// Objects that are not BaseMessage instances go to Handler's default handling.
			super.handleMessage(msg);
		}
	}
}
