/*
 * Four public int edges, all zero until set; TextComposer reads right as a chunk number.
 */
package melvovio.navdata;

public final class NavBounds
{
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;
}
