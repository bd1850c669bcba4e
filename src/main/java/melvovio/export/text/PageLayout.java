/*
 * Builds a table of text cells and renders it into one sprite. setDefaultStyle starts a row list,
 * setLineBuilder makes the current cell, setText and addBox feed it, addRow adds it to the row,
 * and commit adds the row to sections. endRun stops further text from also going into the last
 * box's keyword. render measures each row as its tallest cell, allocates a sprite of page width by
 * the summed height, and draws frames, column lines and each clipped cell. A cell's padding is its
 * share of the row width in percent.
 */
package melvovio.export.text;

import app.tablestore.Backend;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.grammar.tags.ObjectList;
import melvovio.view.DocumentController;
import melvovio.css.StyleBundle;
import melvovio.a.script.AppSettings;

public final class PageLayout {
    private ObjectList sections;
    private int width;
    private int percent;
    private int margin;
    private int spacing;
    private Sprite canvas;
    private LineBuilder lineBuilder;
    private StyleBundle defaultStyle;
    private int totalHeight;
    private ObjectList rows;
    private ObjectList boxes;

    public PageLayout() {
        this.reset();
    }

    public PageLayout(int width, int percent, int margin, int spacing) {
        this.width = width;
        this.percent = percent;
        this.margin = margin;
        this.spacing = spacing;
        this.reset();
    }

    // height of the tallest cell in the given row
    private int measureRow(int row, int rowWidth, Painter painter) {
        // Each cell is measured at padding percent of rowWidth; an empty row gives 0.
        ObjectList cells = (ObjectList)this.sections.get(row);
        int tallest = 0;

        for(int index = 0; index < cells.getSize(); ++index) {
            LineBuilder cell = (LineBuilder)cells.get(index);
            int cellHeight = cell.measureLine((int)((float)rowWidth * ((float)cell.getPadding() / 100.0F)), this.spacing, painter);
            if (tallest < cellHeight) {
                tallest = cellHeight;
            }
        }

        return tallest;
    }

    private void reset() {
        this.sections = new ObjectList();
        this.canvas = null;
        this.lineBuilder = null;
        this.rows = null;
        this.totalHeight = 0;
        this.boxes = null;
    }

    public final void commit() {
        // Adds the current row list by reference; setDefaultStyle has to run before the next row,
        // or the same list is filled and added again.
        this.sections.add(this.rows);
    }

    public final void scale(float factor) {
        // Scales the box positions of every committed cell by factor.
        for(int row = 0; row < this.sections.getSize(); ++row) {
            ObjectList cells = (ObjectList)this.sections.get(row);

            for(int index = 0; index < cells.getSize(); ++index) {
                ((LineBuilder)cells.get(index)).scale(factor);
            }
        }

    }

    public final void setLineBuilder(int padding, StyleBundle style) {
        StyleBundle chosen = style;
        // A null style falls back to the default style; if both are null, null is passed to
        // LineBuilder.
        if (style == null && this.defaultStyle != null) {
            chosen = this.defaultStyle;
        }

        this.lineBuilder = new LineBuilder(chosen, padding);
    }

    public final void setDefaultStyle(StyleBundle style) {
        // Passing null clears the default style. Every call also starts a fresh row list, and any
        // uncommitted cells in the old one are dropped.
        this.defaultStyle = null;
        if (style != null) {
            this.defaultStyle = style;
        }

        this.rows = new ObjectList();
    }

    public final void addBox(Command box) {
        // Requires setLineBuilder to have run first, since lineBuilder is used without a null
        // check.
        this.lineBuilder.addBox(box);
        if (this.boxes == null) {
            this.boxes = new ObjectList();
        }

        this.boxes.add(box);
    }

    public final void setText(char[] chars) {
        // Text arriving before any setLineBuilder call is dropped.
        if (this.lineBuilder != null) {
            this.lineBuilder.setText(chars);
        }

    }

    public final void addRow() {
        // Requires setDefaultStyle to have run first so that rows exists.
        this.rows.add(this.lineBuilder);
    }

    public final Sprite getCanvas() {
        return this.canvas;
    }

    public final void render() {
        // With no committed rows nothing happens, and any earlier canvas is kept.
        if (this.sections.getSize() != 0) {
            if (this.canvas != null) {
                this.canvas = null;
            }

            int baseWidth = this.width;
            if (this.width < 640) {
                baseWidth = 640;
            }

            // The width is raised to at least 640 before the percent is applied. Example: width
            // 500 and percent 80 give 640 * 0.8 = 512.
            int pageWidth = (int)((float)baseWidth * ((float)this.percent / 100.0F));
            Backend backend = DocumentController.getInstance().getNoteSession();
            baseWidth = this.width;
            if (this.width < 640) {
                baseWidth = 640;
            }

            int measureWidth = (int)((float)baseWidth * ((float)this.percent / 100.0F));
            // A small 30-high range supplies a painter used only to measure the row heights for
            // the sprite size.
            Painter painter = DocumentController.getInstance().getNoteSession().newRange(measureWidth, 30).getOwner();
            int total = 0;

            for(int row = 0; row < this.sections.getSize(); ++row) {
                total += this.measureRow(row, measureWidth, painter);
            }

            this.totalHeight = total;
            this.canvas = backend.newRange(pageWidth, this.totalHeight);
            Painter target = this.canvas.getOwner();
            // the frames and rules in the text colour
            target.setForeground(AppSettings.getInstance().getObject(401));
            target.drawFrame(0, 0, pageWidth, this.totalHeight);
            int rowTop = 0;

            for(int row = 0; row < this.sections.getSize(); ++row) {
                // Each row is framed from its top down to its measured height.
                int rowBottom = this.measureRow(row, pageWidth, target) + rowTop;
                target.drawFrame(0, rowTop, pageWidth, rowBottom - rowTop);
                rowTop = rowBottom;
            }

            // column separators follow the widths of the first row
            ObjectList firstRow = (ObjectList)this.sections.get(0);
            int columnX = 0;

            for(int column = 0; column < firstRow.getSize() - 1; ++column) {
                // Each separator is placed at the running sum of the cell percents. Example: cells
                // of 30 and 70 percent at 512 wide put one line at x 153.
                columnX = (int)((float)((LineBuilder)firstRow.get(column)).getPadding() / 100.0F * (float)pageWidth) + columnX;
                target.drawLine(columnX, 0, columnX, this.totalHeight);
            }

            rowTop = 0;

            for(int row = 0; row < this.sections.getSize(); ++row) {
                int cellX = 0;
                int rowHeight = this.measureRow(row, pageWidth, target);
                ObjectList cells = (ObjectList)this.sections.get(row);

                for(int column = 0; column < cells.getSize(); ++column) {
                    LineBuilder cell = (LineBuilder)cells.get(column);
                    int cellWidth = (int)((float)pageWidth * ((float)cell.getPadding() / 100.0F));
                    target.setBackground(cell.getStyle().getState().getFrames());
                    // The last cell is clipped to everything right of its start, minus a margin on
                    // both sides; other cells lose one margin from their own width.
                    if (column == cells.getSize() - 1) {
                        target.clipRect(this.margin + cellX, this.margin + rowTop, pageWidth - cellX - this.margin * 2, rowHeight - this.margin * 2);
                    } else {
                        target.clipRect(this.margin + cellX, this.margin + rowTop, cellWidth - this.margin, rowHeight - this.margin * 2);
                    }

                    // The cell draws itself at its own share of the page width, centred vertically
                    // in the row height.
                    cell.drawLine(cellX, rowTop, cellWidth, rowHeight, this.spacing, target);
                    cellX += cellWidth;
                }

                rowTop += rowHeight;
            }

        }
    }

    public final void endRun() {
        // Requires setLineBuilder to have run first; afterwards text goes only into the cell, not
        // into its last box.
        this.lineBuilder.clearDirty();
    }
}
