package melvovio.codec3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources.ResourceStrings;
import melvovio.export.text.Document;
import melvovio.export.text.SampleProduct;
import melvovio.formula.TextFormatter;
import melvovio.view.DocumentController;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHandlerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theScanRecordsAMatchForTheWordItIsGivenAndNoneForAnother() throws Exception
	{
		openWindow();
		SearchHandler search = new SearchHandler();
		TextFormatter query = new TextFormatter();
		search.setQuery(query);
		query.setText("beginning\0".toCharArray());
		assertTrue(search.performSearch());
		query.setText("zebra\0".toCharArray());
		assertFalse(search.performSearch());
		assertTrue(search.getStatusMessage().equalsChars(ResourceStrings.messageNoSearchResults));
	}

	private void openWindow() throws Exception
	{
		melvovio.bookshelf.ProductEntry book = SampleProduct.open(folder.getRoot());
		Document window = DocumentController.getInstance().getWindowTree().createWidget(1);
		DocumentController.getInstance().getWindowTree().setActiveWidget(window);
		window.setBounds(0, 0, 480, 800);
		window.loadProduct(book);

	}
}
