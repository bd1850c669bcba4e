// Stand-in for the old org.apache.thrift API: bad or incomplete data on the wire.
package org.apache.thrift.protocol;

import org.apache.thrift.TException;

public class TProtocolException extends TException {

	public TProtocolException(String message) {
		super(message);
	}
}
