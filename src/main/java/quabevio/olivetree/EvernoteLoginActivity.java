/*
 * Login screen that stores a username and password as an annotation keyed by a fixed host name and
 * updates the tree manager's items to match. onCreate reads the UID, registers a kill handler and
 * sends CHECK, as the other screens do. It then initialises the views, wires the login and reset
 * buttons and puts a text watcher on each field. The login_state checkbox is not user-clickable;
 * login sets it from the manager's item count.
 */
package quabevio.olivetree;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.TimedHandler;
import app.grammar.tags.TextBuffer;
import quabevio.olivetree.util.otActivity;
import melvovio.a.script.AppSettings;
import melvovio.tree.TreeManager;

import retro.biblereader.olivetree.R;

public class EvernoteLoginActivity extends otActivity {

	protected long uid = 0;
	protected EvernoteLoginHandler listener = new EvernoteLoginHandler(this);
	protected EvernoteLoginActivity self = null;

	private MessageSender controller = null;

	protected EvernoteLoginClickListener loginButtonListener = null;
	protected EvernoteLoginClickListener resetButtonListener = null;

	public final void login() {
		// Both fields get a trailing '\0'. The password given to put gets a second one,
		// while the one given to addItem has one.
		String usernamebuf = ((TextView) findViewById(R.id.username))
				.getText().toString()
				+ '\0';
		String passwordbuf = ((TextView) findViewById(R.id.password))
				.getText().toString()
				+ '\0';

		// The tree manager is marked loaded both before and after the item changes.
		TreeManager.getInstance().markLoaded();
		// The annotation key is the host name with its own nul terminator.
		AppSettings
				.getInstance()
				.getAnnotations()
				.put(
						new TextBuffer("www.evernote.com\0".toCharArray()),
						new TextBuffer(usernamebuf.toCharArray()),
						new TextBuffer((passwordbuf + '\0').toCharArray()));
		TreeManager.getInstance().removeItem(
				new TextBuffer(usernamebuf.toCharArray()));
		TreeManager.getInstance().addItem(
				new TextBuffer(passwordbuf.toCharArray()));
		TreeManager.getInstance().markLoaded();
		// The box is checked only when the manager holds no items after the update: a count of 0
		// checks it, and a count of 1 clears it.
		if (TreeManager.getInstance().getCount() != 0) {
			((CheckBox) findViewById(R.id.login_state)).setChecked(false);
		} else
			((CheckBox) findViewById(R.id.login_state)).setChecked(true);

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		Bundle extras = getIntent().getExtras();
		uid = extras.getLong("UID");

		otAndroidApplication app = (otAndroidApplication) getApplication();
		controller = new MessageSender(app.dispatcher);

		TimedHandler kill = new TimedHandler(uid, listener);
		controller.sendCommand(kill, EventType.KILL);

		RequestMessage check = new RequestMessage(RequestType.CHECK, listener,
				uid);
		controller.send(check);

		setContentView(R.layout.evernotelogin);
		initViews();
		loginButtonListener = new EvernoteLoginClickListener(this);
		resetButtonListener = new EvernoteLoginClickListener(this);

		{
			Button ok_button = (Button) findViewById(R.id.login);
			ok_button.setOnClickListener(loginButtonListener);
			Button reset_button = (Button) findViewById(R.id.Reset_Sync_State);
			reset_button.setOnClickListener(resetButtonListener);
			CheckBox loginBox = (CheckBox) findViewById(R.id.login_state);
			// Made non-clickable, so the user cannot toggle the login state by touch.
			loginBox.setClickable(false);
			TextView user = (TextView) findViewById(R.id.username);
			// Each field gets its own watcher class.
			user.addTextChangedListener(new LoginStateResetWatcher(this));
			user = (TextView) findViewById(R.id.password);
			user.addTextChangedListener(new LoginStateResetWatcherAlt(this));

		}
	}
}
