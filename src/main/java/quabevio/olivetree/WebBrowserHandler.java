/*
 * Handles messages for the web browser screen. A RequestMessage carrying a BaseScreen becomes the
 * activity's navigator, and the current page is shown again. A ScreenMessage for ALL sends the
 * activity's bus status and finishes it. Any other BaseMessage is consumed without effect, and
 * other objects go to the base Handler.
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
import app.screens.BaseScreen;

public final class WebBrowserHandler extends Handler {
    private WebBrowserActivity activity;
    
	public WebBrowserHandler(WebBrowserActivity activity) {
    	super();
    	this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.obj instanceof BaseMessage)
        {
        	if (msg.obj instanceof RequestMessage)
        	{
                RequestMessage message = (RequestMessage) msg.obj;
                if (message.getPayload() instanceof BaseScreen) {
                    // The navigator is assigned before showCurrentPage runs, so the reload on the
                    // instance sees the new screen.
                    activity.navigator = (BaseScreen) message.getPayload();
                    
                    WebBrowserActivity.showCurrentPage(activity.instance);
                }
        	}
        	else if (msg.obj instanceof ScreenMessage)
        	{
        		ScreenMessage message = (ScreenMessage) msg.obj;
        		// Only ScreenType.ALL closes the browser; HtmlDisplayWebViewClient posts a
        		// ScreenMessage of that type to the bus after handling a store link.
        		if (message.getScreen() == ScreenType.ALL)
        		{
        			new MessageSender(((otAndroidApplication)activity.getApplication()).messageBus).sendStatus( new TimedHandler(activity.uid, activity.callback), EventType.ALL);
        			activity.instance.finish();
        		}
        	}
        	return;
        }            
        super.handleMessage(msg);
    }


}
