/*
 * Plain mutable record for an inclusive cell span from first to last, with a kind tag and two
 * colours that start black.
 */
package melvovio.menu;

import app.graphics.Color;

public final class CellRange
{
	public int first = 0;
	public int last = 0;
	public Color foreground = new Color();
	public Color background = new Color();
	public int kind;

	public CellRange()
	{
		this.foreground.setRgb(0, 0, 0);
		this.background.setRgb(0, 0, 0);
		this.kind = 0;
	}
}
