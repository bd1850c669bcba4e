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
import app.screens.SearchScreen;
import melvovio.formula.TextFormatter;
import melvovio.view.DocumentController;

/**
 * Handler for communication to the search screen. SearchScreen posts itself, the session and the
 * search options, in that order; the options fill the controls. The search screen's close (sent
 * when the search has run, or on Back) or a global close finishes the activity.
 */
public final class SearchHandler extends Handler
{
	/** Parent Activity */
	private SearchActivity activity = null;

	public SearchHandler(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.obj instanceof BaseMessage) {
			if (msg.obj instanceof RequestMessage) {
				Object payload = ((RequestMessage) msg.obj).getPayload();
				if (payload instanceof SearchScreen) {
					activity.searchController = (SearchScreen) payload;
				} else if (payload instanceof DocumentController) {
					activity.appContext = (DocumentController) payload;
				} else if (payload instanceof TextFormatter) {
					activity.searchOptions = (TextFormatter) payload;
					activity.refreshControls();
				}
			} else if (msg.obj instanceof ScreenMessage) {
				ScreenType screen = ((ScreenMessage) msg.obj).getScreen();

				if (screen == ScreenType.SEARCHSCREEN || screen == ScreenType.ALL) {
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}
					MessageSender sender = new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
					TimedHandler target = new TimedHandler(activity.uid, activity.callback);
					sender.sendStatus(target, EventType.ALL);
					activity.self.finish();
				}
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
