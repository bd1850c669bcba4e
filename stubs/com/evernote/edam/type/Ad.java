// Stand-in for the note service's Ad struct (no registry serves the API in the form the code
// calls): an ad (AdInternal carries one). The tree reads none of its fields, so it holds none: reading
// skips every field and writing gives an empty struct.
package com.evernote.edam.type;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class Ad implements TBase, Serializable {
	private static final TStruct STRUCT_DESC = new TStruct("Ad");

	public Ad() {
	}

	public Ad(Ad other) {
	}

	public void read(TProtocol iprot) throws TException {
		TProtocolUtil.skip(iprot, TType.STRUCT);
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	public boolean equals(Object that) {
		return that instanceof Ad;
	}

	public int hashCode() {
		return 0;
	}
}
