/*
 * A plain mutable holder for one item's checked and hidden flags and its index.
 */
package app.ui.list;

public final class ItemState {

  public boolean checked;

  public boolean hidden;

  public int index;
}
