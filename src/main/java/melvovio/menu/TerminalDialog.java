package melvovio.menu;

import app.grammar.tags.EventListener;
import app.ui.list.ItemState;
import view.BasePanel;
import melvovio.view.DocumentController;

public final class TerminalDialog extends BasePanel implements EventListener
{
	@Override
	public final boolean onEvent(int eventId, long timestamp, long counter, boolean hasData, Object data)
	{
		boolean result = false;
		if (eventId == 52)
		{
			DocumentController.getInstance().getDocumentView().removeChild(this, true);
			result = true;
		}

		return result;
	}

	/**
	 * Key 4103 with the hidden flag closes this panel the same way event 52 does. The key still
	 * reaches the base panel and is always reported as handled.
	 */
	@Override
	public final boolean dispatchKey(ItemState bitmask)
	{
		if (bitmask.hidden && bitmask.index == 4103)
		{
			onEvent(52, 0l, 0l, false, null);
		}
		super.dispatchKey(bitmask);
		return true;
	}
}
