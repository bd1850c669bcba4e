// Stand-in for the old org.apache.thrift API: the wire type of a field's value (a TType code).
package org.apache.thrift.meta_data;

public class FieldValueMetaData {
	public final byte type;

	public FieldValueMetaData(byte type) {
		this.type = type;
	}
}
