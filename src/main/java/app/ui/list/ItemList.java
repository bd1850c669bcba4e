/*
 * Keeps an ordered list of ListItem entries and shows the grid only those that are not hidden:
 * getCount and getItem both skip hidden items, so a visible position can map to a later stored
 * position. Listeners for the list itself go into a list that is created on the first attach or
 * detach, while notifyItems hands a listener to each visible item.
 */
package app.ui.list;

import app.grammar.tags.EventDispatcher;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

public final class ItemList extends EventDispatcher implements GridAdapter {
    private ObjectList items = new ObjectList ();
    private TextBuffer text = null;
    private ObjectList attachedListeners =null;

    /**
     * The no-argument ListItem starts hidden, so items added here are not counted by getCount
     * until something shows them.
     */
    public final void addItem() {
        ListItem item = new ListItem();
        items.add(item);
    }

    public final void addItemWithId(int id, char[] info) {
        ListItem item = new ListItem(id, info);
        items.add(item);
    }

    @Override
    public final void attach(EventListener listener) {
        if (attachedListeners == null) {
            attachedListeners = new ObjectList ();
        }
        attachedListeners.add(listener);
    }

    public final void setText(char[] str) {
        text = new TextBuffer(str);
    }

    @Override
    public final void detach(EventListener listener) {
        if (attachedListeners == null) {
            attachedListeners = new ObjectList ();
        }
        attachedListeners.remove(listener);
    }

    // Index counts only items that are not hidden.
    @Override
    public final Object getItem(int index) {
        // Example: stored items visible A, hidden B, visible C give getItem(1) == C; an index at
        // or past the visible count returns null.
        int visibleIndex = 0;
        for (int i = 0; i < items.getSize(); i++) {
            final ListItem item = (ListItem) items.get(i);
            if (!item.isHidden()) {
                if (visibleIndex == index) {
                    return item;
                }
                visibleIndex++;
            }
        }
        return null;
    }

    public final void notifyItems(EventListener listener) {
        for (int i = 0; i < items.getSize(); i++) {
            final ListItem item = (ListItem) items.get(i);
            if (!item.isHidden()) {
                item.attach(listener);
            }
        }
    }

    @Override
    public final int getCount() {
        int total = 0;
        for (int i = 0; i < items.getSize(); i++) {
            total = (!((ListItem) items.get(i)).isHidden()) ? total + 1 : total;
        }
        return total;
    }
}
