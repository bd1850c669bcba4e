/*
 * Dialog list listener that closes the dialog, then sets the main activity's mode to the IntRef
 * value at the chosen index.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;

final class ItemClickListener extends ListClickListener
{
	private MainActivity activity = null;
	
	ItemClickListener(MainActivity activity, ObjectList items)
	{
		super(items);
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		// An index at or past the list size only closes the dialog.
		if (which < items.getSize()) {
			final IntRef ref = (IntRef) items.get(which);
			activity.setMode(ref.value);
		}
	}
}
