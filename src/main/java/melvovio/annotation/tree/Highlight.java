/*
 * Holds a styled text range as a tree entry: a CellRange of cells, a TextStyle whose color fills
 * the row, and a title filled from the inherited range text when none is set. The range setters
 * mark the entry dirty, and setRangeWithExtra and setRanges also set contentChanged. The entry is
 * visited as text and reports itself not selectable but expandable and featured.
 */
package melvovio.annotation.tree;

import app.grammar.tags.TextBuffer;
import app.graphics.Painter;
import melvovio.codec.NodeVisitor;
import melvovio.formula.CellRange;
import melvovio.a.script.AppSettings;

public final class Highlight extends FeedEntry {
/** A range of text shown with its own style. */

private CellRange ranges = null;

/**
 * Created with the entry and never replaced, so addStyle copies into this same object.
 */
private TextStyle style = new TextStyle();

public Highlight()
{
    imageIndex = 181;
    ranges = null;
    baseName.assign("highlight_\0".toCharArray());
}

public final TextStyle getStyle()
{
    return style;
}


@Override
public final void drawTitle(Painter painter, int x, int y, int width, int height, boolean drawHighlight)
{
    // The title is built from range only when it is null or empty, so a title that was already set
    // is kept.
    if ((nodeTitle == null || nodeTitle.getLength() == 0) && range != null)
    {
        if (nodeTitle == null)
            nodeTitle = new TextBuffer(range.toText());
        else nodeTitle.setBuffer(range.toText());
    }
    
    super.drawTitle(painter, x, y, width, height, drawHighlight);
}

@Override
public final void accept(NodeVisitor visitor)
{
	visitor.visitText(this);
}

public final void addStyle(TextStyle style)
{
    this.style.copyFrom(style);
    dirty = true;
}

public final void setRange(int cell, int cellNumber)
{
    if (ranges == null)
    	ranges = new CellRange();

    ranges.reset();
    ranges.setEnd(cell, cellNumber);
    // setRange sets only dirty, while setRangeWithExtra also sets contentChanged.
    dirty = true;
}

public final void setRangeWithExtra(int cell, int cellNumber, int extra)
{
    if (ranges == null)
    	ranges = new CellRange();

    ranges.reset();
    ranges.setStart(cell, cellNumber, extra);
    dirty = true;
    contentChanged = true;
}

@Override
public final void drawBackground(Painter painter, int x, int y, int width, int height, boolean drawHighlight)
{
    // A selected row is drawn as a gradient between two settings objects; otherwise the style
    // color fills it.
    if (drawHighlight)
    {
    	painter.drawGradient(x, y, width, height, AppSettings.getInstance().getObject(430), AppSettings.getInstance().getObject(431));
    }
    else 
    {
    	painter.setBackground(style.getColor());
    	painter.clipRect(x, y, width, height);
    }
}

public final void setRanges(CellRange runs)
{
    if (ranges == null)
    	ranges = new CellRange();

    // A null argument clears the ranges; a non-null one is copied only when its start or items
    // differ, so setting an equal range leaves dirty and contentChanged untouched.
    if (runs == null)
    {
        ranges.reset();
        dirty = true;
        contentChanged = true;
    }
    else if (!ranges.sameStart(runs) || ranges.compareItem(runs) != 0)
    {
        ranges.copyFrom(runs);
        dirty = true;
        contentChanged = true;
    }
}

@Override
public final boolean isSelectable()
{
	return false;
}

@Override
public final boolean isExpandable()
{
	return true;
}

@Override
public final boolean isFeatured()
{
	return true;
}

public final CellRange getRanges()
{
    return ranges;
}

@Override
public final void applyTreeState()
{
    super.applyTreeState();
}

}
