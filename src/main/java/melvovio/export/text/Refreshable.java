package melvovio.export.text;

/**
 * Refreshable
 * This is a simple interface for listeners that a tool tip notifies
 * of updates.
 */
public interface Refreshable
{
    /** Called when the owner is updated. */
    public abstract void refresh();
}
