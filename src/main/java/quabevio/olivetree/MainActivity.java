/*
 * Runs the reader's main screen and serves as its host for platform services. onCreate copies the
 * bundled data and stylesheet assets into the storage directory, starts the splash screen, builds
 * MainView and wires a DocumentController to a ComponentFactory, then starts a refresh thread and
 * sets ready. Keys, touches and menu choices become calls on the controller's document view, and
 * the CharSource and Engine callbacks give the controller dialogs, the clipboard, file operations,
 * timers and the other activities. To hand objects to another activity, it posts RequestMessages
 * to the application's handler under a fresh uid and puts the same uid in the intent's "UID"
 * extra.
 */
package quabevio.olivetree;

import app.tablestore.CharSource;
import app.tablestore.Engine;
import app.tablestore.ValueListener;
import app.resources.ResourceStrings;
import app.graphics.Sprite;
import app.ui.list.ItemState;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.factory.ComponentFactory;
import app.cache.file.EvernoteSyncService;
import app.cache.file.StorageLocator;
import app.cache.message.InvalidateMessage;
import app.cache.message.InvalidateType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.StackMessage;
import app.cache.message.StackOp;
import app.render.CanvasRenderer;
import app.screens.NotesScreen;
import melvovio.view.DocumentController;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.ItemRegistry;
import melvovio.annotation.tree.UserDataStore;
import melvovio.export.text.Document;
import melvovio.bookshelf.ProductEntry;
import melvovio.tree.TreeManager;
import melvovio.a.script.AppSettings;
import melvovio.a.script.ScriptHost;
import melvovio.formula.CellRange;
import melvovio.version.VersionInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import quabevio.olivetree.util.otActivity;
import quabevio.olivetree.views.MainOverlayView;
import quabevio.olivetree.views.MainView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retro.biblereader.olivetree.R;

/**
 * Must be built through onCreate before any callback runs, because reader, overlayView, app and
 * activityInstance are only assigned there.
 */
public class MainActivity
	extends otActivity
	implements CharSource, Engine
{
	protected DocumentController	reader;
	private CanvasRenderer			pageStore;
	private ComponentFactory		bookStore;
	private GestureDetector			gestureDetector;
	/**
	 * Holds the listeners added by attach and removed by detach.
	 */
	protected ObjectList			pendingItems = new ObjectList();			
	protected MainView 				mainView = null;
	/**
	 * Monitor that setTimestamp waits on.
	 */
	private Object					lock = new Object();
	/**
	 * Cache for getCurrent: it is filled from the install source file on first use and then
	 * returned as is.
	 */
	private TextBuffer				noteFileDirectory = null;
	/**
	 * Set when this object is constructed, so getSize counts milliseconds from then rather than
	 * from onCreate.
	 */
	private long					startTime = System.currentTimeMillis();
	/**
	 * Receives the stack-push and invalidate messages sent by setMode and setEnabled.
	 */
	protected MainActivityHandler	dispatcher = new MainActivityHandler(this);
	Handler							uiHandler = new Handler();
	/**
	 * Turns true only as the last step of onCreate; until then promptForUpdate defers its dialog
	 * by setting pendingUpdate.
	 */
	private boolean					ready = false;
	protected int					seed = 8675309;
	protected MainActivity			activityInstance = null;
	private otAndroidApplication 	app = null;
	/**
	 * Touch offsets stored by onTouchEvent as the absolute gap between the display and the content
	 * size, then subtracted from each touch point.
	 */
	int								offsetX = 0;
	int								offsetY = 0;
	/**
	 * Stays null until onCreate sets it, so a configuration change before that point would fail in
	 * onConfigurationChanged.
	 */
	private Configuration			lastConfiguration = null;
	private DisplayMetrics 			metrics = new DisplayMetrics();
	MainOverlayView					overlayView = null;
	/**
	 * Last value read of setting flag 184; setEnabled compares it with the live value to decide
	 * whether the views need a new layout.
	 */
	private boolean 				layoutFlag = false;
	private Thread					workerThread = null;
	/**
	 * Both set by promptForUpdate even when the dialog is deferred, so the stored product and
	 * state can be read back later through the getters.
	 */
	ProductEntry					updateInfo = null;
	private Document				currentState = null;
	private	 String					dialogMessage = null;
	private boolean				    pendingUpdate = false;
	final Runnable 					pollTask = new MainVisibilityUpdater(this);
		
	// maps a product to the id of its update and opens that one
	static void requestProductUpdate(MainActivity activity, ProductEntry entry)
	{
		// Only five product ids have an update id; for any other id the method returns without
		// opening anything. For example, 332 opens document 16583 and 2533 opens 17391.
		int productId = entry.getItemId();
		int updateId;
		
		if (productId == 381)
		{
			updateId = 16565;
		}
		else if (productId == 332)
		{
			updateId = 16583;
		}
		else if (productId == 2558)
		{
			updateId = 17241;
		}
		else if (productId == 8)
		{
			updateId = 16642;
		}
		else
		{
			if (productId != 2533)
			{
				return;
			}
			
			updateId = 17391;
		}
		
		// Passes null as the first argument and opens the update document by id through the
		// controller.
		activity.reader.openDocumentById(null, updateId);
	}
	
	public boolean isPendingUpdate()
	{
		return pendingUpdate;
	}
	
	public void clearPendingUpdate()
	{
		pendingUpdate = false;
	}
	
	public ProductEntry getUpdateInfo()
	{
		return updateInfo;
	}
	
	public Document getCurrentState()
	{
		return currentState;
	}
	
	// flag 184 is the Full Screen option: the title strip is hidden while it is on
	boolean readLayoutFlag()
	{
		return AppSettings.getInstance().getFlag(184);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// The stored orientation starts from the defaults set in onCreate. Display metrics are
		// fetched again only when the orientation differs from the last one kept, and the new
		// configuration is copied so later calls compare against it.
		if(lastConfiguration.orientation != newConfig.orientation)
		{
			lastConfiguration = new Configuration(newConfig);
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Created before the view exists because onTouchEvent passes every event to it first.
		gestureDetector = new GestureDetector(this, new MainGestureListener(this));
		
		ready = false;
		
		activityInstance = this;
		
		// This factory is replaced by the second one built below, and that second one is the
		// factory given to the reader.
		bookStore = new ComponentFactory(this);
		
		// Runs before the reader is built so that the .pdb data files and stylesheets are in the
		// storage directory first. IO and argument errors are only printed, so startup goes on
		// even if the copy fails.
		try
			{
				installDirectories();
				copyStylesheets();

			}
						
		catch (IOException e)
			{
			  e.printStackTrace();
			}
		
		catch (IllegalArgumentException e)
			{
			  e.printStackTrace();
			}
		
		Intent intent = new Intent(this, splash.class);
		
		app = (otAndroidApplication)this.getApplication();
		
		// Each launched activity gets its own uid from the application counter.
		intent.putExtra("UID", app.nextUid());
		
		startActivity(intent);
		
		mainView = new MainView(this);
	
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		setContentView(mainView);		
		
		reader = new DocumentController(this, this);
		
		bookStore = new ComponentFactory(this);
		
		reader.setBackend(bookStore);
		// The renderer comes from the factory's auxiliary reader and is passed to createLayout
		// with the full display width and height.
		pageStore = (CanvasRenderer)bookStore.getAuxReader();
		
		ScriptHost.getInstance().loadAll();
		
		overlayView = new MainOverlayView(this, this);
		
		reader.createLayout(
			pageStore, 
			getWindowManager().getDefaultDisplay().getWidth(),
			getWindowManager().getDefaultDisplay().getHeight());
		
		TreeManager.getInstance().attachTree(new EvernoteSyncService());
		
		// User data store type 2 is the same store that editNote adds entries to.
		TreeManager.getInstance().setListener(UserDataStore.forType(2));
		
		ItemRegistry.openStorage().getTree();
		
		// Pushes the initial mode onto the dispatcher's stack. The message is queued, so it is
		// handled after onCreate returns.
		setMode(108);
						
		// setToDefaults gives the baseline orientation that onConfigurationChanged compares
		// against.
		lastConfiguration = new Configuration();
		lastConfiguration.setToDefaults();
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		workerThread = new MainRefreshThread(this);
		
		workerThread.start();
		
		// Caches the flag 184 value that setEnabled checks later.
		layoutFlag = readLayoutFlag();
		
		ready = true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		  super.onCreateOptionsMenu(menu);
		  MenuInflater inflater = getMenuInflater();
		  inflater.inflate(R.menu.main_activity, menu);
		  return true;
	 }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		reader.shutdown();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{			
		// Each handled key builds a fresh ItemState with a distinct index and sends it to the
		// document view, then returns true so the base class never sees the key. BACK sends
		// checked false and hidden true and does not mark the view dirty. The D-pad keys send
		// checked true and hidden false and mark mainView dirty first. SEARCH opens the
		// controller's timer instead.
		if(keyCode == KeyEvent.KEYCODE_BACK && reader != null)
		{
			ItemState state = new ItemState();	
			state.checked = false;
			state.hidden = true;
			state.index = 4103;
			
			reader.getDocumentView().dispatchKey(state);
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			ItemState state = new ItemState();			
			mainView.setDirty(true);
			state.checked = true;
			state.hidden = false;
			state.index = 4101;
			
			reader.getDocumentView().dispatchKey(state);
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			ItemState state = new ItemState();
			mainView.setDirty(true);
			state.checked = true;
			state.hidden = false;
			state.index = 4099;
			
			reader.getDocumentView().dispatchKey(state);
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			ItemState state = new ItemState();			
			mainView.setDirty(true);
			state.checked = true;
			state.hidden = false;
			state.index = 4100;
			
			reader.getDocumentView().dispatchKey(state);
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
		{
			ItemState	state = new ItemState();
			mainView.setDirty(true);
			state.checked = true;
			state.hidden = false;
			state.index = 4097;
			
			reader.getDocumentView().dispatchKey(state);
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
		{
			ItemState	state = new ItemState();
			mainView.setDirty(true);
			state.checked = true;
			state.hidden = false;
			state.index = 4098;
			
			reader.getDocumentView().dispatchKey(state);
		}
		else if(keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			reader.openTimer();
		}
		else
		{
			return(super.onKeyDown(keyCode, event));
		}			
			
			return(true);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// BACK and SEARCH are consumed on key-up too, so the base activity's default handling for
		// those keys does not run. All other keys go to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			
		}
		else
		{
			return(super.onKeyUp(keyCode, event));
		}
		
		return(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Handle item selection
	    switch (item.getItemId())
	    {
	    case R.id.menu_nav:
	        // Opens the verse chooser whenever section navigation exists and clears the scroll
	        // state only when subsection navigation alone exists. With neither, nothing happens.
	        // For example, section present and subsection absent opens the chooser.
	        if((hasSectionNav() == false) || (hasSubsectionNav() == false))
	        {
	        	if(hasSectionNav())
	        		openVerseChooser();
	        	else if(hasSubsectionNav())
	        		reader.clearScrollState();
	        }
	        else
	        	openVerseChooser();
	        
	        break;
	        
	    case R.id.menu_library:
	    	reader.openBookmarks();
	        break;
	        
	    case R.id.menu_search:
	    	reader.openTimer();
	        break;
	        
	    case R.id.menu_backward:
	    	reader.showCursorPanel();
	    	break;
	    	
	    case R.id.menu_forward:
	    	reader.hideCursorPanel();
	    	break;
	    
	    case R.id.menu_table_contents:
	    	reader.clearScrollState();
	    	break;
	    	
	    case R.id.menu_copyright:
	    	reader.followActiveLink();
	    	break;
	    
	    case R.id.menu_notes:
	    	reader.openLinkPanel();
	    	break;
	    	
	    case R.id.menu_bookmarks:
	    	reader.openNotesPanel();
	    	break;
	    	
	    case R.id.menu_history:
	    	
	    	// A NullPointerException raised while opening the current notes is swallowed, so the
	    	// menu choice simply does nothing in that case.
	    	try
			{	    	
	    		reader.openCurrentNotes();
			}
	    	
	    	catch(NullPointerException ex)
	    	{
	    		// ignored
	    	}
	    	
	        break;
	    	
	    case R.id.menu_highlights:
	    	reader.openCompareTool();
	    	break;
	    	
	    case R.id.menu_options:
	    	reader.openHistoryPanel();
	    	break;
	    	
	    case R.id.menu_about:
	    	
	    	// Builds the About dialog from the aboutbox layout. Each piece of text is followed by
	    	// "\0" and a newline. The left column holds the app name, version and title; the right
	    	// column holds the build number, version string, build date, minimum database version
	    	// 14, revision and format version.
	    	LayoutInflater inflater = (LayoutInflater)activityInstance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View layout = inflater.inflate(R.layout.aboutbox, (ViewGroup)findViewById(R.id.layout_root));
	    	VersionInfo ver = new VersionInfo();
	    		    		    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activityInstance);		
	    	TextView leftText = (TextView)layout.findViewById(R.id.text);
	    	TextView rightText = (TextView)layout.findViewById(R.id.text2);
	    	ImageView image = (ImageView)layout.findViewById(R.id.image);
	    	
	    	image.setImageResource(R.drawable.icon);
	    			
	    	String leftString = new String();
	    	String rightString = new String();
	    		    	
	    	leftString += "\n";
	    	leftString += new String(ResourceStrings.appNameVersion);
	    	leftString += "\0";
	    	leftString += "\n";
	    	leftString += new String(ResourceStrings.appTitle);
	    	leftString += "\0";
	    	leftString += "\n";
	    	
	    	rightString += new String("QuabeVio: " + Integer.toString(ver.getBuildNumber()) + "\0");
	    	rightString += "\n";
	    	rightString += new String("Version: " + ver.getVersionString() + "\0");
	    	rightString += "\n";
	    	rightString += new String("Date: " + ver.getBuildDate().toString() + "\0");
	    	rightString += "\n";
	    	rightString += new String(ResourceStrings.labelMinimumDbVersion) + Integer.toString(14);
	    	rightString += "\n";
	    	rightString += "DocBuilder Version: " + ver.getRevision() + "\0";
	    	rightString += "\n";
	    	rightString += "API Version: " + ver.getFormatVersion().toString() + "\0";
	    	rightString += "\n";
	    	
	    	leftText.setText(leftString);
	    	rightText.setText(rightString);
	    		    	
	    	builder.setView(layout);
	    		    	
	    	AlertDialog alert = builder.create();
	    	alert.setTitle("About");	    	
	    	alert.show();
	    
	        break;
	        
	    case R.id.menu_exit:
	    	reader.shutdown();
	    	break;
	    }
	    
	    // Every branch falls through to here, so the base class still sees each item and its
	    // result is what gets returned.
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		
		if((hasSectionNav()) || (hasSubsectionNav()))
			menu.add(Menu.NONE, R.id.menu_nav, Menu.NONE, "Nav").setIcon(R.drawable.nav_icon);
				
		menu.add(Menu.NONE, R.id.menu_library, Menu.NONE, "Library").setIcon(R.drawable.library_icon);
		menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, "Search").setIcon(android.R.drawable.ic_menu_search);
		
		// Exactly one of this test and the one below is true, so Bookmarks is listed once: early
		// when there is no navigation, late when there is some.
		if((hasSectionNav() == false) && (hasSubsectionNav() == false))
			menu.add(Menu.NONE, R.id.menu_bookmarks, Menu.NONE, "Bookmarks").setIcon(R.drawable.bookmark_icon);
		
		menu.add(Menu.NONE, R.id.menu_backward, Menu.NONE, "Backward").setIcon(R.drawable.back_icon);		
		menu.add(Menu.NONE, R.id.menu_forward, Menu.NONE, "Forward").setIcon(R.drawable.forward_icon);
		
		if((hasSectionNav()) && (hasSubsectionNav()))
			menu.add(Menu.NONE, R.id.menu_table_contents, Menu.NONE, "TOC").setIcon(R.drawable.table_contents_icon);
		
		menu.add(Menu.NONE, R.id.menu_copyright, Menu.NONE, "Copyright").setIcon(R.drawable.table_contents_icon);
		menu.add(Menu.NONE, R.id.menu_notes, Menu.NONE, "Notes").setIcon(R.drawable.notes_icon);
		
		if((hasSectionNav()) || (hasSubsectionNav()))
			menu.add(Menu.NONE, R.id.menu_bookmarks, Menu.NONE, "Bookmarks").setIcon(R.drawable.bookmark_icon);
		menu.add(Menu.NONE, R.id.menu_highlights, Menu.NONE, "Highlights").setIcon(R.drawable.bookmark_icon);
				
		menu.add(Menu.NONE, R.id.menu_history, Menu.NONE, "History").setIcon(R.drawable.history_icon);
		menu.add(Menu.NONE, R.id.menu_options, Menu.NONE, "Options").setIcon(R.drawable.settings_icon);
		menu.add(Menu.NONE, R.id.menu_about, Menu.NONE, "About").setIcon(R.drawable.about_icon);
		menu.add(Menu.NONE, R.id.menu_exit, Menu.NONE, "Exit").setIcon(R.drawable.exit_icon);
				
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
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
	public boolean onTouchEvent(MotionEvent event)
	{
		// The gesture detector sees every event even when setting flag 185 blocks the rest. The
		// method always returns true, so the event counts as consumed either way.
		gestureDetector.onTouchEvent(event);
		
		layoutFlag = readLayoutFlag();
		
		if (!AppSettings.getInstance().getFlag(185))
		{
			super.onTouchEvent(event);
			
			mainView.setDirty(true);
			
			// distance between the display and the content view
			offsetX = Math.abs(getWindowManager().getDefaultDisplay().getWidth() - mainView.getContentWidth());
			// For example, a display 480 wide with content 460 wide gives offsetX 20, so a touch
			// at x 100 reaches the document view as x 80.
			offsetY = Math.abs(getWindowManager().getDefaultDisplay().getHeight() - mainView.getContentHeight());
			
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// A press first activates the focused item and then dispatches the press. Release
				// calls hitTest and movement calls hitTestScroll, all with offset-adjusted
				// coordinates.
				reader.getDocumentView().activateFocused();
				reader.getDocumentView().dispatchPress((int)event.getX() - offsetX, (int)event.getY() - offsetY);
				layoutFlag = readLayoutFlag();
				break;
				
			case MotionEvent.ACTION_UP:
				reader.getDocumentView().hitTest((int)event.getX() - offsetX, (int)event.getY() - offsetY);
				break;
				
			case MotionEvent.ACTION_MOVE:
				reader.getDocumentView().hitTestScroll((int)event.getX() - offsetX, (int)event.getY() - offsetY);
				break;
				
			default:
				break;
			}
		}
		
		return(true);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		return super.onTrackballEvent(event);
	}
	
	private void openVerseChooser()
	{
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		
		// The same uid goes in the intent extra and in the message that carries the reader. The
		// message is sent before the activity starts.
		long uid = app.nextUid();
		
		Intent intent = new Intent(this, VerseChooserActivity.class);	
		
		intent.putExtra("UID", uid);
    	
		MessageSender sender = new MessageSender(((otAndroidApplication)getApplication()).messageHandler);
    	
		RequestMessage message = new RequestMessage(RequestType.POST, uid, reader);
    	
    	sender.send(message);	
    	
    	startActivity(intent);
    	
    	setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
	}
	
	private void installDirectories() throws IOException
	{		
		TextBuffer id = new TextBuffer();
		StorageLocator locator = new StorageLocator();
		// Each helper fills a new TextBuffer through StorageLocator and uses its text as the
		// storage directory path.
		locator.flush(id);
		
	
		File dataDir = new File(id.toString() + "/");
		// read the root assets folder & copy every ot_*.dir folder as a .pdb file to app dir
	    if (dataDir.exists() || dataDir.mkdirs()) 
	    {
	    	String[] files = getAssets().list("");
	    	
	    	for (int i = 0; i < files.length; i ++)
	    	{
	    		// A host that lists the files inside the folders too ("ot_X.dir/0.pdb") gives the
	    		// folder as the part before the first '/'.
	    		String name = files[i].split("/")[0];
	    		
	    		// Matches any root asset whose first path part contains both ".dir" and "ot_"
	    		// anywhere in the name, not only as prefix or suffix. For example, "ot_X.dir" is
	    		// rebuilt into "ot_X.pdb".
	    		if (name.contains(".dir") && name.contains("ot_"))
	    		{
	    			copyPdbDirectory(name);
	    		}
	    	}
	    }
	        			
		return;
	}
	
	private void copyPdbDirectory(String name) throws IOException
	{
		// The number of listed entries decides how many numbered parts are read. Parts are
		// expected to be named 0.pdb, 1.pdb and so on without gaps; a folder with three entries
		// reads 0.pdb, 1.pdb and 2.pdb into one file.
		String[] fileList = getAssets().list(name);
		String destFilename = name.replace(".dir", ".pdb");
		OutputStream myOutput;
		InputStream myInput;
		
		TextBuffer id = new TextBuffer();
		StorageLocator locator = new StorageLocator();
		locator.flush(id);
		
		File destFile = new File(id.toString() + "/" + destFilename);
		// An existing output file is kept, except the two named files, which are rewritten on
		// every launch.
		if (!destFile.exists() || destFilename.contains("ot_InstallSource.pdb") || destFilename.contains("ot_QuabeVioIcons.pdb"))
		{
			// write the .pdb file
			myOutput = new FileOutputStream(destFile);
			
			// append the bytes of each numbered part file in turn
			for (int i = 0; i < fileList.length; i ++)
			{
				String sourceFilename = Integer.toString(i) + ".pdb";
				myInput = getAssets().open(name + "/" + sourceFilename);

				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0)
				{
					myOutput.write(buffer, 0, length);
				}
				myInput.close();
			}
		    
			// Close the streams
			myOutput.close();
		}
	}	

	private void copyStylesheets() throws IOException
	{		
		TextBuffer id = new TextBuffer();
		StorageLocator locator = new StorageLocator();
		locator.flush(id);
		
	
		File dataDir = new File(id.toString() + "/");
		// read the root assets folder & copy *.css to app dir
	    if (dataDir.exists() || dataDir.mkdirs()) 
	    {
	    	String[] files = getAssets().list("");
	    	
	    	for (int i = 0; i < files.length; i ++)
	    	{
	    		String name = files[i];
	    		
	    		// Any root asset with ".css" in its name is copied, and the copy overwrites the
	    		// stored one on every launch.
	    		if (name.contains(".css"))
	    		{
	    			copyAsset(name);
	    		}
	    	}
	    }
	        			
		return;
	}
	
	private void copyAsset(String sourceFilename) throws IOException
	{
	    InputStream myInput;
	    OutputStream myOutput;
	    
	    byte[] buffer = new byte[1024];
	    int length;
	    
	    // copy the asset of that name into the app dir
	    TextBuffer id = new TextBuffer();
		StorageLocator locator = new StorageLocator();
		locator.flush(id);
		
	    // The asset keeps its own name in the storage directory. Data is copied in 1024-byte
	    // chunks until read returns no more bytes.
	    myOutput = new FileOutputStream(new File(id.toString() + "/" + sourceFilename));
	    myInput = getAssets().open(sourceFilename);
	    
	    while ((length = myInput.read(buffer)) > 0)
	    {
	    	myOutput.write(buffer, 0, length);
	    }
	    
	    myInput.close();
	    myOutput.close();		
	    
	    return;
	}

	private String readInstallSource()
	{
		String result = "";
		
		try
		{
			TextBuffer id = new TextBuffer();
			StorageLocator locator = new StorageLocator();
			locator.flush(id);
			
			// Only the first line of the file is used, followed by "\0". If the file cannot be
			// opened or read, the result is the empty text "\0".
			String filename = id.toString() + "/ot_InstallSource.pdb";
			
			BufferedReader buffReader = new BufferedReader(new FileReader(filename));
			
			result = buffReader.readLine();
			if (result == null)
			{
				result = "";
			}
			result += "\0";
			
			buffReader.close();
		}
		
		catch (IOException e)
		{
		  result = "\0";
		}
		
		return result;
	}
	
	private boolean hasSectionNav()
	{
		boolean result = false;
		
		// Both navigation checks return false when there is no current window or it has no text
		// store. Otherwise they report hasPrimary or hasSecondary.
		if ((reader.getCurrentWindow() != null) && (reader.getCurrentWindow().getTextStore() != null))
		{
			result = reader.getCurrentWindow().getTextStore().hasPrimary();
		}
		
		return result;
	}

	private boolean hasSubsectionNav()
	{
		boolean result = false;
				
		if ((reader.getCurrentWindow() != null) && (reader.getCurrentWindow().getTextStore() != null))
		{
			result = reader.getCurrentWindow().getTextStore().hasSecondary();
		}
		
		return result;
	}
	
	// Math functions
	
	@Override
	public final double roundUp(double value) 
	{ 
		return(Math.cos(value)); 
	}
	
	@Override
	public final double roundDown(double value) 
	{ 
		return(Math.sin(value)); 
	}
	
	@Override
	public final void reset()
	{
		// Ends the whole process at once, so no further lifecycle callbacks of this activity run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public final void setMode(int mode)
	{
		// The mode is not applied here; it is pushed as a StackMessage to the dispatcher and
		// handled later on its thread.
		MessageSender sender = new MessageSender(dispatcher);	
				
		StackMessage message = new StackMessage(StackOp.PUSH, mode);
		sender.send(message);
		
		return;
	}
	
	@Override
	public final void setTimestamp(long timeout)
	{
		synchronized(lock)
		{
			try
			{
				// Blocks the calling thread for up to timeout milliseconds, or less if notified or
				// interrupted. A timeout of 0 waits until notified, following Object.wait. An
				// interruption is only printed, and wait clears the thread's interrupt flag.
				lock.wait(timeout);
			}
			
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			
			catch(Throwable e1)
			{
				e1.printStackTrace();
			}
		}

		return;		
	}
	
	@Override
	public final void applyFlag(Sprite bitmap, boolean selected)
	{
		// Passes the sprite to ImageActivity through a posted message under a fresh uid; the
		// selected value travels as the "Delete?" extra.
		long uid = app.nextUid();
		
		Intent intent = new Intent(this.activityInstance, ImageActivity.class);
		intent.putExtra("UID", uid);
		intent.putExtra("Delete?", selected);
    	
		MessageSender sender = new MessageSender(this.app.messageHandler);
    	
		RequestMessage message = new RequestMessage(RequestType.POST, uid, bitmap);
    	
    	sender.send(message);	
    	
    	this.activityInstance.startActivity(intent);
	}
	
	@Override
	public final void attach(EventListener tool)
	{
		pendingItems.add(tool);
	}
	
	@Override
	public final TextBuffer getCurrent()
	{
		// Reads the install source file once; later calls return the same buffer even if the file
		// changes.
		if (noteFileDirectory == null)
		{
			noteFileDirectory = new TextBuffer();
			
			noteFileDirectory.assign(readInstallSource().toCharArray());
		}
		
		return noteFileDirectory;
	}
	
	@Override
	public final void detach(EventListener tool)
	{
		pendingItems.remove(tool);
	}

	@Override
	public final void merge(DateTimeRange source, DateTimeRange target)
	{
		File src = new File(source.toText().toString());
		File dst = new File(target.toText().toString());
		
		// The target is deleted first so the rename can take its name.
		if (dst.exists())
		{
			dst.delete();
		}
		
		src.renameTo(dst);
		
		return;
	}
	
	@Override
	public final void editNote(Category category, FeedEntry entry, boolean inPlace)
	{
		CellRange range = null;
		Document document;
		
		// A non-null category saves the current window's position into a CellRange and restores it
		// right away on the paths below. With a null category no position is touched and the
		// editor activity is always launched.
		if (category != null)
		{
			document = reader.getCurrentWindow();
			document.setSelecting(true);
			range = new CellRange();
			document.storePosition(range);
		}
		else
		{
			document = null;
		}
		
		// An in-place edit with a category adds the entry to user data store type 2 without
		// opening any activity.
		if (inPlace && category != null)
		{
			document.restorePosition(range);
			UserDataStore.forType(2).addItem(entry);
		}
		else
		{
			if (category != null)
			{
				document.restorePosition(range);
				// Before the editor is opened, setEnabled(false) marks the view not dirty and
				// queues an invalidate.
				setEnabled(false);
			}
			
			otAndroidApplication app = (otAndroidApplication)getApplication();		
			long uid = app.nextUid();
			Intent intent = new Intent(this, EditNoteActivity.class);		
			intent.putExtra("UID", uid);		
			MessageSender sender = new MessageSender(app.messageHandler);		
			// The reader, category and entry are posted in this order under one uid before
			// EditNoteActivity starts; category may be null.
			sender.send(new RequestMessage(RequestType.POST, uid, reader));
			sender.send(new RequestMessage(RequestType.POST, uid, category));
			sender.send(new RequestMessage(RequestType.POST, uid, entry));
			startActivity(intent);
		}
	}
	
	public final void editScreenNote(FeedEntry entry, NotesScreen screen)
	{
		otAndroidApplication app = (otAndroidApplication)getApplication();		
		long uid = app.nextUid();
		Intent intent = new Intent(this, EditNoteActivity.class);		
		intent.putExtra("UID", uid);		
		MessageSender sender = new MessageSender(app.messageHandler);		
		// Posts four objects where editNote posts three, with null in the category slot and the
		// notes screen added before the entry.
		sender.send(new RequestMessage(RequestType.POST, uid, reader));
		sender.send(new RequestMessage(RequestType.POST, uid, null));
		sender.send(new RequestMessage(RequestType.POST, uid, screen));
		sender.send(new RequestMessage(RequestType.POST, uid, entry));
		startActivity(intent);
	}
	
	@Override
	public final void promptForUpdate(ProductEntry entry, Document state)
	{
		updateInfo = entry;
		currentState = state;
		
		if (!ready)
		{
			// shown later, once the activity is set up
			pendingUpdate = true;
		}
		else
		{
			// Product 381 gets a fixed message. Any other product gets its display name inserted,
			// for example "An update is available for X. Would you like to update now?". The
			// dialog cannot be cancelled, so the user must pick Yes or No.
			if (entry.getItemId() == 381)
			{
				dialogMessage = new String("The NAB files need to be updated before it can be opened. Would you like to update now?");
			}
			else
			{
				dialogMessage = new String("An update is available for ");
				dialogMessage = dialogMessage + entry.getDisplayName();
				dialogMessage = dialogMessage + ". Would you like to update now?";
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(dialogMessage)
			       .setCancelable(false)
			       .setPositiveButton("Yes", new ConfirmClickListener(this))
			       .setNegativeButton("No", new DismissClickListener2());
			builder.create().show();
		}
	}
	
	@Override
	public final void load(TextBuffer text)
	{
		ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		
		// Copies the text to the system clipboard.
		clipboard.setText(text.toString());
		
		return;
	}
	
	@Override
	public final void loadWith(TextBuffer text, ValueListener callback)
	{
		otAndroidApplication app = (otAndroidApplication)getApplication();		
		long uid = app.nextUid();
		Intent intent = new Intent(this, LoginActivity.class);		
		intent.putExtra("UID", uid);		
		MessageSender sender = new MessageSender(app.messageHandler);		
		sender.send(new RequestMessage(RequestType.POST, uid, reader));
		sender.send(new RequestMessage(RequestType.POST, uid, text));
		sender.send(new RequestMessage(RequestType.POST, uid, callback));
		startActivity(intent);
		
		return;
	}
	
	@Override
	public final void unload(TextBuffer path)
	{
		String dirPath = path.toString();
		File dir = new File(dirPath);
		// Creates the directory and any missing parents only when the path does not exist yet.
		if (!dir.exists()) 
		{
			dir.mkdirs();
		}
		
		return;
	}
	
	@Override
	public final boolean contains(TextBuffer path)
	{		
		String filePath = path.toString();
		
		File file = new File(filePath);
		return(file.exists());
	}
	
	@Override
	public final char[] nextChars()
	{
		// Returns a fixed NUL-terminated value.
		return("26\0".toCharArray());
	}

	@Override
	public final char[] getNames()
	{
		TelephonyManager tele = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		
		// Returns the telephony device id followed by a NUL; a null id turns into the text "null"
		// by string concatenation.
		return((tele.getDeviceId() + "\0").toCharArray());
	}

	@Override
	public final int getCount()
    {
    	// Gives seconds since the epoch narrowed to int, so it overflows once the count passes
    	// 2^31 - 1 seconds.
    	return((int)(System.currentTimeMillis() / 1000));
    }
	
	@Override
	public final int getSize()
    {
    	// Milliseconds since construction narrowed to int; it wraps negative after 2^31 ms, about
    	// 24.8 days.
    	return((int)(System.currentTimeMillis() - startTime));
    }
	
	@Override
	public final void showSplash()
	{
		otAndroidApplication app = (otAndroidApplication)getApplication();
		
		// Asks the application's handler to show the splash screen instead of starting an activity
		// directly.
		new MessageSender(app.messageHandler).send(new ScreenMessage(ScreenType.SPLASHSCREEN));
	}
	
	@Override
	public final void log(char[] chars)
	{
		android.util.Log.i("MainActivity", new TextBuffer(chars).toString());
	}
	
	// Output functions
	
	@Override
	public final void setChars(char[] chars)
	{
		String buffer = new TextBuffer(chars).toString();
		
		// An empty title falls back to the current window's product display name. If that lookup
		// throws for any reason, such as no window, or gives null, the app title is used.
		if (buffer.length() == 0)
		{
			TextBuffer prefix = null;
			
			try
			{
				prefix = reader.getCurrentWindow().getProduct().getDisplayName();
			}
			
			catch (Throwable th)
			{
			}
			
			buffer = ((prefix != null) ? prefix : new TextBuffer(ResourceStrings.appTitle)).toString();
		}
		
		overlayView.setTitle(buffer);
		
		return;
	}

	@Override
	public final void setEnabled(boolean enabled)
	{
		// A new layout of both views is requested only when flag 184 changed since it was last
		// read; the dirty flag and the invalidate message are sent every time.
		if(layoutFlag != AppSettings.getInstance().getFlag(184))
		{
			layoutFlag = readLayoutFlag();
			mainView.requestLayout();
			overlayView.requestLayout();
		}
		
		MessageSender sender = new MessageSender(dispatcher);
		
		mainView.setDirty(enabled);
		
		sender.send(new InvalidateMessage(InvalidateType.INVALIDATE));
		
		return;
	}
	
	@Override
	public final void drawChars(char[] title, ObjectList items, ObjectList targets)
	{
		String heading = new String(title);
		// One extra slot holds "Cancel", so a click at index items.getSize() is the cancel choice and
		// has no matching target.
		final CharSequence[] options = new CharSequence[items.getSize() + 1];
		
		// With two items the array has length 3 and "Cancel" sits at index 2. ItemClickListener
		// gets the targets list to map each clicked index back to a target.
		for (int i = 0; i < items.getSize(); i++)
		{
			options[i] = items.get(i).toString();
		}
		
		options[items.getSize()] = "Cancel";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(heading);
		builder.setItems(options, new ItemClickListener(this, targets));
		builder.create().show();
		
		return;
	}
	
	@Override
	public final void appendChars(char[] chars)
	{
		// Forces garbage collection, clears soft references and runs finalizers before building
		// the dialog. The dialog cannot be cancelled and closes only through OK.
		java.lang.System.gc();
		dalvik.system.VMRuntime.getRuntime().gcSoftReferences();
		dalvik.system.VMRuntime.getRuntime().runFinalizationSync();
		
		String message = new TextBuffer(chars).toString();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setMessage(message)
	    	 .setIcon(android.R.drawable.ic_dialog_alert)
	    	 .setTitle("Information")
		     .setCancelable(false)
		     .setPositiveButton("OK", new CancelClickListener2());		
		alert.create().show();		
	}
}
