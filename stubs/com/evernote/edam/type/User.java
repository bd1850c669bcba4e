// Stand-in for the note service's User struct (no registry serves the API in the form the code
// calls): the one field the tree reads, shardId (wire id 14, a string: the part of the note store
// URL that names the user's shard). Reading skips every other field.
package com.evernote.edam.type;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class User implements TBase, Serializable {
	private static final TStruct STRUCT_DESC = new TStruct("User");
	private static final TField SHARD_ID_FIELD_DESC = new TField("shardId", TType.STRING, (short) 14);
	private String shardId;

	public User() {
	}

	public User(User other) {
		this.shardId = other.shardId;
	}

	public String getShardId() {
		return shardId;
	}

	public void setShardId(String shardId) {
		this.shardId = shardId;
	}

	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			TField field = iprot.readFieldBegin();
			if (field.type == TType.STOP) {
				break;
			}
			if (field.id == 14 && field.type == TType.STRING) {
				shardId = iprot.readString();
			} else {
				TProtocolUtil.skip(iprot, field.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		if (shardId != null) {
			oprot.writeFieldBegin(SHARD_ID_FIELD_DESC);
			oprot.writeString(shardId);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	public boolean equals(Object that) {
		return that instanceof User && java.util.Objects.equals(shardId, ((User) that).shardId);
	}

	public int hashCode() {
		return java.util.Objects.hashCode(shardId);
	}
}
