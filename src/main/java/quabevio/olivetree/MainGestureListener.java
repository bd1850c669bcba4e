/*
 * Turns gestures on the main screen into actions on the reader's document view, but most of them
 * only while settings flag 0x00B9 is set. A double tap or a fling builds an ItemState with checked
 * set, hidden cleared and its own index value. It then marks the main view dirty and dispatches
 * the state as a key. A single tap recomputes the display offsets and sends a press at the tap
 * point shifted by them. It also posts that shifted point as a Bounds message 500 ms later. Long
 * press and scroll show the overlay view whether or not the flag is set.
 */
package quabevio.olivetree;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.cache.message.Bounds;
import app.cache.message.MessageSender;
import app.ui.list.ItemState;
import melvovio.a.script.AppSettings;

/** Forward gesture events to the main application */
final class MainGestureListener extends GestureDetector.SimpleOnGestureListener {
   /** Parent screen */
   private MainActivity activity = null;
   
   /** Save the parent activity */
   MainGestureListener( MainActivity parent )
   {
      // Every callback except onShowPress dereferences this, so the parent must not be null.
      activity = parent;
   }
   
   @Override
   public final boolean onDoubleTap( MotionEvent e )
   {
      // With the flag clear nothing is dispatched, and both paths return false, so the tap is
      // never reported as consumed.
      if( AppSettings.getInstance().isFlagSet( 0x00B9 ) )
      {
         ItemState action = new ItemState();
         activity.mainView.setDirty( true );
         action.checked = true;
         action.hidden = false;
         action.index = 4101;
         activity.reader.getDocumentView().dispatchKey( action );
      }
      return false;
   }

   @Override
   public final boolean onDoubleTapEvent  (MotionEvent e )
   {
      return false;
   }
   
   @Override
   public final boolean onDown( MotionEvent e )
   {
      return false;
   }

   @Override
   public final boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
   {
      // Starts true and is cleared only when the flag is clear or a fling drifts too far across
      // its axis.
      boolean handled = true;
      if( AppSettings.getInstance().isFlagSet( 0x00B9 ) )
      {
         // The branches are an else-if chain, so horizontal swipes are tested first. For example,
         // x going from 400 to 250 at velocityX -500 passes this test. If y moved 320 at the same
         // time, the fling is rejected as off-axis and is never tried as a vertical swipe.
         if( ( e1.getX() - e2.getX() > 100 ) && (Math.abs( velocityX ) > 200 ) )
         {
            // Left swipe
            if( ( Math.abs( e1.getY() - e2.getY() ) ) > 300 ) 
               handled = false;
            else
            {
               ItemState action = new ItemState();
               activity.mainView.setDirty( true );
               action.checked = true;
               action.hidden = false;
               action.index = 4100;
               activity.reader.getDocumentView().dispatchKey( action );
            }
         }
         else if( ( e2.getX() - e1.getX() > 100 ) && (Math.abs(velocityX ) > 200 ) )
         {
            // Right swipe
            if( ( Math.abs( e1.getY() - e2.getY() ) ) > 300 ) 
               handled = false;
            else
            {
               ItemState action = new ItemState();
               activity.mainView.setDirty( true );
               action.checked = true;
               action.hidden = false;
               action.index = 4099;
               activity.reader.getDocumentView().dispatchKey( action );
            }
         }
         else if( ( e1.getY() - e2.getY() > 100 ) && (Math.abs( velocityY ) > 200 ) )
         {
            // Swipe up
            if( ( Math.abs( e1.getX() - e2.getX() ) ) > 300 ) 
               handled = false;
            else
            {
               ItemState action = new ItemState();
               activity.mainView.setDirty( true );
               action.checked = true;
               action.hidden = false;
               action.index = 4098;
               activity.reader.getDocumentView().dispatchKey( action );
            }
         }
         else if( ( e2.getY() - e1.getY() > 100 ) && (Math.abs( velocityY ) > 200 ) )
         {
            // Swipe down
            if( ( Math.abs( e1.getX() - e2.getX() ) ) > 300 ) 
               handled = false;
            else
            {
               ItemState action = new ItemState();
               activity.mainView.setDirty( true );
               action.checked = true;
               action.hidden = false;
               action.index = 4097;
               activity.reader.getDocumentView().dispatchKey( action );
            }
         }
      }
      else handled = false;
      
      // A fling that matches no branch while the flag is set, such as a slow one, still returns
      // true.
      return handled;
   }
   
   @Override
   public final void onLongPress( MotionEvent e )
   {
      // Unlike the other gestures, this does not depend on the settings flag.
      activity.overlayView.setVisibility( View.VISIBLE );
   }

   @Override
   public final boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
   {
      activity.overlayView.setVisibility( View.VISIBLE );
      // The overlay is shown, but false is returned so the scroll is not treated as consumed.
      return false;
   }

   @Override
   public final void onShowPress( MotionEvent e )
   {
   }
   
   @Override
   public final boolean onSingleTapConfirmed  (MotionEvent e )
   {
      return false;
   }
   
   @Override
   public final boolean onSingleTapUp( MotionEvent e )
   {
      if( AppSettings.getInstance().isFlagSet( 0x00B9 ) )
      {
         // Each offset is the absolute gap between the display size and the content size. With
         // display width 480 and content width 460, offsetX is 20, so a tap at x=100 is pressed at
         // 80.
         activity.offsetX = Math.abs( activity.getWindowManager().getDefaultDisplay().getWidth() - activity.mainView.getContentWidth() );
         activity.offsetY = Math.abs( activity.getWindowManager().getDefaultDisplay().getHeight() - activity.mainView.getContentHeight() );

         // Unlike swipes and double taps, a tap clears the dirty mark, and the selection stack is
         // emptied before the press is sent.
         activity.mainView.setDirty( false );
         activity.reader.clearSelectionStack();
         activity.reader.getDocumentView().dispatchPress( (int)e.getX() - activity.offsetX, (int)e.getY() - activity.offsetY );
         // The Bounds width and height hold the shifted tap coordinates, not a size, and go to the
         // application's messageHandler after 500 ms.
         MessageSender postMessage = new MessageSender( ((otAndroidApplication) activity.getApplication()).messageHandler );
         Bounds size = new Bounds();
         size.setWidth( (int)e.getX() - activity.offsetX );
         size.setHeight( (int)e.getY() - activity.offsetY  );
         postMessage.sendDelayed( size, 500 );
      }
      return false;
   }
}
