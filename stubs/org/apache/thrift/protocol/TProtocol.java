// Stand-in for the old org.apache.thrift API: the calls a struct reads and writes itself with,
// over a transport. TBinaryProtocol is the encoding.
package org.apache.thrift.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;

/**
 * Thrift's TProtocol keeps the transport as trans_ with getTransport(), and it declares message,
 * byte, i16, map, set and binary write calls; this one has none of them.
 */
public abstract class TProtocol {
	protected final TTransport trans;

	protected TProtocol(TTransport trans) {
		this.trans = trans;
	}

	public abstract void writeStructBegin(TStruct struct) throws TException;
	public abstract void writeStructEnd() throws TException;
	public abstract void writeFieldBegin(TField field) throws TException;
	public abstract void writeFieldEnd() throws TException;
	public abstract void writeFieldStop() throws TException;
	public abstract void writeListBegin(TList list) throws TException;
	public abstract void writeListEnd() throws TException;
	public abstract void writeBool(boolean b) throws TException;
	public abstract void writeI32(int i32) throws TException;
	public abstract void writeI64(long i64) throws TException;
	public abstract void writeDouble(double dub) throws TException;
	public abstract void writeString(String str) throws TException;

	public abstract TStruct readStructBegin() throws TException;
	public abstract void readStructEnd() throws TException;
	public abstract TField readFieldBegin() throws TException;
	public abstract void readFieldEnd() throws TException;
	public abstract TMap readMapBegin() throws TException;
	public abstract void readMapEnd() throws TException;
	public abstract TList readListBegin() throws TException;
	public abstract void readListEnd() throws TException;
	public abstract TSet readSetBegin() throws TException;
	public abstract void readSetEnd() throws TException;
	public abstract boolean readBool() throws TException;
	public abstract byte readByte() throws TException;
	public abstract short readI16() throws TException;
	public abstract int readI32() throws TException;
	public abstract long readI64() throws TException;
	public abstract double readDouble() throws TException;
	public abstract String readString() throws TException;
}
