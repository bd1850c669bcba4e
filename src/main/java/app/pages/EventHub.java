/*
 * Keeps one shared, duplicate-free list of Listener objects and hands each dispatched item, flags
 * and source Decoder to all of them; hasActive reports whether any listener is active.
 */
package app.pages;

import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.feed.ItemMarker;
import melvovio.view.DocumentController;

public class EventHub implements ItemMarker {
    private static EventHub instance = null;
    private ObjectList listeners = new ObjectList();

    /**
     * The hub is fetched lazily from the document controller's note session on the first call and
     * registered with the Registry once; later calls return the cached hub.
     */
    public static EventHub getInstance() {
        if (instance == null) {
            instance = DocumentController.getInstance().getNoteSession().getTables();
            Registry.getInstance().register(instance);
        }
        return instance;
    }

    /**
     * Adding a listener that is already present has no effect.
     */
    public final void addListener(Listener listener) {
        if (this.listeners.indexOf(listener) < 0) {
            this.listeners.add(listener);
        }
    }

    public void onMessage(TextBuffer data) {
    }

    public final void dispatch(DateTimeRange item, int flags, Decoder source) {
        // The listeners are copied first, so one added or removed during dispatch counts from the
        // next one.
        Object[] snapshot = this.listeners.toArray();
        for (int i = 0; i < snapshot.length; i++) {
            ((Listener) snapshot[i]).onEvent(item, flags, source);
        }
    }

    public void onReset() {
    }

    public final void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    public final boolean hasActive() {
        int size = this.listeners.getSize();
        boolean result = false;
        for (int i = 0; i < size; i++) {
            Listener listener = (Listener) this.listeners.get(i);
            // Once a listener reports active, the short-circuit skips isActive on all the
            // remaining listeners.
            result = result || listener.isActive();
        }
        return result;
    }
}
