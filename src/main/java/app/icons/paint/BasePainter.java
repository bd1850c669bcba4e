/*
 * Default painter whose paint draws nothing; subclasses override it.
 */
package app.icons.paint;

import app.graphics.Painter;
import app.ui.list.Widget;

public class BasePainter {
    public BasePainter() {
    }

    public void paint(Painter painter, Widget widget) {
    }
}
