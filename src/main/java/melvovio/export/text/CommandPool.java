package melvovio.export.text;

import app.grammar.tags.Registry;
import melvovio.feed.ItemMarker;

/**
 * Pool of reusable {@link Command} instances. Pooling stays off while the
 * capacity is 1.
 */
public final class CommandPool implements ItemMarker {

    /** Singleton instance */
    private static CommandPool instance;

    /**
     * Field initializers run before this body, so capacity is 1 and the array has a single slot.
     * Preallocated commands get pooled set only when acquired.
     */
    public CommandPool() {
        for (int i = 0; i < capacity; i++) {
            pool[i] = new Command();
        }
        pooledCount = capacity;
    }

    /** Returns singleton pool instance and registers it at first access. */
    public static CommandPool getInstance() {
        if (instance == null) {
            instance = new CommandPool();
            Registry.getInstance().register(instance);
        }
        return instance;
    }

    /** Returns a command instance to the pool (with field reset). */
    public final void release(Command command) {
        // Only commands that came from the pool go back, and not while capacity is 1. The inPool
        // check stops a double release from storing the same instance twice. Reset runs after the
        // command is stored in its slot.
        if (command.pooled && capacity != 1 && !command.inPool) {
            command.inPool = true;
            pool[pooledCount] = command;
            pool[pooledCount].reset();
            pooledCount++;
        }
    }

    /** Returns a command instance from the pool, or creates a new one if empty. */
    public final Command acquire() {
        Command command;
        // While capacity is 1 this always takes the else branch and creates a new, unpooled
        // command.
        if (pooledCount > 0 && capacity != 1) {
            pooledCount--;
            command = pool[pooledCount];
            // The slot is cleared so the pool no longer references a command that is in use.
            pool[pooledCount] = null;
            command.pooled = true;
            command.inPool = false;
        } else {
            command = new Command();
            command.pooled = false;
            command.inPool = false;
        }
        return command;
    }

    /** Maximale poolkapacitas. */
    private int capacity = 1;

    /** Pool array. */
    private Command[] pool = new Command[capacity];

    /** Szabad poolelemek szama. */
    private int pooledCount;
}
