// Stand-in for the old org.apache.thrift API: a failure of the transport (connection, HTTP status,
// end of data).
package org.apache.thrift.transport;

import org.apache.thrift.TException;

public class TTransportException extends TException {

	public TTransportException(String message) {
		super(message);
	}

	public TTransportException(String message, Throwable cause) {
		super(message, cause);
	}
}
