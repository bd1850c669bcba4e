// Stand-in for the old org.apache.thrift API: Thrift over HTTP. Writes are buffered; flush posts
// them to the URL as application/x-thrift, and reads come from the response body.
package org.apache.thrift.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class THttpClient extends TTransport {
	private final URL url;
	private final ByteArrayOutputStream request = new ByteArrayOutputStream();
	private InputStream response = null;

	public THttpClient(String url) throws TTransportException {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw new TTransportException("Bad URL: " + url, e);
		}
	}

	public int read(byte[] buf, int off, int len) throws TTransportException {
		if (response == null) {
			throw new TTransportException("No response to read: nothing was sent");
		}
		try {
			return response.read(buf, off, len);
		} catch (IOException e) {
			throw new TTransportException(e.toString(), e);
		}
	}

	public void write(byte[] buf, int off, int len) {
		request.write(buf, off, len);
	}

	/**
	 * Unlike Thrift's THttpClient, this sets no User-Agent header and offers no connect timeout,
	 * read timeout or custom headers, so a server that never answers blocks this call.
	 */
	public void flush() throws TTransportException {
		byte[] body = request.toByteArray();
		request.reset();
		try {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-thrift");
			connection.setRequestProperty("Accept", "application/x-thrift");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				throw new TTransportException("HTTP status " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			response = new ByteArrayInputStream(in.readAllBytes());
			in.close();
		} catch (IOException e) {
			throw new TTransportException(e.toString(), e);
		}
	}
}
