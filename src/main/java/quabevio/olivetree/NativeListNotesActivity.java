/*
 * Lists the user's notes and note folders through NotesListAdapter and adds a menu of Evernote
 * actions. Setup follows the other native list screens: the UID extra keys a listener registration
 * and a CHECK request on the application's message hub, and loadContent later fills itemList,
 * painter and the title from session. Row views read the shared paint, checkIcon, selectedIndex,
 * currentNote and markedRow fields to decide where check marks go. reloadNotes rebuilds the
 * document from the stored folder tree and refreshes the adapter. Menu items either start another
 * activity after posting currentBook and session under a fresh uid, or run a sync on a background
 * thread behind a progress dialog.
 */
package quabevio.olivetree;

import android.app.ProgressDialog;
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

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.TimedHandler;
import app.render.CanvasRenderer;
import app.screens.NotesScreen;
import quabevio.olivetree.util.otListActivity;

import java.util.ArrayList;

import melvovio.view.DocumentController;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import retro.biblereader.olivetree.R;

public class NativeListNotesActivity extends otListActivity
{
	protected DocumentController currentBook;
	protected long uid = 0;
	protected NativeListNotesHandler listener = new NativeListNotesHandler(this);
	private MessageSender dispatcher = null;
	NativeListNotesActivity activity;
	NotesScreen session;
	FeedParser itemList;
	private DocumentController currentNode;
	CanvasRenderer painter;
	/**
	 * reloadNotes calls notifyDataSetChanged on this, so it stays null and unusable until
	 * loadContent has run.
	 */
	NotesListAdapter adapter;
	private TextView titleView;
	/**
	 * Stays null until a sync is started from the menu; it is kept as a field so code outside
	 * onOptionsItemSelected can reach the open dialog.
	 */
	ProgressDialog syncDialog = null;
	/**
	 * One Paint shared by all row views; NoteFolderRowView resets its typeface and text size on
	 * every draw, so settings made by one row carry over to the next.
	 */
	protected Paint paint = new Paint();
	/**
	 * Decoded once in onCreate from the platform checkbox drawable and drawn at the right edge of
	 * marked rows.
	 */
	Bitmap checkIcon = null;
	/**
	 * NoteIconRowView compares this with each row's mapped icon id to decide which row gets the
	 * check mark.
	 */
	int selectedIndex = 0;
	/**
	 * NoteFolderRowView compares its position with the children of each folder, so it must be set
	 * before folder rows are drawn.
	 */
	FeedEntry currentNote = null;
	/**
	 * Written by NoteFolderRowView with the index of the last drawn folder row that directly holds
	 * currentNote.
	 */
	int markedRow = 0;
	
	public NativeListNotesActivity()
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
		Intent intent = getIntent();
		// getExtras() is used without a check, so the starting intent must carry a long UID extra.
		uid = intent.getExtras().getLong("UID");
		
		otAndroidApplication myApp = (otAndroidApplication)this.getApplication();
		dispatcher = new MessageSender(myApp.messageHub);
		
		// Decoded before the layout is built, so the icon is ready before any row can draw.
		checkIcon = BitmapFactory.decodeResource(this.getApplication().getResources(), android.R.drawable.checkbox_on_background);
		
		setTheme(android.R.style.Theme_Light);
		// Requesting the custom title must come before setContentView, and setFeatureInt after it;
		// setupList can sit between them without breaking that order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nativelist);
		setupList();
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
		
		getListView().setOnItemLongClickListener(new NotesLongClickListener(this));
	}
	
	/**
	 * Needs session set first. It also makes itemList non-null, which is the condition
	 * onCreateOptionsMenu checks before offering the menu.
	 */
	public final void loadContent()
	{
		NotesScreen navSession = session;
		
		currentNode = navSession.getSession();
		painter = (CanvasRenderer) currentNode.getNoteSession().getAuxReader();
		itemList = navSession.getCurrentItem();
		adapter = new NotesListAdapter(this);
		activity.setListAdapter(adapter);
		String pageTitle = new String(itemList.getTitle().getChars()).trim();
		
		titleView.setText(pageTitle);
	}

	public final void reloadNotes()
	{
		// Rebuilds from the stored tree for type 2, the same tree NoteFolderRowView draws, and
		// swaps the result into session as its document; adapter must already exist, so
		// loadContent has to have run.
		Category category = UserDataStore.forType(2).getTree();
		NotesScreen navSession = session;
		navSession.getDownloads().replaceDocument(category.buildTree(), session.getSelf());
		adapter.notifyDataSetChanged();
	}
	
	public boolean onCreateOptionsMenu(Menu m)
	{
		super.onCreateOptionsMenu(m);
		boolean handled = false;
		
		// Until loadContent fills itemList, false is returned and Android shows no options menu.
		if(itemList != null)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.nativelist_notes, m);
			handled = true;
		}
		return handled;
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
		ContentItem contentItem = session.getCurrentItem().getEntry(position);
		session.getDownloads().handleNode(contentItem, session.getCurrentItem(), session.getSelf());
	}
	
	protected void onPause()
	{
		super.onPause();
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

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		switch (item.getItemId())
		{
			case R.id.nativelist_menu_evernote_credentials:
			{
				// Each launched screen gets a fresh uid from the application. currentBook and
				// session are posted to the hub under that uid before startActivity, and the same
				// uid travels as the UID extra.
				otAndroidApplication myApp = (otAndroidApplication)this.getApplication();
				long uid = myApp.nextUid();
				Intent intent = new Intent(this, EvernoteLoginActivity.class);
				intent.putExtra("UID", uid);
				MessageSender dispatcher = new MessageSender(myApp.messageHub);
				RequestMessage req = new RequestMessage(RequestType.POST, uid, currentBook);
				dispatcher.send(req);
				req = new RequestMessage(RequestType.POST, uid, session);
				dispatcher.send(req);
				startActivity(intent);
				handled = true;
				break;
			}
			
			case R.id.nativelist_menu_evernote_sync:
			{
				// The indeterminate dialog opens on the UI thread first, then the sync runs on a
				// new thread so the UI thread is not blocked while it works.
				syncDialog = ProgressDialog.show(activity, "", "Syncing. Please wait...", true);
				(new Thread(new EvernoteSyncRunnable(this))).start();
				handled = true;
				break;
			}
			
			case R.id.nativelist_menu_evernote_add_folder:
			{
				// Same launch sequence as the credentials item: fresh uid, currentBook and session
				// posted under it, then AddFolderActivity is started with it as its UID extra.
				otAndroidApplication myApp = (otAndroidApplication)this.getApplication();
				long uid = myApp.nextUid();
				Intent intent = new Intent(this, AddFolderActivity.class);
				intent.putExtra("UID", uid);
				MessageSender dispatcher = new MessageSender(myApp.messageHub);
				RequestMessage req = new RequestMessage(RequestType.POST, uid, currentBook);
				dispatcher.send(req);
				req = new RequestMessage(RequestType.POST, uid, session);
				dispatcher.send(req);
				startActivity(intent);
				handled = true;
				break;
			}
			
			default:
			{
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return(handled);
	}
}
