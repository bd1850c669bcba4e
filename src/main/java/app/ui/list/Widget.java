/*
 * A node in a widget tree that lays out, paints and routes touches for itself, its children and an
 * optional inner widget sharing its bounds. Painting can go through an off-screen sprite cache.
 * While that cache exists, the widget draws at origin 0,0 and keeps its real position in
 * scrollX/scrollY, and paint, setBounds, touch conversion and paintAbsolute all allow for this.
 * Repaint requests climb the parent chain, and paint redraws a subtree only while repaintNeeded is
 * set, clearing it afterwards. Touches go first to the inner widget, then to the child under the
 * point, then to a fallback hook.
 */
package app.ui.list;

import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.grammar.tags.EventListener;
import app.grammar.tags.ListPool;
import app.grammar.tags.ObjectList;
import app.icons.paint.BasePainter;
import layout.Layout;
import melvovio.a.script.AppSettings;
import melvovio.view.DocumentController;

public class Widget {

  /**
   * Position and size start at -1, meaning not yet set, which hasSize checks for.
   */
  protected int x;

  protected int y;

  protected int width;

  protected int height;

  protected boolean repaintNeeded;

  protected boolean visible;

  /**
   * Paint uses these gradient colors only after setFillTop or setFillBottom has raised customFill.
   */
  protected Color fillTop;

  protected Color fillBottom;

  protected Color shadowColor;

  protected Color highlightColor;

  protected Widget parent;

  private Painter graphics;

  protected boolean opaque;

  protected ObjectList children;

  private boolean focused;

  protected boolean disabled;

  /**
   * The off-screen sprite that paint draws into when set. updateCache creates it, and paint
   * replaces it when the size changes.
   */
  private Sprite cache;

  /**
   * An overlay that gets this widget's bounds and parent, the first chance at every touch, and is
   * painted after the children.
   */
  private Widget inner;

  private boolean ownsCache;

  protected boolean layoutDirty;

  private Layout layout;

  private int widthHint;

  private int heightHint;

  private int padding;

  private BasePainter decorator;

  /**
   * These hold the real position while a cache exists and are -1 otherwise. Touch conversion
   * subtracts them, and the cache is copied to the screen at this point.
   */
  private int scrollY;

  private int scrollX;

  /**
   * invalidateCache sets this; the next paint then drops the cache through updateCache before
   * drawing.
   */
  private boolean cacheStale;

  protected int scrollOffset;

  /**
   * Selects drawSpriteRegionScaled over a plain region copy for the cache; hasCachedAncestor tests
   * it.
   */
  private boolean cached;

  private boolean customFill;

  private ObjectList listeners;

  public Widget() { layout(null); }

  public Widget(Widget parent) { layout(parent); }

  /**
   * Shared setup for both constructors: the argument becomes the parent, all other fields get
   * defaults, and the children list comes from ListPool.
   */
  private void layout(Widget l) {
    listeners = new ObjectList();
    repaintNeeded = true;
    fillTop = new Color();
    fillBottom = new Color();
    shadowColor = new Color();
    highlightColor = new Color();
    opaque = true;
    y = -1;
    x = -1;
    width = -1;
    height = -1;
    visible = true;
    parent = l;
    layout = null;
    layoutDirty = false;
    widthHint = (heightHint = -1);
    padding = 0;
    children = ListPool.getInstance().acquire();
    ownsCache = true;
    cache = null;
    highlightColor.copyFrom(AppSettings.getInstance().getRenderOptions().white);
    shadowColor.copyFrom(AppSettings.getInstance().getRenderOptions().silver);
    pressedChild = null;
    focused = false;
    disabled = false;
    decorator = null;
    graphics = null;
    inner = null;
    cacheStale = false;
    scrollY = -1;
    scrollX = -1;
    cached = false;
    customFill = false;
    fillTop.setRgb(0, 0, 0);
    fillBottom.setRgb(0, 0, 0);
    scrollOffset = 0;
    leftNeighbor = null;
    rightNeighbor = null;
    upNeighbor = null;
    downNeighbor = null;
  }

  /**
   * Re-parents the child and marks the layout dirty, so the next paint runs relayout.
   */
  public void addChild(Widget child) {
    layoutDirty = true;
    children.add(child);
    child.parent = this;
  }

  public Widget getChild(int i) { return (Widget)children.get(i); }

  public int getChildCount() { return children.getSize(); }

  public boolean hasChild(Widget child) {
    int idx = children.indexOf(child);
    return idx != -1;
  }

  /**
   * Returns the first visible child, in list order, whose rectangle holds the point, edges
   * included. A cached child is tested at its stored position rather than its zeroed x/y. Returns
   * null when no child matches.
   */
  private Widget childAt(int touchX, int touchY) {
    for (int i = 0; i < children.getSize(); i++) {
      Widget child = (Widget)children.get(i);
      int cl = child.x;
      int cr = child.x + child.width;
      int ct = child.y;
      int cb = child.y + child.height;
      if (child.scrollX >= 0) { cl += child.scrollX; cr += child.scrollX; }
      if (child.scrollY >= 0) { ct += child.scrollY; cb += child.scrollY; }
      if (child.isVisible() && touchX >= cl && touchX <= cr && touchY >= ct && touchY <= cb) {
        return child;
      }
    }
    return null;
  }

  public void removeChild(Widget child) {
    layoutDirty = true;
    children.remove(child);
  }

  public void relayout() {
    if (layout != null) layout.layout(this);
    setRepaintNeeded(true);
    layoutDirty = false;
  }

  public void onSizeChanged() { }

  /**
   * Converts a point from parent space by removing the stored cache offset. With no offset (-1),
   * or an offset larger than the coordinate, the value is returned unchanged. For example, scrollX
   * 50 turns 70 into 20.
   */
  private int toLocalX(int absX) {
    return (scrollX < 0 || scrollX > absX) ? absX : absX - scrollX;
  }

  /**
   * Each listener, in the order added, gets onEvent with the event id, two zero longs, false and
   * obj.
   */
  public final void notifyListeners(int event, Object obj) {
    for (int i = 0; i < listeners.getSize(); i++) {
      EventListener el = (EventListener)listeners.get(i);
      el.onEvent(event, 0L, 0L, false, obj);
    }
  }

  public final void addListener(EventListener listener) {
    listeners.add(listener);
  }

  public final void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  private int toLocalY(int absY) {
    return (scrollY < 0 || scrollY > absY) ? absY : absY - scrollY;
  }

  /**
   * Marks this widget and every ancestor for repaint, then paints to the screen; always returns
   * false.
   */
  public boolean onDraw(Painter g) {
    setRepaintNeeded(true);
    paint(g, true);
    return false;
  }

  public void paint(Painter g, boolean toScreen) {
    // A stale cache is torn down first, so the target choice below sees the widget without its
    // sprite.
    if (cacheStale) {
      updateCache(false, cached);
      cacheStale = false;
    }
    // draw into the cache sprite when there is one, else straight to g
    Painter target;
    if (cache != null) {
      int cw = cache.getWidth();
      int ch = cache.getHeight();
      int w = width;
      int h = getCurrentHeight();
      // If the size changed since the sprite was made, a new one of width by current height is
      // requested and everything must be drawn again.
      if (cw != w || ch != h) {
        cache = DocumentController.getInstance().getNoteSession().newRangeWithin(w, h, cache);
        repaintNeeded = true;
      }
      target = cache.getOwner();
    } else {
      target = g;
    }
    // Layout runs before drawing so children are painted at their new bounds; the inner widget is
    // then matched to this widget's bounds.
    if (layoutDirty) {
      relayout();
      if (inner != null) {
        inner.setBounds(x, y, width, height);
      }
    }
    if (visible && repaintNeeded) {
      target.setBackground(shadowColor);
      target.setForeground(shadowColor);
      // An enabled opaque widget gets the gradient when custom colors were set, or else a clipRect
      // over its bounds with shadowColor as background. A disabled widget with a cache uses the
      // silver render color instead.
      if (!disabled && opaque) {
        if (customFill) {
          target.drawGradient(x, y, width, height, fillTop, fillBottom);
        } else {
          target.clipRect(x, y, width, height);
        }
      } else if (cache != null && disabled) {
        target.setBackground(AppSettings.getInstance().getRenderOptions().silver);
        target.clipRect(x, y, width, height);
        target.setBackground(shadowColor);
      }
      target.setForeground(highlightColor);
      paintContent(target);
      int count = children.getSize();
      for (int i = 0; i < count; i++) {
        Widget child = (Widget)children.get(i);
        if (child != null) {
          // A child without its own cache was just overdrawn in the shared target, so it must
          // repaint. This call also re-marks every ancestor, which the clearing of repaintNeeded
          // below undoes only for this widget.
          if (child.cache == null) child.setRepaintNeeded(true);
          child.paint(target, true);
        }
      }
      if (decorator != null) decorator.paint(target, this);
      if (focused) paintFocusBorder();
      repaintNeeded = false;
    }
    // The inner widget is painted whenever this widget is visible, even when this widget had
    // nothing to redraw.
    if (visible && inner != null) {
      if (inner.cache == null) inner.setRepaintNeeded(true);
      inner.paint(target, toScreen);
    }
    // copy the cache to the screen, blended when cached with transparency
    if (cache != null && toScreen) {
      if (cached) {
        g.drawSpriteRegionScaled(cache, scrollX, scrollY, 0, 0, width, height, 85);
      } else {
        g.drawSpriteRegion(cache, scrollX, scrollY, 0, 0, width, height);
      }
    }
  }

  public void scroll(int dy) { scrollOffset += dy; }

  public boolean isSelectable() { return true; }

  /**
   * This is true while the offset plus delta stays at most 0. canScrollDown is true once offset,
   * view height and delta reach the content height.
   */
  public boolean canScrollUp(int delta) { return (scrollOffset + delta) <= 0; }

  public void onUpdate() { }

  /**
   * Renders into the cache, creating one on first use when the size is positive. It then copies
   * rows starting at scroll + scrollOffset to gx, gy, and fills any part of the w by h window
   * outside the content with the background. Always returns 0.
   */
  public int drawScrolled(Painter g, int gx, int gy, int scroll, int w, int h, Tickable ticker) {
    if (!(cache != null) && width > 0 && height > 0) {
      updateCache(true, false);
    }
    // With toScreen false, the cache is refreshed but paint does not copy it out.
    if (repaintNeeded) paint(g, false);
    Sprite s = cache;
    int sy = scroll + scrollOffset;
    // fill the area above the content with the background
    if (sy < 0) {
      // For example, sy -30 with h 100 fills 30 rows, then draws 70 rows from row 0 at gy + 30.
      int gap = -sy;
      if (gap > h) gap = h;
      h -= gap;
      g.setBackground(getShadowColor());
      g.clipRect(gx, gy, w, gap);
      sy = 0;
      gy += gap;
    }
    // fill the area below the content with the background
    if (sy + h > getContentHeight()) {
      // For example, content height 200, sy 150 and h 100 fill 50 rows at the bottom and draw 50
      // rows from row 150.
      int gap = sy + h - getContentHeight();
      if (gap > h) gap = h;
      g.setBackground(getShadowColor());
      g.clipRect(gx, gy + h - gap, w, gap);
      h -= gap;
    }
    g.drawSpriteRegion(s, gx, gy, 0, sy, w, h);
    return 0;
  }

  public boolean canScrollDown(int viewHeight, int delta) { return (scrollOffset + viewHeight + delta) >= getContentHeight(); }

  /**
   * An explicit height hint or the layout's measured height comes first. Failing both, a widget
   * directly under a root container takes that container's height, and any other gets 0.
   */
  public int getContentHeight() {
    int contentH = getHeightHint();
    if (contentH <= 0) {
      if (parent != null && parent.isRootContainer()) contentH = parent.height;
      else contentH = 0;
    }
    return contentH;
  }

  public void refresh() { requestRedraw(); }

  public boolean onScrollTouch(int touchX, int touchY) { return false; }

  public void onScroll() { }

  private Widget pressedChild;

  /**
   * A hidden widget, or a point outside the bounds (edges included), is not handled. When the
   * touch lands on a different child than the one pressed before, the old child gets onTouchCancel
   * first. An unconsumed touch falls back to onLongPress.
   */
  public boolean onTouchDown(int touchX, int touchY) {
    boolean consumed = false;
    int lx = toLocalX(touchX), ly = toLocalY(touchY);
    if (inner != null) consumed = inner.onTouchDown(lx, ly);
    if (visible && !consumed && this.y <= ly && this.y + height >= ly && this.x <= lx && this.x + width >= lx) {
      Widget v = childAt(lx, ly);
      if (pressedChild != null && pressedChild != v) {
        pressedChild.onTouchCancel(lx, ly);
        pressedChild = null;
      }
      if (v != null) {
        pressedChild = v;
        consumed = v.onTouchDown(lx, ly);
      }
      if (!consumed) consumed = onLongPress(lx, ly);
    }
    return consumed;
  }

  /**
   * This routes the same way as onTouchDown, so a drag that leaves a child cancels it. The
   * fallback is onKeyDown, called with the local coordinates.
   */
  public boolean onTouchDrag(int touchX, int touchY) {
    boolean consumed = false;
    int lx = toLocalX(touchX), ly = toLocalY(touchY);
    if (inner != null) consumed = inner.onTouchDrag(lx, ly);
    if (visible && !consumed && this.y <= ly && this.y + height >= ly && this.x <= lx && this.x + width >= lx) {
      Widget v = childAt(lx, ly);
      if (pressedChild != null && pressedChild != v) {
        pressedChild.onTouchCancel(lx, ly);
        pressedChild = null;
      }
      if (v != null) {
        pressedChild = v;
        consumed = v.onTouchDrag(lx, ly);
      }
      if (!consumed) consumed = onKeyDown(lx, ly);
    }
    return consumed;
  }

  /**
   * Delivers the release to the child under the point without clearing pressedChild; an unconsumed
   * release goes to onScrollTouch.
   */
  public boolean onTouchUp(int touchX, int touchY) {
    boolean consumed = false;
    int lx = toLocalX(touchX), ly = toLocalY(touchY);
    if (inner != null) consumed = inner.onTouchUp(lx, ly);
    if (visible && !consumed && this.y <= ly && this.y + height >= ly && this.x <= lx && this.x + width >= lx) {
      Widget v = childAt(lx, ly);
      if (v != null) consumed = v.onTouchUp(lx, ly);
      if (!consumed) consumed = onScrollTouch(lx, ly);
    }
    return consumed;
  }

  /**
   * This runs whatever the position: the inner widget is cancelled, the onScroll hook runs, and
   * the remembered pressed child is cancelled and forgotten.
   */
  public void onTouchCancel(int touchX, int touchY) {
    int lx = toLocalX(touchX), ly = toLocalY(touchY);
    if (inner != null) inner.onTouchCancel(lx, ly);
    onScroll();
    if (pressedChild != null && pressedChild != this) {
      pressedChild.onTouchCancel(lx, ly);
      pressedChild = null;
    }
  }

  /**
   * Key code 7 sets focus and 8 clears it, which makes paint draw the focus border. The key is
   * never reported as consumed.
   */
  public boolean onKeyAction(int keyCode, int keyValue, boolean held) {
    switch (keyCode) {
      case 7: focused = true; break;
      case 8: focused = false; break;
    }
    return false;
  }

  public boolean onLongPress(int x, int y) { return false; }

  public boolean onKeyDown(int keyCode, int keyValue) { return false; }

  public void paintContent(Painter g) { }

  /**
   * Draws a 3-pixel border just inside the bounds, on the painter from getGraphics rather than the
   * paint target.
   */
  public void paintFocusBorder() {
    Painter g = getGraphics();
    g.setForeground(AppSettings.getInstance().getRenderOptions().azure);
    int lw = 3;
    for (int i = 0; i < lw; i++) {
      g.drawLine(x, y + height - i,        x + width,     y + height - i);
      g.drawLine(x + i,         y, x + i, y + height);
      g.drawLine(x + width - i, y, x + width - i, y + height);
      g.drawLine(x, y + i,       x + width, y + i);
    }
  }

  public boolean isTouchable() { return false; }

  public final Widget getParent() { return parent; }

  public final Widget getInner() { return inner; }

  public final void setFillTop(Color c) {
    customFill = true;
    fillTop.copyFrom(c);
  }

  public final void setFillBottom(Color c) {
    customFill = true;
    fillBottom.copyFrom(c);
  }

  public Color getShadowColor() { return shadowColor; }

  /**
   * Propagates to every ancestor so containers redraw as well, but sets only the inner widget's
   * own flag, without recursing.
   */
  public void setRepaintNeeded(boolean v) {
    repaintNeeded = v;
    if (parent != null) parent.setRepaintNeeded(v);
    if (inner != null) inner.repaintNeeded = v;
  }

  public final boolean isRepaintNeeded() { return repaintNeeded; }

  public final void updateTree() {
    onUpdate();
    for (int i = 0; i < getChildCount(); i++) {
      getChild(i).updateTree();
    }
  }

  public final void disable() { disabled = true; }

  public void setScrollOffset(int v) { scrollOffset = v; }

  public final void setPadding(int v) { padding = v; }

  public final void setVisible(boolean v) { visible = v; }

  public boolean isVisible() { return visible; }

  public final void setParent(Widget p) { parent = p; }

  public final void setLayout(Layout l) {
    layout = l;
    layoutDirty = true;
  }

  public final void setHeightHint(int v) { heightHint = v; }

  public final void setWidthHint(int v) { widthHint = v; }

  /**
   * The inner widget is sized at once only when this widget already has a positive size; otherwise
   * setBounds or relayout in paint sizes it.
   */
  public final void setInner(Widget w) {
    inner = w;
    if (inner != null) {
      inner.parent = this;
      if (width > 0 && height > 0) inner.setBounds(x, y, width, height);
    }
  }

  public final void setGraphics(Painter g) { graphics = g; }

  public final void setDecorator(BasePainter p) { decorator = p; }

  /**
   * With a cache, the new position goes to scrollX/scrollY and x/y stay 0 for drawing into the
   * sprite. The layout reruns and the inner widget gets the same bounds.
   */
  public void setBounds(int nx, int ny, int w, int h) {
    if (cache != null) {
      scrollY = ny;
      scrollX = nx;
    } else {
      y = ny;
      x = nx;
    }
    height = h;
    width = w;
    relayout();
    onSizeChanged();
    if (inner != null) inner.setBounds(nx, ny, w, h);
  }

  /**
   * Enabling creates or resizes the sprite, moves the real position into scrollX/scrollY (unless
   * a cache already holds it there) and zeroes x/y. Disabling restores the stored position. Both
   * mark the layout dirty.
   */
  public final void updateCache(boolean enable, boolean useScaled) {
    if (enable) {
      // Checked before creation so that enabling twice does not overwrite the stored position with
      // the zeroed x/y.
      boolean wasCached = cache != null;
      int w = width;
      int h = getCurrentHeight();
      if (cache == null) {
        cache = DocumentController.getInstance().getNoteSession().newRange(w, h);
        ownsCache = true;
      }
      if (cache.getWidth() != w || cache.getHeight() != h) {
        if (ownsCache) cache = null;
        cache = DocumentController.getInstance().getNoteSession().newRange(w, h);
      }
      if (!wasCached) {
        scrollY = y;
        scrollX = x;
      }
      x = 0;
      y = 0;
      layoutDirty = true;
      cached = useScaled;
    } else {
      if (cache != null && ownsCache) cache = null;
      cache = null;
      if (scrollY >= 0) this.y = scrollY;
      if (scrollX >= 0) this.x = scrollX;
      scrollY = -1;
      scrollX = -1;
      layoutDirty = true;
    }
    cacheStale = false;
  }

  /**
   * Only flags the cache here, and the next paint drops it. The scaled flag clears at once, so
   * isCacheActive and hasCachedAncestor stop counting this widget.
   */
  public final void invalidateCache(boolean immediate) {
    cacheStale = true;
    cached = false;
  }

  public int getCurrentHeight() { return height; }

  /**
   * Temporarily moves the widget to its screen position, draws it through onDraw, and restores x
   * and y. That position is its own stored or plain coordinate plus every ancestor's stored
   * offset. For example, x 10 with no offset, under a parent with scrollX 50, draws at 60.
   */
  public final void paintAbsolute(Painter g) {
    int oldX, oldY;
    oldX = x;
    oldY = y;
    int ax = x;
    if (scrollX >= 0) ax = scrollX;
    for (Widget w = parent; w != null; w = w.parent) {
      if (w.scrollX >= 0) ax += w.scrollX;
    }
    x = ax;
    int ay = y;
    if (scrollY >= 0) ay = scrollY;
    for (Widget w = parent; w != null; w = w.parent) {
      if (w.scrollY >= 0) ay += w.scrollY;
    }
    y = ay;
    onDraw(g);
    x = oldX;
    y = oldY;
  }

  public final boolean hasSize() { return y >= 0 && x >= 0 && width >= 0 && height >= 0; }

  public boolean isRootContainer() { return false; }

  public final int getHeight() { return height; }

  public final int getScrollOffset() { return scrollOffset; }

  /**
   * Uses the nearest painter set on this widget or an ancestor, falling back to the document
   * view's graphics.
   */
  public final Painter getGraphics() {
    Widget w = this;
    while (w.graphics == null && w.parent != null) w = w.parent;
    if (w.graphics != null) return w.graphics;
    return DocumentController.getInstance().getDocumentView().getGraphics();
  }

  public final int getWidth() { return width; }

  public final int getRight() { return x + width; }

  public final int getPadding() { return padding; }

  public final int getBottom() { return y + height; }

  public final int getY() { return y; }

  public final int getX() { return x; }

  public final boolean isCacheActive() { return cached && ((cache != null) || cacheStale); }

  public final Painter getCacheGraphics() { return cache != null ? cache.getOwner() : null; }

  /**
   * An explicit hint of 0 or more wins, then the layout's measurement, or else -1.
   */
  public int getHeightHint() { return heightHint >= 0 ? heightHint : (layout != null ? layout.measureHeight(this) : -1); }

  public int getWidthHint() { return widthHint >= 0 ? widthHint : (layout != null ? layout.measureWidth(this) : -1); }

  public final Sprite getCache() { return cache; }

  public final boolean hasCache() { return cache != null; }

  /**
   * Finds the nearest root container, starting with this widget, or keeps this widget when there
   * is none. It then checks that this widget, that container and all the container's ancestors are
   * visible. Only then does it ask the document controller to paint the container.
   */
  public final void requestRedraw() {
    Widget w = this, topContainer = this;
    while (w != null && !w.isRootContainer()) w = w.parent;
    if (w != null) topContainer = w;
    boolean viewport = this.visible;
    Widget p = topContainer;
    while (viewport && p != null) {
      if (!p.isVisible()) viewport = false;
      p = p.parent;
    }
    if (viewport) DocumentController.getInstance().paintSelection(topContainer);
  }

  /**
   * True when this widget or any ancestor has a cache that is copied scaled; Button uses this to
   * choose how to repaint.
   */
  public final boolean hasCachedAncestor() {
    Widget w = this;
    while (true) {
      if (w.cache == null || !w.cached) {
        if (w.parent == null) return false;
        w = w.parent;
      } else break;
    }
    return true;
  }

  protected Widget leftNeighbor;
  protected Widget rightNeighbor;
  protected Widget upNeighbor;
  private Widget downNeighbor;

  public Widget getLeftNeighbor() { return leftNeighbor; }
  public Widget getRightNeighbor() { return rightNeighbor; }
  public Widget getUpNeighbor() { return upNeighbor; }
  public Widget getDownNeighbor() { return downNeighbor; }

  public final void setLeftNeighbor(Widget v) { leftNeighbor = v; }
  public final void setRightNeighbor(Widget v) { rightNeighbor = v; }
  public final void setUpNeighbor(Widget v) { upNeighbor = v; }
  public final void setDownNeighbor(Widget v) { downNeighbor = v; }

  public final void setShadowColor(Color c) {
    shadowColor.copyFrom(c);
  }

  public Color getHighlightColor() { return highlightColor; }
}
