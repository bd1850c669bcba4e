/*
 * Forwards a click to the button's activity only once. The clicked flag blocks repeats until
 * setTextColor on the button clears it.
 */
package quabevio.olivetree.buttons;

import android.view.View;

final class VerseChooserClickListener implements View.OnClickListener
{
	private VerseChooserButton button = null;
	
	VerseChooserClickListener(VerseChooserButton button)
	{
		this.button = button;
	}
	
	@Override
	public void onClick(View v)
	{
		if (!this.button.clicked) {
			this.button.clicked = true;
			this.button.activity.onClick(this.button.self);
		}
	}
}
