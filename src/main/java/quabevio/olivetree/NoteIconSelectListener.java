package quabevio.olivetree;

import android.content.DialogInterface;

import app.graphics.BibleIconCache;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;

/** Gives a note the icon picked from NoteIconListAdapter's rows, stores it and reloads the list. */
final class NoteIconSelectListener implements DialogInterface.OnClickListener {
	private NativeListNotesActivity activity;
	private FeedEntry note;

	NoteIconSelectListener(NativeListNotesActivity activity, FeedEntry note) {
		this.activity = activity;
		this.note = note;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		note.setImageIndex(BibleIconCache.toIconId(which));
		UserDataStore.forType(2).addItem(note);
		activity.reloadNotes();
	}
}
