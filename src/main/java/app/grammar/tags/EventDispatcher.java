/*
 * Fans an event out to listeners held in an ObjectList that is created on the first attach.
 * dispatch walks them in attach order, skips null entries and ignores their boolean results.
 */
package app.grammar.tags;

/**
 * Dispatches events to a list of attached listeners.
 */
public class EventDispatcher {
    protected ObjectList listeners;

    public EventDispatcher() {
        this.listeners = null;
    }

    public final void dispatch(int code, long wParam, Object custom) {
        if (listeners != null) {
            int n = listeners.getSize();

            for (int i = 0; i < n; i++) {
                final EventListener listener = (EventListener) listeners.get(i);
                if (listener != null) {
                    // lParam is always 0 and handled is always false here, because the results of
                    // earlier listeners are never passed on.
                    listener.onEvent(code, wParam, 0, false, custom);
                }
            }
        }
    }

    public void attach(EventListener listen) {
        if (listeners == null) {
            listeners = new ObjectList();
        }

        // Attaching the same listener twice makes it receive each event twice; detach removes one
        // identical reference per call.
        listeners.add(listen);
    }

    public void detach(EventListener remove) {
        if (listeners != null) {
            listeners.remove(remove);
        }
    }
}
