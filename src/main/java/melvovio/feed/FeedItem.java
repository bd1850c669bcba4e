/*
 * Holds an optional FeedParser reference and a CellRange of attributes that is created on first
 * use. hasFeed reports whether the parser reference is set, and isEmpty returns that reference.
 */
package melvovio.feed;

import melvovio.formula.CellRange;

public class FeedItem extends ContentItem{
    protected FeedParser feed = null;
    protected CellRange attributes = null;

    public FeedItem(){
    }

    public FeedParser isEmpty(){
        return feed;
    }

    public final void addAttribute( final CellRange attr ){
        if( attributes == null ){
            attributes = new CellRange();
        }
        attributes.copyFrom( attr );
    }

    @Override
    public void onRecycle(){}

    public boolean hasFeed(){
        return feed != null;
    }
}
