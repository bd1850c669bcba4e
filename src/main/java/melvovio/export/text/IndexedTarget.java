package melvovio.export.text;

import melvovio.annotation.tree.Highlight;

/**
 Pairs a highlight with an index.
 */
public final class IndexedTarget
{
    /**
     * Both fields are public and can change after construction.
     */
    public Highlight target;
    public int index;

    /** Public constructor. */
    public IndexedTarget(final Highlight p, final int i)
    {
        this.target = p;
        this.index = i;
    }
}
