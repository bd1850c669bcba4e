/*
 * Dispatches messages for the download display screen by their message class, writing payloads
 * into fields of DownloadDisplayActivity or calling its methods. A RequestMessage supplies either
 * the screen object or the link info and its URL, and a DownloadStatusMessage forwards progress
 * figures to updateProgress. A DOWNLOAD_DISPLAY ScreenMessage sends the activity's bus status and
 * finishes it, and an ATOM TypedMessage shows its text as an error. Any other BaseMessage is
 * consumed without effect, and only non-BaseMessage objects reach the base Handler.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.cache.message.BaseMessage;
import app.cache.message.DownloadStatusMessage;
import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import app.cache.message.AtomType;
import app.cache.message.TypedMessage;
import app.screens.BaseScreen;
import melvovio.feed.LinkInfo;

public final class DownloadDisplayHandler extends Handler {
    private DownloadDisplayActivity activity;

    public DownloadDisplayHandler(DownloadDisplayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.obj instanceof BaseMessage) {

            if (msg.obj instanceof RequestMessage) {
                final RequestMessage message = (RequestMessage) msg.obj;

                // A BaseScreen payload returns at once, so the LinkInfo test below only runs for
                // payloads that are not screens; other payload classes are ignored.
                if (message.getPayload() instanceof BaseScreen) {
                    activity.download = (BaseScreen) (message.getPayload());

                    return;
                }

                if (message.getPayload() instanceof LinkInfo) {
                    activity.downloadInfo = (LinkInfo) (message.getPayload());

                    // The href characters are copied into a String with a '\0' appended, so a link
                    // "a/b" is stored as four characters; code comparing activity.url must allow
                    // for that terminator.
                    activity.url = new String(activity.downloadInfo.getHref().getChars()) + '\0';
                }

                return;
            }

            if (msg.obj instanceof DownloadStatusMessage) {
                final DownloadStatusMessage status = (DownloadStatusMessage) msg.obj;

                // Figures are passed as start, current, done, total, an order unlike the
                // DownloadStatusMessage constructor used in MessageBusHandler (url, total, done,
                // start, current).
                activity.self.updateProgress(status.getUrl(), status.getStartTime(),
                    status.getCurrentTime(), status.getDoneBytes(), status.getTotalBytes());

                return;
            }

            if (msg.obj instanceof ScreenMessage) {
                final ScreenMessage message = (ScreenMessage) msg.obj;

                // Only this screen's own type closes it; the status of kind ALL for the activity's
                // uid and listener is sent before finish.
                if (message.getScreen() == ScreenType.DOWNLOAD_DISPLAY) {
                    MessageSender sender = new MessageSender( ((otAndroidApplication)activity.getApplication()).messageBus );
                    sender.sendStatus( new TimedHandler(activity.uid, activity.listener),
                            EventType.ALL );

                    activity.self.finish();
                }

                return;
            }

            if (msg.obj instanceof TypedMessage) {
                final TypedMessage error = (TypedMessage) msg.obj;

                // TypedMessages of any other type fall through to the final return and are
                // dropped.
                if (error.getType() == AtomType.ATOM) {
                    activity.self.showError(error.getText());

                    return;
                }
            }
            return;
        }

        // Only objects that are not BaseMessage instances get here.
        super.handleMessage(msg);
    }
}
