/*
 * Adapts an InputStream and an HttpURLConnection to the Reader interface; setStreams must set both
 * before any read. Byte reads come from the stream, and readString looks up response headers.
 */
package app.cache.file;

import app.grammar.tags.TextBuffer;
import app.pages.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpStreamReader extends Reader
{
	@Override public final int readBytes(byte[] p, int i){return(this.readBytes(p, 0, i));}
	@Override public final int readBytes(byte[] p, int s, int i)
	{
		long l = 0;
		try
		{
			// An IOException is printed and gives 0, while the stream's -1 at end of data passes
			// through unchanged.
			l = this.stream.read(p, s, i);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        return (int)l;
	}
	@Override public final TextBuffer readString(char[] p)
	{
		TextBuffer textbuffer = null;
		// trim also strips a trailing NUL, so a terminated name works as a header key. A missing
		// header returns null.
		String s = (new String(p)).trim();
		s = connection.getHeaderField(s);
		if (s!=null)
			textbuffer = new TextBuffer((s+"\0").toCharArray());
	    return textbuffer;
	}
	public final void setStreams(InputStream in, HttpURLConnection connection_){stream = in;connection = connection_;}
	@Override public final void finalize(){stream = null;connection = null;}
	private InputStream stream;
	private HttpURLConnection connection;
	public HttpStreamReader()
	{
		stream = null;
	    connection = null;
	}
}
