/*
 * Shows adapter items as a grid of equal cells and handles touch and key input over them.
 * recalculateLayout derives columnCount, rowCount, cell size and visible counts from the widget
 * size, the fit and stretch flags and the min and max limits. Setters and setBounds only set
 * gridLayoutDirty, and paintContent applies it through onSizeChanged before painting. drawScrolled
 * turns the scroll position into topRow, repaints the cache when needed and copies the visible
 * band from it. Input handlers change pressedIndex and selectedIndex, push the old and new indices
 * into history and call requestRedraw, so onDraw redraws only those cells.
 */
package app.ui.list;

import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.grammar.tags.EventListener;

/**
 * A scrolling grid of adapter items. paintContent draws whole rows from topRow downward;
 * onDraw repaints only the single cells listed in history.
 */
public class GridView extends Widget implements EventListener
{
    /**
     * Must be set before any cell is painted, because drawCell calls it without a null check.
     */
    private ItemRenderer renderer;
    /**
     * Color of the gap-wide frame drawn around every cell; it starts as RGB 0, 0, 0, and setStyle
     * calls copyFrom on this instance rather than replacing the field.
     */
    private Color selectionStyle;
    /**
     * When set and fitColumns is off, recalculateLayout resizes cells so that columnCount columns
     * fill the width.
     */
    private boolean stretchWidth;
    /**
     * When set, recalculateLayout divides the height among all rows.
     */
    private boolean fitHeight;
    /**
     * When set, recalculateLayout derives columnCount from the width and cellWidth, replacing any
     * value from setColumnCount.
     */
    private boolean fitColumns;
    /**
     * Whole rows that fit in the height, capped at rowCount.
     */
    private int visibleRows;
    /**
     * Whole columns that fit in the width, capped at columnCount and at the item count.
     */
    private int visibleColumns;
    private int cellWidth;
    private int cellHeight;
    /**
     * Limits at or below zero, like the default -1, are ignored by recalculateLayout.
     */
    private int maxCellWidth;
    private int minCellWidth;
    private int maxCellHeight;
    private int minCellHeight;
    /**
     * First row painted into the cache; drawScrolled recomputes it from the scroll position, and
     * onSizeChanged and event type 5 reset it to 0.
     */
    private int topRow;
    private int rowCount;
    private int columnCount;
    /**
     * Pixels between cells and around the outer edge; drawCell also uses it as the frame
     * thickness, so 0 draws no frame.
     */
    private int gap;
    private GridAdapter adapter;
    private ItemClickListener clickListener;
    private int hoverIndex;
    private int pressedIndex;
    /**
     * topRow as of the last paintContent, or -1 after layout, setBounds or resetCache.
     */
    private int cachedScrollOffset;
    /**
     * Column that drawItem treats as the first one on screen; negative values count as 0, and
     * paintContent sets it to 0.
     */
    private int cachedRowIndex;
    /**
     * -1 means no selection; the neighbor getters return null while it is non-negative and the
     * grid is visible.
     */
    private int selectedIndex;
    /**
     * Most recent non-negative selection; key actions restore it when they arrive with no
     * selection.
     */
    private int lastIndex;
    /**
     * Set by every layout setter and by setBounds; paintContent calls onSizeChanged while it is
     * set.
     */
    private boolean gridLayoutDirty;
    /**
     * Set by onSizeChanged when all rows with their gaps are taller than the widget height minus
     * one.
     */
    private boolean overflowing;
    // cell indices that onDraw repaints
    private int[] history;
    /**
     * Number of valid entries in history. Handlers reset it to 0 before recording and write at
     * most three entries, and onDraw resets it after drawing. Entries may be -1, which drawItem
     * skips.
     */
    private int historyCount;

    /**
     * Works on the width and height minus one. With no adapter, only the dirty flag and
     * cachedScrollOffset are reset. An empty adapter gets a fixed one-by-one grid of 10-pixel
     * cells, and a negative count leaves the layout as it was.
     */
    private void recalculateLayout()
    {
        gridLayoutDirty = false;
        cachedScrollOffset = -1;
        if (adapter != null)
        {
            int count = adapter.getCount();
            if (count == 0)
            {
                columnCount = 1;
                rowCount = 1;
                cellHeight = cellWidth = 10;
                visibleRows = visibleColumns = 1;
            }
            else if (count >= 0)
            {
                int innerWidth = getWidth() - 1;
                int innerHeight = getHeight() - 1;
                if (fitColumns && !stretchWidth && cellWidth > 0)
                {
                    // Example: innerWidth 100, cellWidth 20 and gap 1 give (100 - 1) / 21 = 4
                    // columns.
                    columnCount = (innerWidth - gap) / (cellWidth + gap);
                }

                // Ceiling division of count by columnCount, with 0 rows when there are no columns
                // so nothing divides by zero. Example: 10 items in 4 columns give 10 / 4 = 2, plus
                // 1 for the remainder, so 3 rows.
                if (columnCount <= 0)
                {
                    rowCount = 0;
                }
                else
                {
                    rowCount = count / columnCount;
                }

                if (columnCount > 0 && count % columnCount != 0)
                {
                    rowCount++;
                }

                if (fitHeight && rowCount > 0)
                {
                    // The height, minus one gap above each row and one below the last, is shared
                    // equally; innerHeight 100, 3 rows and gap 1 give (100 - 4) / 3 = 32.
                    cellHeight = (innerHeight - (rowCount + 1) * gap) / rowCount;
                }

                if (stretchWidth && !fitColumns && columnCount > 0)
                {
                    // Same sharing across columns; innerWidth 100, 4 columns and gap 1 give (100 -
                    // 5) / 4 = 23.
                    cellWidth = (innerWidth - (columnCount + 1) * gap) / columnCount;
                }
                // The maximum is applied before the minimum, so a minimum above the maximum wins.
                if (maxCellHeight > 0 && cellHeight > maxCellHeight)
                {
                    cellHeight = maxCellHeight;
                }
                if (minCellHeight > 0 && cellHeight < minCellHeight)
                {
                    cellHeight = minCellHeight;
                }
                if (maxCellWidth > 0 && cellWidth > maxCellWidth)
                {
                    cellWidth = maxCellWidth;
                }
                if (minCellWidth > 0 && cellWidth < minCellWidth)
                {
                    cellWidth = minCellWidth;
                }
                // Shrinks cells one pixel at a time until all rows fit, stopping at minCellHeight
                // or one pixel.
                while (rowCount * (cellHeight + gap) > innerHeight && cellHeight > minCellHeight && cellHeight > 1)
                {
                    cellHeight--;
                }

                // Example: innerHeight 100, cellHeight 32 and gap 1 give (100 - 1) / 33 = 3
                // visible rows; a non-positive cell height gives 0.
                if (cellHeight > 0)
                {
                    visibleRows = (innerHeight - gap) / (cellHeight + gap);
                }
                else
                {
                    visibleRows = 0;
                }
                if (visibleRows > rowCount)
                {
                    visibleRows = rowCount;
                }
                if (cellWidth > 0)
                {
                    visibleColumns = (innerWidth - gap) / (cellWidth + gap);
                }
                else
                {
                    visibleColumns = 0;
                }
                if (visibleColumns > columnCount)
                {
                    visibleColumns = columnCount;
                }
                // With fewer items than columns, only count columns are occupied; for example, 3
                // items in 4 columns give 3.
                if (visibleColumns > count)
                {
                    visibleColumns = count;
                }
            }
        }
    }

    /**
     * Starts with 10-by-10 cells, a 1-pixel gap, no size limits, no adapter, renderer or listener,
     * no selection and no layout pending; history holds ten indices.
     */
    public GridView(Widget owner)
    {
        super(owner);
        selectionStyle = new Color();
        stretchWidth = false;
        fitHeight = false;
        fitColumns = false;
        cellWidth = 10;
        cellHeight = 10;
        maxCellWidth = -1;
        minCellWidth = -1;
        maxCellHeight = -1;
        minCellHeight = -1;
        topRow = 0;
        rowCount = 0;
        columnCount = 0;
        gap = 1;
        renderer = null;
        adapter = null;
        clickListener = null;
        hoverIndex = -1;
        pressedIndex = -1;
        cachedScrollOffset = -1;
        cachedRowIndex = -1;
        selectedIndex = -1;
        lastIndex = 0;
        gridLayoutDirty = false;
        overflowing = false;
        selectionStyle.setRgb(0, 0, 0);
        history = new int[10];
        historyCount = 0;
    }

    /**
     * Asks the renderer to draw the item, taking its pressed and selected state from pressedIndex
     * and selectedIndex, then frames the cell in selectionStyle. It needs adapter and renderer
     * set, and a negative row, column or index draws nothing.
     */
    private void drawCell(int row, int column, int index, int left, int top, Painter painter)
    {
        if (row >= 0 && column >= 0 && index >= 0)
        {
            Object item = adapter.getItem(index);
            boolean pressed = pressedIndex == index;
            boolean selected = selectedIndex == index;
            renderer.renderItem(this, item, painter, index, pressed, selected, left, top, cellWidth, cellHeight);
            int borderWidth = gap;
            painter.setForeground(selectionStyle);

            // the gap around the cell is drawn as a border, one line per pixel
            for(int i = 0; i < borderWidth; ++i)
            {
                // Each pass draws a rectangle one pixel further in. With gap 2, left 10 and
                // cellWidth 20, the passes run x from 8 to 31 and from 9 to 30, filling the two
                // gap pixels on each side of cell columns 10 to 29.
                int x1 = left + i - gap;
                int y1 = top + i - gap;
                int x2 = cellWidth + left + gap - i - 1;
                int y2 = cellHeight + top + gap - i - 1;
                painter.drawLine(x1, y1, x2, y1);
                painter.drawLine(x1, y1, x1, y2);
                painter.drawLine(x1, y2, x2, y2);
                painter.drawLine(x2, y1, x2, y2);
            }

        }
    }

    /**
     * Redraws one cell by flat index, positioned relative to topRow. Cells above topRow, and cells
     * whose bottom edge plus gap lies below y + height, are not drawn.
     */
    private void drawItem(int index, Painter painter)
    {
        if (index >= 0)
        {
            // Example: columnCount 4 and index 10 give row 2 and column 10 - 8 = 2; without
            // columns, both are 0.
            int row = columnCount <= 0 ? 0 : index / columnCount;
            int column = columnCount <= 0 ? 0 : index - (columnCount <= 0 ? 0 : index / columnCount) * columnCount;
            if (row < 0 || column < 0)
            {
                return;
            }

            int cellIndex = columnCount * row + column;
            if (topRow > 0)
            {
                // Makes the row relative to the first painted row, so rows scrolled above it go
                // negative and are skipped.
                row -= topRow;
            }

            if (row >= 0)
            {
                int firstColumn = cachedRowIndex;
                if (firstColumn < 0)
                {
                    firstColumn = 0;
                }

                int originX = x;
                int offsetX = (column - firstColumn) * (cellWidth + gap) + originX;
                int left = gap + offsetX;
                // cellLeft returns the row's top y coordinate.
                int top = cellLeft(row);
                if (cellHeight + top + gap <= y + height)
                {
                    drawCell(row, column, cellIndex, left, top, painter);
                }

            }
        }
    }

    /**
     * Maps a point to a flat item index, or -1 when it falls past the columns that fit in the
     * width, past columnCount, on a row number above rowCount, or past the last item. Example: x
     * 0, touchX 45, cellWidth 20 and gap 1 give column 45 / 21 = 2. The adapter must be set once a
     * column is accepted.
     */
    private int childAt(int touchX, int touchY)
    {
        int column = (touchX - x) / (cellWidth + gap);
        int index;
        if (column >= (getWidth() - gap) / (cellWidth + gap))
        {
            index = -1;
        }
        else if (column >= columnCount)
        {
            index = -1;
        }
        else
        {
            int row = (touchY - y) / (cellHeight + gap);
            if (row > rowCount)
            {
                index = -1;
            }
            else
            {
                index = column + row * columnCount;
                if (index >= adapter.getCount())
                {
                    index = -1;
                }
            }
        }

        return index;
    }

    /**
     * Top y of a row's cells: the widget top, one step of cellHeight plus gap per row, and the
     * leading gap; y 0, cellHeight 32, gap 1 and row 2 give 66 + 1 = 67.
     */
    private int cellLeft(int row)
    {
        return y + (cellHeight + gap) * row + gap;
    }

    /**
     * Passes the row's span, from the gap above the cell to the gap below it, to a KineticScroller
     * parent or grandparent that is a root container; cellHeight 32, gap 1 and row 2 give top 66
     * and span 34. The two checks are independent, so both ancestors are called when both qualify.
     */
    private void scrollToCell(int index)
    {
        int row = columnCount <= 0 ? 0 : index / columnCount;
        int top = cellLeft(row) - gap;
        int span = gap * 2 + cellHeight;
        if (parent != null && parent.isRootContainer())
        {
            ((KineticScroller) parent).childAt(top, span);
        }

        if (parent != null && parent.getParent() != null && parent.getParent().isRootContainer())
        {
            ((KineticScroller) parent.getParent()).childAt(top, span);
        }

    }

    /**
     * Builds the cache on first use once the widget has a size, moves topRow to the row at the
     * scroll position, and repaints the cache when that row changes or a repaint is pending. It
     * then fills parts of the clip above or below the content with the shadow color and copies the
     * rest from the cache. Always returns 0.
     */
    @Override
    public final int drawScrolled(Painter painter, int destX, int destY, int scrollY, int clipWidth, int clipHeight, Tickable viewport)
    {
        if (!hasCache() && getWidth() > 0 && getHeight() > 0)
        {
            updateCache(true, false);
        }

        // Example: scrollOffset 0, scrollY 67, gap 1 and cellHeight 32 give (67 - 1) / 33 = 2.
        int firstRow = (scrollOffset + scrollY - gap) / (cellHeight + gap);
        if (firstRow != topRow)
        {
            topRow = firstRow;
            // The cache holds rows from topRow on, so a new first row needs a full repaint before
            // copying.
            setRepaintNeeded(true);
        }

        if (isRepaintNeeded())
        {
            paint(painter, false);
        }

        int sourceY = scrollOffset + scrollY;
        // area above the content
        if (sourceY < 0)
        {
            // The band above the content is capped at the clip height, filled, and removed from
            // the clip, so copying starts below it at content row 0.
            int overflow = -sourceY;
            if (overflow > clipHeight)
            {
                overflow = clipHeight;
            }

            clipHeight -= overflow;
            painter.setBackground(getShadowColor());
            painter.clipRect(destX, destY, clipWidth, overflow);
            destY += overflow;
            sourceY = 0;
        }

        // area below the content
        if (sourceY + clipHeight > getContentHeight())
        {
            // The band past the content height is handled the same way: it is filled at the bottom
            // of the clip and cut off the clip.
            int overflow = sourceY + clipHeight - getContentHeight();
            if (overflow > clipHeight)
            {
                overflow = clipHeight;
            }

            painter.setBackground(getShadowColor());
            painter.clipRect(destX, destY + clipHeight - overflow, clipWidth, overflow);
            clipHeight -= overflow;
        }

        // The cache begins at row topRow, so the source position moves into cache
        // coordinates.
        if (topRow > 0)
        {
            // Example: sourceY 70 with topRow 2 and a 33-pixel row step becomes 70 - 66 = 4 in the
            // cache.
            sourceY -= topRow * (cellHeight + gap);
        }

        Sprite cache = getCache();
        int regionY;
        // A region that would run past the cache end is moved up so it ends at the cache bottom.
        if (sourceY + clipHeight > cache.getHeight())
        {
            regionY = cache.getHeight() - clipHeight;
        }
        else
        {
            regionY = sourceY;
        }

        painter.drawSpriteRegion(cache, destX, destY, 0, regionY, clipWidth, clipHeight);
        return 0;
    }

    /**
     * Only marks the layout dirty; fitHeight, the limits and the shrink loop in recalculateLayout
     * can still change the value.
     */
    public void setCellHeight(int cellHeight)
    {
        this.cellHeight = cellHeight;
        gridLayoutDirty = true;
    }

    public final void setRenderer(ItemRenderer renderer)
    {
        this.renderer = renderer;
    }

    public final void setClickListener(ItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Presses and selects the cell under the point, or clears both when no cell is there. History
     * receives the old pressed index, the old selected index and the new index, so onDraw redraws
     * exactly those cells; touching the same cell again does nothing. Always reports the event
     * handled.
     */
    @Override
    public final boolean onKeyDown(int touchX, int touchY)
    {
        int index = childAt(touchX, touchY);
        if (index != pressedIndex)
        {
            historyCount = 0;
            history[historyCount++] = pressedIndex;
            history[historyCount++] = selectedIndex;
            history[historyCount++] = index;
            pressedIndex = index;
            selectedIndex = index;
            requestRedraw();
        }

        return true;
    }

    /**
     * Action 2 moves the selection back one row and 3 forward one row, 4 back one item and 5
     * forward one. Action 6 reports the selection to clickListener, 7 picks a selection by
     * direction when none exists, and 8 clears it. With track false the selection still changes,
     * but nothing is recorded in history or scrolled into view. Any press is released first.
     */
    @Override
    public final boolean onKeyAction(int action, int direction, boolean track)
    {
        historyCount = 0;
        if (pressedIndex >= 0)
        {
            if (track)
            {
                history[historyCount++] = pressedIndex;
            }
            pressedIndex = -1;
        }

        int previous;
        int current;
        switch (action)
        {
            case 2:
                // With no selection, the first move only restores lastIndex.
                if (selectedIndex < 0)
                {
                    selectedIndex = lastIndex;
                    if (track)
                    {
                        history[historyCount++] = selectedIndex;
                    }
                    break;
                }

                previous = selectedIndex;
                // Example: with 4 columns, selection 5 moves to 1, and selection 2 would give -2.
                selectedIndex -= columnCount;
                if (selectedIndex < 0)
                {
                    // Stepping out of the first row clears the selection when another widget is
                    // the left neighbor, so the neighbor getters stop returning null; otherwise
                    // the selection stays where it was.
                    if (leftNeighbor != null && leftNeighbor != this)
                    {
                        if (track)
                        {
                            history[historyCount++] = previous;
                        }

                        selectedIndex = -1;
                        break;
                    }

                    selectedIndex = previous;
                    break;
                }

                if (track)
                {
                    history[historyCount++] = previous;
                }

                if (track)
                {
                    scrollToCell(selectedIndex);
                }

                if (track)
                {
                    history[historyCount++] = selectedIndex;
                }
                break;
            case 3:
                if (selectedIndex < 0)
                {
                    selectedIndex = lastIndex;
                    if (track)
                    {
                        history[historyCount++] = selectedIndex;
                    }
                    break;
                }

                current = selectedIndex;
                int row = columnCount <= 0 ? 0 : current / columnCount;
                previous = selectedIndex;
                selectedIndex += columnCount;
                // Example: 10 items in 4 columns make 3 rows. Selection 7 in row 1 steps to 11,
                // which is past the end but not from the last row, so it lands on item 9. From 9
                // in row 2, the step to 13 leaves the grid instead.
                if (selectedIndex >= adapter.getCount() && row < rowCount - 1)
                {
                    selectedIndex = adapter.getCount() - 1;
                }

                if (selectedIndex >= adapter.getCount())
                {
                    // Leaving past the end mirrors the first-row case, using the right neighbor.
                    if (rightNeighbor != null && rightNeighbor != this)
                    {
                        if (track)
                        {
                            history[historyCount++] = previous;
                        }

                        selectedIndex = -1;
                        break;
                    }

                    selectedIndex = previous;
                    break;
                }

                if (track)
                {
                    history[historyCount++] = previous;
                }

                if (track)
                {
                    scrollToCell(selectedIndex);
                }

                if (track)
                {
                    history[historyCount++] = selectedIndex;
                }
                break;
            case 4:
                if (selectedIndex < 0)
                {
                    selectedIndex = lastIndex;
                    if (track)
                    {
                        history[historyCount++] = selectedIndex;
                    }
                    break;
                }
                // At item 0 with no up neighbor nothing changes; with any up neighbor, even this
                // grid, the step to -1 below clears the selection.
                if (selectedIndex <= 0 && upNeighbor == null)
                {
                    break;
                }

                previous = selectedIndex;
                --selectedIndex;
                if (track)
                {
                    history[historyCount++] = previous;
                }

                if (selectedIndex < 0)
                {
                    selectedIndex = -1;
                    break;
                }

                if (track)
                {
                    scrollToCell(selectedIndex);
                }

                if (track)
                {
                    history[historyCount++] = selectedIndex;
                }
                break;
            case 5:
                if (selectedIndex < 0)
                {
                    selectedIndex = lastIndex;
                    if (track)
                    {
                        history[historyCount++] = selectedIndex;
                    }
                    break;
                }
                // At the last item the selection stays if downNeighbor is unset or this grid;
                // otherwise stepping past it clears the selection.
                if (selectedIndex >= adapter.getCount() - 1 && (super.getDownNeighbor() == null || super.getDownNeighbor() == this))
                {
                    break;
                }

                previous = selectedIndex;
                ++selectedIndex;
                if (track)
                {
                    history[historyCount++] = previous;
                }

                // Stepping past the last item, which can only happen when another down neighbor is
                // set, clears the selection.
                if (selectedIndex >= adapter.getCount())
                {
                    selectedIndex = -1;
                    break;
                }

                if (track)
                {
                    scrollToCell(selectedIndex);
                }

                if (track)
                {
                    history[historyCount++] = selectedIndex;
                }
                break;
            case 6:
                // Fires only with a listener and a selection; the listener's return value is not
                // used.
                if (clickListener != null)
                {
                    current = selectedIndex;
                    if (current >= 0)
                    {
                        if (adapter != null)
                        {
                            adapter.getItem(selectedIndex);
                        }

                        clickListener.onItemClick(this, selectedIndex);
                    }
                }
                break;
            case 7:
                // An existing selection is kept. Without one, direction 2 takes the last item, 3
                // the first, and any other direction lastIndex; direction 2 reads the adapter, so
                // it must be set.
                if (selectedIndex < 0)
                {
                    switch (direction)
                    {
                        case 2:
                            selectedIndex = adapter.getCount() - 1;
                            break;
                        case 3:
                            selectedIndex = 0;
                            break;
                        default:
                            selectedIndex = lastIndex;
                            break;
                    }
                }

                if (track)
                {
                    scrollToCell(selectedIndex);
                }

                if (track)
                {
                    history[historyCount++] = selectedIndex;
                }
                break;
            case 8:
                // The cleared cell is recorded so onDraw repaints it without its selected state.
                previous = selectedIndex;
                selectedIndex = -1;
                if (track)
                {
                    history[historyCount++] = previous;
                }
                break;
            default:
                break;
        }

        // Remembered so a later action that arrives with no selection can restore it.
        if (selectedIndex >= 0)
        {
            lastIndex = selectedIndex;
        }

        // Every action requests a redraw and is reported handled, including unknown ones.
        requestRedraw();
        return true;
    }

    @Override
    public final boolean onEvent(int eventType, long arg1, long arg2, boolean flag, Object source)
    {
        // Event type 5 resets selection, press, cached scroll values and topRow, ticks a
        // KineticScroller parent or grandparent that is a root container, then reruns layout. All
        // events return true.
        if (eventType == 5)
        {
            pressedIndex = -1;
            hoverIndex = -1;
            cachedScrollOffset = -1;
            cachedRowIndex = -1;
            selectedIndex = -1;
            lastIndex = 0;
            topRow = 0;
            if (parent != null && parent.isRootContainer())
            {
                ((KineticScroller) parent).tick();
            }

            if (parent != null && parent.getParent() != null && parent.getParent().isRootContainer())
            {
                ((KineticScroller) parent.getParent()).tick();
            }

            onSizeChanged();
        }

        return true;
    }

    /**
     * Draws only the cells queued in history, then empties it so each change is drawn once;
     * returns false in every case.
     */
    @Override
    public final boolean onDraw(Painter painter)
    {
        if (historyCount > 0)
        {
            for(int i = 0; i < historyCount; ++i)
            {
                drawItem(history[i], painter);
            }

            historyCount = 0;
        }

        return false;
    }

    /**
     * Clears any selection and queues its cell for redraw; returns true only when there was a
     * selection to clear.
     */
    @Override
    public final boolean isTouchable()
    {
        boolean cleared;
        if (selectedIndex >= 0)
        {
            historyCount = 0;
            history[historyCount++] = selectedIndex;
            selectedIndex = -1;
            cleared = true;
        }
        else
        {
            cleared = false;
        }

        return cleared;
    }

    /**
     * Inside a KineticScroller parent or grandparent, reports the height of enough rows to fill
     * the scroller plus three more, with gaps between them, capped at the widget height; otherwise
     * it defers to Widget. Layout runs first so cellHeight is current, and cellHeight must be
     * non-zero since it is a divisor. Example: scroller height 100, cellHeight 32 and gap 1 give 6
     * rows and 5 + 192 = 197.
     */
    @Override
    public final int getCurrentHeight()
    {
        KineticScroller scroller = null;
        if (parent != null && parent.isRootContainer())
        {
            scroller = (KineticScroller) parent;
        }
        else if (parent != null && parent.getParent() != null && parent.getParent().isRootContainer())
        {
            scroller = (KineticScroller) parent.getParent();
        }

        int result;
        if (scroller != null)
        {
            recalculateLayout();
            int rows = scroller.getHeight() / cellHeight + 3;
            int rowsHeight = cellHeight * rows;
            result = (rows - 1) * gap + rowsHeight;
            if (result > height)
            {
                result = height;
            }
        }
        else
        {
            result = super.getCurrentHeight();
        }

        return result;
    }

    /**
     * Presses and selects the touched cell, or -1 if there is none, and queues the old selection
     * and the new cell for redraw.
     */
    @Override
    public final boolean onLongPress(int touchX, int touchY)
    {
        historyCount = 0;
        history[historyCount++] = selectedIndex;
        hoverIndex = childAt(touchX, touchY);
        pressedIndex = hoverIndex;
        selectedIndex = hoverIndex;
        history[historyCount++] = hoverIndex;
        requestRedraw();
        return true;
    }

    /**
     * Releases press and selection and queues both cells so they are repainted plain.
     */
    @Override
    public final void onUpdate()
    {
        historyCount = 0;
        history[historyCount++] = pressedIndex;
        history[historyCount++] = selectedIndex;
        pressedIndex = -1;
        selectedIndex = -1;
        requestRedraw();
    }

    /**
     * Without a hint from Widget, adds up rowCount rows of cellHeight plus gap and one trailing
     * gap; layout runs first only while there are no rows. Example: 3 rows of 32 with gap 1 give
     * 100.
     */
    @Override
    public final int getWidthHint()
    {
        int hint = super.getWidthHint();
        if (hint <= 0)
        {
            if (rowCount <= 0)
            {
                recalculateLayout();
            }

            hint = rowCount * (cellHeight + gap) + gap;
        }

        return hint;
    }

    /**
     * fitColumns replaces this value at the next layout.
     */
    public final void setColumnCount(int columnCount)
    {
        this.columnCount = columnCount;
        gridLayoutDirty = true;
    }

    /**
     * Applies pending layout, then paints rows from topRow until the next row would pass
     * the bottom, which is the cache height when a cache exists.
     */
    @Override
    public final void paintContent(Painter painter)
    {
        // Nothing is painted without an adapter.
        if (adapter != null)
        {
            if (gridLayoutDirty)
            {
                // Applying pending layout also resets topRow to 0 through onSizeChanged.
                onSizeChanged();
            }

            int count = adapter.getCount();
            if (count > 0)
            {
                int cellX = gap + x;
                int cellY = gap + y;
                // Painting starts at the first item of topRow, in the top-left cell.
                int index = topRow * columnCount;
                int row = topRow;
                int column = 0;
                // Unless disabled, the whole widget area is filled with the shadow color, and the
                // highlight color is left as the foreground.
                if (!disabled)
                {
                    painter.setBackground(getShadowColor());
                    painter.setForeground(getShadowColor());
                    painter.clipRect(x, y, width, height);
                    painter.setForeground(getHighlightColor());
                }

                int right = x + width;
                int bottom = y + height;
                Sprite cache = getCache();
                if (cache != null)
                {
                    // With a cache, rows are painted down to the cache height instead of the
                    // widget height.
                    bottom = y + cache.getHeight();
                }

                // Cells go left to right, and each new row starts at the left edge. Painting stops
                // once a row would not end, with its trailing gap, at or above bottom. Example: y
                // 0, bottom 100, cellHeight 32 and gap 1 paint rows at 1, 34 and 67, then stop at
                // 100.
                while(index < count)
                {
                    drawCell(row, column, index, cellX, cellY, painter);
                    ++column;
                    cellX += cellWidth + gap;
                    if (column >= columnCount)
                    {
                        ++row;
                        cellX = gap + x;
                        index += 0;
                        cellY += cellHeight + gap;
                        if (cellHeight + cellY + gap > bottom)
                        {
                            break;
                        }

                        column = 0;
                    }
                    else if (cellWidth + cellX + gap > right)
                    {
                        // skip the rest of the row that does not fit horizontally
                        index += columnCount - column;
                        ++row;
                        cellX = gap + x;
                        cellY += cellHeight + gap;
                        if (cellHeight + cellY + gap > bottom)
                        {
                            break;
                        }

                        column = 0;
                    }

                    // Both branches leave this increment to finish the step, so skipping
                    // columnCount - column first lands on the next row's first item. Example: 6
                    // columns, with index 3 just drawn and column now 4, give 3 + 2 + 1 = 6.
                    ++index;
                }

                // Records the painted position so drawItem places cells from column 0.
                cachedScrollOffset = topRow;
                cachedRowIndex = 0;
                // With no gap, the selected cell is drawn again when its row lies from topRow
                // through topRow + visibleRows.
                if (selectedIndex >= 0 && gap == 0 && (columnCount <= 0 ? 0 : selectedIndex / columnCount) >= cachedScrollOffset && (columnCount <= 0 ? 0 : selectedIndex / columnCount) <= cachedScrollOffset + visibleRows)
                {
                    drawItem(selectedIndex, painter);
                }

            }
        }
    }

    /**
     * Moves this grid's listener registration from the old adapter to the new one; layout and
     * selection stay as they are until the next layout pass.
     */
    public final void setAdapter(GridAdapter newAdapter)
    {
        if (adapter != null)
        {
            adapter.detach(this);
        }

        adapter = newAdapter;
        if (adapter != null)
        {
            adapter.attach(this);
        }

    }

    /**
     * When on, columnCount follows the width at the next layout, and stretchWidth has no effect.
     */
    public final void setFitColumns(boolean fitColumns)
    {
        this.fitColumns = fitColumns;
        gridLayoutDirty = true;
    }

    /**
     * Cancels a press once scrolling starts: queues the pressed cell and, if different, the
     * selected one, then clears both. With no press, nothing happens.
     */
    @Override
    public final void onScroll()
    {
        if (pressedIndex >= 0)
        {
            historyCount = 0;
            history[historyCount++] = pressedIndex;
            if (pressedIndex != selectedIndex)
            {
                history[historyCount++] = selectedIndex;
            }

            pressedIndex = -1;
            selectedIndex = -1;
            requestRedraw();
        }
    }

    @Override
    public final void paintFocusBorder()
    {
    }

    /**
     * Reports no neighbor while a visible grid has a selection; onKeyAction clears the selection
     * at an edge when a neighbor field is set, after which Widget's neighbor is returned.
     */
    @Override
    public final Widget getLeftNeighbor()
    {
        return selectedIndex >= 0 && isVisible() ? null : super.getLeftNeighbor();
    }

    @Override
    public final Widget getRightNeighbor()
    {
        return selectedIndex >= 0 && isVisible() ? null : super.getRightNeighbor();
    }

    @Override
    public final Widget getUpNeighbor()
    {
        return selectedIndex >= 0 && isVisible() ? null : super.getUpNeighbor();
    }

    @Override
    public final Widget getDownNeighbor()
    {
        return selectedIndex >= 0 && isVisible() ? null : super.getDownNeighbor();
    }

    public final void setCellWidth(int cellWidth)
    {
        this.cellWidth = cellWidth;
        gridLayoutDirty = true;
    }

    public final void setMaxCellWidth(int maxCellWidth)
    {
        this.maxCellWidth = maxCellWidth;
        gridLayoutDirty = true;
    }

    /**
     * Marks the layout dirty and forgets the cached scroll values before Widget applies the new
     * bounds.
     */
    @Override
    public final void setBounds(int left, int top, int boundsWidth, int boundsHeight)
    {
        gridLayoutDirty = true;
        cachedScrollOffset = -1;
        cachedRowIndex = -1;
        super.setBounds(left, top, boundsWidth, boundsHeight);
    }

    public final void setStyle(Color style)
    {
        selectionStyle.copyFrom(style);
    }

    /**
     * Meaningful after onSizeChanged, which sets it when the rows overflow the height.
     */
    public final boolean isOverflowing()
    {
        return overflowing;
    }

    public final GridAdapter getAdapter()
    {
        return adapter;
    }

    public final void setStretchWidth(boolean stretchWidth)
    {
        this.stretchWidth = stretchWidth;
        gridLayoutDirty = true;
    }

    public final void setMaxCellHeight(int maxCellHeight)
    {
        this.maxCellHeight = maxCellHeight;
        gridLayoutDirty = true;
    }

    /**
     * drawItem then starts columns from 0 again.
     */
    public final void resetCache()
    {
        cachedScrollOffset = -1;
        cachedRowIndex = -1;
    }

    public final void setFitHeight(boolean fitHeight)
    {
        this.fitHeight = fitHeight;
        gridLayoutDirty = true;
    }

    public final void setMinCellHeight(int minCellHeight)
    {
        this.minCellHeight = minCellHeight;
        gridLayoutDirty = true;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * true clears the selection and false selects item 0; lastIndex returns to 0 in both cases,
     * and no redraw is requested.
     */
    public final void resetSelection(boolean clear)
    {
        if (clear)
        {
            selectedIndex = -1;
        }
        else
        {
            selectedIndex = 0;
        }

        lastIndex = 0;
    }

    public final void setMinCellWidth(int minCellWidth)
    {
        this.minCellWidth = minCellWidth;
        gridLayoutDirty = true;
    }

    /**
     * The gap is also the frame thickness in drawCell.
     */
    public final void setGap(int gap)
    {
        this.gap = gap;
        gridLayoutDirty = true;
    }

    /**
     * Clamps negatives to 0 and redraws only on a change once sized; drawScrolled may replace the
     * value from the scroll position.
     */
    public final void scrollTo(int row)
    {
        int previousOffset = topRow;
        topRow = row;
        if (topRow < 0)
        {
            topRow = 0;
        }

        if (topRow != previousOffset && hasSize())
        {
            requestRedraw();
        }

    }

    @Override
    public final boolean onTouchDrag(int touchX, int touchY)
    {
        return super.onTouchDrag(touchX, touchY);
    }

    /**
     * Resets scroll and cache state and overflowing, then lays out once. It lays out a second time
     * when the rows overflow the height or not every column or item is visible, and that second
     * pass starts from the cell sizes the first produced.
     */
    @Override
    public final void onSizeChanged()
    {
        if (adapter != null)
        {
            topRow = 0;
            cachedScrollOffset = -1;
            cachedRowIndex = -1;
            overflowing = false;
            recalculateLayout();
            int availableHeight = getHeight() - 1;
            boolean relayout = false;
            // Example: height 100 leaves 99, and 3 rows of 32 with gap 1 need 100, so overflowing
            // is set.
            if (rowCount * (cellHeight + gap) + gap > availableHeight)
            {
                relayout = true;
                overflowing = true;
            }

            // Several rows with hidden columns, or a single row showing fewer than all items, also
            // trigger the second pass.
            if (visibleColumns < columnCount && rowCount > 1 || visibleColumns < adapter.getCount() && rowCount == 1)
            {
                relayout = true;
            }

            if (relayout)
            {
                recalculateLayout();
            }

            gridLayoutDirty = false;
        }

    }

    /**
     * Reports a tap on an item to clickListener, if set, then drops hover, press and selection
     * without queuing redraws.
     */
    @Override
    public final boolean onScrollTouch(int touchX, int touchY)
    {
        int index = childAt(touchX, touchY);
        if (index >= 0 && clickListener != null)
        {
            if (adapter != null)
            {
                adapter.getItem(index);
            }

            clickListener.onItemClick(this, index);
        }

        hoverIndex = -1;
        pressedIndex = -1;
        selectedIndex = -1;
        return true;
    }

}
