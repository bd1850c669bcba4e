package app.ui.list;

public interface ItemClickListener
{
    /**
     * Called with the grid and the index of the activated item.
     */
    boolean onItemClick(GridView2 grid, int index);
}
