/*
 * Abstract base that is both an event dispatcher and an event listener, giving each subclass
 * instance its own CellRange cache.
 */
package app.tablestore.lifecycle;

import app.grammar.tags.EventDispatcher;
import app.grammar.tags.EventListener;

import melvovio.formula.CellRange;

public abstract class BaseCache extends EventDispatcher implements EventListener {
    protected CellRange cache = new CellRange();

    public BaseCache() {
    }
}
