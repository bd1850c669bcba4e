package app.grammar.tags;

/**
 * Mutable int holder.
 * Used by ObjectList.binarySearch to return the index argument.
 */
public final class IntRef {
    /**
     * binarySearch overwrites this with a match index or an insertion point.
     */
    public int value;

    public IntRef() {
        this.value = 0;
    }

    public IntRef(int value) {
        this.value = value;
    }
}
