/*
 * Reads the UID extra on creation, registers a timed kill handler and sends a CHECK request for
 * that UID through a sender on the application dispatcher, then shows the evernotelogin layout. It
 * has no other behaviour.
 */
package quabevio.olivetree;

import android.app.Activity;
import android.os.Bundle;

import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.EventType;
import app.cache.message.TimedHandler;

import retro.biblereader.olivetree.R;

public class ColorActivity extends Activity {

	protected long uid = 0;
	protected ColorHandler listener = new ColorHandler(this);
	protected ColorActivity self = null;

	private MessageSender controller = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, or this lookup fails.
		uid = extras.getLong("UID");

		otAndroidApplication app = (otAndroidApplication) getApplication();
		controller = new MessageSender(app.dispatcher);

		TimedHandler kill = new TimedHandler(uid, listener);
		controller.sendCommand(kill, EventType.KILL);

		RequestMessage check = new RequestMessage(RequestType.CHECK, listener,
				uid);
		controller.send(check);

		setContentView(R.layout.evernotelogin);
	}
}
