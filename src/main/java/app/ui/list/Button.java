/*
 * A pressable widget that paints a two-color gradient and reports taps. Touch down or drag marks
 * it pressed and redraws it. Touch up or cancel clears that flag and repaints. Touch up also
 * notifies every listener with actionId and the button itself.
 */
package app.ui.list;

import app.graphics.Color;
import app.graphics.Painter;
import melvovio.a.script.AppSettings;
import melvovio.view.DocumentController;

public class Button extends Widget {

  private boolean pressed;

  private int actionId;

  public Button(Widget parent, int id) {
    super(parent);
    pressed = false;
    actionId = id;
    // Turning opaque off makes Widget.paint skip its own background fill and leaves the gradient
    // to paintContent, which draws nothing while opaque is true.
    opaque = false;
    setFillTop(AppSettings.getInstance().getObject(426));
    setFillBottom(AppSettings.getInstance().getObject(427));
  }

  public final void setActionId(int id) {
    actionId = id;
  }

  @Override
  public void paintContent(Painter g) {
    if (disabled || opaque) return;
    Color top = fillTop;
    Color bottom = fillBottom;
    if (pressed) {
      top = AppSettings.getInstance().getObject(428);
      bottom = AppSettings.getInstance().getObject(429);
    }
    g.drawGradient(x, y, width, height, top, bottom);
  }

  @Override
  public final boolean onTouchDown(int touchX, int touchY) {
    pressed = true;
    requestRedraw();
    return true;
  }

  @Override
  public final boolean onTouchDrag(int touchX, int touchY) {
    if (!pressed) {
      pressed = true;
      requestRedraw();
    }
    return true;
  }

  @Override
  public final void onTouchCancel(int touchX, int touchY) {
    pressed = false;
    // Inside an ancestor whose cache is copied scaled, this raises the document controller's
    // repaint flag instead of calling requestRedraw.
    if (hasCachedAncestor()) {
      DocumentController.getInstance().setRepaintNeeded(true);
    } else {
      requestRedraw();
    }
  }

  @Override
  public final boolean onTouchUp(int touchX, int touchY) {
    pressed = false;
    if (hasCachedAncestor()) {
      DocumentController.getInstance().setRepaintNeeded(true);
    } else {
      requestRedraw();
    }
    // Every touch event returns true, so the parent treats it as consumed and stops routing.
    notifyListeners(actionId, this);
    return true;
  }
}
