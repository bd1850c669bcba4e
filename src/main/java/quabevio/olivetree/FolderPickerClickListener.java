/*
 * On click, builds and shows a list dialog titled Folders from the activity's folderNames array,
 * with a FolderSelectListener that receives the chosen index.
 */
package quabevio.olivetree;

import android.app.AlertDialog;
import android.view.View;

final class FolderPickerClickListener implements View.OnClickListener {
    /**
     * Package-visible so FolderSelectListener can reach the activity through its owner.
     */
    final EditNoteActivity activity;

    FolderPickerClickListener(EditNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.self);
        builder.setTitle("Folders");
        builder.setItems(activity.folderNames, new FolderSelectListener(this));
        AlertDialog alert = builder.create();

        alert.show();
    }
}
