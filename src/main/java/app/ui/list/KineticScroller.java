/*
 * Scrolls one child widget by touch with momentum. Drags keep a pending pixel delta in offset,
 * which paint draws through drawScrolled and resetScroll commits to the child. On release, the
 * speed of the last drag samples decides between a refresh and a fling. A fling runs one step per
 * listener event 6 or 7 and is re-armed until its speed is spent or an edge test holds. Touches
 * that start no drag go to the child, with y shifted by its scroll offset.
 */
package app.ui.list;

import app.graphics.Painter;
import app.grammar.tags.EventListener;
import melvovio.view.DocumentController;
import melvovio.a.script.AppSettings;

public final class KineticScroller extends Widget implements Tickable, EventListener {
	private int offset;
	private Widget target;
	private long lastTime;
	/**
	 * positions and times form a ring buffer of the last five drag samples; head is the oldest
	 * slot.
	 */
	private int[] positions;
	private long[] times;
	private int head;
	private int count;
	private int startY;
	private int velocity;
	private int frames;
	private float speed;
	private boolean dragging;
	private boolean flinging;
    private boolean dirty;
	private boolean showScrollbar;
	private boolean skipNext;
	private boolean ignoreUp;
	/**
	 * Content height at the last relayout; -1 forces a relayout.
	 */
	private int lastState;

	public KineticScroller() {
		super(null);
	}

	public KineticScroller(Widget parent) {
		super(parent);

		offset = 0;
		dragging = false;
		startY = -1;
		target = null;
		positions = new int[5];
		times = new long[5];
		head = 0;
		count = 0;
		velocity = -1;
		speed = 5;
		frames = 0;
		flinging = false;
		dirty = false;
		lastState = -1;
		skipNext = false;
		ignoreUp = false;
		showScrollbar = true;
		
		DocumentController.getInstance().getListener().attach(this);
	}

	public final void disable2() {
		showScrollbar = false;
	}
	
	/**
	 * Adds height2 to offset, then steps it one pixel at a time, at most 1000 steps, while the
	 * target's edge test for that direction holds. Any change sets dirty so that the next paint
	 * commits it.
	 */
	public final void toLocalY(int height2) {
		int before = offset;
		offset += height2;
		if (target.canScrollUp(offset)) {  // Can't scroll any further up.
			int last = offset;
			for (int p = 0; target.canScrollUp(offset) && p < 1000; p++) {
				last = offset;
				offset++;
			}
			offset = last;
		} else {
			if (target.canScrollDown(getHeight(), offset)) {
				for (int p = 0; target.canScrollDown(getHeight(), offset) && p < 1000; p++) {
					offset--;
				}
			}
		}
		if (before != offset) {
			dirty = true;
			flinging = true;
			requestRedraw();
		}
	}

	@Override
	public final void paint(Painter painter, boolean flag) {
		if (target == null) {
			return;
		}
		if (target.getContentHeight() != lastState) {
			layoutDirty = true;
		}
		if (layoutDirty) {
			relayout();
		}

		if (target != null) {
			target.drawScrolled(painter, x, y, offset, getWidth(), getHeight(), this);
		}

		final int size = 5;

		// scrolly is a horizontal position, scrollx + 3: the left side of each arrow's stem, which
		// is (size + 1) / 2 = 3 px wide.
		int scrollx = x + width - 12;
		final int scrolly = scrollx + size - 1 - 1;

		int i, p;

		if (showScrollbar) {
			if (!target.canScrollUp(offset)) {
				int scrolly2 = y + 3;
				painter.setForeground(AppSettings.getInstance().getRenderOptions().black);
				// Row i spans scrollx + 4 - i to scrollx + 4 + i, a triangle 1, 3, 5, 7 and 9 px
				// wide above its stem.
				for (i = 0; i < size; i++) {
					painter.drawLine(scrollx + size - i - 1, scrolly2 + i, scrollx + size + i - 1, scrolly2 + i);
				}
				for (p = 0; p < (size + 1) / 2; p++) {
					painter.drawLine(scrolly, scrolly2 + size + p, scrolly + ((size + 1) / 2) - 1, scrolly2 + size + p);
				}
			}
		}

		
		if (showScrollbar) {
			if (!target.canScrollDown(getHeight(), offset)) {
				final int scrolly2 = y + height - 3 - size - ((size + 1) / 2);
				painter.setForeground(AppSettings.getInstance().getRenderOptions().black);
				for (p = 0; p < ((size + 1) / 2); p++) {
					painter.drawLine(scrolly, scrolly2 + p, scrolly + ((size + 1) / 2) - 1, scrolly2 + p);
				}
				for (i = 0; i < size; i++) {
					painter.drawLine(scrollx + i, scrolly2 + ((size + 1) / 2) + i, scrollx + size * 2 - i - 2, scrolly2 + ((size + 1) / 2) + i);
				}
			}
		}
		if (dirty) {
			resetScroll();
			dirty = false;
		}
	}

	public final void setTarget(Widget target) {
		lastState = -1;
		layoutDirty = true;

		this.target = target;
		this.target.setParent(this);
		this.target.setRepaintNeeded(true);
	}

	@Override
	public final boolean onEvent(int code, long param1, long param2, boolean isControl, Object source) {
		boolean handled = false;

		// Code 8 nudges the view by 2 px and returns true; code 91 and codes that are not a fling
		// step return false.
		if (code == 8) {
			toLocalY(2);
		} else if (code == 91) {
			return handled;
		} else {
			long time = 0;
			if (flinging) {
				// Fling step towards the bottom.
				if (code == 6) {
					time = DocumentController.getInstance().getListener().getSize();
					// velocity is negative on this path, so the step is positive: velocity -40 and
					// 50 clock units since the last step give 20 px, capped at the view height.
					int before = -(((int)(time - lastTime) * velocity / 100));
					if (before > getHeight()) {
						before = getHeight();
					}
					offset += before;
					if (before != 0) {
						lastTime = time;
					}
					
					// With speed starting at 5, velocity moves 2 toward zero at frame 0 and then
					// at every frame from 6 on, since speed then grows in step with frames.
					if (frames % (int)speed == 0) {
						speed++;
						velocity += 2;
					}
					
					frames++;
					if (velocity > 0) {
						velocity = 0;
					}
					
					requestRedraw();
					// Ending commits the delta and releases capture without re-arming; otherwise
					// mode 6 schedules the next step.
					if (velocity == 0 || target.canScrollDown(getHeight(), offset)) {
						resetScroll();
						target.refresh();
						DocumentController.getInstance().getDocumentView().setCapture(null);
					} else {
						DocumentController.getInstance().getListener().setMode(6);
					}
					return true;
				// Fling step towards the top.
				} else if (code == 7) {
					time = DocumentController.getInstance().getListener().getSize();
					int before = (int)(time - lastTime) * velocity / 100;
					if (before > getHeight()) { 
						before = getHeight();
					}
					
					offset -= before;
					if (before != 0) {
						lastTime = time;
					}
					requestRedraw();
					
					if (frames % (int)speed == 0) {
						speed++;
						velocity -= 2;
					}
					
					frames++;
					if (velocity < 0) {
						velocity = 0;
					}
					
					if (velocity == 0 || target.canScrollUp(offset)) {
						resetScroll();
						target.refresh();
						DocumentController.getInstance().getDocumentView().setCapture(null);
					} else {
						DocumentController.getInstance().getListener().setMode(7);
					}
					return true;
				}
			}
			return handled;
		}
		return true;
	}
	
	@Override
	public final boolean onDraw(Painter painter) {
		// Returns true only when the target drew itself; dragging or flinging forces a full paint
		// unless skipNext grants one target-only draw.
		boolean draw = true;
		if ((!skipNext && (dragging || flinging || target == null))) {
			draw = true;
		} else {
			if (target.getCacheGraphics() != null) {
				if (!target.onDraw(target.getCacheGraphics())) {
					draw = true;
				} else {
					draw = false;
				}
			} else {
				if (!target.onDraw(painter)) {
					draw = true;
				} else {
					draw = false;
				}
			}
			skipNext = false;
		}
		
		if (draw) {
			paint(painter, false);
		}
		
		return !draw;
	}
	
	@Override
	public final boolean isRootContainer() {
		return true;
	}
	
	@Override
	public final void relayout() {
        if (target != null) {
            target.setBounds(x, y, getWidth(), target.getContentHeight());
            setRepaintNeeded(true);
            layoutDirty = false;
            lastState = target.getContentHeight();
		}
	}

	@Override
	public final void tick() {
		startY = -1;
		offset = 0;
		target.setScrollOffset(0);
	}

	@Override
	public final int getChildCount() {
		return (target != null) ? 1 : 0;
	}

	public final void resetScroll() {
		// Commits the delta, then clamps against offset 0: a selectable target is pinned to
		// contentHeight - height when canScrollDown holds, and to 0 when canScrollUp holds.
		target.scroll(offset);
		offset = 0;
		if (target.canScrollDown(getHeight(), 0) && target.isSelectable()) {
			target.setScrollOffset(target.getContentHeight() - getHeight());
		}
		
		if (target.canScrollUp(0)) {
			target.setScrollOffset(0);
		}

		flinging = false;
	}
	
	public final void childAt(int y2, int height2) {
		// Brings a row at content y2 into view. Example: scroll offset 100, offset 0, view height
		// 200, and a row from 280 to 320 passes 300 by 20, so toLocalY(20).
		int ypos = target.getScrollOffset();
		if (y2 < offset + ypos) {
			toLocalY(y2 - offset - ypos);
		} else {
			if (height - height2 < 0) {
				toLocalY(y2 - ypos - offset);
			} else {
				if (y2 < offset || y2 + height2 > offset + ypos + height) {
					toLocalY((y2 + height2) - (ypos + offset + height));
				}
			}
		}
	}

	@Override
	public final void addChild(Widget w) {
		setTarget(w);
	}

	@Override
	public final boolean hasChild(Widget w) {
		return (w == target);
	}

	@Override
	public final void removeChild(Widget w) {
		if (w == target) {
			layoutDirty = true;
			target.setParent(null);
			target = null;
		}
	}

	@Override
	public final boolean onTouchDown(int baseX, int baseY) {
		startY = baseY;
		head = 0;
		count = 0;
		// A touch during a fling only stops it; ignoreUp keeps the matching release from reaching
		// the target.
		if (flinging) {
			ignoreUp = true;
			flinging = false;
			resetScroll();
			requestRedraw();
		} else {
			target.onTouchDown(baseX, target.getScrollOffset() + baseY);
		}
		DocumentController.getInstance().getDocumentView().setCapture(this);
		return true;
	}

	@Override
	public final boolean onTouchDrag(int baseX, int baseY) {
		if (!dragging && startY >= 0) {
			// Past 3 px the drag starts, and startY is rebased so the content does not jump by the
			// threshold.
			final int diff = baseY - startY;
			if (diff >= 3 || diff <= -3) {
				DocumentController.getInstance().getDocumentView().setCapture(this);
				skipNext = target.isTouchable();
				startY = baseY;
				target.updateTree();
				dragging = true;
			}
		}
		if (dragging) {
			if (startY < 0) {
				startY = baseY;
			}
			
			long time = DocumentController.getInstance().getListener().getSize();
			// A sixth sample advances head, dropping the oldest; count stays at 5.
			int index = (head + count) % positions.length;
			positions[index] = baseY;
			times[index] = time;
			count++;
			if (count > positions.length) {
				head = (head + 1) % positions.length;
				count = positions.length;
			}
			
			offset = startY - baseY;
			requestRedraw();
		} else {
			if (!flinging) {
				target.onTouchDrag(baseX, target.getScrollOffset() + baseY);
			}
		}
		return true;
	}

	@Override
	public final void onTouchCancel(int baseX, int baseY) {
		if (!dragging) {
			target.onTouchCancel(baseX, target.getScrollOffset() + baseY);
		}
	}

	@Override
	public final boolean onTouchUp(int baseX, int baseY) {
		// Stays false when a fling starts, so capture remains until the fling step releases it.
		boolean flagOriginal = true;
		if (dragging) {
			dragging = false;
			resetScroll();
			int rate = 0;
			if (count > 0) {
				int first = head;
				int last = (head + count - 1) % positions.length;
				// Speed is travel times 100 over elapsed units, from the oldest to the newest
				// sample: 400 to 300 over 50 gives -200, a fling by mode 6; magnitudes up to 1
				// only refresh.
				rate = (positions[last] - positions[first]) * 100;
				int elapsed = (int)(times[last] - times[first]);
				if (elapsed != 0) {
					rate /= elapsed;
				} else {
					rate = 0;
				}
			}

			if (rate <= 1 && rate >= -1) {
				target.refresh();
			} else {
				flinging = true;
				velocity = rate;
				speed = 5;
				frames = 0;
				lastTime = DocumentController.getInstance().getListener().getSize();
				if (rate < 0) {
					DocumentController.getInstance().getListener().setMode(6);
				} else {
					DocumentController.getInstance().getListener().setMode(7);
				}
				flagOriginal = false;
			}
		} else if (!ignoreUp) {
			target.onTouchUp(baseX, target.getScrollOffset() + baseY);
		}
		ignoreUp = false;
		startY = -1;
		if (flagOriginal) {
			DocumentController.getInstance().getDocumentView().setCapture(null);
		}
		return true;
	}

	@Override
	public final Widget getChild(int index) {
		return target;
	}
}
