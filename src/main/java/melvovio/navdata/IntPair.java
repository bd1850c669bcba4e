/*
 * A mutable pair of ints, both starting at zero.
 */
package melvovio.navdata;

public final class IntPair
{
	public int first = 0;
	public int second = 0;
}
