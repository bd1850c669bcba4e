/*
 * Shows a Document in a widget and pages it by touch. setPage must come first: it adds the
 * document as a child once and shows its start page.
 */
package melvovio.menu;

import app.graphics.Painter;
import app.ui.list.Widget;
import melvovio.view.DocumentController;
import melvovio.export.text.Document;

public final class TerminalPage extends Widget
{
	private Document page = null;

	@Override
	public final void paint(Painter canvas, boolean erase)
	{
		this.paintContent(canvas);
	}

	public final void setPage(Document page)
	{
		this.page = page;
		if (!hasChild(this.page))
			addChild(this.page);
		this.page.showStartPage();
	}

	@Override
	public final void paintContent(Painter context)
	{
		this.page.renderTo(context, this.x, this.y, this.width, this.height);
	}

	@Override
	public final void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}

	/**
	 * Touches left of the middle page up and the rest page down. With x 0 and width 300, a touch
	 * at 149 pages up and one at 150 pages down.
	 */
	@Override
	public final boolean onTouchDown(int x, int y)
	{
		if (x < this.x + this.width / 2)
		{
			this.page.pageUp();
		} else {
			this.page.pageDown();
		}
		DocumentController.getInstance().getListener().setEnabled(false);
		return true;
	}
}
