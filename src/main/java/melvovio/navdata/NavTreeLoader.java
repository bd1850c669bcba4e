/*
 * Builds a TextStore's table-of-contents tree one level at a time, reading records through a fresh
 * NavDataReader that the store fills for id 20. The root is built once and cached, while each
 * subtree is rebuilt on every call, one level below its parent. Each record becomes a NavItem
 * titled from the store's alternate text, with a CellRange marking its target.
 */
package melvovio.navdata;

import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import melvovio.bookshelf.ProductEntry;
import melvovio.feed.FeedParser;
import melvovio.formula.CellRange;

public class NavTreeLoader
{
	
	private FeedParser cachedRoot;
	private TextStore source;
	private ProductEntry context;
	
	
	public NavTreeLoader()
	{
		super();
	}
	
	public NavTreeLoader(TextStore source, ProductEntry context)
	{
		super();
		this.cachedRoot = null;
		this.source = source;
		this.context = context;
	}
	
	/**
	 * A count of 0 or less gives null rather than an empty feed; getSubtree relies on NavItem
	 * asking only when chapter is above 0. Each record is copied before the next seek, because
	 * seekRecord returns the same VerseRef every time.
	 */
	private FeedParser buildTree(NavDataReader reader, VerseRef parent, int level)
	{
		int itemCount = reader.getCount(parent);
		FeedParser feed;
		if (itemCount <= 0)
		{
			feed = null;
		}
		else
		{
			int i;
			feed = new FeedParser(level == 0);
			for (i = 0; i < itemCount; i++)
			{
				NavItem navItem = new NavItem();
				VerseRef ref = reader.seekRecord(parent, i, level);
				VerseRef savedRef = new VerseRef();
				savedRef.copyFrom(ref);
				TextBuffer text = new TextBuffer(source.getAltText(savedRef.wordIndex));
				// the title is the part after the last '|'
				int pos = text.lastIndexOfChar('|');
				int length = text.getLength();
				// For "Part|Intro", pos is 4 and length is 10, so the slice keeps 5 chars starting
				// at index 5, which is "Intro".
				text.keepSlice(pos + 1, length - pos - 1);
				navItem.setTitleText(text.getChars());
				CellRange cellRange = new CellRange();
				// The target comes from verse and endBook, the two fields that every record layout
				// stores.
				cellRange.setEnd(savedRef.verse, savedRef.endBook);
				cellRange.setNameIndex(context.getItemId());
				navItem.addAttribute(cellRange);
				navItem.addListener(savedRef);
				navItem.setLevel(level);
				feed.addEntry(navItem);
			}
		}
		return feed;
	}
	
	public final FeedParser getRoot()
	{
		FeedParser feed;
		if (source.hasSecondary())
		{
			if (cachedRoot == null)
			{
				NavDataReader reader = new NavDataReader();
				source.fillRecordFor(reader, 20);
				cachedRoot = buildTree(reader, null, 0);
				if (cachedRoot != null)
				{
					cachedRoot.setTitle(ResourceStrings.menuTableOfContents);
				}
			}
			feed = cachedRoot;
		}
		else
		{
			feed = null;
		}
		return feed;
	}
	
	public final FeedParser getSubtree(NavItem parentItem)
	{
		FeedParser feed;
		if (source.hasSecondary())
		{
			NavDataReader reader = new NavDataReader();
			source.fillRecordFor(reader, 20);
			feed = buildTree(reader, parentItem.getData(), parentItem.getLevel() + 1);
			feed.setTitle(parentItem.getTarget());
		}
		else
		{
			feed = null;
		}
		return feed;
	}
}
