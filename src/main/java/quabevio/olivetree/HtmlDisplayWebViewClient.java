/*
 * Provides the WebView client for the HTML display screen, letting the screen's download handler
 * claim link clicks before the WebView loads them. Most callbacks forward to WebViewClient
 * unchanged, and key events are always reported as handled. URL loads are first offered to
 * handleStoreLink on the activity's loader screen. When it accepts a link, a ScreenMessage for ALL
 * screens is posted on the application message bus.
 */
package quabevio.olivetree;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.cache.message.MessageSender;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.grammar.tags.TextBuffer;
import app.screens.BaseScreen;

public final class HtmlDisplayWebViewClient extends WebViewClient {
    /**
     * Source of the loader screen, session and helper used on each link click, and of the
     * application holding the message bus.
     */
    private HTMLDisplayActivity activity;
    
    public HtmlDisplayWebViewClient(HTMLDisplayActivity activity) {
        super();
        this.activity = activity;
    }

    
	@Override
	public final void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}
		
	@Override
	public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}
	
	@Override
	public final void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public final void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
	
	@Override
	public final void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
	}
	
	@Override
	public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}
	
	@Override
	public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
	}
	
	@Override
	public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // do not let key presses affect the underlying layer!
        //
        return (true);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        // let the screen's url handler process the link first...
        //
        TextBuffer url = new TextBuffer((urlString + '\0').toCharArray());
        // activity.loader must be set before a link is clicked, because getDownloads is called on
        // it directly.
        final BaseScreen screen = activity.loader;
        
        boolean handled = screen.getDownloads().handleStoreLink(url, activity.session, activity.helper, screen.getSelf());
        
        // Unclaimed links fall back to the base class, whose answer decides whether the WebView
        // loads the URL; a claimed link instead posts a ScreenType.ALL message, a screen type on
        // which SplashHandler and WebBrowserHandler finish their activities.
        if (!handled) {
            handled = super.shouldOverrideUrlLoading(view, urlString);
        } else if (handled)
        	new MessageSender(((otAndroidApplication) activity.getApplication()).messageBus).send(new ScreenMessage(ScreenType.ALL));

        // Returning true stops the WebView from loading a link that handleStoreLink has already
        // handled.
        return ( handled );
	}

    
}
