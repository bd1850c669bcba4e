/*
 * Base panel hosted by ChildContainer. Its visibility is an open flag toggled by show and hide,
 * and register marks it attached and asks the document view for its bounds. Touch handling passes
 * straight to Widget. Key navigation in dispatchKey moves focus among the neighbours of
 * currentChild through selectChild, which notifies the old child with action 8 and the new one
 * with action 7.
 */
package view;

import app.graphics.Painter;
import app.ui.list.ItemList;
import app.ui.list.ItemState;
import app.ui.list.Widget;
import melvovio.view.DocumentController;

public class BasePanel extends Widget {

   /**
    * Returned by isVisible; ChildContainer.addChild calls show and removeChild calls hide.
    */
   private boolean open = false;
   /**
    * Set by register and read by ChildContainer.draw when it picks the lowest panel to paint.
    */
   private boolean attached = false;

   public BasePanel() {
      super(null);
   }

   public void paint(Painter g, boolean isCache) {
      super.paint(g, isCache);
   }

   public final boolean onTouchDown(int x, int y) {
      return super.onTouchDown(x, y);
   }

   public final boolean onTouchDrag(int x, int y) {
      return super.onTouchDrag(x, y);
   }

   public final void onTouchCancel(int x, int y) {
      super.onTouchCancel(x, y);
   }

   public final boolean onTouchUp(int x, int y) {
      return super.onTouchUp(x, y);
   }

   /**
    * Layouts and neighbour searches see a panel as visible only while it is shown.
    */
   public final boolean isVisible() {
      return open;
   }

   protected ItemList items = null;

   /**
    * The previous child is told to drop focus and marked for repaint before the new one receives
    * action 7 with the given alignment; passing null clears the selection.
    */
   public final void selectChild(Widget container, int algn, boolean notify) {
      if(currentChild != null) {
         currentChild.onKeyAction(8, 1, notify);
         currentChild.setRepaintNeeded(true);
      }
      if(container != null) {
         container.onKeyAction(7, algn, notify);
      }
      currentChild = container;
   }

   public void setItems(ItemList list) {
      items = list;
   }

   /**
    * Called by ChildContainer when this panel becomes focused; it only requests a repaint and
    * returns true.
    */
   public boolean activate() {
      setRepaintNeeded(true);
      return true;
   }

   /**
    * Widget that currently holds key focus; PageScreen sets it before calling dispatchKey here.
    */
   protected Widget currentChild = null;

   /**
    * Acts only when currentChild is set and keyState.checked is true. For indices 4097 to 4100 the
    * current child first gets action 2 to 5; then the neighbour chain in that direction is walked,
    * skipping invisible widgets, and the first visible one is selected with that code as
    * alignment. Index 4101 sends action 6 and selects nothing. Returns true for these five indices
    * even when no neighbour is found.
    */
   public boolean dispatchKey(ItemState keyState) {
      boolean tabs = false;
      Widget tabContext = null;
      int align = 1;
      if(currentChild != null) {
         if(keyState.checked) {
            switch(keyState.index) {
               case 4099:
               tabs = true;
               currentChild.onKeyAction(4, 1, true);
               tabContext = currentChild;
               // The walk ends at null, which leaves focus in place, or at the first visible
               // neighbour.
               while(tabContext != null) {
                  tabContext = tabContext.getUpNeighbor();
                  if(tabContext == null) {
                     break;
                  }
                  if(tabContext != null && tabContext.isVisible()) {
                     break;
                  }
               }
               align = 4;
               break;
               case 4100:
               tabs = true;
               currentChild.onKeyAction(5, 1, true);
               tabContext = currentChild;
               while(tabContext != null) {
                  tabContext = tabContext.getDownNeighbor();
                  if(tabContext == null) {
                     break;
                  }
                  if(tabContext.isVisible()) {
                     break;
                  }
               }
               align = 5;
               break;
               case 4097:
               tabs = true;
               currentChild.onKeyAction(2, 1, true);
               tabContext = currentChild;
               while(tabContext != null) {
                  tabContext = tabContext.getLeftNeighbor();
                  if(tabContext == null) {
                     break;
                  }
                  if(tabContext.isVisible()) {
                     break;
                  }
               }
               align = 2;
               break;
               case 4098:
               tabs = true;
               currentChild.onKeyAction(3, 1, true);
               tabContext = currentChild;
               while(tabContext instanceof Widget) {
                  tabContext = tabContext.getRightNeighbor();
                  if(tabContext == null) {
                     break;
                  }
                  if(tabContext.isVisible() == true) {
                     break;
                  }
               }
               align = 3;
               break;
               case 4101:
               tabs = true;
               currentChild.onKeyAction(6, 1, true);
               align = 6;
               tabContext = null;
               break;
               default:
               break;
            }
            if(tabContext != null) {
               selectChild(tabContext, align, true);
            }
         }
      }
      return tabs;
   }

   public void unregister(boolean effect) {
      DocumentController.getInstance().getDocumentView().addChild(this);
   }

   public boolean show() {
      this.open = true;
      return true;
   }

   public boolean hide() {
      this.open = false;
      return true;
   }

   /**
    * Copies the container's current rectangle onto this panel.
    */
   public final void register() {
      this.attached = true;
      DocumentController.getInstance().getDocumentView().applyBounds(this);
   }

   public final boolean isAttached() {
      return this.attached;
   }


}
