// Stand-in for the old org.apache.thrift API: a field header (name, wire type, id).
package org.apache.thrift.protocol;

public class TField {
	public final String name;
	public final byte type;
	public final short id;

	public TField(String name, byte type, short id) {
		this.name = name;
		this.type = type;
		this.id = id;
	}
}
