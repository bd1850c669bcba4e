/*
 * Receives the verse chooser's messages from the application's bus. A posted DocumentController
 * becomes the session and fills the book grid. A close aimed at this chooser or at all screens
 * sends a status to the caller's uid and callback, then finishes the activity.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import melvovio.view.DocumentController;

/**
 * The verse chooser's bus callback: the posted DocumentController fills the book grid, and the
 * chooser's own close (sent once a verse is picked) or a global close finishes it.
 */
final class VerseChooserHandler extends Handler {
   private VerseChooserActivity activity;

   VerseChooserHandler( VerseChooserActivity activity ) {
      super();
      this.activity = activity;
   }

   @Override
   public final void handleMessage( final Message msg ) {
      if( msg.obj instanceof RequestMessage ) {
         // A RequestMessage whose payload is not a DocumentController is dropped here and never
         // reaches super.handleMessage.
         Object payload = ( (RequestMessage) msg.obj ).getPayload();
         if( payload instanceof DocumentController ) {
            activity.bibleSession = (DocumentController) payload;
            activity.initNavigation();
            activity.showBooks();
         }
      } else if( msg.obj instanceof ScreenMessage ) {
         ScreenType screen = ( (ScreenMessage) msg.obj ).getScreen();
         // A ScreenMessage for any other screen is ignored.
         if( screen == ScreenType.VERSECHOOSERSCREEN || screen == ScreenType.ALL ) {
            // mainHandler is the same bus object as the application's handler. Status ALL goes to
            // the activity's uid and callback before the activity finishes.
            new MessageSender( ( (otAndroidApplication) activity.getApplication() ).mainHandler )
                  .sendStatus( new TimedHandler( activity.uid, activity.callback ), EventType.ALL );
            activity.instance.finish();
         }
      } else
         super.handleMessage( msg );
   }
}
