/*
 * Stacks item strips vertically on an offscreen surface sprite, or on a painter given through
 * setCanvas, and records each placed strip as a SearchState holding its vertical extent. begin
 * allocates or reuses the surface and clears the layout. Each layoutItem call copies a strip from
 * a source sprite at scrollPos and passes it to addItem. In forward mode scrollPos then moves
 * down; in reverse mode it moves up from the bottom before placing. The tokens of every item are
 * kept in one list, which indexOf and tokenAt address, and reset hands them back to StatePool.
 * draw copies a window of the surface onto a target painter.
 */
package melvovio.export.text;

import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.grammar.tags.ObjectList;
import melvovio.view.DocumentController;
import melvovio.formula.CellRange;
import melvovio.a.script.AppSettings;

public final class FlowLayout extends LayoutBase {
    /**
     * Offscreen sprite the strips are copied onto; null until the first begin that runs while not
     * detached.
     */
    private Sprite surface;
    private Painter canvas;
    private Color background;
    private int width;
    private int height;
    /**
     * Set whenever the surface is allocated; begin reuses the existing surface only while this is
     * set and the new size fits inside it.
     */
    private boolean dirty;
    private int lastX;
    private int lastY;
    /**
     * Array length is capacity; slots from itemCount upward hold spare SearchState objects that
     * later addItem calls fill in, also after reset sets itemCount to zero.
     */
    private SearchState[] items;
    private int capacity;
    private int itemCount;
    /**
     * Next free y position: the bottom of the last item in forward mode, or the top of the first
     * item in reverse mode.
     */
    private int scrollPos;
    private boolean locked;
    /**
     * Tokens of all items in the same top-to-bottom order as items; each one carries a refCount
     * increment that reset gives back.
     */
    private ObjectList tokens;
    private boolean reverse;
    private int start;
    private int end;
    /**
     * Added to an item's top and bottom to form its startIndex and endIndex.
     */
    private int offset;
    /**
     * Set by setCanvas; after that begin keeps no surface, and strips are recorded but never
     * drawn.
     */
    private boolean detached;

    public FlowLayout() {
        this.surface = null;
        this.dirty = false;
        this.lastX = 0;
        this.lastY = 0;
        this.canvas = null;
        this.background = new Color();
        this.background.copyFrom(AppSettings.getInstance().getRenderOptions().white);
        this.items = null;
        this.capacity = 0;
        this.itemCount = 0;
        this.scrollPos = 0;
        this.locked = false;
        this.tokens = new ObjectList(150, 50);
        this.reverse = false;
        this.start = 0;
        this.end = 0;
        this.offset = 0;
        this.detached = false;
    }

    /**
     * Records one placed strip in the next free slot, growing the array when it is full. It also
     * attaches the strip's tokens to that slot and merges them into the shared token list. In
     * reverse mode the item goes to index 0 instead of the end.
     */
    private void addItem(int xShift, int top, int bottom, CellRange rangeA, CellRange rangeB, int firstOffset,
            int secondOffset, TripleStack stack, ObjectList itemTokens, int valueCount, boolean flagOne,
            boolean flagTwo, int multiplier, boolean reversed, boolean flagThree, int modeCode, ObjectList listY,
            ObjectList listX) {
        // grow the item storage in steps of 50 slots
        if (this.items == null || this.itemCount >= this.capacity) {
            // Example: with capacity 50 and itemCount 50 the array grows to 100; slots 50 to 99
            // get new SearchState objects, and slots 0 to 49 take the existing ones.
            int newCapacity = this.capacity + 50;
            SearchState[] grown = new SearchState[newCapacity];

            int index;
            for(index = this.itemCount; index < newCapacity; ++index) {
                grown[index] = new SearchState();
            }

            for(index = 0; index < this.itemCount; ++index) {
                grown[index] = this.items[index];
            }

            if (this.items != null) {
                this.items = null;
            }

            this.items = grown;
            this.capacity = newCapacity;
        }

        // Example: with offset 1000, top 40 and bottom 60, startIndex is 1040 and endIndex 1060,
        // while minValue and maxValue keep the local 40 and 60.
        this.items[this.itemCount].endIndex = this.offset + bottom;
        this.items[this.itemCount].startIndex = this.offset + top;
        this.items[this.itemCount].maxValue = bottom;
        this.items[this.itemCount].minValue = top;
        this.items[this.itemCount].firstOffset = firstOffset;
        this.items[this.itemCount].secondOffset = secondOffset;
        this.items[this.itemCount].valueCount = valueCount;
        this.items[this.itemCount].flagOne = flagOne;
        this.items[this.itemCount].flagTwo = flagTwo;
        this.items[this.itemCount].multiplier = multiplier;
        this.items[this.itemCount].version = 0;
        this.items[this.itemCount].reversed = reversed;
        this.items[this.itemCount].modeCode = modeCode;
        this.items[this.itemCount].flagThree = flagThree;
        stack.copyTo(this.items[this.itemCount]);
        this.items[this.itemCount].bufferY.clear();

        // New IndexedTarget objects are built, so the item holds its own entries rather than the
        // ones in listY and listX.
        for(int index = 0; index < listY.getSize(); ++index) {
            IndexedTarget target = (IndexedTarget)listY.get(index);
            this.items[this.itemCount].bufferY.add(new IndexedTarget(target.target, target.index));
        }

        this.items[this.itemCount].bufferX.clear();

        for(int index = 0; index < listX.getSize(); ++index) {
            IndexedTarget target = (IndexedTarget)listX.get(index);
            this.items[this.itemCount].bufferX.add(new IndexedTarget(target.target, target.index));
        }

        this.items[this.itemCount].thirdOffset = rangeB.getSheetIndex();
        this.items[this.itemCount].fourthOffset = rangeB.getFirstRow();
        this.items[this.itemCount].fifthOffset = rangeB.getFirstCol();
        this.items[this.itemCount].cursor = rangeA.getSheetIndex();
        this.items[this.itemCount].limit = rangeA.getFirstRow();
        this.items[this.itemCount].marker = rangeA.getFirstCol();
        // With an empty token list done starts true in both modes, so nothing is added. In reverse
        // mode the walk runs from last to first and prepends each token, so the block keeps its
        // order at the front. Example: existing [x] with tokens [a,b,c] gives [c,x], then [b,c,x],
        // then [a,b,c,x].
        int tokenTotal = itemTokens.getSize();
        int last = tokenTotal - 1;
        boolean done = last < 0;
        int position;
        int step;
        if (this.reverse) {
            position = tokenTotal - 1;
            step = -1;
            last = 0;
            done = position < 0;
        } else {
            position = 0;
            step = 1;
        }

        while(!done) {
            // Each token points back to its item, is shifted right by xShift and gains one
            // reference.
            ExportState token = (ExportState)itemTokens.get(position);
            token.frame = this.items[this.itemCount];
            token.startLine += xShift;
            ++token.refCount;
            if (this.reverse) {
                this.tokens.prepend(token);
            } else {
                this.tokens.add(token);
            }

            if (position == last) {
                done = true;
            }

            position += step;
        }

        // in reverse mode the new item moves to the front
        if (this.reverse) {
            SearchState added = this.items[this.itemCount];

            // Shifting the others down keeps items ordered top to bottom in reverse mode too;
            // contentHeight and setReverse read items[0] as the topmost item and the last slot as
            // the lowest.
            for(int slot = this.itemCount; slot > 0; --slot) {
                this.items[slot] = this.items[slot - 1];
            }

            this.items[0] = added;
        }

        ++this.itemCount;
    }

    public final int getStart() {
        return this.start;
    }

    /**
     * Compares by identity, not by equals, and returns -1 when the token is not in the list.
     */
    public final int indexOf(ExportState token) {
        int count = this.tokens.getSize();

        int index;
        for(index = 0; index < count; ++index) {
            ExportState current = (ExportState)this.tokens.get(index);
            if (current == token) {
                return index;
            }
        }

        index = -1;
        return index;
    }

    @Override
    public final SearchState itemAt(int index) {
        // Out-of-range indexes, including negative ones, give null instead of throwing.
        return index < this.itemCount && index >= 0 ? this.items[index] : null;
    }

    @Override
    public final void begin(int newWidth, int newHeight) {
        // When detached, only start and end are cleared; width, height and the layout are left as
        // they are.
        if (!this.detached) {
            this.width = newWidth;
            this.height = newHeight;
            if (this.surface == null) {
                this.surface = DocumentController.getInstance().getNoteSession().newRange(newWidth, newHeight);
                this.dirty = true;
                this.lastX = 0;
                this.lastY = 0;
                this.reset();
            } else {
                int surfaceWidth = this.surface.getWidth();
                int surfaceHeight = this.surface.getHeight();
                // The surface is reallocated inside the old one when it is larger than needed and
                // not dirty, or when either new dimension is larger than the old. Each
                // reallocation clears the layout through reset.
                if (!this.dirty || newWidth > surfaceWidth || newHeight > surfaceHeight) {
                    this.surface = DocumentController.getInstance().getNoteSession().newRangeWithin(newWidth, newHeight, this.surface);
                    this.dirty = true;
                    this.lastX = 0;
                    this.lastY = 0;
                    this.reset();
                }
            }
        }

        // start and end are cleared on every begin, so they describe only the items placed since
        // this call.
        this.start = 0;
        this.end = 0;
    }

    public final void setBackground(Color paint) {
        this.background.copyFrom(paint);
    }

    public final void setCanvas(Painter painter) {
        // Any call switches the layout to detached mode, whatever painter is passed.
        this.detached = true;
        if (this.detached) {
            this.canvas = painter;
        } else {
            this.canvas = null;
        }

    }

    public final void setReverse(boolean reverse) {
        // Moves scrollPos to where the next item goes in the chosen direction. Reverse with items
        // gives the first item's top, clamped to at least 0; reverse with none gives height.
        // Forward with items gives the last item's bottom, clamped to at most height; forward with
        // none gives 0.
        this.reverse = reverse;
        if (this.reverse) {
            if (this.itemCount > 0) {
                this.scrollPos = this.itemAt(0).minValue;
                if (this.scrollPos < 0) {
                    this.scrollPos = 0;
                }
            } else {
                this.scrollPos = this.height;
            }
        } else if (this.itemCount > 0) {
            this.scrollPos = this.itemAt(this.itemCount - 1).maxValue;
            if (this.scrollPos > this.height) {
                this.scrollPos = this.height;
            }
        } else {
            this.scrollPos = 0;
        }

    }

    @Override
    public final boolean draw(Painter target, int x, int y, int srcY, int drawHeight) {
        // Draws nothing without a surface or when detached. The copied height is clamped to the
        // layout height, and the result is false in every case.
        if (this.surface != null && !this.detached) {
            if (drawHeight > this.height) {
                drawHeight = this.height;
            }

            if (target != null) {
                // The background is filled under the copied region only when its alpha is 0.
                if (this.background.getAlpha() == 0) {
                    target.setBackground(this.background);
                    target.fillRect(x, y, this.width, drawHeight);
                }

                // Copies surface rows from srcY to srcY plus drawHeight, at full layout width, to
                // x and y.
                target.drawSpriteRegion(this.surface, x, y, 0, srcY, this.width, drawHeight);
            }
        }

        return false;
    }

    public final boolean layoutItem(Sprite source, int srcY, int itemHeight, int itemWidth, CellRange rangeA,
            CellRange rangeB, int firstOffset, int secondOffset, int newStart, int newEnd, boolean measureOnly,
            TripleStack stack, ObjectList itemTokens, boolean flag, boolean centered, boolean rightAligned,
            int indent, int valueCount, boolean flagOne, boolean flagTwo, int multiplier, boolean reversed,
            boolean flagThree, int modeCode, ObjectList listY, ObjectList listX) {
        boolean full;
        // The item does not fit when it would pass the bottom in forward mode or rise above 0 in
        // reverse mode. Example: height 200, scrollPos 190, itemHeight 20 gives 210, which is more
        // than 200, so the result is full and nothing is added. measureOnly skips this check.
        if (!this.reverse && !measureOnly && this.scrollPos + itemHeight > this.height) {
            full = true;
        } else if (this.reverse && !measureOnly && this.scrollPos - itemHeight < 0) {
            full = true;
        } else {
            // start and end are taken in forward mode, and in reverse mode only while scrollPos is
            // still at or below the bottom, which is the first item placed from there.
            if (!this.reverse || this.scrollPos >= this.height) {
                this.start = newStart;
                this.end = newEnd;
            }

            Painter target = null;
            // The surface's painter comes first, then the one from setCanvas; with neither, only a
            // measuring call can go on.
            if (this.surface != null) {
                target = this.surface.getOwner();
            }

            if (target == null) {
                target = this.canvas;
            }

            if (target == null && !measureOnly) {
                full = true;
            } else {
                if (itemWidth > 0) {
                    // In reverse mode the position moves up before placing, so the item ends where
                    // the previous top was.
                    if (this.reverse) {
                        this.scrollPos -= itemHeight;
                    }

                    int destX = 0;
                    if (indent > 0) {
                        destX = indent;
                    }

                    int srcX = 0;
                    int xShift;
                    if (centered && this.surface != null) {
                        // Centring also moves the item's tokens by the same amount. Example: width
                        // 300, indent 0, itemWidth 100, valueCount 10 gives (300-0-100)/2 - 5 =
                        // 95.
                        destX = (this.width - indent - itemWidth) / 2 - valueCount / 2;
                        xShift = destX;
                        srcX = 0;
                    } else if (rightAligned && this.surface != null) {
                        // Source columns are read from width minus itemWidth onward. The
                        // destination is indent when indent is 0 or more; otherwise it stays at
                        // width minus itemWidth. Tokens are not shifted.
                        destX = this.width - itemWidth;
                        srcX = destX;
                        if (indent >= 0) {
                            xShift = 0;
                            destX = indent;
                        } else {
                            xShift = 0;
                        }
                    } else {
                        xShift = 0;
                    }

                    // Measuring or detached calls still record the item and move scrollPos; they
                    // just skip the pixel copy.
                    if (!measureOnly && !this.detached) {
                        target.drawSpriteRegion(source, destX, this.scrollPos, srcX, srcY, itemWidth, itemHeight);
                    }

                    this.addItem(xShift, this.scrollPos, this.scrollPos + itemHeight, rangeA, rangeB, firstOffset,
                            secondOffset, stack, itemTokens, valueCount, flagOne, flagTwo, multiplier, reversed,
                            flagThree, modeCode, listY, listX);
                    if (!this.reverse) {
                        this.scrollPos += itemHeight;
                    }
                } else {
                    if (!this.reverse && !measureOnly && this.scrollPos + itemHeight > this.height) {
                        return true;
                    }

                    if (this.reverse && !measureOnly && this.scrollPos - itemHeight < 0) {
                        return true;
                    }

                    // A strip with no width is recorded at the current position with no drawing
                    // and no token shift.
                    if (this.reverse) {
                        this.scrollPos -= itemHeight;
                    }

                    this.addItem(0, this.scrollPos, this.scrollPos + itemHeight, rangeA, rangeB, firstOffset,
                            secondOffset, stack, itemTokens, valueCount, flagOne, flagTwo, multiplier, reversed,
                            flagThree, modeCode, listY, listX);
                    if (!this.reverse) {
                        this.scrollPos += itemHeight;
                    }
                }

                full = false;
            }
        }

        // True means the item was not placed and the caller has to begin a new area or stop.
        return full;
    }

    public final int getEnd() {
        return this.end;
    }

    public final ExportState tokenAt(int index) {
        return (ExportState)this.tokens.get(index);
    }

    @Override
    public final int size() {
        return this.itemCount;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final int tokenCount() {
        return this.tokens.getSize();
    }

    @Override
    public final void lock() {
        this.locked = true;
    }

    @Override
    public final void unlock() {
        // After lock the next unlock keeps the items and scroll position and only clears the lock;
        // without lock it empties the item count and scroll position but keeps the token list.
        if (!this.locked) {
            this.scrollPos = 0;
            this.itemCount = 0;
            if (this.reverse) {
                this.setReverse(this.reverse);
            }
        }

        this.locked = false;
    }

    @Override
    public final void reset() {
        super.reset();
        // With a surface that has a painter, the whole area is filled with the background when its
        // alpha is 0; otherwise the painter is clipped to the area.
        if (this.surface != null && !this.detached && this.surface.getOwner() != null) {
            Painter owner = this.surface.getOwner();
            owner.setBackground(this.background);
            if (this.background.getAlpha() == 0) {
                owner.fillRect(0, 0, this.width, this.height);
            } else {
                owner.clipRect(0, 0, this.width, this.height);
            }
        }

        int count = this.tokens.getSize();

        // Each token drops the reference its item added and is handed to StatePool before the list
        // is cleared.
        for(int index = 0; index < count; ++index) {
            ExportState token = (ExportState)this.tokens.get(index);
            --token.refCount;
            if (token != null) {
                StatePool.getInstance().release(token);
            }
        }

        this.tokens.clear();
        this.itemCount = 0;
        this.scrollPos = 0;
        this.start = 0;
        this.end = 0;
        // With no items left, this puts scrollPos back at the bottom for reverse mode.
        if (this.reverse) {
            this.setReverse(this.reverse);
        }

    }

    public final int contentHeight() {
        int result;
        // Spans from the topmost item's top to the lowest item's bottom. Example: items from 40 to
        // 160 give 120; an empty layout gives 0.
        if (this.itemCount <= 0) {
            result = 0;
        } else {
            SearchState first = this.items[0];
            result = this.items[this.itemCount - 1].maxValue - first.minValue;
        }

        return result;
    }

    @Override
    public final int getCanvasHeight() {
        return this.surface == null ? 0 : this.height;
    }

    @Override
    public final int getCanvasWidth() {
        return this.surface == null ? 0 : this.width;
    }

    public final Painter getCanvas() {
        // Gives the surface's painter when there is a surface, otherwise the painter from
        // setCanvas, which may be null.
        return this.surface == null ? this.canvas : this.surface.getOwner();
    }

    @Override
    public final int getScrollPos() {
        return this.scrollPos;
    }
}
