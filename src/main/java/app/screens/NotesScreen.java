/*
 * Handles the notes list. It opens the notes list activity in the same way as the other list
 * screens. showEntry is overridden so that a selected entry is edited through the main activity,
 * with this screen passed along.
 */
package app.screens;

import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;

import android.app.ProgressDialog;
import android.content.Intent;

import quabevio.olivetree.MainActivity;
import quabevio.olivetree.NativeListNotesActivity;

import melvovio.annotation.tree.FeedEntry;
import melvovio.feed.FeedParser;

public final class NotesScreen extends BaseScreen {

	/**
	 * refresh uses this as the dialog context and getListActivity hands it out, so both depend on
	 * setListActivity.
	 */
	private NativeListNotesActivity listActivity = null;

	public NotesScreen(MainActivity activity) {
		super(activity, ScreenType.NOTESSCREEN);
	}

	public final void setListActivity(NativeListNotesActivity theListActivity) {
		listActivity = theListActivity;
	}

	@Override
	public final void showEntry(FeedEntry theEntry) {
		// Replaces the base behaviour of asking the session's listener to edit the note, passing
		// this screen instead of null.
		activity.editScreenNote(theEntry, this);
	}

	@Override
	public final void openList(FeedParser theCallback) {
		ScreenMessage clearScreens = new ScreenMessage(app.cache.message.ScreenType.ALL);
		dispatcher.send(clearScreens);
		currentItem = theCallback;

		// The login id becomes the UID extra and the key for each message posted below.
		uid = application.getLogin();

		Intent intent = new Intent(activity, NativeListNotesActivity.class);
		intent.putExtra("UID", uid);

		RequestMessage sendScreen = new RequestMessage(RequestType.POST, uid, sender);
		dispatcher.send(sendScreen);

		RequestMessage sendSession = new RequestMessage(RequestType.POST, uid, session);
		dispatcher.send(sendSession);
		RequestMessage sendScreenType = new RequestMessage(RequestType.POST, uid, screen);
		dispatcher.send(sendScreenType);

		// Started after the screen, session and screen type have been posted.
		activity.startActivity(intent);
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
	public final NativeListNotesActivity getListActivity() {
		return listActivity;
	}
}
