/*
 * Gives layouts an interface whose default members do nothing or return zero or null; FlowLayout
 * overrides them. Every instance also keeps one cursorItem SearchState. updateItem overwrites it
 * only for a later (versionA, versionB) pair, compared first on versionA and then on versionB.
 * markItem clears its valueCount on an exact pair match, and reset sets the pair to -1, -1 so that
 * any later non-negative pair is accepted.
 */
package melvovio.export.text;

import app.graphics.Painter;
import app.grammar.tags.ObjectList;
import melvovio.formula.CellRange;

public class LayoutBase {
    private SearchState cursorItem = new SearchState();

    public SearchState itemAt(int index) {
        return null;
    }

    public void begin(int width, int height) {
    }

    public final void markItem(int versionA, int versionB, int item) {
        // Only an exact match of both stored numbers clears valueCount.
        if (this.cursorItem.firstOffset == versionA && this.cursorItem.secondOffset == versionB) {
            this.cursorItem.valueCount = 0;
        }

    }

    public final void updateItem(int versionA, int versionB, CellRange range, TripleStack stack, int flagA,
            boolean flagB, boolean flagC, int flagD, ObjectList listA, ObjectList listB) {
        // Example: with (3,5) stored, (3,4) and (3,5) are ignored, while (3,6) and (4,0) replace
        // the stored content.
        if (this.cursorItem.firstOffset < versionA
                || this.cursorItem.firstOffset == versionA && this.cursorItem.secondOffset < versionB) {
            // -1 for both ends marks that the cursor item has no placed vertical extent.
            this.cursorItem.startIndex = -1;
            this.cursorItem.endIndex = -1;
            this.cursorItem.firstOffset = versionA;
            this.cursorItem.secondOffset = versionB;
            this.cursorItem.thirdOffset = range.getSheetIndex();
            this.cursorItem.fourthOffset = range.getFirstRow();
            this.cursorItem.fifthOffset = range.getFirstCol();
            this.cursorItem.valueCount = flagA;
            this.cursorItem.reversed = flagB;
            this.cursorItem.modeCode = flagD;
            this.cursorItem.flagThree = flagC;
            this.cursorItem.bufferY.clear();

            int idx;
            IndexedTarget target;
            for(idx = 0; idx < listA.getSize(); ++idx) {
                target = (IndexedTarget)listA.get(idx);
                this.cursorItem.bufferY.add(new IndexedTarget(target.target, target.index));
            }

            this.cursorItem.bufferX.clear();

            for(idx = 0; idx < listB.getSize(); ++idx) {
                target = (IndexedTarget)listB.get(idx);
                this.cursorItem.bufferX.add(new IndexedTarget(target.target, target.index));
            }

            // The values are taken from the top of the stack into the cursor item's own arrays.
            stack.copyTopTo(this.cursorItem.valuesA, this.cursorItem.valuesB, this.cursorItem.valuesC);
        }

    }

    public boolean draw(Painter canvas, int x, int y, int srcY, int height) {
        return false;
    }

    public int size() {
        return 0;
    }

    public void lock() {
    }

    public void unlock() {
    }

    public void reset() {
        // -1 is below any non-negative version, so the first updateItem after a reset always
        // stores its data.
        this.cursorItem.firstOffset = -1;
        this.cursorItem.secondOffset = -1;
    }

    public int getCanvasHeight() {
        return 0;
    }

    public int getCanvasWidth() {
        return 0;
    }

    public int getScrollPos() {
        return 0;
    }

    public final SearchState getCursorItem() {
        return this.cursorItem;
    }
}
