/*
 * Keeps up to 100 reusable LinkInfo objects, each with an in-use flag, shared through one instance
 * created on first request. acquire hands out the first free slot's object after reset, creating
 * it on first use. When every slot is taken, acquire returns a new LinkInfo that is not pooled.
 * release frees the slot holding that exact object and ignores objects not in the pool.
 */
package melvovio.feed;

public final class LinkInfoPool implements ItemMarker {
    private static LinkInfoPool instance = null;
    private boolean[] inUse;
    private LinkInfo[] pool;

    public LinkInfoPool() {
        this.inUse = new boolean[100];
        this.pool = new LinkInfo[100];
        for( short n = 0; n < 100; ++n ) {
            this.inUse[n] = false;
            this.pool[n] = null;
        }
    }

    public static LinkInfoPool getInstance() {
        if (LinkInfoPool.instance == null) {
            LinkInfoPool.instance = new LinkInfoPool();
        }
        return LinkInfoPool.instance;
    }

    public final void release( final LinkInfo info ){
        boolean b = false;
        for (int i = 0; i < 100 && !b; ++i) {
            if (this.pool[i] == info) {
                this.inUse[i] = false;
                b = true;
            }
        }
    }

    public final LinkInfo acquire() {
        for (int i = 0; i < 100; ++i) {
            if (!this.inUse[i]) {
                if (this.pool[i] == null) {
                    this.pool[i] = new LinkInfo();
                }
                this.inUse[i] = true;
                this.pool[i].reset();
                return this.pool[i];
            }
        }
        return new LinkInfo();
    }
}
