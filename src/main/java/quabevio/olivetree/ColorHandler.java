/*
 * Receives bus messages on the Android message queue for one ColorActivity and acts on them
 * through its uid, listener and self fields. Any message whose obj is not a ScreenMessage falls
 * through to the default Handler handling.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;

public final class ColorHandler extends Handler {
    private ColorActivity activity;

    public ColorHandler(ColorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // A ScreenMessage for any other screen is consumed here and never reaches the default
        // handling.
        if (msg.obj instanceof ScreenMessage) {
            // Nothing is posted for this screen; only a global close unregisters its listeners
            // and finishes it.
            if (((ScreenMessage) msg.obj).getScreen() == ScreenType.ALL) {
                new MessageSender(((otAndroidApplication) activity.getApplication()).dispatcher)
                        .sendStatus(new TimedHandler(activity.uid, activity.listener), EventType.ALL);
                activity.self.finish();
            }
        }
        else
            super.handleMessage(msg);
    }
}
