// Stand-in for the old org.apache.thrift API: the bytes a protocol reads and writes.
package org.apache.thrift.transport;

public abstract class TTransport {

	/** Reads up to len bytes; returns the count read, or -1 at the end of the data. */
	public abstract int read(byte[] buf, int off, int len) throws TTransportException;

	public abstract void write(byte[] buf, int off, int len) throws TTransportException;

	/** Sends what was written. */
	public abstract void flush() throws TTransportException;

	public void readAll(byte[] buf, int off, int len) throws TTransportException {
		int got = 0;
		while (got < len) {
			int n = read(buf, off + got, len - got);
			if (n <= 0) {
				throw new TTransportException("End of data after " + got + " of " + len + " bytes");
			}
			got += n;
		}
	}
}
