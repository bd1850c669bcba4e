/*
 * Docks a container's visible children along its edges. Children with padding 3 stack down from
 * the top and children with padding 4 stack up from the bottom, each using its width hint as its
 * height. Then children with padding 1 take columns from the left and children with padding 2 take
 * columns from the right, each using its height hint as its width and spanning the band left
 * between top and bottom. Finally the first padding 5 child fills what remains, and the measure
 * methods add up the same hints to report preferred extents.
 */
package layout;

import app.grammar.tags.Registry;
import app.ui.list.Widget;
import melvovio.feed.ItemMarker;

public final class BoxLayout implements Layout, ItemMarker {

   private static BoxLayout instance = null;

   /**
    * Registers with Registry only on the call that creates the instance, so later calls register
    * nothing more.
    */
   public static BoxLayout getInstance() {
      if(instance == null) {
         instance = new BoxLayout();
         Registry.getInstance().register(instance);
      }
      return instance;
   }

   public final int measureHeight(Widget container) {
      int prefsize = 0;
      for(int controlCount = container.getChildCount(), i = 0; i < controlCount; i++) {
         Widget current = container.getChild(i);
         // Counts visible children with padding 3, 4 or 5 and a non-negative width hint, adding
         // one unit after each counted child whose index is below the last. Example: hints 30 and
         // 40 on children 0 and 1 of three give 30+1+40+1 = 72.
         if((current.getPadding() == 3 || current.getPadding() == 5 || current.getPadding() == 4) && current.getWidthHint() >= 0 && current.isVisible() == true) {
            prefsize += current.getWidthHint();
            if(i < controlCount - 1) {
               prefsize++;
            }
         }
      }
      return prefsize;
   }

   public final int measureWidth(Widget container) {
      int size = 0;
      for(int controlCount = container.getChildCount(), i = 0; i < controlCount; i++) {
         Widget current = container.getChild(i);
         if((current.getPadding() == 1 || current.getPadding() == 2 || current.getPadding() == 5) && current.getHeightHint() >= 0 && current.isVisible() == true) {
            // Every counted child adds its height hint plus one, so hints 20 and 10 give 32,
            // including the unit after the last child.
            size += current.getHeightHint() + 1;
         }
      }
      return size;
   }

   public final void layout(Widget group) {
      // These four edges form the free rectangle; the first pass shrinks it from the top and
      // bottom, the second from the left and right.
      int top = group.getY(), bottom = group.getY() + group.getHeight(), left = group.getX(), right = group.getX() + group.getWidth();
      int count = group.getChildCount();
      for(int i = 0; i < count; i++) {
         Widget child = group.getChild(i);
         if(child.getPadding() == 3 && child.isVisible() == true) {
            int height = child.getWidthHint();
            if(height > 0) {
               // A top child that would overrun the remaining space is skipped, not clipped, and
               // top stays where it was.
               if(top + height <= bottom) {
                  child.setBounds(left, top, right - left, height);
                  top += height;
               }
            }
         } else if(child.getPadding() == 4 && child.isVisible() == true) {
            int height = child.getWidthHint();
            if(height < 0) {
               continue;
            }
            if(bottom - height >= top) {
               child.setBounds(left, bottom - height, right - left, height);
               // A zero-height bottom child still gets bounds at the current bottom but takes no
               // space.
               if(height > 0) {
                  bottom -= height;
               }
            }
         }
      }
      // Side children span only the band left by the first pass. Example: a group 100 tall with a
      // 30 top bar and a 20 bottom bar gives side children a height of 50.
      for(int i = 0; i < count; i++) {
         Widget child = group.getChild(i);
         if(child.getPadding() == 1 && child.isVisible() == true) {
            int width = child.getHeightHint();
            if(width > 0) {
               if(left + width <= right) {
                  child.setBounds(left, top, width, bottom-top); 
                  left += width;
               }
            }
         } else if(child.getPadding() == 2 && child.isVisible() == true) {
            //right floating widget...
            int width = child.getHeightHint();
            int newRight = right - width;
            // A non-positive width leaves the child without new bounds and leaves right unchanged.
            if(width > 0) {
               if(newRight >= left) {
                  child.setBounds(newRight, top, width, bottom-top); 
                  right = newRight;
               }
            }
         }
      } 
      // With no area left, the content child keeps its previous bounds.
      if(bottom <= top || right <= left) {
         return;
      }
      for(int i = 0; i < count; i++) {
         Widget child = group.getChild(i);
         if(child.getPadding() == 5 && child.isVisible() == true) {
            //main content widget
            child.setBounds(left, top, right-left, bottom-top);
            // Only the first visible padding 5 child is placed; any later ones keep their old
            // bounds.
            break;
         }
      }
   }
}
