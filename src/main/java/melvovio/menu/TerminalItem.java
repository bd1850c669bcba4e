package melvovio.menu;

import app.graphics.Color;
import app.graphics.Painter;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.bookshelf.Bookshelf;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.a.script.AppSettings;
import melvovio.a.script.ScriptHost;

/**
 * List row that can own child items through its first link, a TerminalTab. The selected child's
 * text is mirrored into the parent's subtitle.
 */
public final class TerminalItem extends ContentItem
{
	private Color rowBackground = AppSettings.getInstance().getRenderOptions().azure;
	private boolean ready = false;
	private boolean selected = false;
	private TerminalItem parentItem = null;

	public TerminalItem()
	{
		this.title = null;
	}

	public final void setRowBackground(Color value)
	{
		this.rowBackground = value;
	}

	/**
	 * Content is drawn right-aligned, half the padding above the middle: height 40 with padding 8
	 * gives y 16. A selected row gets a 20x20 arrow 2 px from the right edge, in a font chosen by
	 * whether rowBackground is still the base paint. The font is then reset to background.
	 */
	@Override
	public final void paint(Painter context, int x, int y, int width, int height, boolean even, boolean marked, boolean isOdd)
	{
		super.paint(context, x, y, width, height, even, marked, isOdd);
		if (this.content != null)
		{
			int w = context.measureWidth(this.content.getChars(), this.content.getLength());
			int gap = context.getPadding();
			int t = height / 2 - gap / 2;
			context.drawText(width - (w + gap), t, this.content.getChars(), this.content.getLength());
		}
		if (this.selected)
		{
			if (this.rowBackground == AppSettings.getInstance().getRenderOptions().azure)
				context.setForeground(AppSettings.getInstance().getRenderOptions().white);
			else
				context.setForeground(AppSettings.getInstance().getObject(401));
			context.drawArrow(width - 22, height / 2 - 10, 20, 20);
			context.setForeground(this.background);
		}
	}

	/**
	 * Has an effect only after expand has created links. Records the parent so that setSelected
	 * can update its subtitle.
	 */
	public final void addChild(TerminalItem button)
	{
		if (this.links != null)
		{
			((TerminalTab) this.links.get(0)).getChildren().addEntry(button);
			button.parentItem = this;
			if (button.selected)
			{
				if (this.subtitle == null)
					this.subtitle = new TextBuffer();
				this.subtitle.setBuffer(button.getTarget());
			}
		}
	}

	public final void setSelected(boolean value)
	{
		this.selected = value;
		if (value && this.parentItem != null && this.title != null)
		{
			if (this.parentItem.subtitle == null)
				this.parentItem.subtitle = new TextBuffer();
			this.parentItem.subtitle.setBuffer(this.title);
		}
	}

	/**
	 * Behaves as a single choice: it clears every sibling, including this item, then selects this
	 * item only if its content is empty. parentItem must be set, as addChild does. Settings are
	 * saved afterwards, the screens take them up again (the page's frame its background colour) and
	 * the windows are laid out again with them.
	 */
	@Override
	public final void onRecycle()
	{
		FeedParser list = this.parentItem.getChildList();
		int count = list.countEntries();
		for (int i = 0; i < count; i++)
		{
			((TerminalItem) list.getEntry(i)).setSelected(false);
		}
		if (this.content == null || this.content.getLength() == 0)
		{
			this.setSelected(true);
		}
		DocumentController.getInstance().getListener().setEnabled(false);
		if (Bookshelf.getInstance() != null)
		{
			Bookshelf.getInstance().reload();
		}
		AppSettings.getInstance().save();
		MenuConfig.getInstance().applySettings();
		ScriptHost.getInstance().persistAll();
		DocumentController.getInstance().getWindowTree().refreshWidgets();
	}

	@Override
	public final void drawBackground(Painter gc, int s, int y, int width, int height, boolean curved)
	{
		gc.setBackground(this.rowBackground);
		gc.clipRect(s, y, width, height);
		if (curved)
			super.drawBackground(gc, s, y, width, height, curved);
	}

	/**
	 * Returns the flag that expand sets.
	 */
	public final boolean isEmpty()
	{
		return this.ready;
	}

	@Override
	public final boolean isPinned()
	{
		return true;
	}

	public final boolean isSelected2()
	{
		return this.selected;
	}

	@Override
	public final boolean hasButtons()
	{
		return this.links != null && this.links.getSize() > 0;
	}

	/**
	 * Only the first call creates links, with one TerminalTab seeded with this item's title.
	 */
	public final void expand()
	{
		this.ready = true;
		if (this.links == null)
		{
			this.links = new ObjectList();

			TerminalTab tab = new TerminalTab();
			tab.getChildren().setTitle(this.title);
			this.links.add(tab);
		}
	}

	public final Color getBackground()
	{
		return this.rowBackground;
	}

	public final Color getHighlight()
	{
		return this.background;
	}

	public final FeedParser getChildList()
	{
		FeedParser result = null;
		if (this.links != null && this.links.getSize() > 0)
		{
			result = ((TerminalTab) this.links.get(0)).getChildren();
		}
		return result;
	}
}
