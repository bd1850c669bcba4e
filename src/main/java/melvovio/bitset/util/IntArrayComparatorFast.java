package melvovio.bitset.util;

public final class IntArrayComparatorFast extends IntArrayComparator {
    /**
     * Compares only the last element of each array.
     */
    @Override
    public final int compare(int[] a, int aLength, int b[], int bLength) {
        // Both lengths must be at least 1. Earlier elements are ignored, so arrays with equal last
        // values compare equal.
        return a[(aLength - 1)] < b[bLength - 1] ? -1 : a[(aLength - 1)] > b[bLength - 1] ? 1 : 0;
    }
}
