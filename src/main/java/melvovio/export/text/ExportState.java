/*
 * Mutable working state for one export: positions, a text buffer, a marker and several depth
 * counters. The constructor and reset() put it back to the same defaults. reset() gives an owned
 * marker back to CommandPool but leaves refCount and fromPool alone, so StatePool sets those after
 * each reset.
 */
package melvovio.export.text;

import app.grammar.tags.TextBuffer;

public final class ExportState {
    public int startLine;
    public int startColumn;
    public int endLine;
    public SearchState frame;
    public TextBuffer buffer;
    public Command marker = null;
    public boolean hasMarker;
    public int depth;
    public boolean pooled;
    public boolean fromPool = false;
    public int refCount;
    public int count;
    public boolean closed;
    public int blockDepth;
    public int listDepth;
    public int quoteDepth;

    public ExportState() {
        // The buffer is created once per object and only cleared by reset(), so it is reused
        // across resets.
        buffer = new TextBuffer();
        reset();
    }

    public final void reset() {
        buffer.clear();
        startLine = -1;
        startColumn = -1;
        endLine = -1;
        frame = null;
        // The marker goes back to CommandPool only when hasMarker is set. A marker held without
        // that flag is simply dropped.
        if (hasMarker && marker != null) {
            CommandPool.getInstance().release(marker);
        }
        marker = null;
        hasMarker = false;
        pooled = false;
        closed = false;
        listDepth = 0;
        quoteDepth = 0;
        blockDepth = 0;
        count = 0;
        depth = 0;
    }
}
