package quabevio.olivetree;

import android.content.DialogInterface;

import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;
import melvovio.feed.ContentItem;

/**
 * Actually perform the delete.
 */
final class DeleteItemListener implements DialogInterface.OnClickListener {
   private NativeListLongClickListener parent;

   DeleteItemListener( NativeListLongClickListener parent )
   {
      this.parent = parent;
   }

   @Override
   public final void onClick( DialogInterface dialog, int id )
   {
      // The entry is fetched again by the stored position. The store type follows the class: 1 for
      // Bookmark, 2 for FeedEntry. Any other type is ignored.
      ContentItem entry = parent.activity.list.getEntry( parent.activity.activity.mode );
      if( entry instanceof Bookmark )
      {
         Bookmark bookmark = (Bookmark) entry;
         // Now delete the bookmark itself
         UserDataStore userData = UserDataStore.forType( 1 );
         userData.deleteItem( bookmark, false, true );
         parent.activity.controller.getDownloads().setRootDocument( userData.getTree().buildTree() );
         parent.activity.list = userData.getTree().buildTree();
         parent.activity.adapter.notifyDataSetChanged();
      }
      else if( entry instanceof FeedEntry )
      {
         FeedEntry note = (FeedEntry)entry;
         // Now delete the note itself
         UserDataStore userData = UserDataStore.forType( 2 );
         userData.deleteItem( note, false, true );
         // Both the controller and the list take the same rebuilt tree, and only then is
         // the adapter told to redraw.
         parent.activity.controller.getDownloads().setRootDocument( userData.getTree().buildTree() );
         parent.activity.list = userData.getTree().buildTree();
         parent.activity.adapter.notifyDataSetChanged();
      }
   }
}
