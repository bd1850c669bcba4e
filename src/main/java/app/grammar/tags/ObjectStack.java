/*
 * LIFO stack whose array is allocated by grow: 10 slots in the constructor and 10 more each time a
 * push finds it full. grow copies only the live elements into the new array.
 */
package app.grammar.tags;

/**
 * Stack of objects that grows by 10 slots at a time.
 */
public final class ObjectStack {
    private Object[] items;
    private int size;
    private int capacity;

    public ObjectStack() {
        this.items = null;
        this.size = 0;
        this.capacity = 0;
        grow();
    }

    private void grow() {
        int oldCapacity = capacity;
        capacity = oldCapacity + 10;
        Object[] newItems = new Object[capacity];

        for (int i = 0; i < size; i++) {
            newItems[i] = items[i];
        }

        if (items != null) {
            items = null;
        }

        items = newItems;
    }

    public final void clear() {
        // Only resets the count; old references stay in the array until later pushes overwrite
        // them.
        size = 0;
    }

    public final void push(Object rhs) {
        if (size >= capacity) {
            grow();
        }

        items[size] = rhs;
        size++;
    }

    public final Object peek() {
        if (size > 0) {
            return items[size - 1];
        }
        return null;
    }

    public final Object pop() {
        if (size > 0) {
            size--;
            return items[size];
        }
        return null;
    }

    /**
     * Same result as peek; like pop, both return null on an empty stack.
     */
    public final Object top() {
        if (size > 0) {
            return items[size - 1];
        }
        return null;
    }

    public final int getSize() {
        return size;
    }
}
