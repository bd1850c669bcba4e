/*
 * Responds to a long press on a list row by saving the row position in activity.mode. On the
 * bookmark or notes screen it then opens a Yes/No dialog asking to delete that bookmark or note.
 * The delete listeners later read the entry back through activity.mode, so that field links the
 * press to the confirmation.
 */
package quabevio.olivetree;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.screens.ScreenType;
import app.grammar.tags.TextBuffer;
import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.FeedEntry;
import melvovio.feed.ContentItem;

/** Handle long click (such as to delete item) */
final class NativeListLongClickListener implements AdapterView.OnItemLongClickListener {
   /** Parent screen that is running the list */
   final NativeListActivity activity;

   /** Setup the event handler
    * @param parent The parent list screen.
    */
   NativeListLongClickListener( NativeListActivity parent ) 
   {
      // Kept package-visible so the delete listeners can reach the list, controller and adapter
      // through it.
      activity = parent; 
   }

   @Override
   public final boolean onItemLongClick( AdapterView arg0, View arg1, int position,
         long id )
   {
      // Saved before any check, so mode changes even on other screens or when there is no list.
      activity.mode = position;
      
      if( ( activity.screen == ScreenType.BOOKMARKSCREEN || activity.screen == ScreenType.NOTESSCREEN ) &&
          ( activity.list != null ) )
      {
         // Delete bookmark or note from the list
         if( position != -1 )
         {
            // Entries that are neither a Bookmark nor a FeedEntry get no dialog.
            ContentItem entry = activity.list.getEntry( position );
            if( entry instanceof Bookmark )
            {
               Bookmark bookmark = (Bookmark) entry;
               TextBuffer title = bookmark.getTarget();
               bookmark.getColor();
               
               // Prompt to delete the bookmark
               String message = "Delete " + 
                               new String( title.getChars() ).trim() + 
                               "?";
               // The target text is trimmed into the prompt, so the chars " Intro " give "Delete
               // Intro?".
               AlertDialog.Builder builder = new AlertDialog.Builder( activity.activity );
               // Turning off cancel forces an explicit Yes or No before the dialog goes away.
               builder.setMessage( message )
                           .setCancelable( false )
                           .setPositiveButton( "Yes", new DeleteBookmarkListener( this ) )
                           .setNegativeButton( "No", new CancelDialogListener() );
               AlertDialog alert = builder.create();
               alert.show();
            }
            else if( entry instanceof FeedEntry )
            {
               FeedEntry note = (FeedEntry)entry;
               TextBuffer title = note.getTarget();
               note.getColor();
               
               // Prompt to delete the note
               String message = "Delete " + 
                               new String( title.getChars() ).trim() + 
                               "?";
               AlertDialog.Builder builder = new AlertDialog.Builder( activity.activity );
               // A Yes on a note goes to DeleteItemListener, which re-checks the entry type and
               // deletes from store type 2.
               builder.setMessage( message )
                           .setCancelable( false )
                           .setPositiveButton( "Yes", new DeleteItemListener( this ) )
                           .setNegativeButton( "No", new CancelDeleteListener() );
               AlertDialog alert = builder.create();
               alert.show();
            }
         }
      }   
      // Returns true in every case, so the list treats the long press as consumed.
      return true;
   }
}
