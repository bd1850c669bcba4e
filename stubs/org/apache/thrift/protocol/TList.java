// Stand-in for the old org.apache.thrift API: a list header (element type, count).
package org.apache.thrift.protocol;

public class TList {
	public final byte elemType;
	public final int size;

	public TList(byte elemType, int size) {
		this.elemType = elemType;
		this.size = size;
	}
}
