/*
 * Plain mutable record of public fields with no behaviour of its own; each new instance gets its
 * own three eight-slot arrays and two empty ObjectLists.
 */
package melvovio.export.text;

import app.grammar.tags.ObjectList;

/** Mutable state record handed out by {@link CommandQueue}. */
public final class SearchState {

    public SearchState() {
    }

    public int startIndex;
    public int endIndex;
    public int minValue;
    public int maxValue;
    public int firstOffset;
    public int secondOffset;
    public int thirdOffset;
    public int fourthOffset;
    public int fifthOffset;
    public int version;
    public boolean reversed;
    /**
     * Fixed at 8 slots; nothing here ties valueCount to this length, so an index past 7 throws.
     */
    public int[] valuesA = new int[8];
    public int[] valuesB = new int[8];
    public int[] valuesC = new int[8];
    public int valueCount;
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;
    public int modeCode;
    public int cursor;
    public int limit;
    public int marker;
    /** Starts at 1. */
    public int multiplier = 1;
    public ObjectList bufferY = new ObjectList();
    public ObjectList bufferX = new ObjectList();
}
