// Stand-in for the book store server (the store can't be had here): a small HTTP server on
// loopback. The app keeps its own store URLs (http://www.northwind.example/store/br4/...); runs and
// tests point Java's standard http.proxyHost/http.proxyPort properties at this server, which then
// takes each request as a proxy would, with the whole URL in the request line. It answers:
// - atom/AtomStore.php?command=GetHomePage: the store home, an Atom feed listing its books;
// - atom/AtomStore.php?command=GetMyAccountHomePage: a known user's (user=, pass=) books, else one
//   entry that asks for the store login and then leads back to this feed;
// - atom/AtomStore.php?command=Purchase&productid=N: every purchase is answered unpaid;
// - atom/AtomStore.php?command=Search&q=...: the books whose title holds the words;
// - br4_login.php?command=...: the query answers of the in-canvas store, rows of "key=value|"
//   fields ended by <br>. GetMyAccount* and RegisterProduct* need a known user; an unknown user or a
//   wrong password is refused with the store's ERROR lines, and RegisterProduct* is answered unpaid;
// - book.php?id=N: a book's page, the html the app shows under the book's title and its links;
// - cover.php?id=N: a book's cover thumbnail, a PNG of one plain rectangle in the book's colour;
// - help.php: the store's help, a web page the home feed's "Store Help" entry opens in the browser;
// - download.php?id=N: the file of a free book (named by Content-Disposition), sent at a network's
//   pace; any other book answers 402 Payment Required.
// A book's entry in the feeds links its page (rel "content"), its cover ("cover-image-thumbnail"),
// and its file ("download") or its purchase ("buynow"): a tap on the book shows the page, with a
// Download or a Buy link.
// The free book's bytes are handed to the constructor (made at run time, see the README); the
// other books are listed only. main(port, file) runs it on its own.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class BookStoreServer {
	/** The one host of the store's URLs. */
	public static final String STORE = "http://www.northwind.example/store/br4/";
	public static final int FREE_ID = 1002;
	public static final String FREE_FILE = "ot_Bible-FSB.pdb";
	/** The one account the login knows, and its password. */
	public static final String USER = "reader";
	public static final String PASSWORD = "psalm23";

	/** id, title, abbreviation, author, price ("0.00" is free), cover colour (RGB hex). */
	private static final String[][] BOOKS = {
		{"" + FREE_ID, "Free Sample Bible", "FSB", "American Standard Version", "0.00", "2e7d32"},
		{"2001", "Study Bible Notes", "SBN", "Study Notes Editors", "19.99", "1565c0"},
		{"2002", "Bible Dictionary", "DICT", "Dictionary Editors", "9.99", "c62828"},
	};

	private final byte[] freeBook;
	private HttpServer server;

	public BookStoreServer(byte[] freeBook) {
		this.freeBook = freeBook;
	}

	/** Starts on the loopback port given (0: any free port) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = new BookStoreServer(Files.readAllBytes(new File(args[1]).toPath())).start(Integer.parseInt(args[0]));
		System.out.println("store stand-in on 127.0.0.1:" + port
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
		String command = query.getOrDefault("command", "");
		if (path.endsWith("/book.php") && book(query.get("id")) != null) {
			String[] book = book(query.get("id"));
			send(exchange, 200, "text/html", ("<p>By " + book[3] + "</p><p>Price: " + (book[4].equals("0.00") ? "Free" : "$" + book[4])
					+ "</p>").getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/cover.php") && book(query.get("id")) != null) {
			int[] pixels = new int[36 * 48];
			Arrays.fill(pixels, Integer.parseInt(book(query.get("id"))[5], 16));
			BufferedImage cover = new BufferedImage(36, 48, BufferedImage.TYPE_INT_RGB);
			cover.setRGB(0, 0, 36, 48, pixels, 0, 36);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(cover, "png", png);
			send(exchange, 200, "image/png", png.toByteArray());
		} else if (path.endsWith("/help.php")) {
			send(exchange, 200, "text/html", "<html><body><h1>Store Help</h1><p>Tap a book to see its page, then Download or Buy.</p></body></html>"
					.getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/download.php")) {
			String[] book = book(query.get("id"));
			if (book == null || !book[4].equals("0.00")) {
				send(exchange, 402, "text/plain", "Payment Required".getBytes(StandardCharsets.UTF_8));
				return;
			}
			exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + FREE_FILE + "\"");
			exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, freeBook.length);
			// a kilobyte every tenth of a second, as over a network: the download screen shows its progress
			try (OutputStream out = exchange.getResponseBody()) {
				for (int at = 0; at < freeBook.length; at += 1024) {
					out.write(freeBook, at, Math.min(1024, freeBook.length - at));
					out.flush();
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		} else if (path.endsWith("/br4_login.php")) {
			send(exchange, 200, "text/html", rows(command, query).getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/AtomStore.php")) {
			String feed = feed(command, query);
			if (feed == null) {
				send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/atom+xml", feed.getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parameters(String rawQuery) {
		Map<String, String> values = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static String[] book(String id) {
		for (String[] book : BOOKS) {
			if (book[0].equals(id)) {
				return book;
			}
		}
		return null;
	}

	/** null for a known user with the right password, else the store's refusal. */
	private static String refusal(Map<String, String> query) {
		String user = query.getOrDefault("user", "");
		if (!user.equals(USER)) {
			return "ERROR: User " + user + " DOES NOT exist!<br>";
		}
		return PASSWORD.equals(query.get("pass")) ? null : "ERROR: No Success on login<br>";
	}

	private static String feed(String command, Map<String, String> query) {
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">\n");
		if (command.equals("GetHomePage")) {
			feed.append("<title>Book Store</title>\n");
			feed.append("<link rel=\"search\" type=\"application/atom+xml\" href=\"" + STORE
					+ "atom/AtomStore.php?command=Search&amp;q={searchTerms}\"/>\n");
			for (String[] book : BOOKS) {
				feed.append(entry(book));
			}
			feed.append("<entry>\n<title>Store Help</title>\n<link rel=\"alternate\" type=\"text/html\" href=\"" + STORE + "help.php\"/>\n</entry>\n");
		} else if (command.equals("GetMyAccountHomePage")) {
			feed.append("<title>My Online Bookshelf</title>\n");
			if (refusal(query) == null) {
				feed.append(entry(BOOKS[0]));
			} else {
				String account = STORE + "atom/AtomStore.php?command=GetMyAccountHomePage";
				feed.append("<entry>\n<title>Log in to your store account</title>\n");
				feed.append("<link rel=\"alternate\" type=\"application/password\" href=\"" + account + "\"/>\n");
				feed.append("<link rel=\"password-ok\" type=\"application/atom+xml\" href=\"" + account + "\"/>\n");
				feed.append("</entry>\n");
			}
		} else if (command.equals("Purchase")) {
			String[] book = book(query.get("productid"));
			feed.append("<title>Purchase</title>\n<entry>\n<title>Not paid: " + (book == null ? "unknown book" : book[1]) + "</title>\n");
			feed.append("<content type=\"subtitle\">No payment was received</content>\n</entry>\n");
		} else if (command.equals("Search")) {
			feed.append("<title>Search</title>\n");
			for (String[] book : BOOKS) {
				boolean all = true;
				for (String word : query.getOrDefault("q", "").split("[+ ]")) {
					all &= book[1].toLowerCase().contains(word.toLowerCase());
				}
				if (all) {
					feed.append(entry(book));
				}
			}
		} else {
			return null;
		}
		return feed.append("</feed>\n").toString();
	}

	/** A book as a feed entry: its page, and for a free book its file, for any other its purchase. */
	private static String entry(String[] book) {
		StringBuilder entry = new StringBuilder("<entry>\n");
		entry.append("<title>" + book[1] + "</title>\n<id>urn:ot_docid:" + book[0] + "</id>\n");
		entry.append("<author><name>" + book[3] + "</name></author>\n");
		entry.append("<link rel=\"content\" type=\"text/html\" href=\"" + STORE + "book.php?id=" + book[0] + "\"/>\n");
		entry.append("<link rel=\"cover-image-thumbnail\" type=\"image/png\" href=\"" + STORE + "cover.php?id=" + book[0] + "\"/>\n");
		if (book[4].equals("0.00")) {
			entry.append("<link rel=\"download\" type=\"application/otml+pdb\" href=\"" + STORE + "download.php?id=" + book[0] + "\">Download</link>\n");
		} else {
			entry.append("<link rel=\"buynow\" type=\"application/atom+xml\" href=\"" + STORE
					+ "atom/AtomStore.php?command=Purchase&amp;productid=" + book[0] + "\">Buy</link>\n");
		}
		return entry.append("</entry>\n").toString();
	}

	/** The query answers: a title row, then one row a section or book, then the end mark. */
	private String rows(String command, Map<String, String> query) {
		StringBuilder rows = new StringBuilder("TITLE=Book Store<br>");
		if (command.startsWith("GetMyAccount") || command.startsWith("RegisterProduct")) {
			String refusal = refusal(query);
			if (refusal != null) {
				return refusal;
			}
			if (command.startsWith("RegisterProduct")) {
				return "ERROR: Not paid, no payment was received<br>";
			}
			rows.append(item(BOOKS[0]));
		} else if (command.equals("GetHomePage")) {
			rows.append("WebType=StoreSection|UserName=All Books|WebCommand=command=GetBooks|<br>");
			rows.append("WebType=StoreSection|UserName=My Account|WebCommand=command=GetMyAccountBooks|<br>");
			rows.append(item(BOOKS[0]));
		} else if (command.equals("GetBooks")) {
			for (String[] book : BOOKS) {
				rows.append(item(book));
			}
		} else {
			return "Error in query<br>";
		}
		return rows.append("--END-OF-DATA--<br>").toString();
	}

	/** A book as a row; only the free book's file size is known here. */
	private String item(String[] book) {
		return "WebType=StoreItem|UserName=" + book[1] + "|prod=" + book[2] + "|price=" + book[4] + "|abbr_title=" + book[2]
				+ "|Author=" + book[3] + "|DocId=" + book[0] + (book[4].equals("0.00") ? "|filesize=" + freeBook.length : "")
				+ "|date=2011-03-13|<br>";
	}
}
