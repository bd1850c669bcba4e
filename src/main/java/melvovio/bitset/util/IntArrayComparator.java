package melvovio.bitset.util;

public class IntArrayComparator {
    /**
     * Orders lexicographically over the first ints1Length and ints2Length elements. A null array
     * sorts after a non-null one, and a proper prefix sorts first. The lengths must not exceed the
     * arrays.
     */
    public int compare(int[] ints1, int ints1Length, int ints2[], int ints2Length) {
        int result = 0;
        boolean stopComparing = false;
        if (ints1 == null && ints2 == null)
            return 0; // a and b are null so they are equal
        else if (ints1 == null)
            return 1; // a null array comes last
        else if (ints2 == null)
            return -1;
        int i = 0;
        // Every branch either returns or advances i, so the loop ends once a length is reached.
        while (!stopComparing) {
            if (ints1Length == i && ints2Length == i) {
                return 0; // a and b are equal
            } else if (ints1Length == i) {
                return -1; // a comes first when it is shorter
            } else if (ints2Length == i) {
                return 1; // b comes first when it is shorter
            } else if (ints1[i] < ints2[i]) {
                return -1;
            } else if (ints1[i] == ints2[i])
                stopComparing = false;
            else {
                return 1;
            }
            i++;
        }
        return result;
    }
}
