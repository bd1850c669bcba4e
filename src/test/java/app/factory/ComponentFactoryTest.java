/*
 * Writes a file through a delta cursor from ComponentFactory, reads it back through a second
 * cursor and clears it. The data folder is emptied before and after each test, so the file starts
 * absent and none is left behind.
 */
package app.factory;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;
import app.pages.Decoder;
import app.tablestore.Backend;
import quabevio.olivetree.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ComponentFactoryTest
{
	private static final File DIR = new File("/sdcard/MelvoVio");

	@Before
	public void setUp()
	{
		empty(DIR);
	}

	@After
	public void tearDown()
	{
		empty(DIR);
	}

	@Test
	public void fileWrittenThroughTheDeltaCursorReadsBackAndClears()
	{
		Backend backend = new ComponentFactory(Robolectric.buildActivity(MainActivity.class).get());
		TextBuffer dir = new TextBuffer();
		backend.getTableReader().flush(dir);
		// flush on the table reader fills dir with the data folder's path, which the assert pins
		// to /sdcard/MelvoVio.
		assertEquals(DIR.getPath(), dir.toString());
		DateTimeRange range = new DateTimeRange();
		range.setFromTexts(dir, new TextBuffer("cursor.bin\0".toCharArray()));

		byte[] data = {7, 1, 8, 2, 8};
		Decoder writer = backend.newDeltaCursor(range);
		// readFlag(2) gives 0 when the cursor opens the file for this write.
		assertEquals(0, writer.readFlag(2));
		assertEquals(1, writer.addChunk(data, data.length));
		// The writer is finished with fireEvent before a second cursor opens the same file to read
		// it.
		writer.fireEvent();

		Decoder reader = backend.newDeltaCursor(range);
		byte[] back = new byte[data.length];
		reader.setPosition(0);
		// readBytes gives the count it read, here all 5 bytes.
		assertEquals(data.length, reader.readBytes(back, back.length));
		reader.fireEvent();
		assertArrayEquals(data, back);

		backend.clearRange(range);
		// clearRange removes the file from the data folder.
		assertFalse(new File(DIR, "cursor.bin").exists());
		// A range without a file name gives no cursor.
		assertNull(backend.newDeltaCursor(new DateTimeRange()));
	}
}
