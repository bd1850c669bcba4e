/*
 * A table-of-contents entry in a feed tree that holds its nesting level and its own VerseRef,
 * filled from a navigation record. A record with chapter above 0 has children: it shows buttons,
 * reports a feed, and loads its subtree on first request through the current window's
 * NavTreeLoader. A record with chapter 0 or less is a leaf, and onRecycle moves the current window
 * to its target.
 */
package melvovio.navdata;

import melvovio.feed.FeedItem;
import melvovio.feed.FeedParser;
import melvovio.view.DocumentController;

public final class NavItem extends FeedItem
{
	
	private int level;
	private VerseRef navData;
	
	
	public NavItem()
	{
		super();
		navData = new VerseRef();
	}
	
	public final void setLevel(int level)
	{
		this.level = level;
	}
	
	public final void addListener(VerseRef data)
	{
		this.navData.copyFrom(data);
	}
	
	@Override
	public final void onRecycle()
	{
		// leaf entries jump straight to their range in the current window
		if (this.navData.chapter <= 0)
		{
			if (attributes != null)
			{
				DocumentController.getInstance().getCurrentWindow().pushHistory();
				
				DocumentController.getInstance().getCurrentWindow().resetView();
				
				// History is pushed and the view reset before the jump; the attribute's end row
				// and column then choose the range shown.
				DocumentController.getInstance().getCurrentWindow().showRange(attributes.getEndRow(), attributes.getEndCol());
				
				DocumentController.getInstance().getCurrentWindow().setDirty(true);
				
				DocumentController.getInstance().getCurrentWindow().redraw();
			}
		}
	}
	
	@Override
	public final FeedParser isEmpty()
	{
		// The subtree is fetched once and then kept in feed; for a leaf this returns whatever feed
		// already holds.
		FeedParser feed = this.feed;
		if (feed == null && this.navData.chapter > 0)
		{
			feed = DocumentController.getInstance().getCurrentWindow().getNavTreeLoader().getSubtree(this);
			this.feed = feed;
		}
		return feed;
	}
	
	public final VerseRef getData()
	{
		return this.navData;
	}
	
	public final int getLevel()
	{
		return this.level;
	}
	
	@Override
	public final boolean isSelected()
	{
		return true;
	}
	
	@Override
	public final boolean hasButtons()
	{
		boolean result;
		boolean test = this.navData != null;
		if (test)
		{
			if (this.navData.chapter > 0)
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	@Override
	public final boolean hasFeed()
	{
		boolean result;
		boolean test = this.navData != null;
		if (test)
		{
			if (this.navData.chapter > 0)
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}
}
