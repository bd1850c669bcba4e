/*
 * Keeps paragraph text, annotation text, flags and index lists as numbered records in a
 * SegmentStore cursor opened from the DocumentController's note session and keyed by the settings
 * text. Text records hold two bytes per char, and range and index records hold decimal numbers
 * separated by spaces. Single-record accessors wrap their work in load and flush unless
 * inTransaction is set. readParagraphs and readAnnotations set it for a whole scan, so they load
 * once and flush once. The text readers share one buffer, and each scan refills one cached list,
 * so the next call overwrites earlier results.
 */
package melvovio.storage;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.tablestore.index.SegmentStore;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.formula.CellRange;
import melvovio.codec3.SearchState;

public final class TextStore {
    private DateTimeRange settings = new DateTimeRange();
    /**
     * Shared output of readText and readAnnotation; each call clears and refills it, so callers
     * must copy it before the next read.
     */
    private TextBuffer buffer;
    private SegmentStore database;
    /**
     * While true, single-record accessors skip their own load and flush and work on a load already
     * done.
     */
    private boolean inTransaction;
    /**
     * Cached result of readParagraphs, created on first use and emptied on each rescan or
     * clearCache; callers receive this same object.
     */
    private ObjectList paragraphs;
    private ObjectList annotations;

    public TextStore(DateTimeRange source) {
        settings.copyFrom(source);
        buffer = new TextBuffer();
        database = DocumentController.getInstance().getNoteSession().newChunkCursor(settings.toText());
        inTransaction = false;
        paragraphs = null;
        annotations = null;
        // Because the flag stays true after this load, calls made before the first scan run
        // against this initial load without loading or flushing.
        inTransaction = true;
        database.load();
    }

    private void clearParagraphs() {
        if (paragraphs != null) {
            while (paragraphs.getSize() > 0) {
                paragraphs.removeAt(0);
            }
            paragraphs.clear();
        }
    }

    private void clearAnnotations() {
        if (annotations != null) {
            while (annotations.getSize() > 0) {
                annotations.removeAt(0);
            }
            annotations.clear();
        }
    }

    public final ObjectList readParagraphs(TextBuffer text) {
        inTransaction = true;
        database.load();
        int first = database.lookupSize(5);
        int last = database.lookupCount(5);
        if (paragraphs == null) {
            paragraphs = new ObjectList();
        }
        clearParagraphs();
        // Strips NUL chars from the caller's query in place before matching, so the caller's
        // buffer changes too.
        text.removeChars("\0".toCharArray());
        // Walks record indexes from lookupSize up to lookupCount, stepping with lookupOffset.
        // Integer.MAX_VALUE means there is no (further) record, as in an empty store.
        for (; first <= last && first != Integer.MAX_VALUE; first = database.lookupOffset(5, first)) {
            // With the flag set, readText does no per-record load or flush; a result of -1 means
            // this record does not contain the query.
            int pos = readText(first).indexOfCase(0, text.getChars(), false);
            if (pos != -1) {
                // start is the record index, end the match offset and depth one past the match;
                // query "cat" found at 4 gives end 4 and depth 7.
                SearchState state = new SearchState();
                state.start = first;
                state.end = pos;
                state.depth = pos + text.getLength();
                state.key.setBuffer(settings.toText());
                if (!inTransaction) {
                    database.load();
                }
                TextBuffer info = new TextBuffer();
                // Table 12 holds the paragraph's range text for the same record index; an empty
                // record leaves info empty, which falls through to the 0,0 range below.
                int size = database.lookupSizeAt(12, first);
                if (size > 0) {
                    byte[] bytes = new byte[size];
                    database.readSegment(12, first, bytes, size);
                    info.appendBytes(bytes);
                }
                // segment holds two numbers separated by a space
                CellRange range = new CellRange();
                int sep = info.indexOfChar(0, ' ');
                int lo;
                int hi;
                // For "10 25" the space is at 2, giving lo 10 and hi 25.
                if (sep >= 0) {
                    lo = (int) info.substring(0, sep).toLong();
                    sep++;
                    hi = (int) info.substring(sep, info.getLength()).toLong();
                } else {
                    lo = 0;
                    hi = 0;
                }
                range.setEnd(lo, hi);
                if (!inTransaction) {
                    database.flush();
                }
                state.table.copyFrom(range);
                paragraphs.add(state);
            }
        }
        // Clearing the flag and flushing closes the scan's single load, so later single-record
        // calls go back to their own load and flush.
        inTransaction = false;
        database.flush();
        return paragraphs;
    }

    public final TextBuffer readText(int index) {
        if (!inTransaction) {
            database.load();
        }
        buffer.clear();
        ByteReader reader = new ByteReader();
        // Table 5 holds paragraph text; an odd byte count drops its last byte (5 bytes give 2
        // chars), and an empty record leaves the buffer empty.
        int size = database.lookupSizeAt(5, index);
        if (size > 0) {
            byte[] bytes = new byte[size];
            database.readSegment(5, index, (byte[]) bytes, size);
            reader.setBuffer(bytes);
            // two bytes per character
            int count = size / 2;
            for (int i = 0; i < count; i++) {
                buffer.appendChar((char) reader.readUnsignedShort());
            }
        }
        if (!inTransaction) {
            database.flush();
        }
        return buffer;
    }

    /**
     * Empties both cached scan lists; the list objects stay and are reused by the next scan.
     */
    public final void clearCache() {
        clearParagraphs();
        clearAnnotations();
    }

    public final void writeFlag(int index, boolean flag) {
        if (!inTransaction) {
            database.load();
        }
        byte[] bytes = new byte[1];
        if (flag) {
            bytes[0] = 1;
        } else {
            bytes[0] = 0;
        }
        // Table 1 keeps one byte per record: 1 for true, 0 for false.
        database.writeSegment(1, index, bytes, 1);
        if (!inTransaction) {
            database.flush();
        }
    }

    public final void readIndexes(ObjectList list, int index) {
        if (!inTransaction) {
            database.load();
        }
        // Table 3 stores, as decimal text, the number of a record in table 9; that record holds
        // the space-separated numbers to collect.
        int lookup = database.lookupSizeAt(3, index);
        byte[] bytes = new byte[lookup];
        database.readSegment(3, index, bytes, lookup);
        TextBuffer text = new TextBuffer();
        text.appendBytes(bytes);
        int segment = (int) text.toLong();
        text.clear();
        int size = database.lookupSizeAt(9, segment);
        byte[] bytes2 = new byte[size];
        database.readSegment(9, segment, bytes2, size);
        text.appendBytes(bytes2);
        // parse space-separated numbers
        int[] values = new int[text.getLength()];
        int pos = text.indexOfChar(0, ' ');
        int from = 0;
        int n = 0;
        int next;
        // Only a number followed by a space is taken: "4 8 " yields 4 and 8, while in "4 8" the
        // final 8 has no space after it and is not collected.
        for (; pos >= 0; pos = next) {
            values[n] = (int) text.substring(from, pos).toLong();
            pos++;
            next = text.indexOfChar(pos, ' ');
            n++;
            from = pos;
        }
        if (!inTransaction) {
            database.flush();
        }
        // Entries are appended to the caller's list; anything already in it is kept.
        for (int k = 0; k < n; k++) {
            list.add(new IntRef(values[k]));
        }
    }

    public final void writeText(TextBuffer text, int index) {
        if (!inTransaction) {
            database.load();
        }
        ByteWriter writer = new ByteWriter();
        int length = text.getLength();
        char[] chars = text.getChars();
        // Each char becomes two bytes via writeShort, so "hi" takes 4 bytes, the layout readText
        // decodes.
        int byteLength = length * 2;
        byte[] bytes = new byte[byteLength];
        writer.setBuffer(bytes);
        for (int i = 0; i < length; i++) {
            writer.writeShort(chars[i]);
        }
        database.writeSegment(5, index, (byte[]) bytes, byteLength);
        if (!inTransaction) {
            database.flush();
        }
    }

    /**
     * Runs the same scan as readParagraphs, but over table 10 annotation text, with ranges from
     * table 11 and results in the annotations list.
     */
    public final ObjectList readAnnotations(TextBuffer text) {
        inTransaction = true;
        database.load();
        int first = database.lookupSize(10);
        int last = database.lookupCount(10);
        if (annotations == null) {
            annotations = new ObjectList();
        }
        clearAnnotations();
        text.removeChars("\0".toCharArray());
        for (; first <= last && first != Integer.MAX_VALUE; first = database.lookupOffset(10, first)) {
            int pos = readAnnotation(first).indexOfCase(0, text.getChars(), false);
            if (pos != -1) {
                SearchState state = new SearchState();
                state.start = first;
                state.end = pos;
                state.depth = pos + text.getLength();
                if (!inTransaction) {
                    database.load();
                }
                TextBuffer info = new TextBuffer();
                int size = database.lookupSizeAt(11, first);
                if (size > 0) {
                    byte[] bytes = new byte[size];
                    database.readSegment(11, first, bytes, size);
                    info.appendBytes(bytes);
                }
                CellRange range = new CellRange();
                int sep = info.indexOfChar(0, ' ');
                int lo;
                int hi;
                if (sep >= 0) {
                    lo = (int) info.substring(0, sep).toLong();
                    sep++;
                    hi = (int) info.substring(sep, info.getLength()).toLong();
                } else {
                    lo = 0;
                    hi = 0;
                }
                range.setEnd(lo, hi);
                if (!inTransaction) {
                    database.flush();
                }
                state.key.setBuffer(settings.toText());
                state.table.copyFrom(range);
                annotations.add(state);
            }
        }
        inTransaction = false;
        database.flush();
        return annotations;
    }

    public final boolean readFlag(int index) {
        if (!inTransaction) {
            database.load();
        }
        byte[] bytes = {0};
        database.readSegment(1, index, bytes, 1);
        // Any nonzero byte reads as true, which matches the 1 that writeFlag stores.
        boolean value = bytes[0] != 0;
        if (!inTransaction) {
            database.flush();
        }
        return value;
    }

    public final boolean hasIndex(int index) {
        if (!inTransaction) {
            database.load();
        }
        // True when table 3 has a non-empty record at index, the record readIndexes reads first.
        boolean value = database.lookupSizeAt(3, index) > 0;
        if (!inTransaction) {
            database.flush();
        }
        return value;
    }

    /**
     * Decodes table 10 as readText decodes table 5, into the same shared buffer, so it also
     * overwrites the last readText result.
     */
    public final TextBuffer readAnnotation(int index) {
        if (!inTransaction) {
            database.load();
        }
        buffer.clear();
        ByteReader reader = new ByteReader();
        int size = database.lookupSizeAt(10, index);
        if (size > 0) {
            byte[] bytes = new byte[size];
            database.readSegment(10, index, (byte[]) bytes, size);
            reader.setBuffer(bytes);
            int count = size / 2;
            for (int i = 0; i < count; i++) {
                buffer.appendChar((char) reader.readUnsignedShort());
            }
        }
        if (!inTransaction) {
            database.flush();
        }
        return buffer;
    }

    /**
     * Writes text into table 10 at two bytes per char; these are the records readAnnotation
     * decodes and readAnnotations searches.
     */
    public final void writeNotes(TextBuffer text, int index) {
        if (!inTransaction) {
            database.load();
        }
        ByteWriter writer = new ByteWriter();
        int length = text.getLength();
        char[] chars = text.getChars();
        int byteLength = length * 2;
        byte[] bytes = new byte[byteLength];
        writer.setBuffer(bytes);
        for (int i = 0; i < length; i++) {
            writer.writeShort(chars[i]);
        }
        database.writeSegment(10, index, (byte[]) bytes, byteLength);
        if (!inTransaction) {
            database.flush();
        }
    }
}
