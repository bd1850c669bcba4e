/*
 * Handles messages for the login activity. Request messages deliver a TextBuffer, stored as the
 * credentials, and a settings listener. A ScreenMessage for LOGINSCREEN reports status ALL to the
 * application handler and finishes the login activity. Objects that are not a BaseMessage fall
 * through to the default Handler.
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
import app.grammar.tags.TextBuffer;
import app.tablestore.ValueListener;
import melvovio.view.DocumentController;

/**
 * Handler for communications to UI Activity
 */
public final class LoginHandler extends Handler
{
	/** reference to parent activity */
	private LoginActivity activity = null;

	/**
	 * CONSTRUCTOR
	 * 
	 * @param activity parent activity
	 */
	public LoginHandler(LoginActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Dispatches the messages sent to the parent activity.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.obj instanceof BaseMessage) {
			if (msg.obj instanceof RequestMessage) {
				RequestMessage request = (RequestMessage) msg.obj;
				// Controller payloads are matched here so they do not reach the later branches.
				if (request.getPayload() instanceof DocumentController) {
					// controller payloads are ignored
				} else if (request.getPayload() instanceof TextBuffer) {
					activity.credentials = ((TextBuffer) request.getPayload());
				} else if (request.getPayload() instanceof ValueListener) {
					activity.appSettings = (ValueListener) request.getPayload();
					// fillCredentials runs only when the listener arrives, so credentials
					// delivered after it are stored without a new call from this handler.
					activity.fillCredentials();
				}
			}

			/*
			 * close the login screen
			 */
			else if (msg.obj instanceof ScreenMessage) {
				ScreenMessage action = (ScreenMessage) msg.obj;

				if (action.getScreen() == ScreenType.LOGINSCREEN) {

					MessageSender sender = new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
					TimedHandler target = new TimedHandler(activity.uid, activity.loginHandler);
					sender.sendStatus(target, EventType.ALL);
					activity.self.finish();

				}
			}

		} else {
			super.handleMessage(msg);
		}
	}
}
