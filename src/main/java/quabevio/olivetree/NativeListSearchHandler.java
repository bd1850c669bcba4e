/*
 * Runs on the Android message queue and writes straight into the activity's searchEngine and
 * searchOptions fields, so the activity sees them only once the matching posts have been handled.
 * Payloads of other types and screen messages for other screens are dropped; only objects that are
 * not a BaseMessage reach the default handling.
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
import melvovio.bookshelf.ItemCallback;
import melvovio.bookshelf.StoreActionController;

/**
 * Passes the bus messages for the store search screen to it: the posted store controller and
 * screen become its search engine and options, and SEARCHSCREEN closes it.
 */
public final class NativeListSearchHandler extends Handler {
	private NativeListSearchActivity activity;

	public NativeListSearchHandler(NativeListSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj instanceof BaseMessage) {
			if (msg.obj instanceof RequestMessage) {
				RequestMessage message = (RequestMessage) msg.obj;
				// The two payload kinds are told apart by type, so they may arrive in either
				// order; a later post of the same type replaces the earlier one.
				if (message.getPayload() instanceof StoreActionController) {
					activity.searchEngine = (StoreActionController) message.getPayload();
				} else if (message.getPayload() instanceof ItemCallback) {
					activity.searchOptions = (ItemCallback) message.getPayload();
				}
			} else if (msg.obj instanceof ScreenMessage) {
				ScreenMessage message = (ScreenMessage) msg.obj;
				if (message.getScreen() == ScreenType.SEARCHSCREEN) {
					new MessageSender(((otAndroidApplication) activity.getApplication()).handler)
							.sendStatus(new TimedHandler(activity.uid, activity.callback), EventType.ALL);
					activity.self.finish();
				}
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
