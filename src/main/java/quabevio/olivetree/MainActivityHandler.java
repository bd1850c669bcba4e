package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import app.cache.message.BaseMessage;
import app.cache.message.Bounds;
import app.cache.message.InvalidateMessage;
import app.cache.message.InvalidateType;
import app.cache.message.StackMessage;
import app.cache.message.StackOp;
import app.grammar.tags.EventListener;

/**
 * Handle messages sent to the main screen.
 */
public final class MainActivityHandler extends Handler {
   /**
    * Screen this handler belongs to
    */
   private MainActivity activity;

   /**
    * Take and store the user control
    */
   public MainActivityHandler( MainActivity control )
   {
      this.activity = control;
   }

   /**
    * Handle a message to change the position
    */
   @Override
   public final void handleMessage( Message internalMessage )
   {
      // Only handle application messages
      if( internalMessage.obj instanceof BaseMessage )
      {
         // Check for a stack message
         if( internalMessage.obj instanceof StackMessage )
         {
            // Forward the position to all listeners
            StackMessage stackMessage = (StackMessage) internalMessage.obj;
            // Only PUSH operations reach listeners; other stack operations are dropped.
            if( stackMessage.getOp() == StackOp.PUSH )
            {
               EventListener ui;
               for( int i=0; i<activity.pendingItems.getSize(); i++ )
               {
                  ui = (EventListener) activity.pendingItems.get( i );
                  // Each listener receives the position with zero values and a null final
                  // argument.
                  ui.onEvent( stackMessage.getPosition(), 0L, 0L, false, null );
               }
            }
         }
         else if( internalMessage.obj instanceof InvalidateMessage )
         {
            // Invalidate the screen
            InvalidateMessage kind = (InvalidateMessage) internalMessage.obj;
            // Only INVALIDATE redraws the host view.
            if( kind.getKind() == InvalidateType.INVALIDATE )
               this.activity.mainView.invalidate();
         }
         else if( internalMessage.obj instanceof Bounds )
         {
            // Set the new size
            Bounds size = (Bounds)internalMessage.obj;
            // The offsets are the gaps between the display and the host view. Example: a 480-wide
            // display and a 460-wide view give offsetX 20. The document view size is the message
            // size minus these gaps.
            activity.offsetX = Math.abs( activity.getWindowManager().getDefaultDisplay().getWidth() - activity.mainView.getContentWidth() );
            activity.offsetY = Math.abs( activity.getWindowManager().getDefaultDisplay().getHeight() - activity.mainView.getContentHeight() );
            activity.reader.setViewSize( size.getWidth() - activity.offsetX, 
                                                  size.getHeight() - activity.offsetY );
         }
      }
      else super.handleMessage( internalMessage );
   }
}
