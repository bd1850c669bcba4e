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
