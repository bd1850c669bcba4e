package melvovio.bookshelf;

import app.grammar.tags.TextBuffer;
import melvovio.annotation.tree.FeedEntry;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;

/**
 * Implementations must supply every method, including the three link forms: openBrowser (link
 * alone), openDownload (link with a ContentItem) and followLink (link with a FeedParser).
 */
public interface ItemCallback {
    void close();

    void setText(int id, char[] text);

    void addItem(TextBuffer text);

    void drawItem(TextBuffer text, int x, int y, int width, int height);

    void showEntry(FeedEntry entry);

    void showHtml(ContentItem item, FeedParser feed);

    void openList(FeedParser feed);

    void openBrowser(LinkInfo link);

    void openDownload(LinkInfo link, ContentItem item);

    void followLink(LinkInfo link, FeedParser feed);

    void refresh();

    void clear();

    void dismiss();
}
