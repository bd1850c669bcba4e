package melvovio.bookshelf;

import app.grammar.tags.TextBuffer;
import melvovio.annotation.tree.FeedEntry;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;

/**
 * Implementations must supply every method, including all three followLink forms: link alone, link
 * with a ContentItem, or link with a FeedParser.
 */
public interface ItemCallback {
    void close();

    void setText(int id, char[] text);

    void addItem(TextBuffer text);

    void drawItem(TextBuffer text, int x, int y, int width, int height);

    void showEntry(FeedEntry entry);

    void showItem(ContentItem item, FeedParser feed);

    void showFeed(FeedParser feed);

    void followLink(LinkInfo link);

    void followLinkItem(LinkInfo link, ContentItem item);

    void followLinkFeed(LinkInfo link, FeedParser feed);

    void refresh();

    void clear();

    void dismiss();
}
