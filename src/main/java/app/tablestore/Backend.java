/*
 * Declares what a backend supplies: factories for flag handles, segment stores, decoders and
 * sprites, a call that takes a date-time range, and getters for shared tables, renderer, index,
 * buffer pool, byte reader and writer, cache and seven view slots. As an interface it holds no
 * behaviour of its own.
 */
package app.tablestore;

import app.tablestore.flags.Predicate;
import app.tablestore.flags.Readiness;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.icons.text.TextStyles;
import view.HostView;
import app.tablestore.index.SegmentStore;
import app.pages.AnnotationWriter;
import app.pages.DataSource;
import app.pages.Decoder;
import app.pages.EventHub;
import app.search.SearchBase;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;

import melvovio.formula.TextFormatter;
import melvovio.menu.ViewHost;

public interface Backend {
    Predicate newFlagHandle(Readiness readiness);

    SegmentStore newChunkCursor(TextBuffer text);

    Decoder newDeltaCursor(DateTimeRange range);

    /**
     * Deletes the file the range names.
     */
    void clearRange(DateTimeRange range);

    EventHub getTables();

    /**
     * newRange and newRangeWithin take the same offset and size, and the second also takes the
     * Sprite named within.
     */
    Sprite newRange(int offset, int size);

    Sprite newRangeWithin(int offset, int size, Sprite within);

    Sprite newFromBytes(byte[] data, int length);

    ViewHost getRenderer(TextFormatter formatter);

    DataSource getIndex();

    TextStyles getBufferPool();

    Painter getAuxReader();

    ByteReader getByteReader();

    ByteWriter getByteWriter();

    AnnotationWriter getTableReader();

    SearchBase getCache();

    /**
     * The seven slot getters differ only in name, and each returns a HostView.
     */
    HostView getPrimarySlot();

    HostView getSecondarySlot();

    HostView getTertiarySlot();

    HostView getQuaternarySlot();

    HostView getQuinarySlot();

    HostView getSenarySlot();

    HostView getSeptenarySlot();
}
