/*
 * Login screen that announces itself on the application's message bus and prefills stored
 * credentials. onCreate reads the uid from the extras and keeps its MessageSender in a field. It
 * sends a KILL command and a CHECK request, inflates the login layout, binds click listeners to
 * the login and cancel buttons, and finally calls setupActivity. fillCredentials looks up a user
 * name and password keyed by credentials and writes them into the two text fields. It needs both
 * the layout inflated and credentials set.
 */
package quabevio.olivetree;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.tablestore.ValueListener;
import app.grammar.tags.TextBuffer;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.TimedHandler;
import app.cache.message.EventType;
import app.cache.message.RequestType;
import quabevio.olivetree.util.otActivity;
import melvovio.a.script.AppSettings;
import melvovio.a.script.UrlStateMap;

import retro.biblereader.olivetree.R;

public class LoginActivity extends otActivity {

	protected long uid = 0;
	protected LoginHandler loginHandler = new LoginHandler(this);
	protected LoginActivity self = null;
	protected MessageSender dispatcher = null;
	/**
	 * Lookup key for fillCredentials, which throws a NullPointerException if this is still null;
	 * this class never assigns it.
	 */
	protected TextBuffer credentials = null;
	protected ValueListener appSettings = null;
	protected LoginClickListener loginListener = null;
	protected LoginClickListener cancelListener = null;

	protected final void fillCredentials() {
		// Look up the stored user name and password
		UrlStateMap save = AppSettings.getInstance().getAnnotations();
		// A new TextBuffer copied from credentials' chars serves as the key, once for the first
		// value and once for the second.
		TextBuffer username = save.getFirst(new TextBuffer(credentials.getChars()));
		if (username == null) {
			// Without a stored name, a one-character buffer stands in, so the field always
			// receives a non-null string.
			username = new TextBuffer("\0".toCharArray());
		}

		TextBuffer password = save.getSecond(new TextBuffer(credentials.getChars()));
		if (password == null) {
			password = new TextBuffer("\0".toCharArray());
		}

		TextView edit = (TextView) findViewById(R.id.username);
		edit.setText(new String(username.toString()));
		edit = (TextView) findViewById(R.id.password);
		edit.setText(new String(password.toString()));
	}

	@Override
	protected void onCreate(Bundle onSavedBundle) {
		super.onCreate(onSavedBundle);
		self = this;
		Bundle savedInstence = getIntent().getExtras();
		uid = savedInstence.getLong("UID");
		// Unlike the other activities, the sender is kept in a field rather than a local, so it
		// stays reachable after onCreate returns.
		dispatcher = new MessageSender(((otAndroidApplication) getApplication()).messageHandler);
		TimedHandler msg = new TimedHandler(uid, loginHandler);
		dispatcher.sendCommand(msg, EventType.KILL);
		RequestMessage myMsg = new RequestMessage(RequestType.CHECK, loginHandler, uid);
		dispatcher.send(myMsg);
		setContentView(R.layout.login);
		loginListener = new LoginClickListener(this);
		// Each button gets its own LoginClickListener instance, both built on this activity.
		cancelListener = new LoginClickListener(this);
		((Button) findViewById(R.id.login)).setOnClickListener(loginListener);
		((Button) findViewById(R.id.cancel)).setOnClickListener(cancelListener);
		// Runs last, once the layout and both listeners are in place.
		setupActivity();
	}
}
