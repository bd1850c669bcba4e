/*
 * Shows the reading history as an Android list and hands all navigation to a HistoryScreen held in
 * store. onCreate reads the "UID" extra and queues KILL and REPAINT commands plus a CHECK request,
 * each carrying session as recipient. refresh then pulls the session, renderer and current folder
 * from store and installs a new HistoryAdapter. Item clicks, the back key and the Clear option all
 * act through store's downloads object. store must be set before refresh, a click or Clear runs,
 * because those paths use it unchecked.
 */
package quabevio.olivetree;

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
import app.screens.HistoryScreen;
import quabevio.olivetree.util.otListActivity;
import melvovio.view.DocumentController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.annotation.tree.ItemRegistry;

import retro.biblereader.olivetree.R;

public class NativeListHistoryActivity extends otListActivity {
	protected long userId = 0;
	protected DocumentController history;
	/**
	 * Recipient of the timed command and the CHECK request queued in onCreate.
	 */
	protected HistoryActivityHandler session = new HistoryActivityHandler(this);
	private MessageSender commandQueue = null;

	NativeListHistoryActivity activity = null;
	/**
	 * Package-private and null at construction; onKeyDown tests it, but onListItemClick,
	 * onOptionsItemSelected and refresh need it non-null.
	 */
	HistoryScreen store = null;

	/**
	 * Set only by refresh; while null, onCreateOptionsMenu hides the menu and onPrepareOptionsMenu
	 * falls back to the default.
	 */
	FeedParser currentFolder = null;
	private DocumentController currentGroup = null;
	CanvasRenderer painter = null;
	private HistoryAdapter adapter = null;
	private TextView titleView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Get the user id.
		Bundle extras = this.getIntent().getExtras();
		// The launching intent must carry extras; if "UID" is absent, Bundle.getLong gives 0.
		userId = extras.getLong("UID");
		commandQueue = new MessageSender(((otAndroidApplication)this.getApplication()).mainHandler);
		setTheme(android.R.style.Theme_Light);
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nativelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.simple_title);
		titleView = (TextView)this.findViewById(R.id.left_text);
		TextView rightTitle = (TextView)this.findViewById(R.id.right_text);
		initListView();
		// One TimedHandler is sent twice, first for KILL and then for REPAINT, before the CHECK
		// request.
		TimedHandler cmd = new TimedHandler(userId, session);
		commandQueue.sendCommand(cmd, EventType.KILL);
		commandQueue.sendCommand(cmd, EventType.REPAINT);
		RequestMessage msg = new RequestMessage(RequestType.CHECK, session, userId);
		commandQueue.send(msg);
		getListView().setOnItemLongClickListener(new HistoryLongClickListener(this));
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean retVal = super.onCreateOptionsMenu(menu);
		// Returning false keeps the menu from showing until refresh has set currentFolder.
		if (currentFolder == null)
			return false;
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.nativelist_history, menu);
	    return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle back.
		boolean retVal = false;
		// Back is consumed and passed to store's goBack only once store exists, otherwise default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && store != null) {
			store.getDownloads().goBack(store.getSelf());
			retVal = true;
		} 
		else
			retVal = super.onKeyDown(keyCode, event);
		return retVal;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back key-up is always consumed, so back is acted on only in onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.nativelist_menu_history_clear:
	    	// Clear opens the index, builds a fresh tree and replaces the shown document with it.
	    	// The menu appears only after refresh, so adapter is already set when
	    	// notifyDataSetChanged runs.
	    	ItemRegistry.openStorage().openBibleIndex();
	    	store.getDownloads().replaceDocument(ItemRegistry.openStorage().getTree().buildTree(), store.getSelf());
	    	adapter.notifyDataSetChanged();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean retVal;
		if (currentFolder != null) {
		    // Rebuilt on each display: clearing first leaves exactly one Clear item, whose id is
		    // the one onOptionsItemSelected handles.
		    menu.clear();
		    MenuItem item = menu.add(0, R.id.nativelist_menu_history_clear, 0, "Clear");
		    item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		    retVal = true;
		}
		else {
			retVal = super.onPrepareOptionsMenu(menu);
		}
		return retVal;
	}

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position is used directly as the entry index in the current folder.
		ContentItem currentItem = store.getCurrentItem().getEntry(position);
		store.getDownloads().handleNode(currentItem, store.getCurrentItem(), store.getSelf());
	}

	public final void refresh() {
		currentGroup = store.getSession();
		// The aux reader must be a CanvasRenderer or the cast throws ClassCastException.
		painter = (CanvasRenderer)currentGroup.getNoteSession().getAuxReader();
		currentFolder = store.getCurrentItem();
		// painter and currentFolder are assigned before the adapter is built, so both are in place
		// when it is constructed.
		adapter = new HistoryAdapter(this);
		activity.setListAdapter(adapter);
		
		// trim drops leading and trailing characters up to ' ', including '\0', so "History\0"
		// shows as "History".
		String title = new String (currentFolder.getTitle().getChars()).trim();
		titleView.setText(title);
	}

}
