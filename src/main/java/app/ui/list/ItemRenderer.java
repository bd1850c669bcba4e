/*
 * Draws one grid item into the cell position, size and state GridView passes.
 */
package app.ui.list;

import app.graphics.Painter;

public interface ItemRenderer
{
    void renderItem(GridView grid, Object item, Painter painter, int index, boolean pressed, boolean selected, int left, int top, int cellWidth, int cellHeight);
}
