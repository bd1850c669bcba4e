// Stand-in for the old org.apache.thrift API: a struct header.
package org.apache.thrift.protocol;

public class TStruct {
	public final String name;

	public TStruct(String name) {
		this.name = name;
	}
}
