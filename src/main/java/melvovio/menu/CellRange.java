package melvovio.menu;

import app.graphics.Paint2;

/**
 * Inclusive span first..last with its paints, both starting black. findAttr matches kind against
 * the row.
 */
public final class CellRange
{
	public int first = 0;
	public int last = 0;
	public Paint2 foreground = new Paint2();
	public Paint2 background = new Paint2();
	public int kind;

	public CellRange()
	{
		this.foreground.setRgb(0, 0, 0);
		this.background.setRgb(0, 0, 0);
		this.kind = 0;
	}
}
