/*
 * Abstract event dispatcher whose resetInstance clears the static instance, passes null to
 * Registry.register, and returns null.
 */
package app.tablestore.lifecycle;

import app.grammar.tags.EventDispatcher;
import app.grammar.tags.Registry;

import melvovio.feed.ItemMarker;

public abstract class StateHolder extends EventDispatcher implements ItemMarker {
    private static StateHolder instance = null;

    public static StateHolder resetInstance() {
        instance = null;
        Registry.getInstance().register(null);
        return null;
    }

    public StateHolder() {
    }
}
