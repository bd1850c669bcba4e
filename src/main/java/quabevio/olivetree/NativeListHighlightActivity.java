/*
 * Shows a highlight screen controller's current item as a list, built on the plain ListActivity.
 * onCreate reads a UID extra, sets up the light theme, custom title and layout, then queues kill
 * and repaint commands and a check request on the application's message queue. Unlike the other
 * list screens, it does not call initializeTitleBar. populate() needs the controller set and the
 * title view found first. Menu inflation depends on the screen field, while item selection and
 * menu preparation fall through to the defaults.
 */
package quabevio.olivetree;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.TimedHandler;
import app.render.CanvasRenderer;
import app.screens.HighlightScreen;
import app.screens.ScreenType;

import java.util.ArrayList;

import melvovio.view.DocumentController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;

import retro.biblereader.olivetree.R;

public class NativeListHighlightActivity extends ListActivity {

	/**
	 * Read from the intent's "UID" extra; it keys the timer and the check request.
	 */
	protected long uid = 0;
	/**
	 * Built at field initialisation, with a reference to this activity, before onCreate runs.
	 */
	protected HighlightActivityHandler listener = new HighlightActivityHandler(this);
	private MessageSender dispatcher = null;

	{
		// Allocated but never stored
		new ArrayList<Object>();
	}

	/**
	 * Set to this in onCreate. Row views reach the window manager through it.
	 */
	NativeListHighlightActivity activity = null;
	HighlightScreen controller = null;
	FeedParser list = null;
	private DocumentController rootFolder = null;
	protected DocumentController folder = null;
	/**
	 * The renderer that every highlight row points at its own canvas before painting.
	 */
	CanvasRenderer folderModel = null;
	private HighlightAdapter adapter = null;
	ScreenType screen = null;
	private TextView title = null;

	public final void populate() {

		rootFolder = controller.getSession();
		// The session's aux reader must be a CanvasRenderer for this cast.
		folderModel = (CanvasRenderer) rootFolder.getNoteSession().getAuxReader();
		list = controller.getCurrentItem();
		// Created after list is set, because rows read their entries from it.
		adapter = new HighlightAdapter(this);
		activity.setListAdapter(adapter);
		// The char-array title is trimmed before it is shown.
		String fixed = new String(list.getTitle().getChars()).trim();
		title.setText(fixed);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		// Link this controller with a view
		Bundle extras = getIntent().getExtras();
		// The intent must carry an extras bundle; a missing "UID" key yields 0.
		uid = extras.getLong("UID");

		// Set up the message dispatcher
		dispatcher = new MessageSender(((otAndroidApplication) getApplication()).messageQueue);

		// Set the theme
		setTheme(android.R.style.Theme_Light);

		// Enable title bar related features
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Set the layout
		setContentView(R.layout.nativelist);

		// Apply the custom title bar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.simple_title);

		// Set the custom title bar
		title = (TextView) findViewById(R.id.left_text);
		findViewById(R.id.right_text);

		// Prepare the custom event timer and dispatch a check request

		TimedHandler killTimer = new TimedHandler(uid, listener);

		// Both commands address the same uid-keyed timer and go out before the check request.
		dispatcher.sendCommand(killTimer,EventType.KILL);
		dispatcher.sendCommand(killTimer,EventType.REPAINT);


		RequestMessage request = new RequestMessage(RequestType.CHECK, listener, uid);

		dispatcher.send(request);

		// Enable the context menu
		this.getListView().setOnItemLongClickListener(
				new HighlightLongClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The menu follows the screen type: library needs a linked list, and history and notes
		// need any list. Returning false hides the menu.
		if (screen == ScreenType.LIBRARYSCREEN) {
			if (list != null && list.hasLink()) {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.nativelist_library, menu);
				return true;
			}
		} else if (screen == ScreenType.HISTORYSCREEN) {
			if (list != null) {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.nativelist_history, menu);
				return true;
			}
		} else if (screen == ScreenType.OPTIONSSCREEN) {
		} else if (screen == ScreenType.NOTESSCREEN) {
			if (list != null) {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.nativelist_notes, menu);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean handled = false;
		// Back goes to the controller's goBack only when a controller is set.
		if (keyCode == KeyEvent.KEYCODE_BACK && controller != null) {
			controller.getDownloads().goBack(controller.getSelf());
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, e);
		}
		return handled;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {

		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, e);
		} else {
			// The back release is consumed to pair with the press handled in onKeyDown.
			return true;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The clicked position is looked up in the controller's current item.
		ContentItem item = controller.getCurrentItem().getEntry(position);
		controller.getDownloads().handleNode(item, controller.getCurrentItem(), controller.getSelf());
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any inflated menu item gets only the default handling here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
