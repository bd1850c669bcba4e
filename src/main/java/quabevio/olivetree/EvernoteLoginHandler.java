/*
 * Handles messages for the login screen. When a RequestMessage carries a NotesScreen, it reads the
 * stored username and password for a fixed host key from the AppSettings annotation map, fills the
 * two text fields and starts login at once. A DocumentController payload is accepted and ignored.
 * A ScreenMessage naming EVERNOTELOGINSCREEN sends the activity's bus status and finishes it.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import retro.biblereader.olivetree.R;

import app.cache.message.BaseMessage;
import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import app.grammar.tags.TextBuffer;
import app.screens.NotesScreen;
import melvovio.a.script.AppSettings;
import melvovio.a.script.UrlStateMap;
import melvovio.view.DocumentController;

public final class EvernoteLoginHandler extends Handler {
    private EvernoteLoginActivity activity;

    public EvernoteLoginHandler(EvernoteLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.obj instanceof BaseMessage)
        {
            if (msg.obj instanceof RequestMessage) {
                RequestMessage message = (RequestMessage) msg.obj;
                if (message.getPayload() instanceof DocumentController)
                {}
                else
                if (message.getPayload() instanceof NotesScreen)
                {
                    // The key includes a trailing '\0', and the whole char array, terminator
                    // included, is used for both lookups, so a stored entry only matches if it was
                    // keyed the same way.
                    String id = "www.evernote.com\0";

                    UrlStateMap urlStateMap = AppSettings.getInstance().getAnnotations();
                    TextBuffer username = urlStateMap.getFirstForChars(id.toCharArray());

                    // A missing entry becomes a one-character buffer holding only '\0', so the
                    // toString calls below never run on null.
                    if (username == null)
                        username = new TextBuffer((String.valueOf('\0')).toCharArray());

                    TextBuffer password = urlStateMap.getSecondForChars(id.toCharArray());

                    if (password == null)
                        password = new TextBuffer((String.valueOf('\0')).toCharArray());

                    ((TextView) activity.findViewById(R.id.username)).setText(new String(username.toString()));
                    ((TextView) activity.findViewById(R.id.password)).setText(new String(password.toString()));

                    // login runs straight after the fields are filled, so it uses the stored
                    // credentials without the user pressing the login button.
                    activity.login();
                }
            }

            if (msg.obj instanceof ScreenMessage)
            {
                ScreenMessage message = (ScreenMessage) msg.obj;

                // The status of kind ALL for this activity's uid and listener is sent before
                // finish.
                if (message.getScreen() == ScreenType.EVERNOTELOGINSCREEN) {
                    new MessageSender(((otAndroidApplication)activity.getApplication()).messageBus).sendStatus( new TimedHandler(activity.uid, activity.listener), EventType.ALL);
                    activity.self.finish();
                }
            }
        }
        else
            super.handleMessage(msg);
    }


}
