/*
 * Item source for a grid: items by index, a count, and listener registration.
 */
package app.ui.list;

import app.grammar.tags.EventListener;

public interface GridAdapter
{
    Object getItem(int index);

    int getCount();

    void attach(EventListener listener);

    void detach(EventListener listener);
}
