package quabevio.olivetree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import app.screens.BaseScreen;

import retro.biblereader.olivetree.R;

/** 
 * Embedded web browser screen.
 */
public class WebBrowserActivity extends Activity {
   /** Activity context */
   WebBrowserActivity instance = null;

   /** Timed message callback */
   protected WebBrowserHandler callback = new WebBrowserHandler( this );

   /** Embedded web view instance */
   WebView webView = null;
   
   /** Unique activity identifier */
   protected long uid = 0;
   
   /** Page navigation controller */
   BaseScreen navigator = null;

   /** Clear the history and open the current page */
   static void showCurrentPage( WebBrowserActivity activity )
   {
      // History is cleared first, so the loaded page is the only entry. navigator must be set by
      // this point; onCreate leaves it null.
      activity.webView.clearHistory();
      activity.webView.loadUrl( activity.navigator.getCurrentLink().getHref().toString() );
   }
   
   @Override
   public void onCreate( Bundle savedInstanceState )
   {
	  super.onCreate( savedInstanceState );
      // Make sure everything gets a reference to this instance
      instance = this;
      
      // Extract the unique ID
      Intent i = getIntent();
      Bundle b = i.getExtras();
      // Extras are required. A missing "UID" gives 0.
      uid = b.getLong( "UID" );
      
      // Set the event queue that we will be using
      otAndroidApplication mApp = (otAndroidApplication) getApplication();
      // The old timer is killed before this callback registers and checks.
      MessageSender eventQueue = new MessageSender( mApp.mainHandler );

      // Kill any existing timer
      eventQueue.sendCommand( new TimedHandler( uid, callback), EventType.KILL );

      // Register and immediately check for timer
      eventQueue.send( new RequestMessage( RequestType.CHECK, callback, uid ) );
      
      // Set content
      setContentView( R.layout.webbrowser );
      
      // Get controller
      webView = (WebView)this.findViewById( R.id.webkit );

      // Setup embedded browser
      webView.setWebViewClient( new DefaultWebViewClient() );
   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The ALL screen message goes to this activity's own callback handler, not to the main
      // handler.
      MessageSender eventQueue = new MessageSender( callback );
      eventQueue.send( new ScreenMessage( ScreenType.ALL ) );
   }
   
   @Override
   public boolean onKeyDown( int keyCode, android.view.KeyEvent event )
   {
     // Handle the back button
      if( keyCode == KeyEvent.KEYCODE_BACK )
      {
         // Back reloads through the navigator and does not leave. Other keys report the result
         // from super.
         if( navigator != null ) navigator.reload();
      }
      else return super.onKeyDown( keyCode, event );

     // Signal completion
      return true;
   }
   
}
