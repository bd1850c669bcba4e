package quabevio.olivetree;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.feed.ContentItem;

/**
 * Handles a long click in the notes list: a dialog of actions for the note (delete, change
 * folder, change icon) or for the folder (delete).
 */
final class NotesLongClickListener implements AdapterView.OnItemLongClickListener {

	final NativeListNotesActivity activity;

	NotesLongClickListener(NativeListNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Nothing opens for the invalid position -1 or while the list is not loaded.
		if (activity.itemList != null && position != -1) {
			ContentItem listItem = activity.itemList.getEntry(position);
			CharSequence options[] = null;
			String title = null;

			if (listItem instanceof FeedEntry) {
				title = ((FeedEntry) listItem).getTarget().toString();
				// The order must match the which cases in NoteActionListener.
				options = new CharSequence[] {"Delete Note", "Change Folder", "Change Icon"};
			} else if (listItem instanceof Category) {
				title = ((Category) listItem).getTarget().toString();
				options = new CharSequence[] {"Delete Folder"};
			}

			if (options != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
				builder.setTitle(title);
				builder.setItems(options, new NoteActionListener(activity, listItem));
				builder.create().show();
			}
		}
		// Always true, so every long click is consumed and no normal click follows.
		return true;
	}
}
