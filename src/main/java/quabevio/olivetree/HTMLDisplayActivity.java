/*
 * Shows HTML text in a WebView for the session whose uid arrives in the launching intent's extras
 * under "UID". onCreate registers with the application's message handler by sending KILL and
 * HTTP_UPDATE commands, each wrapped in a TimedHandler bound to uid and eventHandler, then a CHECK
 * request, and only after that inflates the layout and attaches the WebView client. loadHtml works
 * only once onCreate has set webView. On destroy an ALL screen message goes out through this
 * activity's own handler.
 */
package quabevio.olivetree;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import app.grammar.tags.TextBuffer;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.TimedHandler;
import app.cache.message.EventType;
import app.cache.message.RequestType;
import app.cache.message.ScreenType;
import app.screens.BaseScreen;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;

import retro.biblereader.olivetree.R;

public class HTMLDisplayActivity extends Activity {
	/**
	 * Set to this in onCreate; null before that.
	 */
	protected HTMLDisplayActivity htmlActivity = null;
	protected HtmlDisplayHandler eventHandler = new HtmlDisplayHandler(this);
	protected WebView webView = null;
	protected long uid = 0;
	/**
	 * This class never assigns loader; while it stays null the back key only stops loading.
	 */
	protected BaseScreen loader = null;
	protected ContentItem session = null;
	protected FeedParser helper = null;

	// Shows the given HTML text in the activity's web view
	static void loadHtml(HTMLDisplayActivity activity, TextBuffer html) {
		// Throws a NullPointerException if called before the activity's onCreate has assigned
		// webView.
		activity.webView.loadDataWithBaseURL("", html.toString(), "text/html", "UTF-8", null);
	}

	@Override
	public void onCreate(Bundle onSavedBundle) {
		super.onCreate(onSavedBundle);
		htmlActivity = this;
		// getExtras returns null when the intent carries no extras, so the launcher must supply
		// them; a missing "UID" key yields 0.
		Bundle savedInstence = getIntent().getExtras();
		uid = savedInstence.getLong("UID");
		MessageSender messageSender = new MessageSender(((otAndroidApplication) getApplication()).messageHandler);
		TimedHandler msg = new TimedHandler(uid, eventHandler);
		// These messages go out before setContentView, so webView is still null while they are
		// sent.
		messageSender.sendCommand(msg, EventType.KILL);
		msg = new TimedHandler(uid, eventHandler);
		messageSender.sendCommand(msg, EventType.HTTP_UPDATE);
		RequestMessage request = new RequestMessage(RequestType.CHECK, eventHandler, uid);
		messageSender.send(request);
		setContentView(R.layout.webbrowser);
		webView = (WebView) this.findViewById(R.id.webkit);
		// The client is given this activity.
		webView.setWebViewClient(new HtmlDisplayWebViewClient(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// This sender wraps eventHandler rather than the application's handler, so the ALL screen
		// message is delivered to this activity's handler.
		MessageSender msgSender = new MessageSender(eventHandler);
		ScreenMessage msg = new ScreenMessage(ScreenType.ALL);
		msgSender.send(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops any page load and reloads loader, once set, instead of leaving. Other keys
		// report the result from super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.stopLoading();
			if (loader != null) loader.reload();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * This and the remaining lifecycle overrides only delegate to super.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
