/*
 * Round-trips an app Color through a ByteWriter and a ByteReader that share one 16-byte array.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;

@RunWith(RobolectricTestRunner.class)
public class ColorTest
{
	@Test
	public void colourWrittenAndReadBackIsEqual()
	{
		byte[] bytes = new byte[16];
		ByteWriter writer = new ByteWriter();
		writer.setBuffer(bytes);
		Color written = new Color(12, 200, 255);
		// write and read each give true on success.
		assertTrue(written.write(writer));

		ByteReader reader = new ByteReader();
		reader.setBuffer(bytes);
		Color read = new Color();
		assertTrue(read.read(reader));
		assertEquals(12, read.getRed());
		assertEquals(200, read.getGreen());
		assertEquals(255, read.getBlue());
		// The constructor used sets no alpha, so alpha is only compared between the colour written
		// and the colour read.
		assertEquals(written.getAlpha(), read.getAlpha());
	}
}
