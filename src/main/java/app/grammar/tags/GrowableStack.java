/*
 * LIFO stack on an array that starts at 20 slots and grows by 20 whenever a push finds it full,
 * copying the old slots across.
 */
package app.grammar.tags;

/**
 * Stack of objects that grows by 20 slots at a time.
 */
public final class GrowableStack {
    private Object[] items;
    private int capacity;
    private int size;

    public GrowableStack() {
        this.items = new Object[20];
        this.capacity = 20;
        this.size = 0;
    }

    public final int getSize() { return size; }

    public final void push(Object rhs) {
        if (size >= capacity) {
            int oldCapacity = capacity;
            capacity = oldCapacity + 20;
            Object[] newItems = new Object[capacity];

            for (int i = 0; i < oldCapacity; i++) {
                newItems[i] = items[i];
            }

            items = newItems;
        }

        if (size < capacity) {
            items[size] = rhs;
            size++;
        }
    }

    public final void clear() {
        // Only resets the count; old references stay in the array until later pushes overwrite
        // them.
        size = 0;
    }

    public final Object pop() {
        // pop and peek return null on an empty stack, so a pushed null cannot be told apart from
        // emptiness.
        if (size > 0) {
            size--;
            return items[size];
        }
        return null;
    }

    public final Object peek() {
        if (size > 0) {
            return items[size - 1];
        }
        return null;
    }
}
