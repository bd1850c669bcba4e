// Stand-in for the old org.apache.thrift API: a map header (key type, value type, count); read
// when an unknown map field is skipped.
package org.apache.thrift.protocol;

public class TMap {
	public final byte keyType;
	public final byte valueType;
	public final int size;

	public TMap(byte keyType, byte valueType, int size) {
		this.keyType = keyType;
		this.valueType = valueType;
		this.size = size;
	}
}
