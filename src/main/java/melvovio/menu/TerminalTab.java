/*
 * Link entry of media type 12 that always reports itself available and owns a FeedParser child
 * list.
 */
package melvovio.menu;

import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;

public final class TerminalTab extends LinkInfo
{
	private FeedParser children = new FeedParser(true);

	public TerminalTab()
	{
		this.mediaType = 12;
	}

	@Override
	public final boolean isAvailable()
	{
		return true;
	}

	public final FeedParser getChildren()
	{
		return this.children;
	}
}
