/*
 * Positions the only child of a container. With negative padding the child is centred at its hints
 * and clamped to the container; otherwise it is inset by the padding on each side. Containers with
 * zero or several children are left untouched, both measure methods return -1, and one shared
 * instance is created lazily and registered on first use.
 */
package layout;

import app.grammar.tags.Registry;
import app.ui.list.Widget;
import melvovio.feed.ItemMarker;

public final class CenterLayout implements Layout, ItemMarker {

   private static CenterLayout instance = null;

   public final int measureHeight(Widget container) {
      return -1;
   }

   public final int measureWidth(Widget container) {
      return -1;
   }

   public final void layout(Widget group) {

      if(group == null) {
         return;
      }

      int top = group.getY(), bottom = group.getBottom(), left = group.getX(), right = group.getRight();
      int height = group.getHeight(), width = group.getWidth();

      if(group.getChildCount() == 1) {
         Widget control = group.getChild(0);
         int padding = control.getPadding();

         if(padding < 0) {
            //centered layout
            int cHeight = control.getHeightHint();
            int cWidth = control.getWidthHint();

            int wx, wy;
            // cWidth, from the width hint, is the vertical size and cHeight, from the height hint,
            // is the horizontal size. Example: a container 200 wide at x 10 with a height hint of
            // 50 gives wx = 75 + 10 = 85.
            wy = ((height - cWidth) / 2) + top;
            wx = ((width - cHeight) / 2) + left;

            if(wx < left) {
               wx = left;
            }

            if(wy < top) {
               wy = top;
            }

            // After the origin is clamped, a child larger than the container is cut to the space
            // that remains.
            if(wx + cHeight > right) {
               cHeight = right - wx;
            }

            if(wy + cWidth > bottom) {
               cWidth = bottom - wy;
            }
            control.setBounds(wx, wy, cHeight, cWidth);

         } else {

            // An inset is applied on an axis only when both sides fit. Padding 10 on a container
            // 15 wide leaves the width alone, because 20 is not less than 15.
            if(padding * 2 < width) {
               left += padding;
               width -= (padding * 2);
            }

            if(padding * 2 < height) {
               top += padding;
               height -= (padding* 2);
            }
            control.setBounds(left, top, width, height);
         }
      }
   }

   public static CenterLayout getInstance() {
      if(instance == null) {
         instance = new CenterLayout();
         Registry.getInstance().register(instance);
      }
      return instance;
   }
}
