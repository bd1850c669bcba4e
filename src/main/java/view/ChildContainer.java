/*
 * Holds up to three BasePanel children stacked in an array, with the last slot topmost and
 * normally focused. Input is routed to a captured widget first, then to an overlay widget, then to
 * the focused panel; a press on an unfocused panel raises that panel instead. Drawing goes through
 * an off-screen sprite from the note session when one exists, painting from the lowest needed
 * attached panel upward, then copying the sprite to the target painter. Adding and removing panels
 * clear the controller's selection stack, and refresh marks every panel for repaint unless the
 * controller is busy.
 */
package view;

import app.graphics.Painter;
import app.graphics.Sprite;
import app.ui.list.ItemState;
import app.ui.list.Widget;
import melvovio.view.DocumentController;

public final class ChildContainer {

   /**
    * Number of used slots in children; slots at or past it are null.
    */
   private short childCount = 0;
   private BasePanel focusedChild = null;
   /**
    * Fixed capacity of three; addChild ignores further panels.
    */
   private BasePanel[] children = new BasePanel[3];
   private Painter graphics = null;
   /**
    * Widget drawn above the panels and offered each press, drag and release before the focused
    * panel.
    */
   private Widget overlay = null;
   /**
    * Widget that takes every drag and touch-up until it is released, such as a scroller that
    * follows a finger leaving its bounds.
    */
   private Widget capture = null;
   private int offsetX = 0;
   private int offsetY = 0;
   private int width = 0;
   private int height = 0;
   private Sprite layerCache = null;
   /**
    * Set in the constructor; while it is set, draw allocates layerCache if none exists.
    */
   private boolean needsLayout = false;

   public final int getHeight() {
      return this.height;
   }

   public final int getWidth() {
      return this.width;
   }

   public final void setBounds(int x, int y, int w, int h) {
      // children always fill the container from the origin
      offsetX = 0;
      // x and y are ignored; every current child gets the full width and height at the origin.
      offsetY = 0;
      width = w;
      height = h;
      for(int n = 0; n < childCount; n++) {
         children[n].setBounds(offsetX, offsetY, width, height);
      }
   }

   public final void setGraphics(Painter graphics) {
      this.graphics = graphics;
      for(int n = 0; n < childCount; n++) {
         children[n].setGraphics(graphics);
      }
   }

   public ChildContainer() {
      needsLayout = true;
   }

   public final void applyBounds(BasePanel view) {
      // Used by BasePanel.register so a panel takes on the container's current rectangle.
      view.setBounds(offsetX, offsetY, width, height);
   }

   /**
    * Removes the panel and shifts later entries down. If the panel was focused, focus passes to
    * the new topmost panel, which is activated. The removed panel is hidden. With transitions on
    * and a panel remaining, the focused panel is repainted and crossfaded against the removed
    * panel's cache before a refresh.
    */
   public final void removeChild(BasePanel panel, boolean transitions) {
      DocumentController.getInstance().clearSelectionStack();
      if(childCount > 0) {
         int target = -1;
         for(int i = 0; i < childCount; ++i) {
            if(children[i] == panel) {
               target = i;
               break;
            }
         }
         //shift children
         for(int i = target; i < childCount - 1; ++i) {
            children[i] = children[i+1];

         }
         // Clearing the vacated slot keeps entries past childCount null.
         children[childCount - 1] = null;
         --childCount;
         if(focusedChild == panel) {
            if(childCount > 0) {
               focusedChild = children[childCount - 1];
               focusedChild.activate();
            } else {
               focusedChild = null;
            }
         }
         panel.hide();
         //trigger discard transition
         if(transitions && focusedChild != null) {
            BasePanel hostPanel = focusedChild;
            Painter g = graphics;
            hostPanel.setGraphics(graphics);

            hostPanel.paint(g, false);

            Sprite srcCache = hostPanel.getCache();
            Sprite dstCache = panel.getCache();

            g.crossfade(srcCache, dstCache, offsetX, offsetY, width, height);
            refresh();
         }
      }
   }

   public final void setOverlay(Widget view) {
      overlay = view;
   }

   public final void setCapture(Widget view) {
      capture = view;
   }

   public final void paintOverlay(Painter g) {
      if(overlay != null) {
         overlay.paint(g, true);
      }
   }

   /**
    * Release handling: a capture widget consumes the release and its result is returned. Otherwise
    * the overlay gets it first, and the focused panel sees it only if the overlay declines.
    * Returns true whenever the overlay handled it.
    */
   public final boolean hitTest(int x, int y) {
      if(capture != null) {
         return capture.onTouchUp(x, y);
      }
      boolean overlayHit = false;
      if(overlay != null) {
         overlayHit = overlay.onTouchUp(x, y);
      }
      boolean result = false;
      if(overlayHit == false) {
         BasePanel focusedPanel = focusedChild;
         if(focusedPanel != null) {
            result = focusedPanel.onTouchUp(x, y);
         }
      } else {
         result = true;
      }
      return result;
   }

   /**
    * Keys go only to the focused panel; with none, returns false.
    */
   public final boolean dispatchKey(ItemState key) {
      boolean handled = false;
      BasePanel focusedPanel = focusedChild;
      if(focusedPanel != null) {
         handled = focusedPanel.dispatchKey(key);
      }
      return handled;
   }

   /**
    * When the array is full the panel is dropped silently. Otherwise the new panel becomes
    * focused, is activated and shown, and all panels are marked for repaint.
    */
   public final void addChild(BasePanel view) {
      if(childCount < 3) {
         DocumentController.getInstance().clearSelectionStack();
         children[childCount] = view;
         ++childCount;
         view.setBounds(offsetY, offsetX, offsetX + width, offsetY + height);
         focusedChild = view;
         focusedChild.activate();
         focusedChild.show();
         refresh();
      }
   }

   /**
    * Press handling: the overlay gets first refusal. Otherwise panels are hit-tested from the top
    * down, edges inclusive. The first panel containing the point, if not focused, is activated,
    * moved to the last slot and focused, and the press is consumed without reaching it. If that
    * panel is already focused, or no panel is hit, the focused panel receives the press.
    */
   public final boolean dispatchPress(int orgx, int orgy) {
      boolean processed = false;
      if(overlay != null) {
         processed = overlay.onTouchDown(orgx, orgy);
         if(processed) {
            return processed;
         }
      }
      boolean shift = false;
      int i = childCount - 1;
      while(i >= 0) {
         int bounds = children[i].getX() + children[i].getWidth();
         int fB = children[i].getY() + children[i].getHeight();
         if(orgx >= children[i].getX() && orgx <= bounds && orgy >= children[i].getY() && orgy <= fB) {
            if(children[i] != focusedChild) {
               BasePanel active = children[i];
               BasePanel focusedPanel = focusedChild;
               if(focusedPanel != active) {
                  int index = -1;
                  for(int k = 0; k < childCount; k++) {
                     if(children[k] == active) {
                        index = k;
                     }
                  }
                  if(active != null) {
                     active.activate();
                  }
                  if(index >= 0) {
                     // Example: with panels A, B, C and a press on A, the array becomes B, C, A.
                     for(int k = index; k < childCount - 1; k++) {
                        children[k] = children[k + 1];
                     }
                     children[childCount - 1] = active;
                  }
               }
               focusedChild = active;
               shift = true;
            }
            break;
         }
         i--;
      }
      if(shift) {
         refresh();
         return true;
      }
      BasePanel focusedPanel = focusedChild;
      if(focusedPanel != null) {
         processed = focusedPanel.onTouchDown(orgx, orgy);
      }
      return processed;
   }

   /**
    * Routes drag events the same way hitTest routes releases.
    */
   public final boolean hitTestScroll(int x, int y) {
      if(capture != null) {
         return capture.onTouchDrag(x, y);
      }
      boolean overlayHit = false;
      if(overlay != null) {
         overlayHit = overlay.onTouchDrag(x, y);
      }
      boolean result = false;
      if(overlayHit == false) {
         BasePanel focusedPanel = focusedChild;
         if(focusedPanel != null) {
            result = focusedPanel.onTouchDrag(x, y);
         }
      } else {
         result = true;
      }
      return result;
   }

   public final BasePanel getFocusedChild() {
      return focusedChild;
   }

   public final Painter getGraphics() {
      return graphics;
   }

   /**
    * Updates the overlay's tree if there is an overlay, otherwise the focused panel's tree;
    * returns whether any widget was updated.
    */
   public final boolean activateFocused() {
      boolean active = false;
      if(overlay != null) {
         overlay.updateTree();
         active = true;
      } else {
         Widget focused = focusedChild;
         if(focused != null) {
            active = true;
            focused.updateTree();
         }
      }
      return active;
   }

   /**
    * Does nothing while the controller is busy; otherwise marks every panel for repaint and
    * disables the controller's listener.
    */
   public final void refresh() {
      if(DocumentController.getInstance().isBusy == false) {
         for(int i = 0; i < childCount; i++) {
            children[i].setRepaintNeeded(true);
         }
         DocumentController.getInstance().getListener().setEnabled(false);
      }
   }

   public final void draw(Painter g) {
      if(g == null) {
         return;
      }
      // Nothing is drawn while the controller is busy.
      if(DocumentController.getInstance().isBusy == true) {
         return;
      }
      if(needsLayout && layerCache == null) {
         layerCache = DocumentController.getInstance().getNoteSession().newRange(width, height);
      } else if(layerCache != null) {
         // A size change reallocates the cache through newRangeWithin, which is given the old
         // sprite.
         if(width != layerCache.getWidth() || height != layerCache.getHeight()) {
            layerCache = DocumentController.getInstance().getNoteSession().newRangeWithin(width, height, layerCache);
         }
      }
      int baseChild;
      Painter gCache;
      if(layerCache != null) {
         gCache = layerCache.getOwner();
      } else {
         gCache = g;
      }
      // Scans from the top for the first attached panel that is at slot 0 or has no active cache,
      // and panels below it are not painted. Example: three attached panels where only the topmost
      // has an active cache start painting at slot 1.
      for(baseChild = childCount - 1; baseChild >= 0; --baseChild) {
         if(children[baseChild].isAttached()) {
            if(baseChild == 0 || children[baseChild].isCacheActive() == false) {
               break;
            }
         }
      }
      // If no panel qualifies the loop ends at -1, and painting starts from slot 0.
      if(baseChild < 0) {
         baseChild = 0;
      }
      for(int i = baseChild; i < childCount; i++) {
         children[i].setGraphics(gCache);
         children[i].paint(gCache, true);
      }
      if(layerCache != null) {
         // Copies the whole cached layer to the screen painter at the origin.
         g.drawSpriteRegion(layerCache, 0, 0, 0, 0, width, height);
      }
   }
}
