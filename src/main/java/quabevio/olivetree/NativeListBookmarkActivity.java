/*
 * Shows a bookmark screen controller's current item as a list, with the same startup as the
 * general list screen: UID extra, custom title, timer commands and a check request, then populate
 * once the controller is known. It also owns drawing state that folder rows share: a Paint, the
 * checkmark bitmap decoded in onCreate, the bookmark being filed, and checkedPosition, which rows
 * update while drawing. Its one menu action starts the add-folder screen after posting the folder
 * and controller under a new UID.
 */
package quabevio.olivetree;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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
import app.screens.BookmarkScreen;

import java.util.ArrayList;

import melvovio.view.DocumentController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.annotation.tree.Bookmark;

import retro.biblereader.olivetree.R;

public class NativeListBookmarkActivity extends otListActivity {

	/**
	 * Taken from the intent's "UID" extra; it keys the timer and the check request.
	 */
	protected long uid = 0;
	protected BookmarkActivityHandler listener = new BookmarkActivityHandler(this);
	private MessageSender dispatcher = null;

	{
		// Allocated but never stored
		new ArrayList<Object>();
	}

	protected NativeListBookmarkActivity activity = null;
	BookmarkScreen controller = null;
	FeedParser list = null;
	private DocumentController rootFolder = null;
	protected DocumentController folder = null;
	CanvasRenderer folderModel = null;
	BookmarkAdapter adapter = null;
	private TextView title = null;
	/**
	 * One Paint is shared by all folder rows, and each row sets the typeface and text size before
	 * drawing.
	 */
	protected Paint paint = new Paint();
	/**
	 * Decoded from the platform's checked-checkbox drawable in onCreate; rows draw it at their
	 * right edge.
	 */
	Bitmap checkmark = null;
	/**
	 * Rows compare this bookmark's position with each child category to decide where the checkmark
	 * goes.
	 */
	Bookmark bookmark = null;
	/**
	 * Starts at 0, the root row. Rows overwrite it while drawing.
	 */
	int checkedPosition = 0;

	public final void populate() {

		rootFolder = controller.getSession();
		// The cast requires the session's aux reader to be a CanvasRenderer.
		folderModel = (CanvasRenderer) rootFolder.getNoteSession().getAuxReader();
		list = controller.getCurrentItem();
		adapter = new BookmarkAdapter(this);
		// The adapter is built after list is assigned, since rows read from it.
		activity.setListAdapter(adapter);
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
		// getLong returns 0 when the extras bundle has no "UID" key.
		uid = extras.getLong("UID");

		// Set up the message dispatcher
		dispatcher = new MessageSender(((otAndroidApplication) getApplication()).messageQueue);

		// Set the theme
		setTheme(android.R.style.Theme_Light);

		// Enable title bar related features
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Set the layout
		setContentView(R.layout.nativelist);
		// Decoded once here, after the layout is set, so every row reuses the same bitmap.
		checkmark = BitmapFactory.decodeResource(getApplication().getResources(),
				android.R.drawable.checkbox_on_background);
		// Apply the custom title bar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.simple_title);

		// Set the custom title bar
		title = (TextView) findViewById(R.id.left_text);
		findViewById(R.id.right_text);

		// Establish some custom actions on the titlebar
		initializeTitleBar();

		// Prepare the custom event timer and dispatch a check request

		TimedHandler killTimer = new TimedHandler(uid, listener);

		// Kill and repaint both target the one timer keyed by uid, ahead of the check request.
		dispatcher.sendCommand(killTimer, EventType.KILL);
		dispatcher.sendCommand(killTimer, EventType.REPAINT);

		RequestMessage request = new RequestMessage(RequestType.CHECK, listener, uid);

		dispatcher.send(request);

		// Enable the context menu
		this.getListView().setOnItemLongClickListener(
				new BookmarkLongClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		// The same menu is inflated in every state, and returning true means it is always shown.
		inflater.inflate(R.menu.nativelist_bookmarks_nosync, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && controller != null) {
			// Back goes to the controller's goBack only when a controller exists.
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
			// The back key-up is consumed to match the back press handled in onKeyDown.
			return true;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position is resolved against the controller's current item.
		ContentItem item = controller.getCurrentItem().getEntry(position);
		controller.getDownloads().handleNode(item, controller.getCurrentItem(), controller.getSelf());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int position = this.getSelectedItemPosition();
		boolean handled = true;
		long uid = 0;
		switch (item.getItemId()) {
			case R.id.nativelist_menu_melvovio_add_folder:
				otAndroidApplication app = (otAndroidApplication) getApplication();
				uid = app.nextUid();

				Intent i = new Intent(this, AddFolderActivity.class);
				i.putExtra("UID", uid);
				// A local sender hides the field but wraps the same application message queue.
				MessageSender dispatcher = new MessageSender(app.messageQueue);
				// The folder, then the controller, are posted under the fresh uid before the
				// add-folder screen starts.
				RequestMessage m = new RequestMessage(RequestType.POST, uid, folder);
				dispatcher.send(m);
				m = new RequestMessage(RequestType.POST, uid, controller);
				dispatcher.send(m);

				startActivity(i);
				break;
			default:
				// Other menu ids fall through to the default handling, and its result is returned.
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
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
