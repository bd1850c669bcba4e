/*
 * Shows one level of a navigation tree as a native list, with each row drawn by NavRowView.
 * onCreate reads the screen's UID extra and builds a window with a custom title. It then uses the
 * application's message hub to register the listener through a timed handler and to send a CHECK
 * request keyed by that uid. loadContent later takes the document controller, renderer and current
 * item from session, installs a new NavAdapter and sets the title text. Taps and the back key are
 * passed to session.getDownloads() together with session.getSelf().
 */
package quabevio.olivetree;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import app.screens.NavScreen;
import quabevio.olivetree.util.otListActivity;

import java.util.ArrayList;

import melvovio.view.DocumentController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import retro.biblereader.olivetree.R;

public class NativeListNavActivity extends otListActivity
{
	protected DocumentController currentBook;
	protected long uid = 0;
	/**
	 * Created with the activity itself, so it exists before onCreate hands it to the message hub.
	 */
	protected NativeListNavHandler listener = new NativeListNavHandler(this);
	private MessageSender dispatcher = null;
	/**
	 * Same object as this once onCreate runs; row views reach the window manager through it, so
	 * they must be built after onCreate.
	 */
	NativeListNavActivity activity;
	NavScreen session;
	/**
	 * Entries of the current level; rows look up their entry here by row index, and its title
	 * becomes the window title.
	 */
	FeedParser itemList;
	private DocumentController currentNode;
	/**
	 * Renderer shared by every row; each row points it at its own canvas before painting.
	 */
	CanvasRenderer painter;
	private NavAdapter adapter;
	private TextView titleView;
	
	public NativeListNavActivity()
	{
		new ArrayList<Integer>();
		activity = null;
		session = null;
		itemList = null;
		currentNode = null;
		painter = null;
		adapter = null;
		titleView = null;
	}

	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		// getExtras() is used without a check, so the starting intent must carry a long UID extra;
		// that uid keys every message sent to the hub below.
		Intent intent = getIntent();
		uid = intent.getExtras().getLong("UID");
		
		otAndroidApplication myApp = (otAndroidApplication)this.getApplication();
		dispatcher = new MessageSender(myApp.messageHub);

		setTheme(android.R.style.Theme_Light);
		// The custom title feature has to be requested before setContentView and its layout set
		// after it, so these calls must keep this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nativelist);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.simple_title);
		titleView = (TextView) findViewById(R.id.left_text);
		findViewById(R.id.right_text);
		setupList();
		
		// Sends KILL and then REPAINT through a timed handler bound to this uid and listener, then
		// a CHECK request carrying the same listener and uid.
		TimedHandler timedHandler = new TimedHandler(uid, listener);
		dispatcher.sendCommand(timedHandler, EventType.KILL);
		dispatcher.sendCommand(timedHandler, EventType.REPAINT);
		RequestMessage req = new RequestMessage(RequestType.CHECK, listener, uid);
		dispatcher.send(req);
		
		getListView().setOnItemLongClickListener(new NavLongClickListener(this));
	}
	
	public boolean onCreateOptionsMenu(Menu m)
	{
		super.onCreateOptionsMenu(m);
		return false;
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		boolean handled = false;
		
		switch(paramInt)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// While session exists, back is handed to its downloads object; before session is
				// set, the base class handles the key.
				if(session != null)
				{
					session.getDownloads().goBack(session.getSelf());
					handled = true;
				}
				else
				{
					handled = super.onKeyDown(paramInt, paramKeyEvent);
				}
				break;
			}
			default:
			{
				handled = super.onKeyDown(paramInt, paramKeyEvent);
				break;
			}
		}
		return(handled);
	}
	
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
	{
		// The back key-up never reaches the base class, so the framework's own back handling on
		// release does not run and back behaviour comes only from onKeyDown.
		boolean handled = false;
		
		switch(paramInt)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// we have handled this key, so the event should not be disbursed
				handled = true;
				break;
			}
			
			default:
			{
				handled = super.onKeyUp(paramInt, paramKeyEvent);
				break;
			}
		}
		return(handled);
	}
	
	protected void onListItemClick(ListView lv, View v, int position, long id)
	{
		// The list position is used directly as the entry index, so adapter rows must match the
		// current item's entries one to one.
		ContentItem contentItem = session.getCurrentItem().getEntry(position);

		session.getDownloads().handleNode(contentItem, session.getCurrentItem(), session.getSelf());
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean managed = false;
		
		switch(item.getItemId())
		{
			default:
			{
				managed = super.onOptionsItemSelected(item);
				break;
			}
		}
		return managed;
	}
	
	protected void onPause()
	{
		super.onPause();
	}

	public boolean onPrepareOptionsMenu(Menu paramMenu)
	{
		boolean res = super.onPrepareOptionsMenu(paramMenu);
		return res;
	}
	
	protected void onRestart()
	{
		super.onRestart();
	}
	
	protected void onResume()
	{
		super.onResume();
	}
	
	protected void onStart()
	{
		super.onStart();
	}
	
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Needs session set and onCreate finished, because titleView and activity are used. Each call
	 * builds a new adapter, so calling it again after session changes shows the new current item.
	 */
	public final void loadContent()
	{
		currentNode = session.getSession();
		// Rows draw through this renderer, so it must be assigned before the adapter is installed
		// below.
		painter = (CanvasRenderer) currentNode.getNoteSession().getAuxReader();
		itemList = session.getCurrentItem();
		adapter = new NavAdapter(this);
		activity.setListAdapter(adapter);
		// The title chars are copied into a String and trimmed, so leading and trailing spaces
		// never reach the title bar.
		String pageTitle = new String(itemList.getTitle().getChars()).trim();
		
		titleView.setText(pageTitle);
	}
}
