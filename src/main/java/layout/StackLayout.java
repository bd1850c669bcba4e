/*
 * Stacks up to two children vertically, treating padding as a percentage code. The first child
 * with padding at most 100 gets that percentage of the container height at the top. Below it, the
 * first child with padding from 101 to 199 gets padding minus 100 percent, or a child with padding
 * 200 fills the rest. Null children are skipped, and both measure methods report -1.
 */
package layout;

import app.grammar.tags.Registry;
import app.ui.list.Widget;
import melvovio.feed.ItemMarker;

public final class StackLayout implements Layout, ItemMarker {

   private static StackLayout instance = null;

   public final int measureHeight(Widget container) {
      return -1;
   }

   public final int measureWidth(Widget container) {
      return -1;
   }

   /*values are percentages*/
   public final void layout(Widget group) {

      int top;
      int bottom;
      int left;
      int height;
      int width;
      top = group.getY();
      bottom = group.getBottom();
      left = group.getX();
      height = group.getHeight();
      width = group.getWidth();

      int count = group.getChildCount();

      for(int i=0; i<count; i++) {
         Widget child = group.getChild(i);
         if(child == null) {
            continue;
         }

         int padding = child.getPadding();

         if(padding <= 100) {
            // Example: padding 25 on a container 200 tall gives 50; a result of zero is raised to
            // 1.
            int newHeight = (int)((padding/100.0f) * height);
            if(newHeight <= 0) {
               newHeight = 1;
            }
            child.setBounds(left, top, width, newHeight);
            top += newHeight;
            break;
         }
      }
      // This scan starts again at child 0 and stops at the first child with padding 200 or from
      // 101 to 199, so at most one lower child is placed. Padding 150 on a container 200 tall
      // gives 100.
      for(int i=0; i<count; i++) {
         Widget child = group.getChild(i);
         if(child == null) {
            continue;
         }

         int padding = child.getPadding();
         if(padding > 100 && padding < 200) {
            int newHeight = (int)(((padding-100)/100.0f) * height);
            if(newHeight <= 0) {
               newHeight = 1;
            }
            child.setBounds(left, top, width, newHeight);
            return;
         }
         else if(padding == 200) {
            // Fills from the running top, which already excludes the first child's height.
            child.setBounds(left, top, width, bottom-top);
            return;
         }
      }
   }

   public static StackLayout getInstance() {
      if(instance == null) {
         instance = new StackLayout();
         Registry.getInstance().register(instance);
      }
      return instance;
   }
}
