package quabevio.olivetree;

import android.view.View;

final class MainVisibilityUpdater implements Runnable
{
	private MainActivity activity = null;
	
	MainVisibilityUpdater(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// Visibility is set only when it differs, so repeated runs leave the view alone. Hiding
		// uses INVISIBLE, which keeps the overlay's layout space.
		if (activity.session.getConfig().getPreferences().isVisibleOnScreen()) {
			if (activity.overlay.getVisibility() != View.VISIBLE) {
				activity.overlay.setVisibility(View.VISIBLE);
			}
		} else {
			if (activity.overlay.getVisibility() != View.INVISIBLE) {
				activity.overlay.setVisibility(View.INVISIBLE);
			}
		}
	}
}
