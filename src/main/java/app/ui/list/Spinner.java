/*
 * A busy indicator that draws twelve rotating spokes and serves as its own Readiness check. start
 * clears finished and registers this object through a new flag handle from the note session. Each
 * isReady call then sets a timestamp of 100 on the listener, turns the wheel by 30 degrees and
 * requests a repaint while still running. It returns finished, which stop sets.
 */
package app.ui.list;

import app.graphics.Color;
import app.graphics.Painter;
import app.tablestore.flags.Predicate;
import app.tablestore.flags.Readiness;
import melvovio.view.DocumentController;

public final class Spinner extends Widget implements Readiness {

  private Color[] dots;

  private int angle;

  private Color dotColor;

  private boolean finished;

  private Predicate timer;

  public Spinner() {
    super(null);
    dots = new Color[7];
    for (int i = 0; i < 7; i++) {
      dots[i] = new Color();
    }
    dots[0].setRgb(35, 35, 35);
    dots[1].setRgb(45, 45, 45);
    dots[2].setRgb(75, 75, 75);
    dots[3].setRgb(125, 125, 125);
    dots[4].setRgb(150, 150, 150);
    dots[5].setRgb(175, 175, 175);
    dots[6].setRgb(200, 200, 200);
    angle = 0;
    dotColor = new Color();
    // It starts out finished, so isReady reports true and never repaints until start is called.
    finished = true;
    timer = null;
  }

  public final void start() {
    finished = false;
    if (timer != null) {
      timer = null;
    }
    timer = null;
    if (timer == null) {
      timer = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
      timer.clearState();
    }
  }

  @Override
  public final void paint(Painter g, boolean bg) {
    if (visible) {
      int centerX = x + width / 2;
      int centerY = y + height / 2;
      int offset;
      dotColor.setRgb(20, 20, 20);
      offset = angle;
      int brightness = 20;
      // draw twelve spokes, each one brighter than the one before
      while (offset > angle - 360) {
        g.setForeground(dotColor);
        double rad = offset * (Math.PI / 180);
        int toX = (int)(centerX + 10 * DocumentController.getInstance().getListener().roundUp(rad));
        int toY = (int)(centerY + 10 * DocumentController.getInstance().getListener().roundDown(rad));
        g.drawLine(
          (int)(centerX + 4 * DocumentController.getInstance().getListener().roundUp(rad)),
          (int)(centerY + 4 * DocumentController.getInstance().getListener().roundDown(rad)),
          toX, toY
        );
        if (brightness < 160) brightness += 16;
        dotColor.setRgb(brightness, brightness, brightness);
        offset -= 30;
      }
    }
  }

  public final void stop() {
    finished = true;
  }

  @Override
  public final boolean isReady() {
    DocumentController.getInstance().getListener().setTimestamp((long)100);
    angle = (angle + 30) % 360;
    if (finished == false) DocumentController.getInstance().paintSelection(this);
    return finished;
  }
}
