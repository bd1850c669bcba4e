/*
 * Shows the library list, routes menu, key and click events to a LibraryScreen in store, and as a
 * ValueListener registers the user's books with a store server when accept receives 1. onCreate
 * reads the "UID" extra and queues KILL, REPAINT and CHECK messages for session. refresh installs
 * a LibraryAdapter and sets the title. If an update is pending, refresh also caches the update
 * entry and state and posts an empty message to session. The search and bookshelf options post
 * objects under a fresh uid, then start a search or login activity with that uid.
 * showDownloadComplete and showUpdateDialog raise confirmation dialogs whose Yes listeners receive
 * this activity.
 */
package quabevio.olivetree;

import android.app.AlertDialog;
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

import app.tablestore.ValueListener;
import app.pages.Reader;
import app.resources.ResourceStrings;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.cache.message.EmptyMessage;
import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.TimedHandler;
import app.net.http.HttpFetcher;
import app.render.CanvasRenderer;
import app.screens.LibraryScreen;
import quabevio.olivetree.util.otListActivity;
import melvovio.view.DocumentController;
import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ProductEntry;
import melvovio.export.text.Document;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.a.script.AppSettings;
import melvovio.a.script.UrlStateMap;
import melvovio.version.VersionInfo;

import retro.biblereader.olivetree.R;

public class NativeListLibraryActivity extends otListActivity implements
		ValueListener {
	protected long userId = 0;
	protected DocumentController rootGroup;
	protected LibraryActivityHandler session = new LibraryActivityHandler(this);
	protected MessageSender commandQueue = null;

	NativeListLibraryActivity activity = null;
	LibraryScreen store = null;

	FeedParser currentFolder = null;
	private DocumentController currentGroup = null;
	CanvasRenderer painter = null;
	private LibraryAdapter adapter = null;
	private TextView titleView = null;
	/**
	 * Filled by refresh when the store reports a pending update and read by showUpdateDialog.
	 */
	ProductEntry updatableItem = null;
	private Document pendingUpdate = null;
	private String updateMessage = null;
	/**
	 * Holds the path passed to showDownloadComplete, stored before its dialog is built.
	 */
	String downloadedPath = null;

	// Opens the document that belongs to one of the known product ids; other ids are ignored.
	static void openProductDocument(NativeListLibraryActivity activity,
			ProductEntry entry) {
		int itemId = entry.getItemId();
		int documentId;
		// A fixed table of five item ids, for example item 381 opens document 16565. rootGroup
		// must be set before this is called.
		if (itemId == 381) {
			documentId = 16565;
		} else if (itemId == 332) {
			documentId = 16583;
		} else if (itemId == 2558) {
			documentId = 17241;
		} else if (itemId == 8) {
			documentId = 16642;
		} else if (itemId == 2533) {
			documentId = 17391;
		} else {
			return;
		}
		activity.rootGroup.openDocumentById(null, documentId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Get the user id.
		Bundle extras = this.getIntent().getExtras();
		// The launching intent must carry extras; a missing "UID" reads as 0.
		userId = extras.getLong("UID");
		commandQueue = new MessageSender(
				((otAndroidApplication) this.getApplication()).mainHandler);
		setTheme(android.R.style.Theme_Light);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nativelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.simple_title);
		titleView = (TextView) this.findViewById(R.id.left_text);
		TextView rightTitle = (TextView) this.findViewById(R.id.right_text);
		initListView();
		// The same TimedHandler is queued for KILL, then REPAINT, then a CHECK request follows.
		TimedHandler cmd = new TimedHandler(userId, session);
		commandQueue.sendCommand(cmd, EventType.KILL);
		commandQueue.sendCommand(cmd, EventType.REPAINT);
		RequestMessage msg = new RequestMessage(RequestType.CHECK, session,
				userId);
		commandQueue.send(msg);
		getListView().setOnItemLongClickListener(
				new LibraryLongClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		boolean retVal = false;
		// A folder with a link gets the library menu, a folder whose title contains "Bookshelf"
		// gets the bookshelf menu, and anything else gets an empty menu and false. The link test
		// comes first, so a linked folder titled "Bookshelf" gets the library menu.
		menu.clear();
		if (currentFolder != null && currentFolder.hasLink()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.nativelist_library, menu);
			retVal = true;
		} else if (currentFolder != null
				&& currentFolder.getTitle().toString().contains("Bookshelf")) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.nativelist_library_bookshelf, menu);
			retVal = true;
		}
		return retVal;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle back.
		boolean retVal = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && store != null) {
			store.getDownloads().goBack(store.getSelf());
			retVal = true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH && store != null
				&& currentFolder != null && currentFolder.hasLink()) {
			startSearch();
			retVal = true;
		} else
			retVal = super.onKeyDown(keyCode, event);
		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up for back and search is always consumed, so both keys act only in onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_SEARCH))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.nativelist_menu_search:
			startSearch();
			retVal = true;
			break;
		case R.id.nativelist_menu_bookshelf:
		{
			TextBuffer siteUrl = new TextBuffer("www.northwind.example\0".toCharArray());
			otAndroidApplication app = (otAndroidApplication) this.getApplication();
			// One fresh uid keys all three POST messages and the "UID" extra of the login intent.
			// The messages are sent before the activity starts.
			final long userId = app.nextUid();
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.putExtra("UID", userId);
			MessageSender sender = new MessageSender(app.mainHandler);
			RequestMessage request = new RequestMessage(RequestType.POST, userId, this.rootGroup);
			sender.send(request);
			request = new RequestMessage(RequestType.POST, userId, siteUrl);
			sender.send(request);
			request = new RequestMessage(RequestType.POST, userId, this);
			sender.send(request);
			startActivity(loginIntent);
			retVal = true;
		}
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean retVal = super.onPrepareOptionsMenu(menu);
		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView,
	 * android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Any exception from the lookup or from handleNode is swallowed, so a failing click does
		// nothing.
		try {
			ContentItem currentItem = store.getCurrentItem()
					.getEntry(position);
			store.getDownloads().handleNode(currentItem, store.getCurrentItem(), store.getSelf());
		} catch (Exception ex) {
		}
	}

	public final void refresh() {
		currentGroup = store.getSession();
		painter = (CanvasRenderer) currentGroup
				.getNoteSession().getAuxReader();
		currentFolder = store.getCurrentItem();
		adapter = new LibraryAdapter(this);
		activity.setListAdapter(adapter);
		if (currentFolder != null) {
			String title = new String(
					currentFolder.getTitle().getChars()).trim();
			titleView.setText(title);
		}
		// The notice goes through a MessageSender built on session, not the main-handler queue.
		// showUpdateDialog clears the pending flag afterwards.
		if (store.getActivity().isPendingUpdate()) {
			updatableItem = store.getActivity().getUpdateInfo();
			pendingUpdate = store.getActivity().getCurrentState();
			// Notify the handler with an empty message.
			MessageSender sender = new MessageSender(session);
			sender.send(new EmptyMessage());
		}
	}

	@Override
	public final void accept(int value) {
		// Only the value 1 starts registration, and every other value returns at once.
		if (value != 1) {
			return;
		}
		TextBuffer buffer = new TextBuffer(ResourceStrings.urlMelvoVio);
		String username = null;
		String password = null;
		// Username and password are the first and second values stored under the ResourceStrings
		// URL key. A missing value becomes a buffer holding only '\0'.
		UrlStateMap urlMap = AppSettings.getInstance().getAnnotations();
		TextBuffer usernameBuffer = urlMap.getFirst(new TextBuffer(
				buffer.getChars()));
		if (usernameBuffer == null)
			usernameBuffer = new TextBuffer("\0".toCharArray());
		TextBuffer passwordBuffer = urlMap.getSecond(new TextBuffer(
				buffer.getChars()));
		if (passwordBuffer == null)
			passwordBuffer = new TextBuffer("\0".toCharArray());
		username = usernameBuffer.toString();
		password = passwordBuffer.toString();

		// A (char) 0 is appended to each string before it is wrapped back into a TextBuffer.
		username += (char) 0;
		password += (char) 0;

		usernameBuffer = new TextBuffer(username.toCharArray());
		passwordBuffer = new TextBuffer(password.toCharArray());
		TextBuffer url = new TextBuffer(
				"https://www.northwind.example/store/br4/atom/AtomStore.php?command=RegisterProductandDocIds\0"
						.toCharArray());
		TextBuffer credentials = new TextBuffer();
		TextBuffer productIds = new TextBuffer();
		TextBuffer docIds = new TextBuffer();
		ObjectList bookList = Bookshelf.getInstance().getBookList(true);
		int productIndex = 0;
		int docIndex = 0;
		// Locked books add getPriority to productIds, and the others add getItemId to docIds. Each
		// list puts commas only between entries. Locked priority 12, unlocked id 5 and locked
		// priority 40 give productIds "12,40" and docIds "5".
		for (int i = 0; i < bookList.getSize(); ++i) {
			ProductEntry zBook = (ProductEntry) bookList.get(i);
			if (zBook.isLocked() == true) {
				if (productIndex != 0)
					productIds.appendChar(',');
				productIds.appendInt(zBook.getPriority());
				++productIndex;
			} else {
				if (docIndex != 0)
					docIds.appendChar(',');
				docIds.appendInt(zBook.getItemId());
				++docIndex;
			}
		}
		// The parameter order is user, pass, platform, lang, deviceid, OEM, ReaderVersion.
		credentials.appendChars("&user=\0".toCharArray());
		credentials.appendBuffer(usernameBuffer);
		credentials.appendChars("&pass=\0".toCharArray());
		credentials.appendBuffer(passwordBuffer);
		credentials.appendChars("&platform=\0".toCharArray());
		credentials.appendChars(DocumentController.getInstance().getHost()
				.nextChars());
		credentials.appendChars("&lang=en\0".toCharArray());
		credentials.appendChars("&deviceid=\0".toCharArray());
		credentials.appendChars(DocumentController.getInstance().getListener()
				.getNames());
		credentials.appendChars("&OEM=\0".toCharArray());

		credentials.appendBuffer(DocumentController.getInstance()
				.getListener().getCurrent());
		
		credentials.appendChars("&ReaderVersion=\0".toCharArray());
		credentials.appendBuffer(new VersionInfo().getVersionString());
		
		// Final request: base URL, then the product ids, then the doc ids, then the credential
		// parameters.
		url.appendChars("&produtIds=\0".toCharArray());
		url.appendBuffer(productIds);
		url.appendChars("&docIds=\0".toCharArray());
		url.appendBuffer(docIds);
		url.appendBuffer(credentials);
		HttpFetcher fetcher = new HttpFetcher();
		// A null reader means no response and leads to the connection message at the end.
		Reader reader = fetcher.search(url.getChars(), null, null);

		int productsRegistered = 0;
		int failCount = 0;
		if (reader != null) {
			String title1y = "";
			char[] temp = new char[16];
			int state = 0;
			int pointer = 0;
			// The response is read 16 chars at a time into title1y. A -1 from indexOf means the
			// tag is not complete yet, so the loop reads more.
			while (reader.readChars(temp, 16) > 0) {
				title1y += new String(temp);
				if (state == 0) {
					int openTitle = title1y.indexOf("<title>", pointer);
					if (openTitle < pointer)
						continue;
					int closeTitle = title1y.indexOf("</title>", openTitle + 1);
					if (closeTitle > 0) {
						// 7 skips "<title>" and pointer moves 8 past the "</title>" start. In
						// "<title>Success on Registration</title>" the title runs from 7 to
						// closeTitle.
						String title = title1y.substring(openTitle + 7,
								closeTitle);
						pointer = closeTitle + 8;
						if (title.startsWith("Product already registered")) {
							++failCount;
						} else if (title
								.startsWith("Success on Registration")) {
							++productsRegistered;
						} else if (title.startsWith("My Account")) {
							if (productsRegistered != 0 || failCount != 0) {
								String msg = new String(Integer
										.toString(productsRegistered));
								msg += new String(" new product(s) were registered out of ");
								msg += new String(Integer
										.toString(productsRegistered
												+ failCount));
								msg += " documents in your library.";
								AlertDialog.Builder builder = new AlertDialog.Builder(
										activity);
								builder.setMessage(msg).setCancelable(true)
										.setIcon(
												android.R.drawable.ic_dialog_alert);
								AlertDialog alert = builder.create();
								alert.show();
								fetcher.isReady();
								return;
							} else
								state = 1;
						}
					}
				} else if (state == 1) {
					int openTitle = title1y.indexOf(
							"<content type=\"subtitle\">", pointer);
					if (openTitle <= pointer)
						continue;
					int closeTitle = title1y.indexOf("</content>",
							openTitle + 1);
					if (closeTitle > 0) {
						// 25 is the length of the opening subtitle tag and 10 that of
						// "</content>".
						String subtitle = title1y.substring(openTitle + 25,
								closeTitle);
						pointer = closeTitle + 10;
						if (subtitle.startsWith("Invalid login")) {
							String msg = new String(
									"Login failed.  Please check your username and password.");
							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							builder
									.setMessage(msg)
									.setCancelable(true)
									.setIcon(
											android.R.drawable.ic_dialog_alert);
							AlertDialog alert = builder.create();
							alert.show();
							fetcher.isReady();
							return;
						}
					}
				}
			}
			// The stream ended without a decisive title or subtitle. Every exit calls
			// fetcher.isReady after showing its dialog.
			String msg = new String(
					"Unable to process server response.  Please check your account for purchased products.");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(msg).setCancelable(true).setIcon(
					android.R.drawable.ic_dialog_alert);
			AlertDialog alert = builder.create();
			alert.show();
			fetcher.isReady();
			return;
		}
		// Reached only when the fetch returned no reader.
		String msg = new String(
				"The request did not return.  Please check your data/wifi connection and try again later.");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg).setCancelable(true).setIcon(
				android.R.drawable.ic_dialog_alert);
		AlertDialog alert = builder.create();
		alert.show();
		fetcher.isReady();
		return;
	}

	public final void showDownloadComplete(String path) {
		downloadedPath = path;
		// The dialog is built on store's activity and is not cancelable, so the user must pick Yes
		// or No.
		AlertDialog.Builder builder = new AlertDialog.Builder(store.getActivity());
		builder
				.setMessage(
						"Download complete. Would you like to open the downloaded book?")
				.setCancelable(false).setPositiveButton("Yes",
						new LibraryPasswordListener(NativeListLibraryActivity.this)).setNegativeButton("No",
						new DismissClickListener());
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * refresh must have cached updatableItem first. Item 381 gets a fixed message, and others get
	 * "An update is available for <target>. Would you like to update now?".
	 */
	public final void showUpdateDialog() {
		ProductEntry tmpEntry = updatableItem;
		Document updatePath = pendingUpdate;
		updatableItem = tmpEntry;
		pendingUpdate = updatePath;
		if (tmpEntry.getItemId() == 381) {
			updateMessage = new String(
					"The NAB files need to be updated before it can be opened. Would you like to update now?");
		} else {
			updateMessage = new String("An update is available for ");
			updateMessage = updateMessage + tmpEntry.getTarget();
			updateMessage = updateMessage
					+ ". Would you like to update now?";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(updateMessage).setCancelable(false)
				.setPositiveButton("Yes",
						new LibraryConfirmListener(NativeListLibraryActivity.this)).setNegativeButton("No",
						new CancelClickListener());
		AlertDialog alert = builder.create();
		alert.show();
		// The pending flag is cleared after the dialog shows, so the next refresh does not post
		// the notice again.
		this.store.getActivity().clearPendingUpdate();
	}

	private void startSearch() {
		// A new uid keys the two POSTs, the downloads object and the screen, sent through the
		// main-handler queue before the search activity starts.
		long uid = ((otAndroidApplication) activity.getApplication()).nextUid();
		final Intent intent = new Intent(activity,
				NativeListSearchActivity.class);
		intent.putExtra("UID", uid);
		RequestMessage msg = new RequestMessage(RequestType.POST, uid, store
				.getDownloads());
		commandQueue.send(msg);
		msg = new RequestMessage(RequestType.POST, uid, store.getSelf());
		commandQueue.send(msg);
		startActivity(intent);
	}
}
