/*
 * Handles the library list. openList opens the library list activity only when it is given a
 * non-null callback. showText and refresh both act on the list activity registered with
 * setListActivity. getActivity exposes the main activity passed in at construction.
 */
package app.screens;

import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;

import android.app.ProgressDialog;
import android.content.Intent;

import quabevio.olivetree.MainActivity;
import quabevio.olivetree.NativeListLibraryActivity;

import melvovio.feed.FeedParser;

public final class LibraryScreen extends BaseScreen {

	/**
	 * Used by showText and by refresh, so both need setListActivity to have been called first.
	 */
	private NativeListLibraryActivity listActivity = null;

	public LibraryScreen(MainActivity activity) {
		super(activity, ScreenType.LIBRARYSCREEN);
	}

	public final void setListActivity(NativeListLibraryActivity theListActivity) {
		listActivity = theListActivity;
	}

	public final void showText(String theText) {
		// Passes the text to the registered list activity for its download-complete display.
		listActivity.showDownloadComplete(theText);
	}

	@Override
	public final void openList(FeedParser theCallback) {
		// A null callback does nothing: no screens are cleared, currentItem keeps its old value
		// and no activity starts.
		if (theCallback != null) {
			ScreenMessage clearScreens = new ScreenMessage(app.cache.message.ScreenType.ALL);
			dispatcher.send(clearScreens);
			currentItem = theCallback;

			uid = application.getLogin();

			Intent intent = new Intent(activity, NativeListLibraryActivity.class);
			intent.putExtra("UID", uid);

			// Posted under the same uid as the intent extra, before the activity is started.
			RequestMessage sendScreen = new RequestMessage(RequestType.POST, uid, sender);
			dispatcher.send(sendScreen);
			RequestMessage sendSession = new RequestMessage(RequestType.POST, uid, session);
			dispatcher.send(sendSession);
			RequestMessage sendScreenType = new RequestMessage(RequestType.POST, uid, screen);
			dispatcher.send(sendScreenType);

			activity.startActivity(intent);
		}
	}

	@Override
	public final void refresh() {
		ScreenMessage loginScreen = new ScreenMessage(app.cache.message.ScreenType.LOGINSCREEN);
		dispatcher.send(loginScreen);
		progressDialog = ProgressDialog.show(listActivity, null, "Please wait while loading...", true, false);
	}

	@Override
	public final void finalize() {
		super.finalize();
		listActivity = null;
	}

	/*
	 * Getters
	 */
	public final MainActivity getActivity() {
		return activity;
	}
}
