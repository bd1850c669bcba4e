// Stand-in for the old org.apache.thrift API: a struct that reads and writes itself through a
// protocol.
package org.apache.thrift;

import org.apache.thrift.protocol.TProtocol;

public interface TBase {

	void read(TProtocol iprot) throws TException;

	void write(TProtocol oprot) throws TException;
}
