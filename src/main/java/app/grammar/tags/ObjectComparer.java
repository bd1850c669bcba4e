package app.grammar.tags;

/**
 * Interface for objects that can compare themselves.
 */
public interface ObjectComparer {
    /**
     * Negative, zero or positive as this orders before, equal to or after rhs. ObjectList.sort and
     * binarySearch rely on that sign and need every element to implement this.
     */
    int compareItem(Object rhs);
}
