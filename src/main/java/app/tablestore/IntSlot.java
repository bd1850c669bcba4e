/*
 * Holds one int in a single shared instance, which is created and registered with Registry on the
 * first obtain. The value starts at 0 and changes only through setValue.
 */
package app.tablestore;

import app.grammar.tags.Registry;

import melvovio.feed.ItemMarker;

public final class IntSlot implements ItemMarker {
    private static IntSlot instance;

    public static IntSlot obtain() {
        if (instance == null) {
            instance = new IntSlot();
            Registry.getInstance().register(instance);
        }
        return instance;
    }

    private int value = 0;

    public final void setValue(int newValue) {
        value = newValue;
    }

    public final int getValue() {
        return value;
    }
}
