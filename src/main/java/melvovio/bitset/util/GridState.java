package melvovio.bitset.util;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

/** Holds a grid of text buffers along with its dimensions and an enabled
    flag */
public final class GridState
//--------------------------------------------------------------------------
{

  /** The grid */
  private ObjectList grid;

  /** The width, height and depth */
  private int width, height, depth;

  /** Whether the grid is enabled */
  private boolean enabled;

  /** Constructor */
  public GridState()
  //----------------------------------------------------------------------
  { grid = new ObjectList(5,5); }

  /** Return the grid */
  public final ObjectList getGrid()
  //----------------------------------------------------------------------
  { return grid; }
  
  /** Set the width */
  public final void setWidth(int width)
  //----------------------------------------------------------------------
  { this.width = width; }
  
  /** Add a copy of the given TextBuffer to this grids objects */
  public final void addCopy(TextBuffer buffer)
  //----------------------------------------------------------------------
  { grid.add(new TextBuffer(buffer)); }

  /** Set whether this grid is enabled */
  public final void setEnabled(boolean enabled)
  //----------------------------------------------------------------------
  { this.enabled = enabled; }

  /** Get the width */
  public final int getWidth()
  //----------------------------------------------------------------------
  { return width; }

  /** Set the height */
  public final void setHeight(int height)
  //----------------------------------------------------------------------
  { this.height = height; }

  /** Get the height */
  public final int getHeight()
  //----------------------------------------------------------------------
  { return height; }

  /** Set the depth */
  public final void setDepth(int depth)
  //----------------------------------------------------------------------
  { this.depth = depth; }

  /** Get the depth */
  public final int getDepth()
  //----------------------------------------------------------------------
  { return depth; }
  
  /** Get whether this grid is enabled */
  public final boolean isEnabled()
  //----------------------------------------------------------------------
  { return enabled; }
}
