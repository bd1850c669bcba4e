/*
 * Base type for bookshelf entries: by default it has no label and no child list, cannot be
 * selected or opened, and draws nothing, so subclasses such as ShelfNode and BookEntry override
 * what they need. Items sort by label, and Bookshelf calls isEmpty to tell containers apart before
 * casting them to ShelfNode.
 */
package melvovio.bookshelf;

import app.graphics.Painter;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.xml.XmlParser;
import app.xml.XmlTagState;
import melvovio.feed.ContentItem;

public class ShelfItem extends ContentItem {
    public void draw(Painter p, int x, int y, int w, int h, boolean selected, boolean showTitle) {
    }

    @Override
    public int parse(XmlTagState sink, XmlParser noteParser) {
        return 0;
    }

    // True for ShelfNode containers.
    public boolean isEmpty() {
        return false;
    }

    @Override
    public final boolean isPromoted() {
        return true;
    }

    public TextBuffer getLabel() {
        return null;
    }

    public ObjectList getChildList() {
        return null;
    }

    @Override
    public final int compareItem(Object o) {
        ShelfItem item = (ShelfItem) o;
        TextBuffer sub2 = item.getLabel();
        // If either label is null, the items compare equal (0), so items without a label have no
        // order relative to the others.
        if (getLabel() == null || sub2 == null) {
            return 0;
        }
        return getLabel().compareBufferInternal(sub2);
    }

    @Override
    public void paint(Painter p, int x, int y, int w, int h, boolean selected, boolean showTitle, boolean showPubDate) {
    }

    @Override
    public int getDefaultHeight() {
        return 10;
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isOpenable() {
        return false;
    }

    @Override
    public TextBuffer getTarget() {
        // The target is the label, so it stays null unless a subclass supplies one.
        return getLabel();
    }
}
