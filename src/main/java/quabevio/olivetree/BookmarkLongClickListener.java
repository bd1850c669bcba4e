/*
 * On a long press in the bookmark list, looks up the entry at that position and shows an options
 * dialog. A FeedEntry gets three options, handled by BookmarkActionListener. A Category gets a
 * single Delete Folder option, handled by FolderDeleteListener, which is also given the folder's
 * parent found by searching the tree. The press is always reported as consumed.
 */
package quabevio.olivetree;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import melvovio.feed.ContentItem;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;

/**
 * The BookmarkLongClickListener handles long clicking an item in the bookmark list.  
 * It opens up a dialog box with options for the selected bookmark or folder.
 * 
 *
 */
final class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {

	final NativeListBookmarkActivity activity;
	
	BookmarkLongClickListener(NativeListBookmarkActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// When the list is not loaded or the position is -1, no dialog is shown, but true is still
		// returned.
		if (activity.list != null && position != -1) {
			
			ContentItem listItem = activity.list.getEntry(position);

			if (listItem instanceof FeedEntry) {
				FeedEntry bookmark = (FeedEntry) listItem;
				
				// The target's char array is made into a trimmed String; the same text titles the
				// dialog and ends the third option, as in "Goto " followed by the title.
				String bookmarkTitle = new String(bookmark.getTarget().getChars()).trim();
				// The order of these options fixes the which values BookmarkActionListener
				// switches on: 0 delete, 1 change folder, 2 goto.
				CharSequence options[] = new CharSequence[] {"Delete Bookmark","Change Folder", "Goto " + bookmarkTitle};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
				builder.setTitle(bookmarkTitle);
				
				builder.setItems(options, new BookmarkActionListener(this, listItem));
				
				builder.create().show();	
			} else if (listItem instanceof Category) {
				Category folder = (Category)listItem;
				// The parent is looked up before the dialog is shown and passed to the delete
				// listener.
				Category parentFolder = folder.getTree().getTree().findParentOf(folder);
				
				CharSequence options[] = new CharSequence[] {"Delete Folder"};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
				builder.setTitle(new String(folder.getTarget().getChars()).trim());
				
				builder.setItems(options, new FolderDeleteListener(this, folder, parentFolder));
				
				builder.create().show();
			}
		}
		// Returning true tells the AdapterView that the long press was consumed.
		return true;
	}
}
