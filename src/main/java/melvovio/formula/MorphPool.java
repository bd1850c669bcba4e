/*
 * Hands out reusable CellRange objects from 32 fixed slots, with a parallel in-use flag array. One
 * shared instance is created on the first getInstance call and registered with Registry.
 */
package melvovio.formula;

import app.grammar.tags.Registry;
import melvovio.feed.ItemMarker;

public final class MorphPool implements ItemMarker {
    private boolean[] inUse;
    private CellRange[] pool;
    private static MorphPool instance = null;

    public MorphPool() {
        int i;

        this.inUse = new boolean[32];
        this.pool = new CellRange[32];

        i = 0;
        while (i < 32) {
            this.pool[i] = null;
            this.inUse[i] = false;
            i++;
        }
    }

    /**
     * Returns the first free slot, creating its object on first use and resetting it. When all 32
     * slots are busy, it returns a new unpooled object that release will ignore.
     */
    public final CellRange acquire() {
        int i;

        i = 0;
        while (i < 32) {
            if (!this.inUse[i]) {
                if (this.pool[i] == null) {
                    this.pool[i] = new CellRange();
                }
                this.inUse[i] = true;
                this.pool[i].reset();
                return this.pool[i];
            }
            i++;
        }

        return new CellRange();
    }

    /**
     * Matches by identity, so an object that is not from the pool changes no flag.
     */
    public final void release(CellRange cellRange) {
        int i;

        i = 0;
        while (i < 32) {
            if (this.pool[i] == cellRange) {
                this.inUse[i] = false;
                return;
            }
            i++;
        }
    }

    public static MorphPool getInstance() {
        if (instance == null) {
            instance = new MorphPool();
            Registry.getInstance().register(instance);
        }
        return instance;
    }
}
