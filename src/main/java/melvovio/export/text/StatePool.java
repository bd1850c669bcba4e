/*
 * Hands out ExportState objects with refCount set to 1 and fromPool recording where each came
 * from, and takes them back through release(). The constructor sets poolSize to 1, so obtain()
 * always builds a new state and release() only decrements refCount. The states array and freeCount
 * form a stack that the pooled branches would push to and pop from.
 */
package melvovio.export.text;

import app.grammar.tags.Registry;
import melvovio.feed.ItemMarker;

public final class StatePool implements ItemMarker {
    private static StatePool instance;
    private ExportState[] states;
    private int freeCount;
    private int poolSize = 500;

    public StatePool() {
        // This overrides the 500 set at the field. With a size of 1, the pooling branches in
        // obtain() and release() are skipped.
        poolSize = 1;
        states = new ExportState[poolSize];
        for (int i = 0; i < poolSize; i++) {
            states[i] = new ExportState();
        }
        freeCount = poolSize;
    }

    public static StatePool getInstance() {
        // The instance is created lazily on the first call and registered with the Registry only
        // at that point.
        if (instance == null) {
            instance = new StatePool();
            Registry.getInstance().register(instance);
        }
        return instance;
    }

    public final void release(ExportState state) {
        state.refCount--;
        if (!state.fromPool) {
            return;
        }
        // a pool size of 1 turns pooling off
        if (poolSize != 1) {
            // The slot at freeCount must exist, so at most poolSize states can be held. The state
            // is reset as it goes back on the stack.
            states[freeCount] = state;
            states[freeCount].reset();
            freeCount++;
        }
    }

    public final ExportState obtain() {
        ExportState result;
        if (freeCount > 0 && poolSize != 1) {
            freeCount--;
            result = states[freeCount];
            // The slot is cleared so the stack holds no reference to a state it has handed out.
            states[freeCount] = null;
            result.reset();
            result.refCount = 1;
            result.fromPool = true;
            return result;
        }
        result = new ExportState();
        result.fromPool = false;
        result.refCount = 1;
        return result;
    }
}
