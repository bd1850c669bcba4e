package melvovio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.factory.ComponentFactory;
import app.tablestore.CharSource;
import app.tablestore.Engine;
import java.io.File;
import java.lang.reflect.Proxy;
import melvovio.a.script.AppSettings;
import melvovio.annotation.tree.HistoryEntry;
import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ProductEntry;
import melvovio.export.text.Document;
import melvovio.formula.CellRange;
import melvovio.navdata.SampleBook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import quabevio.olivetree.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DocumentControllerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DocumentController controller;

	/** The host activity's side, which these rules do not need: each call answers 0, false or null. */
	@SuppressWarnings("unchecked")
	private static <T> T quietHost(Class<T> type)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Class<?> result = method.getReturnType();
			return result == boolean.class ? (Object) false : result == int.class ? (Object) 0
					: result == double.class ? (Object) 0.0 : null;
		});
	}

	@Before
	public void setUp()
	{
		controller = new DocumentController(quietHost(CharSource.class), quietHost(Engine.class));
		// the book files are read through the platform factory
		controller.setBackend(new ComponentFactory(Robolectric.buildActivity(MainActivity.class).get()));
		// as at start-up, the settings are read before the library; the books below are added to
		// the shelf as the library scan adds a file
		AppSettings.getInstance().load();
		Bookshelf.getInstance().getBooks();
	}

	/** Writes a Bible of one chapter and puts it on the shelf through its file. */
	private ProductEntry shelve(String abbreviation, int docId) throws Exception
	{
		File book = new File(folder.getRoot(), "ot_Bible-" + abbreviation + ".pdb");
		SampleBook.write(book, "Bible-" + abbreviation, abbreviation + " Bible", abbreviation, docId,
				"John 1:1 In the beginning was the Word.\nJohn 1:2 The same was in the beginning with God.\n"
				+ "John 1:3 All things were made through him.\n");
		Bookshelf.getInstance().open(SampleBook.path(book));
		return Bookshelf.getInstance().findById(docId);
	}

	@Test
	public void defaultProductIsTheBestRankedBibleWhateverItsPlaceOnTheShelf() throws Exception
	{
		shelve("KJV", 9101);
		shelve("NKJV", 9102);
		assertEquals("NKJV", controller.getDefaultProduct().getAbbreviation().toString());
	}

	@Test
	public void historyEntryOfAnotherProductReopensThatProductAtItsVerse() throws Exception
	{
		ProductEntry web = shelve("WEB", 9201);
		ProductEntry ylt = shelve("YLT", 9202);
		controller.createLayout(null, 480, 800);
		Document window = controller.getCurrentWindow();
		window.loadProduct(web);

		// an entry as ItemRegistry makes it: the verse and the product it was read in
		CellRange made = new CellRange();
		made.setStart(43, 1, 3);
		made.setNameIndex(ylt.getItemId());
		controller.applyHistoryEntry(new HistoryEntry(made, 1), window);

		assertSame(ylt, window.getProduct());
		CellRange shown = new CellRange();
		window.storePosition(shown);
		assertEquals(43, shown.getSheetIndex());
		assertEquals(1, shown.getFirstRow());
		assertEquals(3, shown.getFirstCol());
	}
}
