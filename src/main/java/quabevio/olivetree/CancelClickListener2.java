/*
 * Dialog button listener that cancels its dialog for any button, ignoring the which index.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
