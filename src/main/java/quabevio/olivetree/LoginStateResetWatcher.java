/*
 * Clears the login_state checkbox on the login screen after every change to the text being
 * watched, so the box is unticked whenever that text is edited.
 */
package quabevio.olivetree;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;

import retro.biblereader.olivetree.R;

final class LoginStateResetWatcher implements TextWatcher {
    private EvernoteLoginActivity activity;

    LoginStateResetWatcher(EvernoteLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs after any change to the watched text, including setText calls made from code, so
     * filling the field programmatically also unticks the box.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        ((CheckBox) activity.findViewById(R.id.login_state)).setChecked(false);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }
}
