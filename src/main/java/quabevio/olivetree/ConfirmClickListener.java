package quabevio.olivetree;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	private MainActivity activity = null;
	
	ConfirmClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Opens the update of the product in updateInfo. Which button was pressed is not checked.
		MainActivity.requestProductUpdate(activity, activity.updateInfo);
	}
}
