package quabevio.olivetree;

import android.content.DialogInterface;

import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.UserDataStore;
import melvovio.feed.ContentItem;

/**
 * Delete the selected bookmark and refresh the list.
 */
final class DeleteBookmarkListener implements DialogInterface.OnClickListener {
   private NativeListLongClickListener parent;

   DeleteBookmarkListener( NativeListLongClickListener parent )
   {
      this.parent = parent;
   }

   @Override
   public final void onClick( DialogInterface dialog, int id )
   {
      // The entry is fetched again by the stored position. If it is no longer a Bookmark, nothing
      // happens.
      ContentItem entry = parent.activity.list.getItemAt( parent.activity.activity.mode );
      if( entry instanceof Bookmark )
      {
         Bookmark bookmark = (Bookmark) entry;
         // Now delete the bookmark itself
         UserDataStore userData = UserDataStore.forType( 1 );
         userData.addItem( bookmark );
         // The controller's listener and the activity list both take the new root before the
         // adapter is notified.
         parent.activity.controller.getListener().setRoot( userData.getTree().getRoot() );
         parent.activity.list = userData.getTree().getRoot();
         parent.activity.adapter.notifyDataSetChanged();
      }
   }
}
