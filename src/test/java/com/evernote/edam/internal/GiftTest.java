/*
 * Sends a Gift through Thrift's binary protocol to an HTTP server on loopback that answers with
 * the request body unchanged, then reads a Gift from the reply. THttpClient posts what was written
 * on flush and serves the reply as its input, so one protocol object both writes and reads.
 */
package com.evernote.edam.internal;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.THttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftTest
{
	@Test
	public void giftPostedInBinaryReadsBackEqualPastAnUnknownField() throws Exception
	{
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		echo.start();
		try {
			THttpClient transport = new THttpClient("http://127.0.0.1:" + echo.getAddress().getPort() + "/");
			TBinaryProtocol prot = new TBinaryProtocol(transport);
			Gift gift = new Gift();
			gift.setId(7);
			// The é checks that strings go out and come back as UTF-8, and the timestamp needs the
			// full 64 bits.
			gift.setFromName("Ruth \u00e9");
			gift.setCreated(1234567890123L);

			// A field Gift does not know, a list holding one struct, goes ahead of Gift's own.
			prot.writeFieldBegin(new TField("extra", TType.LIST, (short) 99));
			prot.writeListBegin(new TList(TType.STRUCT, 1));
			prot.writeFieldBegin(new TField("n", TType.I64, (short) 1));
			prot.writeI64(-5L);
			prot.writeFieldStop();
			prot.writeListEnd();
			prot.writeFieldEnd();
			// The extra field's header comes before Gift's own fields, so Gift.read has to skip
			// field 99, its list and its nested struct included, and keep reading.
			gift.write(prot);
			transport.flush();

			Gift back = new Gift();
			back.read(prot);
			// assertEquals compares the two through Gift.equals.
			assertEquals(gift, back);
		} finally {
			// The server is stopped even if an assert fails.
			echo.stop(0);
		}
	}
}
