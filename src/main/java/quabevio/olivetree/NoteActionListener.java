package quabevio.olivetree;

import android.app.AlertDialog;
import android.content.DialogInterface;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;
import melvovio.feed.ContentItem;

/**
 * Carries out the action picked in NotesLongClickListener's dialog. For a note: 0 moves it to the
 * Trash, 1 opens the folder picker, 2 opens the icon picker. For a folder the one action deletes
 * it with its notes. The notes list is reloaded after every change.
 */
final class NoteActionListener implements DialogInterface.OnClickListener {
	private NativeListNotesActivity activity;
	private ContentItem item;

	NoteActionListener(NativeListNotesActivity activity, ContentItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserDataStore notes = UserDataStore.forType(2);

		if (item instanceof Category) {
			Category folder = (Category) item;
			Category parentFolder = notes.getTree().findParentOf(folder);
			// The folder's notes go through updateNote before the folder leaves its parent.
			folder.fireChange();
			parentFolder.setBackground(folder);
			activity.reloadNotes();
			return;
		}

		FeedEntry note = (FeedEntry) item;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
		switch (which) {
		case 0:
			notes.deleteItem(note, false, true);
			activity.reloadNotes();
			break;
		case 1:
			// The folder rows check the folder that holds currentNote.
			activity.currentNote = note;
			builder.setTitle("Change Folder");
			builder.setAdapter(new NoteFolderAdapter(activity), new NoteFolderMoveListener(activity, note));
			builder.create().show();
			break;
		case 2:
			// The icon rows check the icon whose id equals selectedIndex.
			activity.selectedIndex = note.getSlot();
			builder.setTitle("Change Icon");
			builder.setAdapter(new NoteIconListAdapter(activity), new NoteIconSelectListener(activity, note));
			builder.create().show();
			break;
		}
	}
}
