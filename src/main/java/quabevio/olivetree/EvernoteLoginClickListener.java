/*
 * One listener class serves two buttons: onClick compares itself by identity with the activity's
 * loginButtonListener and resetButtonListener fields to choose between starting login and
 * resetting the TreeManager singleton.
 */
package quabevio.olivetree;

import android.view.View;

import melvovio.tree.TreeManager;

public final class EvernoteLoginClickListener implements View.OnClickListener {
    private EvernoteLoginActivity activity;

    protected EvernoteLoginClickListener(EvernoteLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this == activity.loginButtonListener) {
            activity.self.login();
        } else if (this == activity.resetButtonListener) {
            TreeManager.getInstance().reset();
        }
    }
}
