package quabevio.olivetree;

import melvovio.tree.TreeManager;

/**
 * Runs one note sync pass off the UI thread, then, back on the UI thread, closes the notes list's
 * progress dialog and reloads the notes.
 */
final class EvernoteSyncRunnable implements Runnable {
	private NativeListNotesActivity activity;

	EvernoteSyncRunnable(NativeListNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The result code only says why nothing was synced (no service, not logged in); the
		// list is reloaded either way.
		TreeManager.getInstance().process();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.syncDialog.dismiss();
				activity.reloadNotes();
			}
		});
	}
}
