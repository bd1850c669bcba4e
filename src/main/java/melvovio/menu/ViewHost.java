/*
 * Holds Stub handlers. resetHandlers calls reset on each in the order added and ignores its
 * argument. The activate and deactivate hooks do nothing here.
 */
package melvovio.menu;

import app.grammar.tags.ObjectList;
import melvovio.codec3.Stub;
import melvovio.feed.ItemMarker;

public class ViewHost
{
	private ObjectList handlers = new ObjectList();

	public void onActivate()
	{}

	public final void addHandler(Stub handler)
	{
		this.handlers.add(handler);
	}

	public final void resetHandlers(ItemMarker state)
	{
		for (int i = 0; i < this.handlers.getSize(); i++)
		{
			((Stub) this.handlers.get(i)).reset();
		}
	}

	public void onDeactivate()
	{}
}
