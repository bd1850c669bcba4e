/*
 * Default lookup with no data: both lookups return 0, and resolve sets the range end to 0, 0 and
 * reports success.
 */
package melvovio.formula;

public class MorphLookup {
    public int count;
    public int bound;

    public MorphLookup() {
        this.count = 0;
        this.bound = 0;
    }

    public int lookupValue(int value) {
        return 0;
    }

    public int lookupPair(int a, int b) {
        return 0;
    }

    public boolean resolve(CellRange range) {
        range.setEnd(0, 0);
        return true;
    }
}
