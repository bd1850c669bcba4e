/*
 * Routes messages to a NativeListActivity held in a field also named NativeListActivity. A
 * RequestMessage with a BaseScreen payload sets controller, and one with a ScreenType payload
 * stores screen and then calls populate; a DocumentController payload is matched first and
 * ignored. A ScreenMessage for ALL sends an EventType.ALL status built from uid and listener and
 * finishes activity; unlike the other list handlers, no panel is closed first. An INVALIDATE
 * message redraws the list view. Objects that are not a BaseMessage go to the base Handler.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.screens.BaseScreen;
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
 * The ListActivityHandler handler passes any event messages to the ListActivity that is 
 * tied to this handler.
 *
 */
public final class ListActivityHandler extends Handler {
	
	private NativeListActivity NativeListActivity;

	public ListActivityHandler( NativeListActivity listActivity) {
		this.NativeListActivity = listActivity;
	}
	/**
	 * Handle the returned ui event message.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj instanceof BaseMessage) {
			if (msg.obj instanceof RequestMessage) {
				RequestMessage message = (RequestMessage) msg.obj;
				// Matched before the BaseScreen check so that a DocumentController payload never
				// reaches the later branches.
				if(message.getPayload() instanceof DocumentController){
					
				}
				else if (message.getPayload() instanceof BaseScreen) {
					NativeListActivity.controller = (BaseScreen) message.getPayload();
				}else if (message.getPayload() instanceof app.screens.ScreenType) {
					// Stored before populate is called, so the activity holds the screen when it
					// rebuilds the list.
					NativeListActivity.screen = (app.screens.ScreenType) message.getPayload();
					NativeListActivity.activity.populate();
				}
			}
			else if (msg.obj instanceof ScreenMessage) {
                ScreenMessage message = (ScreenMessage) msg.obj;
                if(message.getScreen() == ScreenType.ALL){
                	// The cast requires the application to be an otAndroidApplication.
                	MessageSender sendQueue = new MessageSender(((otAndroidApplication) NativeListActivity.getApplication()).handler);
                	sendQueue.sendStatus(new TimedHandler(NativeListActivity.uid, NativeListActivity.listener), EventType.ALL);
                    NativeListActivity.activity.finish();
                }
            } 
			else if (msg.obj instanceof InvalidateMessage) {
				InvalidateMessage message = (InvalidateMessage) msg.obj;
				// Other InvalidateType kinds are ignored.
				if (message.getKind() == InvalidateType.INVALIDATE) {
					NativeListActivity.activity.getListView().invalidate();
				}
			} 
		}
		else {
			super.handleMessage(msg);
		}
	}
}
