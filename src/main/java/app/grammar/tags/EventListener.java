package app.grammar.tags;

/**
 * Receives events from an EventDispatcher.
 */
public interface EventListener {
    /**
     * EventDispatcher always passes lParam 0 and handled false, and ignores the returned value.
     */
    boolean onEvent(int code, long wParam, long lParam, boolean handled, Object custom);
}
