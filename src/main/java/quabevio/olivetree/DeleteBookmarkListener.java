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
      ContentItem entry = parent.activity.list.getEntry( parent.activity.activity.mode );
      if( entry instanceof Bookmark )
      {
         Bookmark bookmark = (Bookmark) entry;
         // Now delete the bookmark itself
         UserDataStore userData = UserDataStore.forType( 1 );
         userData.deleteItem( bookmark, false, true );
         // The controller and the activity list both take the rebuilt tree before the
         // adapter is notified.
         parent.activity.controller.getDownloads().setRootDocument( userData.getTree().buildTree() );
         parent.activity.list = userData.getTree().buildTree();
         parent.activity.adapter.notifyDataSetChanged();
      }
   }
}
