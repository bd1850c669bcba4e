/*
 * Mutable x and y pair; SlotTable stores and matches these as slots.
 */
package app.ui.list;

public final class Point {

	public int x;
	public int y;
}
