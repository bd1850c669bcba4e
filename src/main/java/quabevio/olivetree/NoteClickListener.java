/*
 * Serves both the save and cancel buttons of the note editor by comparing itself with the
 * activity's saveButton and cancelButton fields. Save stores the note and then sends a NOTESCREEN
 * message; cancel sends the same message without saving.
 */
package quabevio.olivetree;

import android.view.View;

import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;

/** implementation of view to edit note interface **/

public final class NoteClickListener implements View.OnClickListener {
    private EditNoteActivity activity;

    protected NoteClickListener(EditNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this == activity.saveButton) {
            EditNoteActivity.saveNote(activity);

            ScreenMessage message = new ScreenMessage(ScreenType.NOTESCREEN);
            activity.controller.send(message);
        } else if (this == activity.cancelButton) {
            ScreenMessage message = new ScreenMessage(ScreenType.NOTESCREEN);
            activity.controller.send(message);
        }
    }
}
