/*
 * Drives one search through a presenter and reports its outcome on the document controller's
 * listener. refresh lazily creates the SearchHandler and, when it can search, fetches the
 * presenter once, registers itself as its handler and activates it. reset sets the query from the
 * formatter and attaches this object as a listener. isReady runs the search, and a later event 107
 * or 109 detaches it and deactivates the presenter.
 */
package melvovio.menu;

import app.grammar.tags.EventListener;
import app.resources.ResourceStrings;
import app.tablestore.flags.Predicate;
import app.tablestore.flags.Readiness;
import melvovio.view.DocumentController;
import melvovio.codec3.SearchHandler;
import melvovio.codec3.Stub;
import melvovio.formula.TextFormatter;

public final class TerminalActivity extends Stub implements Readiness, EventListener
{
	private TextFormatter context;
	private ViewHost presenter;
	private SearchHandler model;
	private Predicate task;
	private boolean pendingRefresh;

	public TerminalActivity(TextFormatter context)
	{
		this.context = context;
		this.presenter = null;
		this.model = null;
		this.task = null;
		this.pendingRefresh = false;
	}

	@Override
	public final boolean isReady()
	{
		// The model must already exist, made by reset or refresh. The result decides in onEvent
		// whether the controller searches again, and mode 107 matches the event id onEvent reports
		// on.
		this.pendingRefresh = this.model.performSearch();
		DocumentController.getInstance().getListener().setMode(107);
		return true;
	}

	@Override
	public final void reset()
	{
		if (this.model == null)
			this.model = new SearchHandler();
		this.model.setQuery(this.context);
		this.pendingRefresh = false;

		if (this.task != null)
		{
			this.task = null;
		}

		// Each reset takes a fresh flag handle, replacing any earlier one.
		this.task = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
		DocumentController.getInstance().getListener().attach(this);
		this.task.clearState();
	}

	@Override
	public final boolean onEvent(int id, long x, long y, boolean extra, Object data)
	{
		if (id == 107)
		{
			DocumentController.getInstance().getListener().detach(this);
			this.presenter.onDeactivate();
			// The model's status message is appended only when it is non-empty. Without a pending
			// refresh, an empty status is replaced by the no-results text.
			if (this.pendingRefresh)
			{
				DocumentController.getInstance().performSearch();
				if (this.model.getStatusMessage().getLength() > 0)
				{
					DocumentController.getInstance().getListener().appendChars(this.model.getStatusMessage().getChars());
				}
			} else {
				if (this.model.getStatusMessage().getLength() > 0)
					DocumentController.getInstance().getListener().appendChars(this.model.getStatusMessage().getChars());
				else
					DocumentController.getInstance().getListener().appendChars(ResourceStrings.messageNoSearchResults);
			}
		} else if (id == 109) {
			// Id 109 ends without any message and only drops the flag handle.
			DocumentController.getInstance().getListener().detach(this);
			if (this.task != null)
			{
				this.task = null;
			}
			this.task = null;
			this.presenter.onDeactivate();
		}
		return true;
	}

	public final void refresh()
	{
		if (this.model == null)
			this.model = new SearchHandler();

		if (this.model.canSearch())
		{
			if (this.presenter == null)
			{
				this.presenter = DocumentController.getInstance().getNoteSession().getRenderer(this.context);
				this.presenter.addHandler(this);
			}
			this.presenter.onActivate();
		}
	}
}
