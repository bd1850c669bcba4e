/*
 * Supplies feed entries by index when a FeedParser hands its entry lookups to it.
 */
package melvovio.feed;

public interface EntryProvider{
    public abstract ContentItem getEntry(int mSectionIndex);
}
