/*
 * Holds one mutable short value, zero until set.
 */
package melvovio.navdata;

public final class NavShortBox
{
	public short value;
}
