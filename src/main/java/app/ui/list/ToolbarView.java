/*
 * Lays out its children in one horizontal row as its own Layout, and paints a gradient from
 * fillTop and fillBottom, which are read from AppSettings. By default, children take their
 * getHeightHint widths from the left up to one whose getPadding() is 5. Later children are packed
 * from the right, and that child fills the space between. After markLayoutDirty, children share
 * the width equally instead. Event 54 collapses the toolbar so only childView remains, laid out
 * and painted at the right edge. addChild and removeChild keep the listener list in step with the
 * children.
 */
package app.ui.list;

import app.graphics.Painter;
import app.graphics.Sprite;
import layout.Layout;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import melvovio.view.DocumentController;
import melvovio.a.script.AppSettings;

public final class ToolbarView extends Widget implements Layout, EventListener
{
    /**
     * Margin at every edge and between children, 2 by default; children get the height minus
     * spacing at top and bottom.
     */
    private int spacing;
    private boolean expanded;
    private boolean collapsed;
    /**
     * Tracks the children through addChild and removeChild.
     */
    private ObjectList listener;
    private IconButton childView;
    /**
     * When true, layout gives the children equal widths instead of hint-based widths.
     */
    private boolean childrenLaidOut;

    public ToolbarView(Widget owner)
    {
        super(owner);
        setLayout(this);
        spacing = 2;
        expanded = false;
        collapsed = false;
        setFillTop(AppSettings.getInstance().getObject(424));
        setFillBottom(AppSettings.getInstance().getObject(425));
        opaque = false;
        listener = new ObjectList();
        childView = null;
        childrenLaidOut = false;
    }

    /**
     * Switches later layouts to equal widths; it does not lay out by itself.
     */
    public final void markLayoutDirty()
    {
        childrenLaidOut = true;
    }

    /**
     * Drops the spacing to 0; value is not used.
     */
    public final void toLocalY(int value)
    {
        spacing = 0;
    }

    /**
     * Acts only when asked to lay out this widget, and uses each child's getHeightHint as its
     * width throughout.
     */
    @Override
    public final void layout(Widget target)
    {
        if (target == this)
        {
            if (collapsed)
            {
                if (childView != null)
                {
                    // Collapsed, childView sits against the right edge with twice the spacing
                    // outside it; width 100, hint 30, spacing 2 and x 0 put it at 66.
                    int childWidth = childView.getHeightHint();
                    int left = x + width - childWidth - spacing * 2;
                    childView.setBounds(left, y + spacing, childWidth, height - spacing * 2);
                }

            }
            else
            {
                int count = getChildCount();
                if (!childrenLaidOut)
                {
                    // children are placed from the left up to the one whose getPadding() is 5;
                    // the rest are placed from the right and that child fills the space between
                    int left = x + spacing;
                    int index = 0;
                    Widget stretched;
                    // Placement ends at the child whose padding is 5, which becomes the stretched
                    // one. Running out of children, or reaching a child whose clamped width is 5
                    // or less, ends it with no stretched child, and then nothing is placed from
                    // the right.
                    while(true)
                    {
                        if (index < count)
                        {
                            stretched = getChild(index);
                            if (stretched.getPadding() == 5)
                            {
                                break;
                            }

                            int childWidth = stretched.getHeightHint();
                            // A child that would cross the right margin is narrowed to end there.
                            if (left + childWidth + spacing > x + width)
                            {
                                childWidth = x + width - spacing - left;
                            }

                            if (childWidth > 5)
                            {
                                stretched.setBounds(left, y + spacing, childWidth, height - spacing * 2);
                                left += spacing + childWidth;
                                index++;
                                continue;
                            }
                        }

                        stretched = null;
                        break;
                    }

                    if (stretched != null)
                    {
                        int right = x + width - spacing;

                        // Places children from the last one backward until the stretched one is
                        // reached, or until a child would start within 5 pixels of the left-placed
                        // run.
                        for(int i = count - 1; i >= 0; --i)
                        {
                            Widget child = getChild(i);
                            if (child == stretched)
                            {
                                break;
                            }

                            int childWidth = child.getHeightHint();
                            int childLeft = right - childWidth;
                            if (childLeft <= left + 5)
                            {
                                break;
                            }

                            child.setBounds(childLeft, y + spacing, childWidth, height - spacing * 2);
                            right = childLeft - spacing;
                        }

                        // Example: width 100, spacing 2 and two 20-pixel children on the left put
                        // left at 46; one 20-pixel child on the right leaves right at 76, so the
                        // stretched child gets 30.
                        stretched.setBounds(left, y + spacing, right - left, height - spacing * 2);
                    }

                }
                else if (count > 0)
                {
                    // all children share the width equally, the last one takes the remainder
                    int equalWidth = (width - (count + 1) * spacing) / count;
                    // Example: width 100, four children, spacing 2 gives (100 - 10) / 4 = 22 each.
                    int left = x + spacing;

                    for(int i = 0; i < count; ++i)
                    {
                        Widget child = getChild(i);
                        int childWidth;
                        // The last child takes what remains up to the right margin; with the
                        // equal-width example it starts at 74 and gets 24.
                        if (i == count - 1)
                        {
                            childWidth = x + width - left - spacing;
                        }
                        else
                        {
                            childWidth = equalWidth;
                        }

                        // A child that would cross the right margin is narrowed to end there.
                        if (left + childWidth + spacing > x + width)
                        {
                            childWidth = x + width - spacing - left;
                        }

                        child.setBounds(left, y + spacing, childWidth, height - spacing * 2);
                        left += spacing + childWidth;
                    }

                }
            }
        }

    }

    @Override
    public final boolean onEvent(int eventType, long arg1, long arg2, boolean flag, Object source)
    {
        boolean handled = false;
        // Event 54 empties the child list through removeChild, so listener shrinks too, and puts
        // childView back by adding it to children directly, which leaves it out of listener. Later
        // 54 events skip this step. Only event 54 is reported handled.
        if (eventType == 54)
        {
            // collapse the toolbar down to childView only
            if (!collapsed)
            {
                layoutDirty = true;
                // Removal runs from the last index down, so the indices still to be visited stay
                // valid.
                for(int i = getChildCount() - 1; i >= 0; --i)
                {
                    removeChild(getChild(i));
                }
                if (childView != null)
                {
                    children.add(childView);
                    childView.reset((Sprite) null);
                }

                collapsed = true;
            }

            // Set on every event 54, whether or not the toolbar was already collapsed.
            DocumentController.getInstance().isBusy = true;
            handled = true;
        }

        return handled;
    }

    @Override
    public final int measureHeight(Widget target)
    {
        // Reports Widget's width hint as the layout height.
        return super.getWidthHint();
    }

    @Override
    public final void paintContent(Painter painter)
    {
        int childWidth;
        // When collapsed, only the strip behind childView and its spacing is filled.
        if (collapsed)
        {
            // The strip starts at childView's left edge from the collapsed layout and runs to the
            // toolbar's right edge.
            childWidth = 0;
            if (childView != null)
            {
                childWidth = 0 + childView.getHeightHint();
            }

            painter.drawGradient(x + width - childWidth - spacing * 2, y, childWidth + spacing * 2, height, fillTop, fillBottom);
        }
        else
        {
            painter.drawGradient(x, y, width, height, fillTop, fillBottom);
        }

    }

    @Override
    public final int measureWidth(Widget target)
    {
        // Sum of the children's getHeightHint values, without spacing; three hints of 20 give 60.
        int count = getChildCount();
        int total = 0;

        for(int i = 0; i < count; ++i)
        {
            total += getChild(i).getHeightHint();
        }

        return total;

    }

    @Override
    public final void addChild(Widget child)
    {
        super.addChild(child);
        // Mirrors the child into listener.
        listener.add(child);
    }

    @Override
    public final void removeChild(Widget child)
    {
        super.removeChild(child);
        // Drops the child from listener as well.
        listener.remove(child);
    }

}
