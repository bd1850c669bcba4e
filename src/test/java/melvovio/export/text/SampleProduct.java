package melvovio.export.text;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import melvovio.bookshelf.ProductEntry;
import melvovio.navdata.SampleBook;

/** The sample book, copied into a folder, as a library entry. */
public final class SampleProduct
{
	/** In a temporary folder that goes away when the tests end. */
	public static ProductEntry open() throws IOException
	{
		File folder = Files.createTempDirectory("sample").toFile();
		folder.deleteOnExit();
		ProductEntry entry = open(folder);
		new File(folder, "ot_Bible-ASV.pdb").deleteOnExit();
		return entry;
	}

	public static ProductEntry open(File folder) throws IOException
	{
		SampleBook.ensureController();
		File book = new File(folder, "ot_Bible-ASV.pdb");
		Files.copy(Paths.get(SampleBook.ASSET), book.toPath());
		ProductEntry entry = new ProductEntry();
		entry.mergeSortKey(SampleBook.path(book));
		return entry;
	}
}
