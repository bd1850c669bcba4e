/*
 * Keeps a lazily built singleton pool of 30 reusable SettingsEntry objects. acquire scans the
 * slots in order, creates an entry the first time a slot is used, marks the slot taken and resets
 * the entry before returning it.
 */
package melvovio.a.settings;

import app.grammar.tags.Registry;
import melvovio.feed.ItemMarker;

public final class EntryPool implements ItemMarker {
    private static EntryPool instance = null;
    private SettingsEntry[] pool = new SettingsEntry[30];
    private boolean[] inUse = new boolean[30];

    public EntryPool() {
        for(int index = 0; index < 30; ++index) {
            this.pool[index] = null;
            this.inUse[index] = false;
        }

    }

    public static EntryPool getInstance() {
        if(instance == null) {
            instance = new EntryPool();
            Registry.getInstance().register(instance);
        }

        return instance;
    }

    // Hands out a cleared pooled entry, or a fresh one once all 30 slots are taken.
    public SettingsEntry acquire() {
        for(int index = 0; index < 30; ++index) {
            if(!this.inUse[index]) {
                if(this.pool[index] == null) {
                    this.pool[index] = new SettingsEntry();
                }

                this.inUse[index] = true;
                SettingsEntry entry = this.pool[index];
                entry.reset();
                return entry;
            }
        }

        // Entries made here are not stored in pool or inUse.
        return new SettingsEntry();
    }
}
