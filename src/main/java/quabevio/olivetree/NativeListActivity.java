/*
 * Shows the entries of a screen controller's current item as a list and sends clicks, back presses
 * and menu choices to that controller. onCreate reads a UID extra and builds the light-themed
 * layout with a custom title bar. It then queues kill and repaint commands for a timed handler and
 * a check request carrying the listener. populate() can run only after controller is set and
 * onCreate has found the title view. Row views read list and folderModel from this activity, and
 * menus depend on the screen field.
 */
package quabevio.olivetree;

import android.content.Intent;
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

import quabevio.olivetree.util.otListActivity;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.TimedHandler;
import app.render.CanvasRenderer;
import app.screens.BaseScreen;
import app.screens.ScreenType;

import java.util.ArrayList;

import melvovio.view.DocumentController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.annotation.tree.ItemRegistry;

import retro.biblereader.olivetree.R;

public class NativeListActivity extends otListActivity {

	/**
	 * Read from the launching intent's "UID" extra. It keys the timer and the check request sent
	 * in onCreate.
	 */
	protected long uid = 0;
	/**
	 * Created at field initialisation with a reference to this activity, before onCreate has run.
	 */
	protected ListActivityHandler listener = new ListActivityHandler(this);
	private MessageSender dispatcher = null;

	{
		// Allocated but never stored
		new ArrayList<Object>();
	}

	/**
	 * Set to this in onCreate. Row views reach the window manager through it.
	 */
	protected NativeListActivity activity = null;
	protected BaseScreen controller = null;
	protected FeedParser list = null;
	private DocumentController folder = null;
	protected CanvasRenderer folderModel = null;
	protected NativeListAdapter adapter = null;
	protected ScreenType screen = null;
	private TextView title = null;
	protected int mode = 0;

	public final void populate() {

		// The session supplies the renderer that every row draws with, and the cast requires its
		// aux reader to be a CanvasRenderer.
		folder = controller.getSession();
		folderModel = (CanvasRenderer) folder.getNoteSession().getAuxReader();
		list = controller.getCurrentItem();
		// The adapter is created after list is assigned, because rows read their entries from
		// list.
		adapter = new NativeListAdapter(this);
		activity.setListAdapter(adapter);
		// The title arrives as a char array and is trimmed of padding before display.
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
		// The launching intent must carry an extras bundle. getLong returns 0 if "UID" is missing.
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

		// Establish some custom actions on the titlebar
		initializeTitleBar();

		// Prepare the custom event timer and dispatch a check request

		TimedHandler killTimer = new TimedHandler(uid, listener);

		// Both commands target the same timer, keyed by uid, and are queued ahead of the check
		// request.
		dispatcher.sendCommand(killTimer, EventType.KILL);
		dispatcher.sendCommand(killTimer, EventType.REPAINT);

		RequestMessage request = new RequestMessage(RequestType.CHECK, listener, uid);

		dispatcher.send(request);

		// Enable the context menu
		this.getListView().setOnItemLongClickListener(new NativeListLongClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Each screen type inflates its own menu. Library needs a list with a link, while history
		// and notes need any list. The options screen and any other value return false, so Android
		// shows no menu.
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
		// Back goes to the controller's goBack only when a controller exists; otherwise the
		// default key handling applies.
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

		// The back key-up is consumed, so default handling does not act on it after onKeyDown has
		// routed the press.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, e);
		} else {
			return true;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The clicked position is resolved against the controller's current item, not the cached
		// list field.
		ContentItem item = controller.getCurrentItem().getEntry(position);
		controller.getDownloads().handleNode(item, controller.getCurrentItem(), controller.getSelf());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local uid hides the field. A fresh value from nextUid labels the handoff to the
		// search screen.
		long uid = 0;
		if (screen == ScreenType.LIBRARYSCREEN) {
			switch (item.getItemId()) {
				case R.id.nativelist_menu_search:
					otAndroidApplication app = (otAndroidApplication) getApplication();
					uid = app.nextUid();

					Intent i = new Intent(activity, NativeListSearchActivity.class);
					i.putExtra("UID", uid);
					// The downloads object and then the controller are posted under the new uid
					// before the search screen starts.
					RequestMessage m = new RequestMessage(RequestType.POST, uid, controller.getDownloads());
					dispatcher.send(m);
					m = new RequestMessage(RequestType.POST, uid, controller.getSelf());
					dispatcher.send(m);

					startActivity(i);
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		} else if (screen == ScreenType.HISTORYSCREEN) {

			switch (item.getItemId()) {
				case R.id.nativelist_menu_history_clear:
					// The index is opened first; then a tree rebuilt from storage replaces the
					// document, and the adapter is told to redraw.
					ItemRegistry.openStorage().openBibleIndex();
					controller.getDownloads().replaceDocument(ItemRegistry.openStorage().getTree().buildTree(),
							controller.getSelf());
					adapter.notifyDataSetChanged();

					return true;
				default:
					return super.onOptionsItemSelected(item);
			}

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// On the history screen the menu is rebuilt each time with a single Clear item, whose id
		// matches the one handled in onOptionsItemSelected.
		if (screen == ScreenType.HISTORYSCREEN) {
			if (list != null) {
				menu.clear();
				menu.add(0, R.id.nativelist_menu_history_clear, 0, "Clear").setIcon(
						android.R.drawable.ic_menu_close_clear_cancel);
				return true;
			}
		}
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
