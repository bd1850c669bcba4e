/*
 * Growable array of object references. It starts with a given capacity (5 by default), and each
 * time an add or insert finds it full, grow enlarges it by growBy slots (10 by default) and copies
 * the elements. indexOf and remove compare by identity and work on any objects. sort and
 * binarySearch cast elements to ObjectComparer and use the sign of compareItem to order the
 * receiver against its argument. binarySearch expects the list to be in that order already, for
 * example after sort or after insertions at the index it reports.
 */
package app.grammar.tags;

/**
 * Dynamic array (list) container with grow capability.
 */
public final class ObjectList {
    private Object[] items;
    private int capacity;
    /**
     * Added to capacity on each grow; setGrowBy changes it for later grows.
     */
    private int growBy;
    private int size;

    public ObjectList() {
        init(5, 10);
    }

    public ObjectList(int capacity, int growBy) {
        init(capacity, growBy);
    }

    private void init(int capacity, int growBy) {
        this.capacity = capacity;
        this.growBy = growBy;
        this.size = 0;
        this.items = new Object[this.capacity];
    }

    // ── Quick Sort ──

    private void quickSort(Object[] vec, int left, int size) {
        // Three-way quicksort for runs of 7 or more. The pivot is the median of the first, middle
        // and last elements, or for runs over 40 the median of three such medians taken from
        // spread-out positions. Shorter runs fall through to the insertion sort below.
        while (size >= 7) {
            int m = (size >> 1) + left;
            if (size > 7) {
                int l = left;
                int n = left + size - 1;
                if (size > 40) {
                    int s = size / 8;
                    l = medianIndex(vec, l, l + s, l + 2 * s);
                    m = medianIndex(vec, m - s, m, m + s);
                    n = medianIndex(vec, n - 2 * s, n - s, n);
                }
                m = medianIndex(vec, l, m, n);
            }

            // The pivot is kept as an object reference, not an index, because the partition swaps
            // may move it.
            ObjectComparer comp = (ObjectComparer) vec[m];

            int a, b, c, d;
            a = left;
            b = a;
            c = left + size - 1;
            d = c;

            for (;;) {
                // The left scan keeps elements not greater than the pivot and swaps equal ones
                // into a block at the front. The right scan mirrors this, parking equal ones at
                // the back. A pair that is out of place on both sides is then swapped.
                while (b <= c && comp.compareItem(vec[b]) >= 0) {
                    if (comp.compareItem(vec[b]) == 0) {
                        Object t = vec[a];
                        vec[a] = vec[b];
                        vec[b] = t;
                        a++;
                    }
                    b++;
                }
                while (c >= b && comp.compareItem(vec[c]) <= 0) {
                    if (comp.compareItem(vec[c]) == 0) {
                        Object t = vec[c];
                        vec[c] = vec[d];
                        vec[d] = t;
                        d--;
                    }
                    c--;
                }
                if (b > c) break;
                Object t = vec[b];
                vec[b] = vec[c];
                vec[c] = t;
                b++;
                c--;
            }

            // After partitioning, the layout is equal, less, greater, equal. These two swapRange
            // calls move both equal blocks to the middle, swapping only the size of the smaller
            // neighbouring block. Example: left 0, a 2, b 6 gives s2 = min(2, 4) = 2, so slots
            // 0..1 swap with 4..5.
            int n2 = left + size;
            int s2 = a - left;
            int t2 = b - a;
            if (t2 < s2) s2 = t2;
            swapRange(vec, left, b - s2, s2);

            s2 = d - c;
            t2 = n2 - d - 1;
            if (t2 < s2) s2 = t2;
            swapRange(vec, b, n2 - s2, s2);

            // The part below the pivot (b - a elements) is sorted recursively. The part above it,
            // now at the end, becomes the next loop iteration, so only one side recurses.
            s2 = b - a;
            if (s2 > 1) {
                quickSort(vec, left, s2);
            }

            s2 = d - c;
            if (s2 > 1) {
                left = n2 - s2;
                size = s2;
            } else {
                return;
            }
        }

        // Insertion sort for small sizes
        for (int i = left; i < size + left; i++) {
            for (int j = i; j > left; j--) {
                // Moves each element left while its predecessor compares greater, giving ascending
                // order; equal elements are never swapped.
                if (((ObjectComparer) vec[j - 1]).compareItem(vec[j]) > 0) {
                    Object t = vec[j];
                    vec[j] = vec[j - 1];
                    vec[j - 1] = t;
                } else {
                    break;
                }
            }
        }
    }

    private static void swapRange(Object[] vec, int a, int b, int n) {
        for (int i = 0; i < n; i++, a++, b++) {
            Object t = vec[a];
            vec[a] = vec[b];
            vec[b] = t;
        }
    }

    /**
     * Returns the index of whichever of the three elements lies between the other two by
     * compareItem.
     */
    private static int medianIndex(Object[] vec, int a, int b, int c) {
        ObjectComparer ca = (ObjectComparer) vec[a];
        ObjectComparer cb = (ObjectComparer) vec[b];
        ObjectComparer cc = (ObjectComparer) vec[c];
        if (ca.compareItem(cb) < 0) {
            if (cb.compareItem(cc) < 0) return b;
            if (ca.compareItem(cc) < 0) return c;
            return a;
        } else {
            if (cb.compareItem(cc) > 0) return b;
            if (ca.compareItem(cc) > 0) return c;
            return a;
        }
    }

    // ── Methods ──

    private void grow() {
        int oldCapacity = capacity;
        capacity = oldCapacity + growBy;
        Object[] newItems = new Object[capacity];
        for (int l = 0; l < oldCapacity; l++) {
            newItems[l] = items[l];
        }
        items = newItems;
    }

    public final int getSize() { return size; }

    /** A copy of the elements, which later changes to the list leave as they are. */
    public final Object[] toArray() {
        Object[] copy = new Object[size];
        System.arraycopy(items, 0, copy, 0, size);
        return copy;
    }

    public final Object get(int index) {
        // Out-of-range indexes return null rather than throwing.
        if (index >= 0 && index < size) {
            return items[index];
        }
        return null;
    }

    /**
     * Calls rhs.compareItem on the middle element and halves the range each step. It returns the
     * equal element or null, and leaves the match position or the insertion point in rnIndex.
     * Example: for keys 10, 20, 30 and rhs 25, 20 compares greater so i becomes 2, then 30
     * compares less so n becomes 1. The last result was negative, so rnIndex stays 2. For rhs 35
     * both compare greater, and rnIndex ends at 2 and is bumped to 3.
     */
    public final Object binarySearch(Object rhs, IntRef rnIndex) {
        Object pItem = null;
        final Object[] pItems = items;
        int i = 0;
        final int count = size;
        int n = count - 1;
        int result = 0;
        final ObjectComparer item1 = (ObjectComparer) rhs;

        while ((size != 0) && (i <= n)) {
            rnIndex.value = (i + n) >> 1;
            result = item1.compareItem((ObjectComparer) pItems[rnIndex.value]);
            if (result == 0) {
                pItem = pItems[rnIndex.value];
                break;
            }

            if (result < 0) {
                n = rnIndex.value - 1;
            } else {
                i = rnIndex.value + 1;
            }
        }

        // An empty list never enters the loop, so 0 is set here as the only insertion point.
        if (size == 0) {
            rnIndex.value = 0;
        } else if (result > 0) {
            // A final positive comparison means rhs sorts after the last probed element, so the
            // insertion point is one past it.
            rnIndex.value++;
        }

        return pItem;
    }

    public final void add(Object rhs) {
        if (size >= capacity) {
            grow();
        }
        items[size] = rhs;
        size++;
    }

    public final void insert(Object rhs, int index) {
        if (size >= capacity) {
            grow();
        }
        // Shifts elements from index upward by one slot, last first so nothing is overwritten;
        // prepend relies on this with index 0.
        for (int i = size; i > index; i--) {
            items[i] = items[i - 1];
        }
        items[index] = rhs;
        size++;
    }

    public final void clear() {
        // Nulls the used slots so the list stops referencing the removed objects; the capacity is
        // kept.
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }

    public final void removeAt(int index) {
        for (int i = index; i < size - 1; i++) {
            items[i] = items[i + 1];
        }
        size--;
    }

    public final void prepend(Object rhs) {
        insert(rhs, 0);
    }

    public final void set(Object rhs, int index) {
        // An index at or beyond size is ignored rather than extending the list.
        if (index < capacity && index < size) {
            items[index] = rhs;
        }
    }

    public final int getGrowBy() { return growBy; }
    public final void setGrowBy(int growBy) { this.growBy = growBy; }

    public final void remove(Object rhs) {
        for (int i = 0; i < size; i++) {
            // Matches by reference (==), not equals, and removes only the first occurrence.
            if (items[i] == rhs) {
                removeAt(i);
                break;
            }
        }
    }

    public final int getCapacity() { return capacity; }

    public final int indexOf(Object rhs) {
        for (int i = 0; i < size; i++) {
            if (items[i] == rhs) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every element must implement ObjectComparer, otherwise the casts in the sort throw
     * ClassCastException.
     */
    public final void sort() {
        quickSort(items, 0, size);
    }
}
