/*
 * Single-column grid that is its own item renderer, drawing each item as a TextBuffer with borders
 * and a background that depends on its state; the adapter comes from setListener.
 */
package app.ui.list;

import app.graphics.Color;
import app.graphics.Painter;
import app.grammar.tags.TextBuffer;
import app.icons.text.TextStyles;
import layout.BoxLayout;
import melvovio.a.script.AppSettings;

/**
 * A grid that renders its own cells and whose four neighbour links all point back to itself. The
 * constructor's setCellHeight(30) runs the override below, so it also sets minimum cell width and
 * maximum cell height to 30.
 */
public final class TextField extends GridView implements ItemRenderer {

    private GridView content;

    public TextField(Widget parent) {
        super(parent);

        setLayout(BoxLayout.getInstance());

        // content is this grid, so each setter below configures the widget itself.
        content = this;

        content.setPadding(5);

        content.setColumnCount(1);
        content.setFitColumns(false);
        content.setStretchWidth(true);
        content.setMinCellWidth(30);
        content.setCellHeight(30);

        content.setRenderer(this);

        content.setRightNeighbor(content);
        content.setUpNeighbor(content);
        content.setDownNeighbor(content);
        content.setLeftNeighbor(content);
    }

    /**
     * Returns only the selected index; nothing is laid out.
     */
    public final int recalculateLayout() {
        return content.getSelectedIndex();
    }

    @Override
    public final void setCellHeight(int height) {
        content.setMinCellWidth(height);
        content.setMaxCellHeight(height);
        super.setCellHeight(height);
    }


    @Override
    public final void renderItem(GridView grid, Object data, Painter painter, int index, boolean selected, boolean hovered, int x, int y, int w, int h) {
        int len;
        // Items must be TextBuffer; the count from nulLength is the length passed to setText.
        final char[] chars = ((TextBuffer)data).getChars();

        len = TextBuffer.nulLength(chars);

        painter.setForeground(AppSettings.getInstance().getRenderOptions().black);
        // Each cell draws only its top and right edges.
        painter.drawLine(x, y, x + w, y);
        painter.drawLine(x + w, y, x + w, y + h);

        Color oldPaint = AppSettings.getInstance().getRenderOptions().black;

        //  Background.
        if (selected || hovered) {
            // Selected or hovered cells get a gradient from settings 430 and 431; others get a
            // white background and a clip to the cell.
            painter.drawGradient(x, y, w, h, AppSettings.getInstance().getObject(430),
                    AppSettings.getInstance().getObject(431));
        } else {
            painter.setBackground(AppSettings.getInstance().getRenderOptions().white);
            painter.clipRect(x, y, w, h);
        }

        //  Text.
        painter.setForeground(oldPaint);
        painter.setFont(TextStyles.getInstance().getDefaultStyle());
        painter.setText(chars, len);
        int x2 = 2;

        int x3 = x + x2;
        if (x3 < x) {
            x3 = x;
        }
        // Text sits 2 px in and is vertically centred: a cell height of 30 and a text height of 14
        // put it 8 px down, and taller text is pinned to the cell top.
        int y3 = y + (h - painter.getHeight()) / 2;
        if (y3 < y) {
            y3 = y;
        }
        painter.setOrigin(x3, y3);
    }

    public final void setListener(GridAdapter adapter) {
        content.setAdapter(adapter);
    }

    public final Widget getContent() {
        return content;
    }
}
