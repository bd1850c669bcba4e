/*
 * Connects a search view host to the search activity. onActivate reads the login id and posts this
 * screen, the document session and the owning formatter under that id. It then starts
 * SearchActivity with the id as its UID extra. onDeactivate sends a screen message naming the
 * search screen. It does not extend BaseScreen and keeps its own references, set once in the
 * constructor.
 */
package app.screens;

import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;

import android.content.Intent;

import quabevio.olivetree.MainActivity;
import quabevio.olivetree.SearchActivity;
import quabevio.olivetree.otAndroidApplication;

import melvovio.view.DocumentController;
import melvovio.feed.ItemMarker;
import melvovio.formula.TextFormatter;
import melvovio.menu.ViewHost;

public final class SearchScreen extends ViewHost implements ItemMarker {

	private DocumentController session = null;
	/**
	 * Formatter given by the creator; it is posted to the search activity on each activation.
	 */
	private TextFormatter owner = null;
	private MainActivity activity = null;
	private otAndroidApplication application = null;
	private MessageSender dispatcher = null;

	public SearchScreen(TextFormatter theOwner, MainActivity activity) {
		session = DocumentController.getInstance();
		owner = theOwner;
		this.activity = activity;
		application = (otAndroidApplication) this.activity.getApplication();
		dispatcher = new MessageSender(application.messenger);
	}

	@Override
	public final void onActivate() {
		// Kept local rather than in a field, so every activation reads the login id again.
		long uid = application.getLogin();

		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("UID", uid);

		RequestMessage sendScreen = new RequestMessage(RequestType.POST, uid, this);
		dispatcher.send(sendScreen);

		RequestMessage sendSession = new RequestMessage(RequestType.POST, uid, session);
		dispatcher.send(sendSession);
		RequestMessage sendItem = new RequestMessage(RequestType.POST, uid, owner);
		dispatcher.send(sendItem);

		// Started only after the screen, session and owner have been posted under the UID.
		activity.startActivity(intent);
	}

	@Override
	public final void onDeactivate() {
		ScreenMessage message = new ScreenMessage(app.cache.message.ScreenType.SEARCHSCREEN);
		dispatcher.send(message);
	}

	/*
	 * Finalizer
	 */
	@Override
	public final void finalize() {
		// Only the stored references are cleared; no message is sent.
		session = null;
		owner = null;
		activity = null;
		application = null;
		dispatcher = null;
	}
}
