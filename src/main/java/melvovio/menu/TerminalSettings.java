/*
 * Holds 7x7 grid sizes with wrap flags and a ScreenBuffer seeded with kind-1 ranges. resetCells(2)
 * adds nothing.
 */
package melvovio.menu;

public final class TerminalSettings
{
	public ScreenBuffer screen;
	public int cols = 7;
	public boolean colsAutoWrap = true;
	public int rows = 7;
	public boolean rowsAutoWrap = true;

	public TerminalSettings()
	{
		this.screen = new ScreenBuffer();
		this.screen.resetCells(1);
		this.screen.resetCells(2);
	}
}
