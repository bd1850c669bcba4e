/*
 * Handles messages for the HTML display activity and routes them by message and payload type.
 * Request messages hand over the screen, the content item and the parser, one per message, and
 * each is stored on the activity. The parser's arrival triggers display of the item, either as
 * HTML built from its own content or through a text request started on the screen's downloads
 * controller. Text buffers and DATA messages are loaded into the page. A ScreenMessage for ALL
 * stops the web view, reports status ALL to the application handler and finishes the activity.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.cache.message.BaseMessage;
import app.cache.message.DataMessage;
import app.cache.message.DataType;
import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.screens.BaseScreen;
import melvovio.bookshelf.ItemCallback;
import melvovio.bookshelf.StoreActionController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;

/**
 * Handler for the html page activity
 */
public final class HtmlDisplayHandler extends Handler
{
	/** reference to parent activity */
	private HTMLDisplayActivity activity = null;

	/**
	 * CONSTRUCTOR
	 * 
	 * @param activity parent activity
	 */
	public HtmlDisplayHandler(HTMLDisplayActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Dispatches the messages sent to the parent activity.
	 */
	@Override
	public void handleMessage(Message msg)
	{
	    ItemCallback callback = null;
	    FeedParser parser = null;
	    TextBuffer buffer = null;
		StoreActionController controller = null;
		ContentItem item = null;
		ObjectList links = null;
		LinkInfo info = null;
		
	    // The three type checks below are separate ifs, so an object matching more than one
	    // message type is handled by each matching branch.
	    if (msg.obj instanceof BaseMessage) {
			if (msg.obj instanceof RequestMessage) {
				RequestMessage request = (RequestMessage) msg.obj;
				// The FeedParser branch reads activity.loader and activity.session, so those
				// payloads must have arrived first. Otherwise getDownloads() or getContent() is
				// called on null.
				if (request.getPayload() instanceof BaseScreen) {
				    activity.loader = (BaseScreen) request.getPayload();
				} else if (request.getPayload() instanceof ContentItem) {
                    activity.session = (ContentItem) request.getPayload();
				} else if (request.getPayload() instanceof FeedParser) {
                    activity.helper = (FeedParser) request.getPayload();

                    controller = activity.loader.getDownloads();
                    item = activity.session;
                    parser = activity.helper;
                    callback = activity.loader.getSelf();

                    // Content that is non-null with a length above zero is turned into HTML and
                    // handed to the screen's callback; missing or empty content falls back to a
                    // link.
                    if ((item.getContent() != null) && (item.getContent().getLength() > 0)) {
                        callback.addItem(item.buildHtml());
                    } else {
                        links = item.getLinks();
                        info = null;

                        // pick the first link with relation 8
                        for (int i = 0; links != null && i < links.getSize(); i++) {
                            info = (LinkInfo) links.get(i);
                            if (info.getRelation() == 8) {
                                break;
                            }
                            // Resetting here leaves info null when no link matches, or when links
                            // is null or empty, and then no text request is started.
                            info = null;
                        }

                        if (info != null) {
                            controller.startTextRequest(info, item, parser, callback);
                        }
                    }
				} else if (request.getPayload() instanceof TextBuffer) {
					buffer = (TextBuffer) request.getPayload();
                    HTMLDisplayActivity.loadHtml(activity.htmlActivity, buffer);
                }
			}

			if (msg.obj instanceof DataMessage) {
				DataMessage event = (DataMessage) msg.obj;
				if (event.getType() == DataType.DATA) {
					// Data messages of any other type are ignored.
					HTMLDisplayActivity.loadHtml(activity.htmlActivity, event.getContent());
				}
			}

			/*
			 * close the activity
			 */
			if (msg.obj instanceof ScreenMessage) {
				ScreenMessage action = (ScreenMessage) msg.obj;

				if (action.getScreen() == ScreenType.ALL) {
					// The web view stops loading before the status is sent and the activity is
					// finished.
					activity.webView.stopLoading();
					MessageSender sender = new MessageSender(((otAndroidApplication) activity.getApplication()).handler);
    				TimedHandler target = new TimedHandler(activity.uid, activity.eventHandler);
    				sender.sendStatus(target, EventType.ALL);
    				activity.htmlActivity.finish();
				}
			}
			
		} else {
			// Objects that are not a BaseMessage, including a null obj, get the default Handler
			// treatment.
			super.handleMessage(msg);
		}
	}
}
