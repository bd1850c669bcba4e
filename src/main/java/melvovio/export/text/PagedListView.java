package melvovio.export.text;

import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.grammar.tags.ObjectList;
import melvovio.view.DocumentController;
import melvovio.formula.CellRange;

/*
   ==========================================================================
   Listing
   Lays content out over three blocks of column slots. The middle block is
   the visible one; the others hold the previous and next pages.
   ========================================================================== */
final public class PagedListView implements CommandQueue
{
/* ==========================================================================
   Fields
   ========================================================================== */
private int             columnCount;
/**
 * Once allocated, slotCount is always columnCount * 3: a block of previous slots, the visible
 * block, then a block of next slots. With 2 columns, slots 0-1 come before, 2-3 are visible and
 * 4-5 follow.
 */
private int             slotCount = 0;
private FlowLayout[]	slots = null;
private int             currentIndex = 0;
/**
 * When set, a size change found by isBlocked restarts at the last block instead of the visible
 * one. removePiece sets it only around scrollToMark.
 */
private boolean         keepLast = false;
private int             margin = 30;
private int             spacing = 20;
private Color 			backColor = new Color();
private FlowLayout      currentSlot = null;
/**
 * While true, isBlocked touches only the visible block, and tryMove stops advancing at the end of
 * that block.
 */
private boolean         relayingOut = false;
/**
 * The mutators set this only when a value really changes, and isBlocked clears it first thing.
 * removePiece does nothing while it is set.
 */
private boolean         dirty = true;
private Document        host = null;
private int				hitSlop = 1;
/**
 * While the current slot is the placeholder, isBlocked returns without resizing anything and
 * tryMove never moves on to another slot.
 */
private FlowLayout      placeholder = null;
/**
 * placePiece sets this and nothing here clears it. removePiece runs only once it is set.
 */
private boolean         restoring = false;
/* ==========================================================================
   Constructor
   @parent - parent tab document
   ========================================================================== */
public PagedListView( Document parent )
{
	/* Default paint */
	backColor.setRgb( 255, 255, 255 );

	/* Initialise fields */
	host = parent;

	/* Begin layout */
	columnCount = 1;
	// This overrides the field default of 1. The slop pass of the hit test widens token bounds by
	// this many pixels on each side.
	hitSlop = 15;

	/* Create placeholder layout */
	placeholder = new FlowLayout();

	/* Initialise state */
	restoring = false;
}
/* ==========================================================================
   Public methods
   ========================================================================== */
/*--------------------------------------------------------------------------
	clear
	Resets layout and removes all content.
 --------------------------------------------------------------------------*/
public final void clear()
{
	this.reset();
}
/*--------------------------------------------------------------------------
	getCount
	Returns number of content items across all slots.
--------------------------------------------------------------------------*/
public final int getCount()
{
	/* Add slot counts */
	int count = 0;
	// Counts items in all three blocks, not only the visible one. Slot positions not yet allocated
	// add nothing.
	if( slots != null )
	{
		for( int i = 0; i < slotCount; i++ )
		{
			if( slots[i] != null )
				count += slots[i].size();
		}
	}
	return count;
}
/*--------------------------------------------------------------------------
	getTurn
	Returns number of handles across all slots.
--------------------------------------------------------------------------*/
public final int getTurn()
{
	/* Add slot counts */
	int count = 0;
	if( slots != null )
	{
		for( int i = 0; i < slotCount; i++ )
		{
			if( slots[i] != null )
				count += slots[i].tokenCount();
		}
	}
	return count;
}
/*--------------------------------------------------------------------------
	getDepth
	Returns the start of the current slot, or 0 if there is none.
--------------------------------------------------------------------------*/
public final int getDepth()
{
	return currentSlot != null ? currentSlot.getStart() : 0;
}
/*--------------------------------------------------------------------------
	getScore
	Returns the end of the current slot, or 0 if there is none.
--------------------------------------------------------------------------*/
public final int getScore()
{
	return currentSlot != null ? currentSlot.getEnd() : 0;
}
/*--------------------------------------------------------------------------
	getLevel
	Returns the slot width.
--------------------------------------------------------------------------*/
public final int getLevel()
{
	return this.slotWidth();
}
/*--------------------------------------------------------------------------
	getRound
	Returns width of each content column (excluding margins).
--------------------------------------------------------------------------*/
public final int getRound()
{
	return this.slotWidth();

}
/*--------------------------------------------------------------------------
	getLives
	Returns content height of the slots up to the current one.
--------------------------------------------------------------------------*/
public final int getLives()
{
	/* Add slot heights */
	int height = 0;
	if( slots != null )
	{
		// The current slot is included, so with currentIndex 3 the heights of slots 0 to 3 are
		// summed.
		for( int i = 0; i <= currentIndex && i < slotCount; i++ )
		{
			if( slots[i] != null )
				height += slots[i].contentHeight();
		}
	}
	return height;
}
/*--------------------------------------------------------------------------
	getPoints
	Not used by this layout; always 0.
--------------------------------------------------------------------------*/
public final int getPoints()
{
    return 0;
}
/*--------------------------------------------------------------------------
	getBonus
	Not used by this layout; always 0.
--------------------------------------------------------------------------*/
public final int getBonus()
{
    return 0;
}
/*--------------------------------------------------------------------------
	getCapacity
	Not used by this layout; always 0.
--------------------------------------------------------------------------*/
public final int getCapacity()
{
	return 0;
}
/*--------------------------------------------------------------------------
	isPaused
	If true, the placeholder layout is currently being used.
--------------------------------------------------------------------------*/
public final boolean isPaused()
{
	return currentSlot == placeholder;
}
/*--------------------------------------------------------------------------
	isOver
	Always true for this layout.
--------------------------------------------------------------------------*/
public final boolean isOver()
{
	return true;
}
/* ==========================================================================
	isBlocked
	Checks slot sizes against the view and resizes slots that no longer
	match. Returns true if any slot was resized.
   ========================================================================== */
public final boolean isBlocked( Document tab )
{
	/* Clear the pending relayout request */
	dirty = false;

	/* Don't interrupt an active layout */
	if( currentSlot == placeholder )
		return false;

	/* Get updated sizes */
	int pdfX = host.getHeight();
	// dirty is already cleared, so an early return below still drops the pending request. With a
	// window 800 high and margin 30, xLive is 740. A window not sized yet (height -1) and any
	// non-positive result leave the slots untouched.
	int xLive = pdfX - margin * 2;
	if( xLive <= 0 )
		return false;
	int yLive = host.getViewWidth();
	if( yLive <= 0 )
		return false;
	int xSlot = this.slotWidth();

	/* If number of slot changes, reset list */
	if( slots != null && columnCount * 3 != slotCount )
	{
		// A changed column count drops every slot, so the array is rebuilt below at the new size.
		for( int i = 0; i < slotCount; i++ )
			slots[i] = null;
		slots = null;
		this.slots = null;
	}

	/* Allocate fresh slots if needed */
	if( slots == null )
	{
		// Three blocks of columnCount slots each.
		slotCount = columnCount * 3;
		slots = new FlowLayout[slotCount];
		for( int i = 0; i < slotCount; i++ )
			slots[i] = null;
	}

	/* Examine each slot */
	boolean changed = false;
	// Only slots whose canvas no longer matches are passed to begin. While relaying out, only the
	// visible block is checked.
	for( int i = 0; i < slotCount; i++ )
	{
		/* While relaying out, only the visible block is handled */
		if( relayingOut && ( i < columnCount || i >= columnCount * 2 ) )
			continue;

		/* Allocate slot if needed */
		if( slots[i] == null )
		{
			// New slots take the current background, which applyEffect keeps up to date.
			slots[i] = new FlowLayout();
			slots[i].setBackground( backColor );
		}

		/* Get current slot size and check with live */
		int slotSize = slots[i].getCanvasHeight();
		int slotWidth = slots[i].getCanvasWidth();
		// A difference in either dimension triggers begin with the new width and height.
		if( slotSize != xLive || slotWidth != xSlot )
		{
			if( DocumentController.getInstance().getWindowTree().kindOf(tab) == 1 ||
					DocumentController.getInstance().getWindowTree().kindOf(tab) == 2)
			{
				slots[i].begin( xSlot, xLive );
				changed = true;
			}
			else
			{
				slots[i].begin( xSlot, xLive );
				changed = true;
			}
		}
	}

	/* If any change was detected, reset */
	if( changed )
	{
		/* Reset slot index, to the last block if requested */
		if( keepLast )
			currentIndex = columnCount * 2;
		else
			currentIndex = columnCount;

		/* Reset active slot */
		currentSlot = slots[currentIndex];

		/* Reset placeholder */
		placeholder.reset();
	}
	// When something changed, the index has moved back to the visible block (or to the last block
	// under keepLast) and the placeholder has been reset.
	return changed;
}
/* ==========================================================================
	getCurrent
	Returns the last item of the rightmost non-empty visible slot, or null.
   ========================================================================== */
public final SearchState getCurrent()
{
	if( slots == null )
		return null;
	// Walks the visible block from right to left and returns from the first slot that holds items.
	// Every visible slot must already be allocated.
	for( int i = columnCount * 2 - 1; i >= columnCount; i-- )
	{
		if( slots[i].size() > 0 )
			return slots[i].getCursorItem();
	}
	return null;
}
/*---------------------------------------------------------------------------
    setPosition
    Forwards the insertion point to the current slot.
---------------------------------------------------------------------------*/
public final void setPosition( int x, int y )
{
	if( currentSlot != null )
		currentSlot.markItem( x, y, 0 );
}
/*---------------------------------------------------------------------------
    schedule
    Send scheduling info to the current slot.
---------------------------------------------------------------------------*/
public final void schedule( int precision, int confidence, CellRange target, TripleStack depth, int ratio, boolean header, boolean padTop, int upcoming, ObjectList search, ObjectList loops )
{
	if( currentSlot != null )
		currentSlot.updateItem( precision, confidence, target, depth, ratio, header, padTop, upcoming, search, loops );
}
/*---------------------------------------------------------------------------
    computeRange
    Not used by this layout; always 0.
---------------------------------------------------------------------------*/
public final int computeRange( int run, int line, int origin )
{
	return 0;
}
/*---------------------------------------------------------------------------
    evaluate
    Not used by this layout; always 0.
---------------------------------------------------------------------------*/
public final int evaluate( int run, int line, int origin )
{
	return 0;
}
/*---------------------------------------------------------------------------
    insertPiece
    Not used by this layout; always 0.
---------------------------------------------------------------------------*/
public final int insertPiece( Painter g, int width, boolean flag )
{
	return 0;
}
/*---------------------------------------------------------------------------
    canPlace
    Not used by this layout; always false.
---------------------------------------------------------------------------*/
public final boolean canPlace( Painter g, int run, int line, int width, int height, boolean flag )
{
	return false;
}
/*---------------------------------------------------------------------------
    tryMove
    Adds an item to the current slot. When the slot reports it is full,
    moves on to the next slot and adds the item there.
---------------------------------------------------------------------------*/
public final boolean tryMove( Sprite glyph, int run, int line, int origin, CellRange from, CellRange to,
		int left, int top, int right, int bottom, boolean header, TripleStack stack, ObjectList search,
		Command prevEntry, Command nextEntry, boolean padTop, boolean padBottom, boolean inline, int first,
		int last, boolean bold, boolean italic, int flags, boolean wrap, boolean justify, int baseline,
		ObjectList loops, ObjectList extras )
{
	// With no current slot the item is dropped and true is returned, the same as when no slot is
	// left.
	if( currentSlot == null )
		return true;
	// A false result means the slot took the item. True means the slot is full and the item goes
	// to the next slot.
	if( !currentSlot.layoutItem( glyph, run, line, origin, from, to, left, top, right, bottom, header, stack,
			search, padTop, padBottom, inline, first, last, bold, italic, flags, wrap, justify, baseline,
			loops, extras ) )
		return false;

	/* Slot is full, move on to the next one */
	if( currentSlot != placeholder )
	{
		// The placeholder never advances; when it is full, this method just returns true.
		currentIndex++;
		currentSlot = null;
		// While relaying out, filling stops at the end of the visible block; otherwise it stops at
		// the last slot. Past either limit currentSlot stays null, so later items are dropped.
		if( ( !relayingOut || currentIndex < columnCount * 2 ) && currentIndex < slotCount )
		{
			currentSlot = slots[currentIndex];
			// There is only one retry. If the next slot is also full, its true result is returned
			// and currentSlot stays on that slot.
			return currentSlot.layoutItem( glyph, run, line, origin, from, to, left, top, right, bottom, header,
					stack, search, padTop, padBottom, inline, first, last, bold, italic, flags, wrap, justify,
					baseline, loops, extras );
		}
	}
	return true;
}
/* ==========================================================================
	placePiece
	Relays out the content, keeping the selected entry, then draws the
	visible slots.
   ========================================================================== */
public final void placePiece( Painter g, int run, int line, int origin )
{
	/* Get original position of the selected entry */
	int iWord = 0;
	// The selected entry is kept as its left word and character. After the relayout the matching
	// entry is found by comparing these values, not by reference.
	int iChar = 0;
	if( host.getSelectedCommand() != null )
	{
		Command base = host.getSelectedCommand();
		iWord = base.getLeft().count;
		iChar = base.getLeft().depth;
	}

	/* Check slot sizes */
	isBlocked( host );

	/* Relayout with the visible block only */
	boolean oldFlag = relayingOut;
	// While this is set, isBlocked and tryMove handle only the visible block.
	relayingOut = true;

	/* Reset slot contents */
	host.setSuppressPaint( true );
	// Painting is suppressed only around render and is turned back on before the slots are drawn.
	host.render( null );
	host.setSuppressPaint( false );

	// From here on removePiece is allowed to run.
	this.restoring = true;

	/* Restore original flag */
	relayingOut = oldFlag;

	// getPhase and entryAt(int) number entries the same way, so index i selects the i-th entry.
	// If none matches, the selection is left as it was.
	int word = getPhase();
	for( int i = 0; i < word; i++ )
	{
		/* Check for original entry */
		Command x = entryAt( i );
		if( x != null && x.getLeft() != null &&
				x.getLeft().count == iWord &&
				x.getLeft().depth == iChar )
		{
			host.setSelectedCommand( x );
			break;
		}
	}

	/* Draw visible slots */
	paintSlots( columnCount, g, run, line, origin );
}
/* ==========================================================================
	paintSlots
	Do the actual drawing of slots.
   ========================================================================== */
private void paintSlots( int lowSlot, Painter g, int run, int line, int origin )
{
	/* Trace visible slots */
	int iX = run + margin, iXEnd = iX;
	// Columns start at run + margin and step by slot width plus spacing. With margin 30, width 310
	// and spacing 20 they start at run+30 and run+360. A null slot does not advance x. lowSlot +
	// columnCount must not exceed slotCount.
	int xSlot = this.slotWidth();
	for( int i = lowSlot; i < lowSlot + this.columnCount; i++ )
	{
		if( slots != null && slots[i] != null )
		{
			// Every slot is drawn at y = line + margin.
			slots[i].draw( g, iX, line + margin, 0, origin );
			iXEnd = iX + xSlot + spacing;
			iX = iXEnd;
		}
	}
}
/* ==========================================================================
	reset
	Clear layout. This is the standard clear function.
   ========================================================================== */
public final void reset()
{
	/* Check for placeholder – reset */
	if( currentSlot == placeholder )
		placeholder.reset();

	/* Reset each slot, leave bounds as-is */
	else if( slots != null )
	{
		// Slots keep their canvas size; only content and offset are cleared. While the placeholder
		// is active, only the placeholder is reset and the index stays as it is.
		for( int i = 0; i < slotCount; i++ )
		{
			if( slots[i] != null )
			{
				slots[i].reset();
				slots[i].setOffset( 0 );
			}
		}

		/* Reset slot and count */
		currentIndex = columnCount;
		// The index returns to the first visible slot. That slot is null if isBlocked has never
		// allocated it.
		currentSlot = slots[currentIndex];
	}
}
/* ==========================================================================
	applyEffect
	Sets background color after creation.
   ========================================================================== */
public final void applyEffect( Color bg )
{
	/* Update renderer */
	backColor.copyFrom( bg );

	/* Update slots */
	if( slots != null )
	{
		// backColor is copied so that slots allocated later by isBlocked get the same colour.
		// Existing slots receive bg itself.
		for( int i = 0; i < slotCount; i++ )
		{
			if( slots[i] != null )
				slots[i].setBackground( bg );
		}
	}
}
/* ==========================================================================
	getSize
	Not used by this layout; always 0.
   ========================================================================== */
public final int getSize()
{
	return 0;
}
/* ==========================================================================
	getEntry
	Returns the entry of the token at the given (x,y) point in the visible
	slots, or null for none. An exact hit is tried before one with slop.
   ========================================================================== */
public final Command getEntry( int iX, int iY )
{
	/* Scan visible slots */
	int xm = this.slotWidth();
	ExportState token = null;
	for( int i = columnCount; i < columnCount * 2; i++ )
	{
		/* Get current slot and its dimensions */
		FlowLayout slot = slots[i];
		// Visible column k spans margin + k*(width+spacing) to that value plus width, both ends
		// inclusive. With margin 30, width 310 and spacing 20, column 1 covers 360 to 670. Points
		// in the spacing fall in no column.
		int lastSlot = margin + (i - columnCount) * (spacing + xm);
		int lastEnd = lastSlot + xm;

		/* Check for point intersection */
		if( iX >= lastSlot && iX <= lastEnd )
		{
			// Converts to slot coordinates, with y measured from the top margin.
			int limitedX = iX - lastSlot;
			int limitedY = iY - margin;
			// An exact hit is tried before the slop-widened pass, so a neighbour's slop cannot
			// take a point that lies squarely on a token.
			token = hitTestSlot( slot, limitedX, limitedY, true, false );
			if( token == null )
				token = hitTestSlot( slot, limitedX, limitedY, true, true );
			if( token != null )
			   break;
		}
	}
	return token == null ? null : token.marker;
}
/* ==========================================================================
	hitTestSlot( slot, limitedX, limitedY )
	Returns the token at (x,y) in slot, where (x,y) is in slot layout.
	With doOpen the token bounds are widened by the hit slop.
   ========================================================================== */
private ExportState hitTestSlot( FlowLayout slot, int iX, int iY, boolean forMarks, boolean doOpen )
{
	int handleCount = slot.tokenCount();
	for( int i = 0; i < handleCount; i++ )
	{
		/* Get current handle, with a valid border */
		ExportState token = slot.tokenAt( i );
		// Tokens without a frame or marker, or with a non-positive startColumn, can never be hit.
		if( token == null || token.frame == null ||
			token.startColumn <= 0 ||
			token.marker == null )
			continue;

		SearchState mark = token.frame;

		// startLine is the left edge, and startColumn and endLine act as width and height, because
		// the checks below test against left + right and top + bottom.
		int left = token.startLine;
		// top is the frame's startIndex shifted by the marker's top offset.
		int top = mark.startIndex;
		if( token.marker != null )
			top += token.marker.getTimeEnd();
		int right = token.startColumn;
		int bottom = token.endLine;

		if( doOpen )
		{
			// Left and top move out by hitSlop while width and height grow by twice that, which
			// widens the box by hitSlop on every side. With hitSlop 15, a token 100 wide accepts x
			// from left-15 to left+115.
			left = token.startLine - hitSlop;
			top = top - hitSlop;
			right = token.startColumn + hitSlop * 2;
			bottom = token.endLine + hitSlop * 2;
		}
		// Edges are inclusive, and the first matching token in slot order wins.
		if( iX < left || iX > left + right )
			continue;

		if( iY < top || iY > top + bottom )
			continue;

		/* Return this token */
		return token;
	}
	return null;
}
/* ==========================================================================
	stateAt
	Returns the item at the given index counted over all slots, or null.
   ========================================================================== */
public final SearchState stateAt( int vIndex )
{
	int count = 0;
	SearchState note = null;
	if( slots != null )
	{
		// Indices run over slots 0 to slotCount-1 in order, so they include the previous and next
		// blocks. Null slots add nothing. With slot sizes 3 and 2, index 4 is item 1 of slot 1. An
		// index out of range gives null.
		for( int iSlot = 0; iSlot < slotCount; iSlot++ )
		{
			if( slots[iSlot] != null )
			{
				int verses = slots[iSlot].size();
				if( vIndex >= count && vIndex < count + verses )
					return slots[iSlot].itemAt( vIndex - count );
				count += verses;
			}
		}
	}
	return note;
}
/* ==========================================================================
	finish
	Layout is now complete.
   ========================================================================== */
public final void finish()
{
	/* Unlock current slot */
	if( currentSlot != null )
		currentSlot.unlock();
}
/* ==========================================================================
	slotWidth
	Returns width of each column, with margins and spacing taken off.
   ========================================================================== */
private int slotWidth()
{
	// Guards the division below against a zero column count.
	if( columnCount <= 0 )
		return 0;
	// With view width 700, margin 30, spacing 20 and 2 columns this gives (700 - 60 - 20) / 2 =
	// 310. Integer division drops any remainder.
	int xm = host.getViewWidth() - margin * 2 - spacing * (columnCount - 1);
	return xm / columnCount;
}
/* ==========================================================================
	setMargin
	Mutator.
   ========================================================================== */
public final void setMargin( int m )
{
	// Only a real change marks the layout dirty. The slots pick up the new margin at the next
	// isBlocked call.
	if( margin != m )
	{
		dirty = true;
		margin = m;
	}
}
/* ==========================================================================
	setSpacing
	Mutator.
   ========================================================================== */
public final void setSpacing( int m )
{
	if( spacing != m )
	{
		dirty = true;
		spacing = m;
	}
}
/* ==========================================================================
	setColumns
	Mutator. Sets the number of columns.
   ========================================================================== */
public final void setColumns( int n )
{
	// The next isBlocked rebuilds the slot array, because slotCount no longer equals three times
	// the new count.
	if( columnCount != n )
	{
		dirty = true;
		columnCount = n;
	}
}
/* ==========================================================================
	start
	Shifts the slots one block to the left and reuses the first block,
	cleared, as the last one.
   ========================================================================== */
public final void start()
{
    /* Take a copy of the first block */
    FlowLayout[] oldSlots = new FlowLayout[this.columnCount];
    // Rotates left by one block: with one column, [A, B, C] becomes [B, C, A] and A is reset.
    // Every slot must be allocated. Filling then continues at the first slot of the last block.
    for( int i = 0; i < this.columnCount; i++ )
        oldSlots[i] = slots[i];

    /* Move the other blocks left */
    for( int i = columnCount; i < slotCount; i++ )
        slots[i - columnCount] = slots[i];

    /* Put old columns into the last block */
    for( int i = 0; i < this.columnCount; i++ )
    {
        // The saved first block is written into the last block only after the shift, so no slot is
        // lost.
        slots[columnCount * 2 + i] = oldSlots[i];

        /* Clear content */
        oldSlots[i].reset();
    }

    /* Continue in the last block */
	currentIndex = columnCount * 2;

	/* Reset active slot */
	currentSlot = slots[currentIndex];
}
/* ==========================================================================
	stop
	Shifts the slots one block to the right and reuses the last block,
	cleared, as the first one.
   ========================================================================== */
public final void stop()
{
	/* Take a copy of the right block of columns */
	FlowLayout[] oldSlots = new FlowLayout[this.columnCount];
	// Rotates right by one block: [A, B, C] becomes [C, A, B] and C is reset. The last block is
	// saved first because the shift overwrites it. Copying from the highest index down moves each
	// slot before it is overwritten.
	for( int i = columnCount * 2; i < slotCount; i++ )
		oldSlots[i - columnCount * 2] = slots[i];

	/* Move the other blocks right */
	for( int i = (columnCount * 2) - 1; i >= 0; --i )
		slots[columnCount + i] = slots[i];

	/* Put old columns into the first block */
	for( int i = 0; i < columnCount; i++ )
	{
		// currentIndex and currentSlot are left unchanged.
		slots[i] = oldSlots[i];

		/* Clear content */
		slots[i].reset();
	}
}
/* ==========================================================================
	takeCurrent
	Returns the first item of the first visible slot, or null.
   ========================================================================== */
public final SearchState takeCurrent()
{
	// Returns null until slots are allocated.
	if( slots != null && columnCount < slotCount )
	{
		FlowLayout list = slots[columnCount];
		return list.itemAt( 0 );
	}
	return null;
}

/* --------------------------------------------------------------------------
	Anchor functions for incremental updates.
   -------------------------------------------------------------------------- */
public final int findIndex( int handleIndex )  	{ return 0;		}
/*--------------------------------------------------------------------------
	indexOfHandle
	Returns the x position of token if it is in a visible slot, or -1.
--------------------------------------------------------------------------*/
public final int indexOfHandle( ExportState token )	{
	int handleIndex = -1;
	int xm = this.slotWidth();			/* Scan visible slots */
	for( int i = this.columnCount; i < this.columnCount * 2; i++ )
	{
		if( slots[i].indexOf( token ) >= 0 )
		{
			// x is the column's left edge plus the token's startLine, using the same column spans
			// as getEntry(x, y). -1 means the token is not in the visible block.
			int xStart = this.margin + (i - this.columnCount) * (xm + spacing);
			handleIndex = xStart + token.startLine;
			break;
		}
	}
	return handleIndex;
}
/* ==========================================================================
	weightOf
	Returns the y position of token if it is in a visible slot, or -1.
   ========================================================================== */
public final int weightOf( ExportState token )
{
	/* Scan visible slots */
	int handleIndex = -1;
	for( int i = this.columnCount; i < this.columnCount * 2; i++ )
	{
		/* Check if slot contains token */
		if( slots[i].indexOf( token ) >= 0 )
		{
			// y is the top margin plus the frame's startIndex.
			handleIndex = margin + token.frame.startIndex;
			break;
		}
	}
	return handleIndex;
}
/*--------------------------------------------------------------------------
	handleAt
	Returns the token at the given index counted over all slots, or null.
--------------------------------------------------------------------------*/
public final ExportState handleAt( int handleIndex )
{
	ExportState token = null;
	int ix = 0;
	if( this.slots != null )
	{
		for( int i = 0; i < this.slotCount; i++ )
		{
			// Every slot must be allocated. Indices count tokens across all three blocks in slot
			// order, and an index out of range gives null.
			int slotSize = this.slots[i].tokenCount();
			if( handleIndex >= ix && handleIndex < ix + slotSize )
			{
				token = slots[i].tokenAt( handleIndex - ix );
				break;
			}
			ix += slotSize;
		}
	}
	return token;
}
/*--------------------------------------------------------------------------
	countHandles
	Returns the index of token counted over all slots, or 0 if not found.
--------------------------------------------------------------------------*/
public final int countHandles( ExportState token )
{
	int handleIndex = 0;
	if( slots == null )
		return handleIndex;
	int count = 0;
	for( int i = 0; i < slotCount; i++ )
	{
	    int handleCount = slots[i].tokenCount();
		for( int j = 0; j < handleCount; j++ )
		{
			if( slots[i].tokenAt( j ) == token )
			{
				handleIndex = count + j;
				return handleIndex;
			}
		}
		count += handleCount;
	}
	// A token that is not found also yields 0, the same as the very first token.
	return 0;
}
/*--------------------------------------------------------------------------
	depthOf
	Not used by this layout; always 0.
--------------------------------------------------------------------------*/
public final int depthOf( int handleIndex ) 					{ return 0;					}
/*--------------------------------------------------------------------------
	indexOfState
	Returns the index of mark counted over all slots, or -1.
--------------------------------------------------------------------------*/
public final int indexOfState( SearchState mark )
{
	int count = 0;
	if( slots != null )
	{
		for( int iSlot = 0; iSlot < slotCount; iSlot++ )
		{
			if( slots[iSlot] != null )
			{
				int verses = slots[iSlot].size();
				for( int s = 0; s < verses; s++ )
				{
					if( slots[iSlot].itemAt( s ) == mark )
						return count + s;
				}
				count += verses;
			}
		}
	}
	return -1;
}
/*--------------------------------------------------------------------------
	compareAt
	Not used by this layout; always 0.
--------------------------------------------------------------------------*/
public final int   compareAt( int eLevel_1, int eLevel_2 )     { return 0;          }
/*--------------------------------------------------------------------------
	getPhase
	Returns the number of distinct entries over all tokens.
--------------------------------------------------------------------------*/
public final int   getPhase()
{
	int count = 0;
	int handleCount = getTurn();
	Command oldEntry = null;
	// A new entry is counted at each change of marker, so markers A, A, B, A count as 3. A marker
	// that recurs after another one is counted again. Tokens without a marker neither count nor
	// break a run.
	for( int i = 0; i < handleCount; i++ )
	{
		ExportState anchorHandle = handleAt( i );
		if( anchorHandle.marker != null && anchorHandle.marker != oldEntry )
		{
			oldEntry = anchorHandle.marker;
			count++;
		}
	}
	return count;
}
/*--------------------------------------------------------------------------
	entryAt
	Returns the entry with the given number, or null.
--------------------------------------------------------------------------*/
public final Command entryAt( int phaseNumber )
{
	int count = 0;
	int handleCount = getTurn();
	Command oldEntry = null;
	for( int i = 0; i < handleCount; i++ )
	{
		ExportState anchorHandle = handleAt( i );
		if( anchorHandle.marker != null && anchorHandle.marker != oldEntry )
		{
			// Uses the same numbering as getPhase, so entryAt(getPhase() - 1) is the last entry.
			// A number past the end gives null.
			if( phaseNumber == count )
				return anchorHandle.marker;
			oldEntry = anchorHandle.marker;
			count++;
		}
	}
	return null;
}
/*--------------------------------------------------------------------------
	isAllowed
	Returns true if mark is in a visible slot.
--------------------------------------------------------------------------*/
public final boolean isAllowed( SearchState mark )
{
	if( slots != null )
	{
		// Searches only the visible block, comparing by reference.
		for( int iSlot = columnCount; iSlot < columnCount * 2; iSlot++ )
		{
			int verses = slots[iSlot].size();
			for( int i = 0; i < verses; ++i )
				if( slots[iSlot].itemAt( i ) == mark )        /* Pointer comparison  */
					return true;
		}
	}
	return false;
}
/*--------------------------------------------------------------------------
	removePiece
	Re-tiles from the last block when the last placed item is not yet in
	view, then restores the scroll position.
--------------------------------------------------------------------------*/
public final void removePiece( Painter g, int run, int line, int origin )
{
	/* Only after a relayout, with nothing pending */
	if( relayingOut || !restoring || host.isLocked() || dirty )
		return;

	/* Re-tile from the last block */
	currentIndex = columnCount * 2;
	// Starts from the last block and tests the slots below it, beginning with the last visible
	// slot. The loop stops at the first slot whose last item has a non-negative firstOffset,
	// leaving currentIndex one past that slot.
	currentSlot = slots[currentIndex];

	/* Step back to the last slot ending in a placed item */
	boolean found = false;
	SearchState mark = null;
	while( !found && ( currentIndex - 1 ) >= 0 )
	{
		mark = slots[currentIndex - 1].getCursorItem();
		if( mark != null && mark.firstOffset >= 0 )
			found = true;
		else
			currentIndex--;
	}

	// If no slot below the last block ends in a placed item, nothing is scrolled or drawn.
	if( found )
	{
		/* Get bottom window line */
		BaseSurface focus = host.getSurface();
		// lastLine is the bottom line shown in the window, and iY is that line's length.
		int lastLine = focus.getLineCount() - 1;
		int iY = focus.getSegmentLength( lastLine );

		// Compact display uses no pad; otherwise the pad is 6.
		int pad = host.isCompact() ? 0 : 6;

		/* Check if the item is at or past the bottom line */
		boolean inView = mark.firstOffset > lastLine || ( mark.firstOffset == lastLine && mark.secondOffset >= iY - pad );
		// The visible range is captured before any scrolling so it can be restored after drawing.
		CellRange selection = new CellRange();
		host.storePosition( selection );

		if( !inView )
		{
			// With keepLast set, any resize handled during the scroll restarts at the last block,
			// which is the block drawn below.
			keepLast = true;
			host.scrollToMark( null, mark, -1 );
			keepLast = false;
		}

		// Draws the last block, not the visible one.
		paintSlots( columnCount * 2, g, run, line, origin );

		/* Restore the scroll position */
		int yEnd = host.isCompact() ? 0 : 6;
		// Scrolls back to the saved end position, pulled back 6 columns unless compact. Missing
		// display options count as not compact here.
		host.goToRecord( selection.getEndRow(), selection.getEndCol() - yEnd );
	}
}
}
