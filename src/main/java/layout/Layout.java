/*
 * Contract for placing a container's children and reporting its preferred height and width.
 */
package layout;

import app.ui.list.Widget;

public interface Layout {
   public void layout(Widget bnd);
   public int measureHeight(Widget container);
   public int measureWidth(Widget container);
}
