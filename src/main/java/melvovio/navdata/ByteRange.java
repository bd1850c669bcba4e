/*
 * Mutable holder of a byte range's start, end and length as public ints.
 */
package melvovio.navdata;

public final class ByteRange {
	public int rangeStart;
	public int rangeEnd;
	public int rangeLength;
}
