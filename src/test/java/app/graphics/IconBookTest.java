/*
 * Rebuilds the icon database in a temporary folder and compares it byte for byte with the
 * committed asset. Any change to how IconBook draws or lays out the icons fails here until the
 * asset is written again.
 */
package app.graphics;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import melvovio.navdata.SampleBook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconBookTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void generatorStillGivesTheCommittedIcons() throws Exception
	{
		// IconBook.write needs the controller that SampleBook sets up, as IconBook.main also does
		// first.
		SampleBook.ensureController();
		File fresh = new File(folder.getRoot(), "0.pdb");
		IconBook.write(fresh);
		assertArrayEquals(Files.readAllBytes(new File(IconBook.ASSET).toPath()), Files.readAllBytes(fresh.toPath()));
	}
}
