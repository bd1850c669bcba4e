// Stand-in for the old org.apache.thrift API: Thrift's binary encoding. Numbers are big-endian,
// a field is its type byte and i16 id, a stop is one 0 byte, a list is its element type byte and
// i32 count, a string is an i32 byte length and UTF-8 bytes; struct begin and end write nothing.
package org.apache.thrift.protocol;

import java.nio.charset.StandardCharsets;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;

/**
 * Unlike Thrift's TBinaryProtocol, this has no message calls (writeMessageBegin,
 * readMessageBegin), no writeMapBegin, writeSetBegin or binary calls, and no strict-read or
 * strict-write options, so it encodes only structs, lists and scalars.
 */
public class TBinaryProtocol extends TProtocol {
	private final byte[] buf = new byte[8];

	public TBinaryProtocol(TTransport trans) {
		super(trans);
	}

	/**
	 * writeByte and writeI16 are private here, while Thrift's TBinaryProtocol makes them public
	 * calls of the protocol.
	 */
	private void writeByte(byte b) throws TException {
		buf[0] = b;
		trans.write(buf, 0, 1);
	}

	private void writeI16(short i16) throws TException {
		buf[0] = (byte) (i16 >> 8);
		buf[1] = (byte) i16;
		trans.write(buf, 0, 2);
	}

	public void writeStructBegin(TStruct struct) {
	}

	public void writeStructEnd() {
	}

	public void writeFieldBegin(TField field) throws TException {
		writeByte(field.type);
		writeI16(field.id);
	}

	public void writeFieldEnd() {
	}

	public void writeFieldStop() throws TException {
		writeByte(TType.STOP);
	}

	public void writeListBegin(TList list) throws TException {
		writeByte(list.elemType);
		writeI32(list.size);
	}

	public void writeListEnd() {
	}

	public void writeBool(boolean b) throws TException {
		writeByte(b ? (byte) 1 : (byte) 0);
	}

	public void writeI32(int i32) throws TException {
		for (int i = 0; i < 4; i++) {
			buf[i] = (byte) (i32 >> (24 - 8 * i));
		}
		trans.write(buf, 0, 4);
	}

	public void writeI64(long i64) throws TException {
		for (int i = 0; i < 8; i++) {
			buf[i] = (byte) (i64 >> (56 - 8 * i));
		}
		trans.write(buf, 0, 8);
	}

	public void writeDouble(double dub) throws TException {
		writeI64(Double.doubleToLongBits(dub));
	}

	public void writeString(String str) throws TException {
		byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
		writeI32(bytes.length);
		trans.write(bytes, 0, bytes.length);
	}

	public TStruct readStructBegin() {
		return new TStruct("");
	}

	public void readStructEnd() {
	}

	public TField readFieldBegin() throws TException {
		byte type = readByte();
		return new TField("", type, type == TType.STOP ? 0 : readI16());
	}

	public void readFieldEnd() {
	}

	public TMap readMapBegin() throws TException {
		byte keyType = readByte();
		byte valueType = readByte();
		return new TMap(keyType, valueType, readSize());
	}

	public void readMapEnd() {
	}

	public TList readListBegin() throws TException {
		byte elemType = readByte();
		return new TList(elemType, readSize());
	}

	public void readListEnd() {
	}

	public TSet readSetBegin() throws TException {
		byte elemType = readByte();
		return new TSet(elemType, readSize());
	}

	public void readSetEnd() {
	}

	public boolean readBool() throws TException {
		return readByte() == 1;
	}

	public byte readByte() throws TException {
		trans.readAll(buf, 0, 1);
		return buf[0];
	}

	public short readI16() throws TException {
		trans.readAll(buf, 0, 2);
		return (short) (((buf[0] & 0xff) << 8) | (buf[1] & 0xff));
	}

	public int readI32() throws TException {
		trans.readAll(buf, 0, 4);
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (buf[i] & 0xff);
		}
		return value;
	}

	public long readI64() throws TException {
		trans.readAll(buf, 0, 8);
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (buf[i] & 0xff);
		}
		return value;
	}

	public double readDouble() throws TException {
		return Double.longBitsToDouble(readI64());
	}

	public String readString() throws TException {
		byte[] bytes = new byte[readSize()];
		trans.readAll(bytes, 0, bytes.length);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private int readSize() throws TException {
		int size = readI32();
		if (size < 0) {
			throw new TProtocolException("Negative length: " + size);
		}
		return size;
	}
}
