/*
 * Closes the splash screen when a ScreenMessage names SPLASHSCREEN or ALL, first sending a status
 * of kind ALL for the splash activity's uid and handler to the application message bus.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;

final class SplashHandler extends Handler {
	private splash splashActivity;
	
	SplashHandler(splash aSplash) {
		super();
		splashActivity = aSplash;
	}

	@Override
	public final void handleMessage(final Message msg) {

		if (msg.obj instanceof ScreenMessage) {
			ScreenMessage screenMessage = (ScreenMessage) msg.obj;

			if (screenMessage.getScreen() == ScreenType.SPLASHSCREEN || screenMessage.getScreen() == ScreenType.ALL) {
				new MessageSender(((otAndroidApplication) splashActivity.getApplication()).messageBus)
						.sendStatus(new TimedHandler(splashActivity.uid, splashActivity.handler), EventType.ALL);
				
				splashActivity.splashActivity.finish();
			}
		
		}
		// The base handler is called for every message, including one that has just finished the
		// activity.
		super.handleMessage(msg);
	}

	
}
