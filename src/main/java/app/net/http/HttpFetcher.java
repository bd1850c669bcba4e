/*
 * Fetches a URL given as a nul-terminated char array with an HTTP GET and returns a stream reader
 * over the response body, or null when the fetch fails. search picks the HTTPS or plain HTTP path
 * from the scheme prefix. Both paths store the connection, the input stream and the reader in
 * fields, so a later isReady can close the stream, disconnect and drop the reader. A fetch and its
 * isReady call belong together, and each new search replaces the reader from the previous one.
 */
package app.net.http;

import app.cache.file.HttpStreamReader;
import app.pages.Reader;
import app.search.SearchBase;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class HttpFetcher extends SearchBase {

	private HttpStreamReader buffer;
	private HttpURLConnection httpConection;
	private HttpsURLConnection httpsConection;
	private InputStream inputStream;

	public HttpFetcher() {
		buffer= null;
		httpConection= null;
		httpsConection= null;
		inputStream= null;
	}

	/**
	 * Builds the URL from the chars before the first nul, applies any custom headers and follows
	 * redirects. The reader is returned only on a 200 response; any other code or an IOException
	 * yields null.
	 */
	private Reader fetchHttp(char[] httpURL, ObjectList headerLabels, ObjectList headerValues) {
		buffer= new HttpStreamReader();

		String httpUrl= new String(httpURL, 0, TextBuffer.nulLength(httpURL));

		try {
			URL url= new URL(httpUrl);
			httpConection= (HttpURLConnection) url.openConnection();
			httpConection.setAllowUserInteraction(true);
			httpConection.setInstanceFollowRedirects(true);
			// Headers are paired by index and added only when both lists exist and have equal
			// sizes. A size mismatch sends no custom headers at all.
			if (headerLabels != null && headerValues != null && headerValues.getSize() == headerLabels.getSize()) {
				for (int i= 0; i < headerLabels.getSize(); ++i) {
					TextBuffer label= (TextBuffer) headerLabels.get(i);
					TextBuffer value= (TextBuffer) headerValues.get(i);
					httpConection.setRequestProperty(label.toString(), value.toString());
				}
			}
			httpConection.setRequestMethod("GET");
			httpConection.connect();

			int respCode= httpConection.getResponseCode();

			if (respCode != HttpURLConnection.HTTP_OK) {
				buffer= null;
				return null;
			}

			inputStream= httpConection.getInputStream();
			buffer.setStreams(inputStream, httpConection);
		} catch (IOException e) {
			buffer= null;
		}

		if (inputStream == null) {
			buffer= null;
		}
		return buffer;
	}

	/**
	 * Follows the same flow as fetchHttp, except that redirects are not followed and user
	 * interaction is off. Any response with a readable body returns the reader.
	 */
	private Reader fetchHttps(char[] httpURL, ObjectList headerLabels, ObjectList headerValues) {
		buffer= new HttpStreamReader();
		String httpUrl= new String(httpURL, 0, TextBuffer.nulLength(httpURL));

		try {
			URL url= new URL(httpUrl);
			httpsConection= (HttpsURLConnection) url.openConnection();
			httpsConection.setAllowUserInteraction(false);
			httpsConection.setInstanceFollowRedirects(false);
			if (headerLabels != null && headerValues != null && headerValues.getSize() == headerLabels.getSize()) {
				for (int i= 0; i < headerLabels.getSize(); ++i) {
					TextBuffer label= (TextBuffer) headerLabels.get(i);
					TextBuffer value= (TextBuffer) headerValues.get(i);
					httpsConection.setRequestProperty(label.toString(), value.toString());
				}
			}
			httpsConection.setRequestMethod("GET");
			httpsConection.connect();

			// the response code is not checked for https requests
			httpsConection.getResponseCode();

			inputStream= httpsConection.getInputStream();
			buffer.setStreams(inputStream, httpsConection);
		} catch (IOException e) {
			buffer= null;
		}

		if (inputStream == null) {
			buffer= null;
		}
		return buffer;
	}

	@Override
	public final Reader search(char[] text, ObjectList headerLabels, ObjectList headerValues) {
		super.search(text, headerLabels, headerValues);

		// Only an https scheme at the start of the text selects the HTTPS path.
		if (new String(text).regionMatches(true, 0, "https:", 0, 6)) {
			return fetchHttps(text, headerLabels, headerValues);
		}
		return fetchHttp(text, headerLabels, headerValues);
	}

	@Override
	public final boolean isReady() {
		super.isReady();

		try {
			if (inputStream != null) {
				inputStream.close();
			}
			if (httpConection != null) {
				httpConection.disconnect();
			}
			if (httpsConection != null) {
				httpsConection.disconnect();
			}
			if (buffer != null) {
				buffer= null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public final void finalize() {
		buffer= null;
		httpConection= null;
		inputStream= null;
	}
}
