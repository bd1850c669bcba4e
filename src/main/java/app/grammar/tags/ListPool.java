/*
 * Lazily created shared pool of up to 15 ObjectLists, registered with Registry when getInstance
 * first builds it. acquire reuses pooled lists and falls back to unpooled ones when the pool is
 * exhausted.
 */
package app.grammar.tags;

import melvovio.feed.ItemMarker;

/**
 * Provides pooled access to ObjectList instances.
 */
public final class ListPool implements ItemMarker {
    private static final int MAX_LISTS = 15;
    private static ListPool sListPool = null;

    public static ListPool getInstance() {
        if (sListPool == null) {
            sListPool = new ListPool();
            Registry.getInstance().register(sListPool);
        }
        return sListPool;
    }

    private final boolean[] inUse;
    private final ObjectList[] lists;

    public ListPool() {
        inUse = new boolean[MAX_LISTS];
        lists = new ObjectList[MAX_LISTS];
        for (int i = 0; i < MAX_LISTS; i++) {
            lists[i] = null;
            inUse[i] = false;
        }
    }

    public final ObjectList acquire() {
        // Hands out the first slot not marked in use. Its list is created on first use and
        // cleared, so no earlier contents leak through, and the slot is then marked busy. When all
        // 15 slots are busy, a new list is returned that this pool never tracks.
        for (int i = 0; i < MAX_LISTS; i++) {
            if (!inUse[i]) {
                if (lists[i] == null) {
                    lists[i] = new ObjectList();
                }
                lists[i].clear();
                inUse[i] = true;
                return lists[i];
            }
        }
        // Fallback: create unpooled list
        return new ObjectList();
    }
}
