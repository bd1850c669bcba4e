// Stand-in for the old org.apache.thrift API: a field whose value is a list of elements.
package org.apache.thrift.meta_data;

public class ListMetaData extends FieldValueMetaData {
	public final FieldValueMetaData elemMetaData;

	public ListMetaData(byte type, FieldValueMetaData elemMetaData) {
		super(type);
		this.elemMetaData = elemMetaData;
	}
}
