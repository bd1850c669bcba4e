/*
 * Dialog click listener that cancels its dialog whichever button id is passed.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(final DialogInterface dialog, final int id)
	{
		dialog.cancel();
	}
}
