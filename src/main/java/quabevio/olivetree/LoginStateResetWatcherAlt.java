/*
 * Clears the login_state checkbox on the login screen after every change to the text it watches;
 * its code matches LoginStateResetWatcher apart from a final parameter in onTextChanged.
 */
package quabevio.olivetree;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;

import retro.biblereader.olivetree.R;

final class LoginStateResetWatcherAlt implements TextWatcher {
    private EvernoteLoginActivity activity;

    LoginStateResetWatcherAlt(EvernoteLoginActivity activity) {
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
    public final void onTextChanged(CharSequence s, int start, final int before, int count) {
        // do nothing
    }
}
