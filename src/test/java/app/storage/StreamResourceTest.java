/*
 * Writes a small container into a temporary folder with FileStorage and SampleBook, then opens it
 * with a fresh FileStorage on the same path. One test reads back the header and records. The other
 * damages single bytes of the file and checks the error code that the open gives. The book is
 * written again before each test.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.cache.file.FileStorage;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;
import java.io.File;
import java.io.RandomAccessFile;
import melvovio.navdata.SampleBook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamResourceTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DateTimeRange path = new DateTimeRange();
	private File file;

	@Before
	public void writeBook() throws Exception
	{
		SampleBook.ensureController();
		path.setFromTexts(new TextBuffer((folder.getRoot().getPath() + "\0").toCharArray()), new TextBuffer("t.pdb\0".toCharArray()));
		file = new File(folder.getRoot(), "t.pdb");
		FileStorage out = new FileStorage();
		out.addToBuffer(path);
		TextBuffer title = new TextBuffer("Test Book\0".toCharArray());
		out.initHeader(0, 1, title, new TextBuffer("TB\0".toCharArray()), null, null, null, null, title, 4711, 0, 99, 1);
		out.allocate();
		// These entry values, along with the header given to initHeader, are read back in the
		// first test.
		out.entries[0].maxX = 2;
		out.entries[0].minY = 1;
		// Slot 0 of the records is null; records 1 to 3 hold 3, 2 and 1 bytes.
		SampleBook.writeContainer(out, "Test", 4711, 1234, new byte[][] {null, {1, 2, 3}, {4, 5}, {6}});
	}

	private FileStorage open()
	{
		FileStorage in = new FileStorage();
		in.addToBuffer(path);
		return in;
	}

	@Test
	public void writtenContainerOpensWithItsRecordsAndHeader()
	{
		FileStorage in = open();
		// readFlag(1) opens the container and gives 0 on success.
		assertEquals(0, in.readFlag(1));
		assertEquals(4, in.getOffset());
		// getFlags gives the doc id 4711, and the handle's timestamp is the 1234 given to
		// writeContainer rather than the 99 passed to initHeader.
		assertEquals(4711, in.getFlags());
		assertEquals(1234, in.getHandle().timestamp);
		assertEquals("Test Book", new TextBuffer(in.header.text1).toString());
		assertEquals(1, in.header.flags);
		assertEquals(1, in.getEntryLength(2));
		assertEquals(2, in.getChunkLength(2));
		byte[] record = (byte[]) in.getChunk(2);
		// Only the first two bytes of the returned chunk are compared with record 2.
		assertArrayEquals(new byte[] {4, 5}, new byte[] {record[0], record[1]});
		assertEquals(1, in.getChunkLength(3));
		in.fireEvent();
	}

	@Test
	public void damagedHeadersGiveTheReadersErrorCodes() throws Exception
	{
		// record0 = 78 + 4 * 8 = 110, so the third case writes at 116.
		int record0 = 78 + 4 * 8;
		// Each case changes one byte: offset 77 to 0, offset 110 to 'X' and offset 116 to 15,
		// expecting 200, 213 and 212 in turn.
		assertEquals(200, openDamaged(77, 0));
		assertEquals(213, openDamaged(record0, 'X'));
		assertEquals(212, openDamaged(record0 + 6, 15));
	}

	/** Writes one byte into a copy of the book and opens it; the book is put back afterwards. */
	private int openDamaged(int offset, int value) throws Exception
	{
		RandomAccessFile raw = new RandomAccessFile(file, "rw");
		raw.seek(offset);
		int old = raw.read();
		raw.seek(offset);
		raw.write(value);
		// The open falls between the write and the restore, so it sees exactly one changed byte,
		// and the restore leaves the book whole for the next case in the same test.
		int result = open().readFlag(1);
		raw.seek(offset);
		raw.write(old);
		raw.close();
		return result;
	}
}
