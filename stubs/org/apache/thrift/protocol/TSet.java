// Stand-in for the old org.apache.thrift API: a set header (element type, count); read when an
// unknown set field is skipped.
package org.apache.thrift.protocol;

public class TSet {
	public final byte elemType;
	public final int size;

	public TSet(byte elemType, int size) {
		this.elemType = elemType;
		this.size = size;
	}
}
