/*
 * Interface for a view that exposes a list callback and a scroll controller and can be bound to a
 * feed parser.
 */
package view;

import melvovio.bookshelf.ItemCallback;
import melvovio.bookshelf.StoreActionController;
import melvovio.feed.FeedParser;

public interface HostView {
   public ItemCallback getListView();
   public StoreActionController getScroller();
   public void bind(FeedParser parser);
}
