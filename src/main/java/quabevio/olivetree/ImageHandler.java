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
import app.graphics.Sprite;

/**
 * Handler for communication to UI Activity
 */
public final class ImageHandler extends Handler
{
	/** Parent Activity */
	private ImageActivity activity = null;
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param activity parent activity
	 */
	public ImageHandler(ImageActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Dispatches the messages sent to the parent activity.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// Objects that are not a BaseMessage go to the default Handler.
		if (msg.obj instanceof BaseMessage) {
			if (msg.obj instanceof RequestMessage) {
				RequestMessage request = (RequestMessage) msg.obj;
				if (request.getPayload() instanceof Sprite) {
					Sprite image = (Sprite) request.getPayload();
					// The sprite is stored before displayImage() is called, so it is already in place when
					// loading runs.
					activity.imageSource = image;
					// Exceptions from displayImage() are only printed. The handler keeps running and
					// the activity stays open.
					try {
						activity.imageActivity.displayImage();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
			}

			/*
			 * close the activity
			 */
			if (msg.obj instanceof ScreenMessage) {
				ScreenMessage action = (ScreenMessage) msg.obj;

				// Only ScreenType.ALL closes. The application handler gets an ALL status for this
				// uid before the parent finishes.
				if (action.getScreen() == ScreenType.ALL) {

					MessageSender sender = new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
					TimedHandler target = new TimedHandler(activity.uid, activity.imageHandler);
					sender.sendStatus(target, EventType.ALL);
					activity.imageActivity.finish();
				}
			}

		} else {
			super.handleMessage(msg);
		}
	}
}
