/*
 * Draws a two-tone frame around a widget's bounds with a fixed gray pen and a color read from
 * AppSettings. A single shared instance is created on the first getInstance call, with flat set to
 * false, and registered with the Registry.
 */
package app.icons.paint;

import app.graphics.Color;
import app.graphics.Painter;
import app.grammar.tags.Registry;
import app.ui.list.Widget;

import melvovio.a.script.AppSettings;
import melvovio.feed.ItemMarker;

public final class FramePainter extends BasePainter implements ItemMarker {

	private Color pen;
	/**
	 * When true, only the two bottom lines are drawn, giving a bottom edge instead of a full
	 * frame.
	 */
	private boolean flat;

	private static FramePainter instance = null;

	private FramePainter(boolean flag){
		flat = flag;
		pen = new Color();
		pen.setRgb(166, 166, 166);
	}

	public static FramePainter getInstance(boolean flag){
		if (instance == null){
			instance = new FramePainter(false);
			Registry.getInstance().register(instance);
		}
		return instance;
	}

	@Override
	public final void paint(Painter painter, Widget widget){
		if (painter == null || widget == null){
			return;
		}
		int top = widget.getY();
		int bottom = widget.getBottom();
		int left = widget.getX();
		int right = widget.getRight();

		// Gray goes on the outer top and left and one pixel inside the right and bottom edges; the
		// settings color then draws the inner top and left, the outer right and the outer bottom,
		// so each side pairs both colors.
		Color g3d = pen;
		Color paint = AppSettings.getInstance().getObject(435);
		painter.setForeground(g3d);
		if (!flat){
			painter.drawLine(left, top, right, top);
			painter.drawLine(left, top, left, bottom);
			painter.drawLine(right - 1, top, right - 1, bottom);
		}
		painter.drawLine(left, bottom - 1, right, bottom - 1);
		painter.setForeground(paint);
		if (!flat){
			painter.drawLine(left + 1, top + 1, right - 2, top + 1);
			painter.drawLine(left + 1, top + 1, left + 1, bottom - 2);
			painter.drawLine(right, top, right, bottom);
		}
		painter.drawLine(left, bottom, right, bottom);
	}
}
