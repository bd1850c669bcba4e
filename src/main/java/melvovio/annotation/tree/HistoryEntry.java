/*
 * Records one step of a history as a bookmark built from a selection and a revision offset, with
 * links to the previous and next steps.
 */
package melvovio.annotation.tree;

import melvovio.formula.CellRange;

public final class HistoryEntry extends Bookmark {
/** A history entry linked to the previous and next entries. */

private HistoryEntry previousEntry;

private HistoryEntry nextEntry;

private int revision;

public HistoryEntry(CellRange sel, int offset)
{
	baseName.assign("history_\0".toCharArray());
    imageIndex = 0;
    revision = offset;
    setRange(sel);
    setStyleId(sel.getNameIndex()); 
    previousEntry = null;
    nextEntry = null;
}

public final HistoryEntry getPreviousEntry()
{
	return previousEntry;
}

public final HistoryEntry getNextEntry()
{
	return nextEntry;
}

public final void setPreviousEntry(HistoryEntry previous)
{
	// Replacing the link detaches the old previous entry: its next link is cleared and the call
	// recurses through it. Example: with C after B after A, C.setPreviousEntry(D) clears B's links
	// and A's next link, then points C at D.
	if (previousEntry != null)
	{
        previousEntry.nextEntry = null;
        previousEntry.setPreviousEntry(null);
    }
	
    previousEntry = previous;
}

public final void setNextEntry(HistoryEntry next)
{
    // Sets only this side; the next entry's previous link is left as it was.
    nextEntry = next;
}
@Override
public final boolean isCollapsible()
{
	return true;
}

public final int getRevision()
{
	return revision;
}

@Override
public final int getSlot()
{  
	return 0;
}


}
