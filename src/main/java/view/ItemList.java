/*
 * Menu page whose items come from an app.ui.list.ItemList. Clicking an item that is not hidden
 * closes this page without a transition and then calls the item's layout.
 */
package view;

import app.resources.ResourceStrings;
import app.ui.list.GridView;
import app.ui.list.ListItem;
import melvovio.view.DocumentController;

public final class ItemList extends PageScreen {

   public final void setItems(app.ui.list.ItemList itemList) {
      items = itemList;
      // Rebuilds the page with the menu and go labels around the new items.
      initialize(ResourceStrings.labelMenu, ResourceStrings.labelGo, items);
   }

   public final boolean onItemClick(GridView grid, int selectedItem) {
      ListItem callback = (ListItem)items.getItem(selectedItem);
      if(callback.isHidden() == false) {
         DocumentController.getInstance().getDocumentView().removeChild(this, false);
         callback.layout();
      }
      return true;
   }
}
