/*
 * A Button that draws a sprite, set through reset, on top of its gradient, centered in its bounds
 * and clipped when too large.
 */
package app.ui.list;

import app.graphics.Painter;
import app.graphics.Sprite;

/**
 * Button with action id 54 that draws an optional sprite over the gradient.
 */
public final class IconButton extends Button {

  private Sprite image;

  private boolean ready;

  public IconButton(Widget parent, int style) {
    super(parent, 54);
    image = null;
    ready = false;
  }

  public final void reset(Sprite sprite) {
    image = sprite;
    ready = false;
  }

  @Override
  public final void paintContent(Painter g) {
    super.paintContent(g);
    if (image != null) {
      int iw = image.getWidth();
      int ih = image.getHeight();
      // A sprite that fits is centered on both axes. Otherwise an overflowing axis is drawn from
      // offset 0 and cut to the widget size, while the other axis stays centered. For example,
      // width 40, height 30 and a 60x20 sprite draw a 40x20 region at x, y + 5.
      if (iw <= width && ih <= height) {
        int x0 = (width - iw) / 2;
        int y0 = (height - ih) / 2;
        g.drawSprite(image, x0 + x, y0 + y);
      } else {
        int drawW, drawH, offX, offY;
        if (iw > width) { drawW = width; offX = 0; }
        else { drawW = iw; offX = (width - iw) / 2; }
        if (ih > height) { drawH = height; offY = 0; }
        else { drawH = ih; offY = (height - ih) / 2; }
        g.drawSpriteRegion(image, offX + x, y + offY, 0, 0, drawW, drawH);
      }
    }
  }
}
