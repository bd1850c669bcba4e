/*
 * Callback through which GridView reports a clicked item's index, passing itself.
 */
package app.ui.list;

public interface ItemClickListener
{
    boolean onItemClick(GridView grid, int index);
}
