/*
 * Labelled container on the bookshelf that keeps its child items in a FeedParser whose title
 * follows the label. Bookshelf builds the tree by adding children through setListener and finds
 * existing nodes by label through getChildList. It calls resetAll or reset before rebuilding. When
 * painted, the row is indented 10 pixels inside its bounds.
 */
package melvovio.bookshelf;

import app.graphics.Painter;
import app.icons.text.TextStyles;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.feed.FeedParser;
import melvovio.a.script.AppSettings;

public final class ShelfNode extends ShelfItem {
    private FeedParser children;
    private TextBuffer label;

    public ShelfNode() {
        this.label = new TextBuffer();
        this.children = new FeedParser(true);
    }

    /**
     * Despite its name, this appends the item as a child and does no duplicate check of its own;
     * Bookshelf's findOrAddNode first searches for a node with the same label before calling it.
     */
    public final void setListener(ShelfItem listener) {
        this.children.addEntry(listener);
    }

    public final void removeChild(ShelfItem child) {
        this.children.removeEntry(child);
    }

    @Override
    public final void draw(Painter g, int x, int y, int w, int h, boolean selected, boolean ellipsize) {
        if (ellipsize) {
            drawBackground(g, x, y, w, h, selected);
        }
        g.setFont(TextStyles.getInstance().getPlainStyle());
        g.setForeground(AppSettings.getInstance().getRenderOptions().black);
        g.drawAtPoint(this.label);
        int height = g.getHeight();
        // Centres the text vertically: for y = 0, h = 60 and a text height of 20, the origin's y
        // is 30 - 10 = 20.
        g.setOrigin(x + 2, ((h / 2) + y) - (height / 2));
        g.setForeground(AppSettings.getInstance().getRenderOptions().black);
    }

    @Override
    public final void paint(Painter g, int x, int y, int w, int h, boolean selected, boolean ellipsize, boolean showTitle) {
        draw(g, x + 10, y, w - 10, h, selected, ellipsize);
        drawFrame(g, x + 10, y, w - 10, h);
        g.drawCross(x + 10, y, w - 10, h);
    }

    public final void setLabel(char[] l) {
        this.label.assign(l);
        this.children.setTitle(l);
    }

    @Override
    public final void reset() {
        super.reset();
        this.children.clear();
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final TextBuffer getLabel() {
        return this.label;
    }

    public final FeedParser getChildren() {
        return this.children;
    }

    @Override
    public final ObjectList getChildList() {
        return this.children.getEntries();
    }

    @Override
    public final int getDefaultHeight() {
        return 60;
    }

    public final void resetAll() {
        if (this.children != null) {
            this.children.clearEntries();
            // Recurses only into children that report isEmpty, which are ShelfNodes, so the whole
            // subtree of nested nodes is visited.
            for (int i = 0; i < this.children.countEntries(); i++) {
                ShelfItem entry = (ShelfItem) this.children.getEntry(i);
                if (entry != null && entry.isEmpty()) {
                    ShelfNode node = (ShelfNode) entry;
                    node.resetAll();
                }
            }
        }
    }
}
