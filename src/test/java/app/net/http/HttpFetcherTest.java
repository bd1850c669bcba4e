/*
 * Runs HttpFetcher against an HttpServer on loopback, where "/feed" answers 200 with the body
 * "<feed/>" and "/gone" answers 404. Each test gets a fresh server from setUp, stopped again in
 * tearDown. URLs reach the fetcher as the char array of a TextBuffer.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.grammar.tags.TextBuffer;
import app.pages.Reader;

/** GET requests against a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed", exchange -> {
            byte[] body = "<feed/>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/gone", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A URL as a TextBuffer hands it over: NUL-terminated, with stale chars after the NUL. */
    private char[] url(String path) {
        // The buffer is first filled with a URL longer than any used here, so after assign the
        // shorter URL is followed by leftover chars; a fetcher reading past the NUL would ask for
        // the wrong path.
        TextBuffer url = new TextBuffer(("http://127.0.0.1:" + server.getAddress().getPort()
                + "/something/longer/than/the/url\0").toCharArray());
        url.assign(("http://127.0.0.1:" + server.getAddress().getPort() + path + "\0").toCharArray());
        return url.getChars();
    }

    @Test
    public void readsTheBodyOfTheUrlUpToItsTerminator() {
        HttpFetcher fetcher = new HttpFetcher();
        Reader reader = fetcher.search(url("/feed"), null, null);
        byte[] buffer = new byte[64];
        int count = reader.readBytes(buffer, 64);
        fetcher.isReady();
        assertEquals("<feed/>", new String(buffer, 0, count, StandardCharsets.UTF_8));
    }

    @Test
    public void aPlainUrlWithHttpsInItsQueryIsFetchedOverHttp() {
        HttpFetcher fetcher = new HttpFetcher();
        // The server speaks only plain HTTP, so the body arrives only if the "https" in the query
        // leaves the scheme as http.
        Reader reader = fetcher.search(url("/feed?back=https"), null, null);
        byte[] buffer = new byte[64];
        int count = reader.readBytes(buffer, 64);
        fetcher.isReady();
        assertEquals("<feed/>", new String(buffer, 0, count, StandardCharsets.UTF_8));
    }

    @Test
    public void aStatusOtherThan200GivesNoReader() {
        // On a 404 search gives null instead of a reader.
        assertNull(new HttpFetcher().search(url("/gone"), null, null));
    }
}
