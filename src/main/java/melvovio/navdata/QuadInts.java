/*
 * Four public int bounds, a minimum and a maximum per axis, all zero until set.
 */
package melvovio.navdata;

public final class QuadInts
{
	public int minX = 0;
	public int minY = 0;
	public int maxX = 0;
	public int maxY = 0;
}
