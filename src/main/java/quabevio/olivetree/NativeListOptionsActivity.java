/*
 * Shows a list screen drawn by OptionsRowView through OptionsListAdapter; which options menu it
 * offers depends on screenType. onCreate reads the UID extra, sets up the custom-title window,
 * registers the listener with the application's message hub and sends a CHECK request, then calls
 * setupList last. loadContent takes the document controller, renderer and current item from
 * session and sets the title. Taps and back are passed to session.getDownloads().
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

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.TimedHandler;
import app.render.CanvasRenderer;
import app.screens.OptionsScreen;
import app.screens.ScreenType;
import quabevio.olivetree.util.otListActivity;

import java.util.ArrayList;

import melvovio.view.DocumentController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import retro.biblereader.olivetree.R;

public class NativeListOptionsActivity extends otListActivity
{
	protected DocumentController currentBook;
	protected long uid = 0;
	protected NativeListOptionsHandler listener = new NativeListOptionsHandler(this);
	private MessageSender dispatcher = null;
	NativeListOptionsActivity activity;
	OptionsScreen session;
	FeedParser itemList;
	private DocumentController currentNode;
	CanvasRenderer painter;
	private OptionsListAdapter adapter;
	/**
	 * Chooses which menu resource onCreateOptionsMenu inflates; a null value matches no branch and
	 * gives no menu.
	 */
	ScreenType screenType;
	private TextView titleView;
	
	public NativeListOptionsActivity()
	{
		new ArrayList<Integer>();
		activity = null;
		session = null;
		itemList = null;
		currentNode = null;
		painter = null;
		adapter = null;
		screenType = null;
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
		Intent intent = getIntent();
		// getExtras() is used without a check, so the starting intent must carry a long UID extra.
		uid = intent.getExtras().getLong("UID");
		
		otAndroidApplication myApp = (otAndroidApplication)this.getApplication();
		dispatcher = new MessageSender(myApp.messageHub);

		setTheme(android.R.style.Theme_Light);
		// The custom title feature has to be requested before setContentView and its layout set
		// after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nativelist);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.simple_title);
		titleView = (TextView) findViewById(R.id.left_text);
		findViewById(R.id.right_text);
		
		// Sends KILL and then REPAINT through a timed handler bound to this uid and listener, then
		// a CHECK request carrying the same listener and uid.
		TimedHandler timedHandler = new TimedHandler(uid, listener);
		dispatcher.sendCommand(timedHandler, EventType.KILL);
		dispatcher.sendCommand(timedHandler, EventType.REPAINT);
		RequestMessage req = new RequestMessage(RequestType.CHECK, listener, uid);
		dispatcher.send(req);
		
		getListView().setOnItemLongClickListener(new OptionsLongClickListener(this));
		setupList();
	}
	
	/**
	 * Needs session set and onCreate finished; each call installs a fresh adapter built on the
	 * current item.
	 */
	public final void loadContent()
	{
		currentNode = session.getSession();
		// Rows draw through this shared renderer, so it is assigned before the adapter is
		// installed.
		painter = (CanvasRenderer) currentNode.getNoteSession().getAuxReader();
		itemList = session.getCurrentItem();
		adapter = new OptionsListAdapter(this);
		activity.setListAdapter(adapter);
		String pageTitle = new String(itemList.getTitle().getChars()).trim();
		
		titleView.setText(pageTitle);
	}
	
	public boolean onCreateOptionsMenu(Menu m)
	{
		super.onCreateOptionsMenu(m);
		
		// The library menu needs a loaded item that has a link; the history and notes menus need
		// only a loaded item; the options screen never gets a menu. Every branch that inflates
		// returns true, and every other case falls through to false, which hides the menu.
		if(screenType == ScreenType.LIBRARYSCREEN)
		{
			if((itemList != null) && itemList.hasLink())
			{
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.nativelist_library, m);
				return(true);
			}
		}
		else if(screenType == ScreenType.HISTORYSCREEN)
		{
			if(itemList != null)
			{
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.nativelist_history, m);
				return(true);
			}
		}
		else if(screenType == ScreenType.OPTIONSSCREEN)
		{
		}
		else if(screenType == ScreenType.NOTESSCREEN)
		{
			if(itemList != null)
			{
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.nativelist_notes, m);
				return(true);
			}
		}
			return(false);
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
				// While session exists, back is handed to its downloads object; otherwise the base
				// class handles the key.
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
		// The back key-up is consumed here, so the framework's own back handling on release never
		// runs.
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
		// The list position is used directly as the entry index into the current item.
		ContentItem contentItem = session.getCurrentItem().getEntry(position);

		session.getDownloads().handleNode(contentItem, session.getCurrentItem(), session.getSelf());
		// Invalidates after handleNode, so the rows redraw with any state the tap changed.
		getListView().invalidate();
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
}
