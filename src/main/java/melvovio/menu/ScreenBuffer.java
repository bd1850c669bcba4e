/*
 * Keeps up to 40 colour ranges and answers which background colour applies to a cell. Each range
 * is an inclusive span of cell indices tagged with a kind. All 40 CellRange slots are created up
 * front and reused: count marks how many are live, and removal shifts later slots down. resetCells
 * drops every range of one kind and, for kind 1, refills a fixed table covering cells 1 to 99.
 * findAttr then scans the live ranges in order.
 */
package melvovio.menu;

import app.graphics.Color;
import melvovio.a.script.AppSettings;

public final class ScreenBuffer
{
	private int count = 0;
	private CellRange[] cells = new CellRange[40];

	public ScreenBuffer()
	{
		for (int i = 0; i < 40; i++)
		{
			this.cells[i] = new CellRange();
		}
	}

	/**
	 * Returns the background of the first live range whose kind equals rowIndex and whose span
	 * contains cellIndex. It returns white when none matches and azure whenever useFallback is
	 * set. After resetCells(1), cell 30 with rowIndex 1 falls in 28..39 and gets that range's
	 * blue-based background, while cell 0 gets white.
	 */
	public final Color findAttr(int cellIndex, int rowIndex, boolean useFallback)
	{
		Color result = AppSettings.getInstance().getRenderOptions().white;
		if (!useFallback)
		{
			int match = -1;
			for (int i = 0; i < count; i++)
			{
				if (cells[i].kind == rowIndex && cells[i].first <= cellIndex && cells[i].last >= cellIndex)
				{
					match = i;
					break;
				}
			}

			if (match >= 0) {result = cells[match].background;}
		}
		else
		{
			result = AppSettings.getInstance().getRenderOptions().azure;
		}

		return result;
	}

	public final void resetCells(int markKind)
	{
		// Walks downward so that shifting later slots left never moves an unchecked entry past i.
		// With kinds [1, 2, 1] and markKind 1, slot 2 is dropped, slot 1 is kept, then slot 0 is
		// dropped, leaving the kind-2 range in slot 0 and count at 1.
		for (int i = count - 1; i >= 0; i--)
		{
			if (cells[i].kind == markKind && i >= 0)
			{
				// Copies field values instead of moving references, so each slot keeps its own
				// Color objects for addCell to copy into.
				for (int j = i; j < count - 1; j++)
				{
					cells[j].foreground = cells[j + 1].foreground;
					cells[j].last = cells[j + 1].last;
					cells[j].background = cells[j + 1].background;
					cells[j].first = cells[j + 1].first;
					cells[j].kind = cells[j + 1].kind;
				}
				count--;
			}
		}

		if (markKind == 1)
		{
			this.addCell(1, 5, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().linen);
			this.addCell(6, 17, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().silver);
			this.addCell(18, 18, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().lightBlue);
			this.addCell(19, 19, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().goldenrod);
			this.addCell(20, 22, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().lightBlue);
			this.addCell(23, 27, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().khaki);
			this.addCell(28, 39, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().blue);
			this.addCell(40, 43, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().goldenrod);
			this.addCell(44, 58, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().khaki);
			this.addCell(59, 59, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().orange);
			this.addCell(60, 61, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().violet);
			this.addCell(62, 65, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().green);
			this.addCell(66, 66, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().goldenrod);
			this.addCell(67, 99, AppSettings.getInstance().getRenderOptions().azure, AppSettings.getInstance().getRenderOptions().green);
		}
	}

	/**
	 * Fills the next free slot with a span whose foreground comes from basePaint and background
	 * from altPaint, and always tags it kind 1.
	 */
	private boolean addCell(int startCell, int endCell, Color basePaint, Color altPaint)
	{
		boolean result = false;
		if (this.count > 40)
		{
			result = true;
		}
		else
		{
			this.cells[this.count].first = startCell;
			this.cells[this.count].last = endCell;
			this.cells[this.count].background.copyFrom(altPaint);
			this.cells[this.count].foreground.copyFrom(basePaint);
			this.cells[this.count].kind = 1;

			this.count++;
		}

		return result;
	}
}
