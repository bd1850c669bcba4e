package melvovio.export.text;

import app.grammar.tags.EventDispatcher;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.annotation.tree.FeedEntry;

/**
 * A pooled command record; kind tells which of its parameter fields are in use.
 * Instances come from {@link CommandPool}, and reset() clears every field when a
 * command goes back to the pool.
 */
public final class Command extends EventDispatcher {
    /** Source id (see setArrays). */
    private int sourceId;
    /** Created from the pool. */
    public boolean pooled;
    /** Currently waiting in the pool. */
    public boolean inPool;
    /** Width/size parameter (initCollection). */
    private int width;

    /**
     * Reset sets both sides to null. No other method here reads them.
     */
    private ExportState left = null,right = null;

    /**
     * Each kind setter overwrites kind, so only the fields of the last setter called count.
     * setMark, setStart, setEnd, setLeft, setRight and the time setters leave kind unchanged.
     */
    private int kind = 1;

    /**
     * The bounds checked by isInRange. Start and end are both inclusive.
     */
    private int startRow = 0, startCol = 0, endRow = 0, endCol = 0, mark = 0;

    /** Parameter values, kind == 2 and kind == 9. */
    private int valueA = 0, valueB = 0, valueC = 0;

    /** Multi-parameter values, kind == 3 and kind == 4. */
    private int valueD = 0, valueE = 0;

    /**
     * rank is shared: setQuadValues stores its third value here for kinds 3 and 4, and kinds 8 and
     * 12 also set it.
     */
    private int rank = 0,    /** Span and tally, kind == 6. */span = 0,
                tally = 0;

    /**
     * Used by kinds 10 and 16. setPayload (kind 15) leaves an earlier handle in place.
     */
    private FeedEntry handle = null;

    /** Payload number, kind == 15 and kind == 16. */
    private int payload;
    /** Extra value, kind == 8 and kind == 12. */
            private int extra = 0;

    /** Active item count in a collection, kind == 7. */
    private int count = 0;

    /** Collection items, fixed capacity 10. */
    private int[] items = null;

    public boolean dirty = false;

    /**
     * countF is the length of arrA; countG is the length of arrB, arrC and arrD. All are set
     * together by setArrays.
     */
    private int countF = 0;
    private int countG = 0;
    private int[] arrA = null, arrB = null, arrC = null, arrD = null;
    private int delay = 0;

    /**
     * sequenceA holds the kind 8 copy, and sequenceB is created on first request. Reset drops
     * both, so a recycled command allocates new buffers.
     */
    private TextBuffer sequenceA = null, sequenceB = null;

    private TooltipPainter callback = null;

    /** Handler, kind == 14. */
        private PageLayout handler = null;

    /**
     * The time values are independent of kind and survive kind changes until reset.
     */
    private int timeStart = 0, timeEnd = 0;

    /** Tally value, kind == 6. */
    public int getTally() {
        return tally;
    }

    /** Parameter values, kind == 7 (collection width/size). */
    public int getWidth() {
        return width;
    }

    /** Active item count in a collection, kind == 7. */
    public int getCount() {
        return count;
    }

    /** Parameter values, kind == 2/9. */
    public int getValueA() {
        // Returns 0 unless kind is 2 or 9, which hides values left behind when the command is
        // reused with another kind.
        return (kind == 2 || kind == 9) ? valueA : 0;
    }

    /** Parameter values, kind == 2/9. */
    public int getValueB() {
        return (kind == 2 || kind == 9) ? valueB : 0;
    }

    /** Parameter values, kind == 2/9. */
    public int getValueC() {
        return (kind == 2 || kind == 9) ? valueC : 0;
    }

    /** Multi-parameter value, kind == 3/4. */
    public int getValueD() {
        return (kind == 3 || kind == 4) ? valueD : 0;
    }

    /** Multi-parameter value, kind == 3/4. */
    public int getValueE() {
        return (kind == 3 || kind == 4) ? valueE : 0;
    }

    /** Returns the start time value. */
    public int getTimeStart() {
        return timeStart;
    }

    /** Returns the end time value. */
    public int getTimeEnd() {
        return timeEnd;
    }

    /** Resets the fields of a pooled (recycled) command. */
    public final void reset() {
        // The dispatch must come before the listener list is cleared, or no listener receives it.
        // It is skipped while the controller reports needsRedraw.
        if (!DocumentController.getInstance().needsRedraw) {
            dispatch(13418, 0L, this);
        }
        // The listener list comes from EventDispatcher and may be null here.
        if (listeners != null) {
            listeners.clear();
        }

        if (arrA != null) {
            arrA = null;
        }
        arrA = null;
        if (arrB != null) {
            arrB = null;
        }
        arrB = null;
        if (arrC != null) {
            arrC = null;
        }
        arrC = null;
        if (arrD != null) {
            arrD = null;
        }
        arrD = null;
        if (items != null) {
            items = null;
        }
        items = null;

        if (sequenceA != null) {
            sequenceA = null;
        }

        if (sequenceB != null) {
            sequenceB = null;
        }
        sequenceB = null;

        left = null;
        right = null;
        // Back to the initial kind 1, matching a newly constructed command.
        kind = 1;
        startRow = 0;
        startCol = 0;
        endRow = 0;
        endCol = 0;
        mark = 0;

        /** Parameter values, kind == 2 and kind == 9. */
        valueA = 0;
        valueB = 0;
        valueC = 0;

        /** Multi-parameter values, kind == 3 and kind == 4. */
        valueD = 0;
        valueE = 0;

        rank = 0;

        span = 0;
        /** Tally value, kind == 6. */
        tally = 0;
        handle = null;

        extra = 0;

        count = 0;
        items = null;
       dirty = false;

        countF = 0;
        arrA = null;

        countG = 0;
        arrB = null;
        arrC = null;
        arrD = null;
        delay = 0;

        sequenceA = null;

        callback = null;

        if (handler != null) {
            handler = null;
        }
        handler = null;

        timeStart = 0;

        timeEnd = 0;
    }

    /** Sets the mark value. */
    public final void setMark(int value) {
        mark = value;
    }

    /** Parameter values, kind == 2. */
    public final void setTripleValues(int aa, int ab, int ac) {
        kind = 2;
        valueA = aa;
        valueB = ab;
        valueC = ac;
    }

    /** Multi-parameter values, kind == 3, or kind == 4 when mark is 21. */
    public final void setQuadValues(int val1, int val2, int val3, int mark) {
        // The mark parameter only chooses between kind 3 and kind 4. The mark field is not
        // changed, and kind 4 needs the value 21 exactly.
        kind = 3;
        if (mark == 21) {
            kind = 4;
        }
        valueD = val1;
        valueE = val2;
        rank = val3;
    }

    /**
     * Sets the payload index and the handle, kind == 16.
     *
     * @param index    The index of the payload.
     * @param handle The entry associated with the payload.
     */
    public final void setPayloadAndHandle(int index, FeedEntry handle) {
        kind = 16;
        payload = index;
        this.handle = handle;
    }

    /**
     * Sets multiple arrays of integer values, kind == 5.
     *
     * @param id The source id.
     * @param arr1 The first array of integer values.
     * @param size1 The size of the first array.
     * @param arr2 The second array of integer values.
     * @param size2 The size of the second, third and fourth arrays.
     * @param arr3 The third array of integer values.
     * @param arr4 The fourth array of integer values.
     */
    public final void setArrays(int id, int[] arr1, int size1, int[] arr2, int size2, int[] arr3, int[] arr4) {
        // The incoming arrays are copied into new ones, so the caller may reuse them afterwards.
        // arr1 needs at least size1 entries and arr2, arr3 and arr4 at least size2 each, or the
        // copy throws. A size of 0 gives empty arrays, and a negative size throws.
        kind = 5;
        if (arrA != null) {
            arrA = null;
        }
        if (arrB != null) {
            arrB = null;
        }
        if (arrC != null) {
            arrC = null;
        }
        if (arrD != null) {
            arrD = null;
        }
        this.sourceId = id;
        countF = size1;

        arrA = new int[size1];
        countG = size2;
        arrB = new int[size2];
        arrC = new int[size2];
        arrD = new int[size2];

        for (int i = 0; i < size1; i++) {
            arrA[i] = arr1[i];
        }
        for (int i1 = 0; i1 < size2; i1++) {
            arrB[i1] = arr2[i1];
            arrC[i1] = arr3[i1];
            arrD[i1] = arr4[i1];
        }
    }

    /** Copies the given text buffer and sets rank, kind == 8. */
    public final void setSequence(TextBuffer sequence, int val) {
        kind = 8;
        rank = val;
        // The existing buffer is reused, cleared first so that it holds only the newly appended
        // sequence.
        if (sequenceA == null) {
            sequenceA = new TextBuffer();
        } else {
            sequenceA.clear();
        }
        sequenceA.appendBuffer(sequence);
    }

    /** Sets the handle of the command type 10. */
    public final void setHandle(FeedEntry handle) {
        kind = 10;
        this.handle = handle;
    }

    /** Sets the callback, kind == 13. */
    public final void setCallback(TooltipPainter mouseClickHandler) {
        callback = mouseClickHandler;

        kind = 13;
    }

    /** Sets the handler for this command, kind == 14. */
    public final void setHandler(PageLayout handler) {
        kind = 14;
        this.handler = handler;
    }

    /** Sets the left side of the command. */
    public final void setLeft(ExportState l) {
        this.left = l;
    }

    /** Returns true if the row/col lies between start and end, both inclusive. */
    public final boolean isInRange(int row, int col) {
        // Compares row first, then column. With start (2,5) and end (4,1), (3,0) and (4,1) are
        // inside but (2,4) is not. If start lies after end, nothing is inside.
        return (row > startRow || (row == startRow && col >= startCol)) && (row < endRow || (row == endRow && col <= endCol));
    }

    /** Returns the callback. */
    public final TooltipPainter getCallback() {
        return callback;
    }

    /** Sets the delay, kind == 11. */
    public final void setDelay(int delay) {
        kind = 11;

        this.delay = delay;
    }

    /** Sets the start coordinates. */
    public final void setStart(int row, int col) {
        startRow = row;
        startCol = col;
    }

    /** Sets three values for the command, kind == 9. */
    public final void setTriple(int valA, int valB, int valC) {
        valueA = valA;
        valueB = valB;
        valueC = valC;

        kind = 9;
    }

    /** Sets the right side of the command. */
    public final void setRight(ExportState right) {
        this.right = right;
    }

    /** Returns mark (if any). */
    public final int getMark() {
        return mark;
    }

    /** Sets the payload index, kind == 15. */
    public final void setPayload(int index) {
        kind = 15;
        payload = index;
    }

    /** Sets the end coordinates. */
    public final void setEnd(int row, int col) {
        endRow = row;
        endCol = col;
    }

    /** Returns the delay for the command. */
    public final int getDelay() {
        return delay;
    }

    /** Sets the payload index, kind == 16. */
    public final void setPayloadRaw(int index) {
        kind = 16;
        payload = index;
    }

    /** Sets extra and rank, kind == 8. */
    public final void setExtraRank(int e, int r) {
        kind = 8;
        rank = r;
        extra = e;
    }

    /** Returns the payload index. */
    public final int getPayload() {
        return payload;
    }

    /**
     * Sets kind 7 and stores size as width. Every call allocates a new 10-slot item array and
     * zeroes count, discarding earlier items.
     */
    public final void initCollection(int size) {
        kind = 7;
        width = size;
        count = 0;
        items = new int[10];
    }

    /** Sets rank and extra, kind == 12. */
    public final void setRankAndExtra(int r, int e) {
        kind = 12;
        rank = r;
        extra = e;
    }

    /** Returns the start row. */
    public final int getStartRow() {
        return startRow;
    }

    /** Adds an item; ignored once 10 items are stored. */
    public final void addItem(int i) {
        // Items beyond the tenth are dropped without any signal to the caller.
        if (count < 10) {
            items[count] = i;
            count++;
        }
    }

    /** Sets span and tally, kind == 6. */
    public final void setSpanTally(int span, int tally) {
        kind = 6;
        this.span = span;
        this.tally = tally;
    }

    /** Returns startcol. */
    public final int getStartCol() {
        return startCol;
    }

    /** Returns item[i]. */
    public final int getItem(int i) {
        // Requires initCollection first, because items is null before that. Indexes from count up
        // to 9 read 0, and 10 or more throw.
        return items[i];
    }

    /** Returns endrow. */
    public final int getEndRow() {
        return endRow;
    }

    /** Sets the start time value. */
    public final void setTimeStart(int ts) {
        timeStart = ts;
    }

    /** Returns endcol. */
    public final int getEndCol() {
        return endCol;
    }

    /** Sets the end time value. */
    public final void setTimeEnd(int ts) {
        timeEnd = ts;
    }

    /** Returns the left side of the command. */
    public final ExportState getLeft() {
        return left;
    }

    /** Returns the right side of the command. */
    public final ExportState getRight() {
        return right;
    }

    /** Returns kind. */
    public final int getKind() {
        return kind;
    }

    /** Returns the rank value of the command. */
    public final int getRank() {
        return rank;
    }

    /** Returns the extra value of the command. */
    public final int getExtra() {
        return extra;
    }

    /** Returns the text buffer set for kind == 8. */
    public final TextBuffer getSequence() {
        return sequenceA;
    }

    /** Returns the second text buffer, creating it on first use. */
    public final TextBuffer getSequenceB() {
        // The buffer is created lazily and then kept until reset.
        if (sequenceB == null) {
            sequenceB = new TextBuffer();
        }
        return sequenceB;
    }

    /** Returns the handle entry. */
    public final FeedEntry getHandle() {
        return handle;
    }

    /** Returns the source ID of the command. */
    public final int getSourceId() {
        return sourceId;
    }

    /** Returns arrA counts. */
    public final int getCountF() {
        return countF;
    }

    /**
     * Returns the internal array itself, so writes through it change this command.
     */
    public final int[] getArrA() {
        return arrA;
    }

    /** Returns the size of arrB, arrC and arrD. */
    public final int getCountG() {
        return countG;
    }

    public final int[] getArrB() {
        return arrB;
    }

    public final int[] getArrC() {
        return arrC;
    }

    public final int[] getArrD() {
        return arrD;
    }

    /** Returns the handler for this command. */
    public final PageLayout getHandler() {
        return handler;
    }

    /** Returns the span value. */
    public final int getSpan() {
        return span;
    }
}
