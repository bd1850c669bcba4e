/*
 * Holds a five-int array that starts zero-filled.
 */
package melvovio.navdata;

public final class NavIndexes
{
	public int[] indexes;

	public NavIndexes()
	{
		this.indexes = new int[5];
	}
}
