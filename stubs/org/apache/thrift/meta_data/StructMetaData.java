// Stand-in for the old org.apache.thrift API: a field whose value is a struct of the given class.
package org.apache.thrift.meta_data;

public class StructMetaData extends FieldValueMetaData {
	public final Class structClass;

	public StructMetaData(byte type, Class structClass) {
		super(type);
		this.structClass = structClass;
	}
}
