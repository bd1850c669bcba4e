/*
 * Runnable that shows the main overlay when readLayoutFlag is false and makes it INVISIBLE, so it
 * keeps its space, when true.
 */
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
		if (!activity.readLayoutFlag()) {
			// Visibility is set only when it differs, so repeated runs leave an unchanged view
			// alone.
			if (activity.overlayView.getVisibility() != View.VISIBLE) {
				activity.overlayView.setVisibility(View.VISIBLE);
			}
		} else {
			if (activity.overlayView.getVisibility() != View.INVISIBLE) {
				activity.overlayView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
