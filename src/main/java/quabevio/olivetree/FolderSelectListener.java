/*
 * Takes a folder choice from the picker dialog, cancels the dialog and passes the chosen index, a
 * position in the activity's folderNames array, to EditNoteActivity.applyFolder.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

final class FolderSelectListener implements DialogInterface.OnClickListener {
    private FolderPickerClickListener owner;

    FolderSelectListener(FolderPickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        dialog.cancel();

        EditNoteActivity.applyFolder(owner.activity.self, item);
    }
}
