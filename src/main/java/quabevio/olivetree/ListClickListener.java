/*
 * Base dialog list listener that holds the items subclasses read by clicked index; its own click
 * does nothing.
 */
package quabevio.olivetree;

import android.content.DialogInterface;

import app.grammar.tags.ObjectList;

class ListClickListener implements DialogInterface.OnClickListener
{
	ObjectList items = null;
	
	ListClickListener(ObjectList items)
	{
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
