package quabevio.olivetree;

import android.view.View;

import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;

/** 
 * Handle an add or cancel button click.
 *
 */
public final class AddFolderClickListener implements
      View.OnClickListener {
  /** Parent component */
  private AddFolderActivity activity = null;

  /** 
   * Setup the event handler
   * @param parent The parent component for adding a folder.
   */
  protected AddFolderClickListener( AddFolderActivity parent ) 
  {
     // The activity must expose addListener and cancelListener for onClick to tell the buttons
     // apart.
     activity = parent; 
  }

  @Override
  public final void onClick( View v ) {
     // One class serves both buttons, and identity with the activity's listener fields picks the
     // action. A listener that matches neither does nothing.
     if( this == activity.addListener )
        activity.self.addFolder();
     else if( this == activity.cancelListener )
     {
        // Cancel create folder and return to previous
        ScreenMessage addFolderScreen = new ScreenMessage( ScreenType.ADDFOLDERSCREEN );
        activity.controller.send( addFolderScreen );
     }
  }
}
