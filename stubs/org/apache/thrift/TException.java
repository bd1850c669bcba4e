// Stand-in for the old org.apache.thrift API that com.evernote.edam.internal and the note sync are
// written against (no registry serves it): the base of every Thrift error.
package org.apache.thrift;

public class TException extends Exception {

	public TException(String message) {
		super(message);
	}

	public TException(String message, Throwable cause) {
		super(message, cause);
	}
}
