package quabevio.olivetree;

import android.content.DialogInterface;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;

/** Moves a note into the folder picked from NoteFolderAdapter's rows. */
final class NoteFolderMoveListener implements DialogInterface.OnClickListener {
	private NativeListNotesActivity activity;
	private FeedEntry note;

	NoteFolderMoveListener(NativeListNotesActivity activity, FeedEntry note) {
		this.activity = activity;
		this.note = note;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserDataStore notes = UserDataStore.forType(2);
		Category root = notes.getTree();
		// Row 0 is the root; row n is descendant n - 1.
		Category folder = (which == 0) ? root : root.findDescendant(which - 1, null, null);
		// Picking the folder that already holds the note does nothing.
		if (folder != root.findParentOf(note)) {
			notes.removeFrom(folder, note);
			activity.reloadNotes();
		}
	}
}
