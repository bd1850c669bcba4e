package app.screens;

import app.cache.message.AtomType;
import app.cache.message.DataMessage;
import app.cache.message.DataType;
import app.cache.message.InvalidateMessage;
import app.cache.message.InvalidateType;
import app.cache.message.MessageSender;
import app.cache.message.DownloadStatusMessage;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.TypedMessage;
import view.HostView;
import app.grammar.tags.TextBuffer;

import android.app.ProgressDialog;
import android.content.Intent;

import quabevio.olivetree.DownloadDisplayActivity;
import quabevio.olivetree.HTMLDisplayActivity;
import quabevio.olivetree.MainActivity;
import quabevio.olivetree.NativeListActivity;
import quabevio.olivetree.WebBrowserActivity;
import quabevio.olivetree.otAndroidApplication;

import melvovio.view.DocumentController;
import melvovio.annotation.tree.FeedEntry;
import melvovio.bookshelf.ItemCallback;
import melvovio.bookshelf.StoreActionController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;

public class BaseScreen implements HostView, ItemCallback {

	protected DocumentController session = null;
	protected MainActivity activity = null;
	protected otAndroidApplication application = null;
	private StoreActionController downloads = null;
	private ItemCallback self = null;
	protected FeedParser currentItem = null;
	private LinkInfo currentLink = null;
	protected MessageSender dispatcher = null;
	protected long uid = 0;
	protected ProgressDialog progressDialog = null;
	protected BaseScreen sender = null;
	private long lastProgressTime = System.currentTimeMillis();
	protected ScreenType screen = null;

	public BaseScreen(MainActivity activity, ScreenType screenType) {
		session = DocumentController.getInstance();
		this.activity = activity;
		this.screen = screenType;
		application = (otAndroidApplication) this.activity.getApplication();
		dispatcher = new MessageSender(application.messenger);
		downloads = new StoreActionController();
		self = this;
		sender = this;
	}

	@Override
	public final void close() {
		ScreenMessage message = new ScreenMessage(app.cache.message.ScreenType.ALL);
		dispatcher.send(message);
	}

	@Override
	public final void setText(int field, char[] text) {
		TypedMessage message = new TypedMessage(AtomType.ATOM, field, new String(text) + "\u0000");
		dispatcher.send(message);
	}

	@Override
	public final void addItem(TextBuffer theName) {
		DataMessage message = new DataMessage(DataType.DATA, theName);
		dispatcher.send(message);
	}

	@Override
	public final void drawItem(TextBuffer theName, int theCount, int theSize, int theItemsDone, int theTotalItems) {
		if (System.currentTimeMillis() - lastProgressTime >= 250 || theCount == 0 || theCount == theSize) {
			lastProgressTime = System.currentTimeMillis();
			DownloadStatusMessage message = new DownloadStatusMessage(new String(theName.getChars()) + "\u0000", theCount, theSize, theItemsDone, theTotalItems);
			dispatcher.send(message);
		}
	}

	@Override
	public void showEntry(FeedEntry theEntry) {
		session.getListener().editNote(null, theEntry, false);
	}

	@Override
	public final void showHtml(ContentItem theItem, FeedParser theCallback) {
		uid = application.getLogin();

		Intent intent = new Intent(activity, HTMLDisplayActivity.class);
		intent.putExtra("UID", uid);

		RequestMessage sendScreen = new RequestMessage(RequestType.POST, uid, sender);
		dispatcher.send(sendScreen);
		RequestMessage sendContent = new RequestMessage(RequestType.POST, uid, theItem);
		dispatcher.send(sendContent);
		RequestMessage sendCallback = new RequestMessage(RequestType.POST, uid, theCallback);
		dispatcher.send(sendCallback);

		activity.startActivity(intent);
	}

	@Override
	public void openList(FeedParser theCallback) {
		ScreenMessage clearScreens = new ScreenMessage(app.cache.message.ScreenType.ALL);
		dispatcher.send(clearScreens);
		currentItem = theCallback;

		uid = application.getLogin();

		Intent intent = new Intent(activity, NativeListActivity.class);
		intent.putExtra("UID", uid);

		RequestMessage sendScreen = new RequestMessage(RequestType.POST, uid, sender);
		dispatcher.send(sendScreen);
		RequestMessage sendSession = new RequestMessage(RequestType.POST, uid, session);
		dispatcher.send(sendSession);
		RequestMessage sendScreenType = new RequestMessage(RequestType.POST, uid, screen);
		dispatcher.send(sendScreenType);

		activity.startActivity(intent);
	}

	@Override
	public final void openBrowser(LinkInfo theAddress) {
		currentLink = theAddress;

		uid = application.getLogin();

		Intent intent = new Intent(activity, WebBrowserActivity.class);
		intent.putExtra("UID", uid);

		RequestMessage sendScreen = new RequestMessage(RequestType.POST, uid, sender);
		dispatcher.send(sendScreen);

		activity.startActivity(intent);
	}

	@Override
	public final void openDownload(LinkInfo theAddress, ContentItem theItem) {
		uid = application.getLogin();

		Intent intent = new Intent(activity, DownloadDisplayActivity.class);
		intent.putExtra("UID", uid);

		RequestMessage sendScreen = new RequestMessage(RequestType.POST, uid, sender);
		dispatcher.send(sendScreen);
		RequestMessage sendAddress = new RequestMessage(RequestType.POST, uid, theAddress);
		dispatcher.send(sendAddress);

		activity.startActivity(intent);
		downloads.startLinkRequest(theAddress, theItem, sender);
	}

	@Override
	public final void followLink(LinkInfo theAddress, FeedParser theParser) {
		downloads.routeLink(theAddress, theParser, sender);
	}

	@Override
	public void refresh() {
		ScreenMessage loginScreen = new ScreenMessage(app.cache.message.ScreenType.LOGINSCREEN);
		dispatcher.send(loginScreen);
		progressDialog = ProgressDialog.show(activity, null, "Please wait while loading...", true, false);
	}

	@Override
	public final void bind(FeedParser theCallback) {
		openList(theCallback);
	}

	@Override
	public final void clear() {
		progressDialog.cancel();
	}

	@Override
	public final void dismiss() {
		InvalidateMessage message = new InvalidateMessage(InvalidateType.INVALIDATE);
		dispatcher.send(message);

	}

	@Override
	public final ItemCallback getListView() {
		return self;
	}

	@Override
	public final StoreActionController getScroller() {
		return downloads;
	}

	@Override
	public void finalize() {
		session = null;
		activity = null;
		application = null;
		downloads = null;
		self = null;
		currentItem = null;
		currentLink = null;
		dispatcher = null;
		progressDialog = null;
		sender = null;
		screen = null;
	}


	/*
	 * Getters
	 */
	public final FeedParser getCurrentItem() {
		return currentItem;
	}

	public final LinkInfo getCurrentLink() {
		return currentLink;
	}

	public final StoreActionController getDownloads() {
		return downloads;
	}

	public final ItemCallback getSelf() {
		return self;
	}

	public final DocumentController getSession() {
		return session;
	}

	public final void reload() {
		openList(currentItem);
	}
}
