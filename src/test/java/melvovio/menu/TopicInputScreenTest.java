/*
 * Robolectric test that opens the sample book from a JUnit temporary folder in the document
 * controller and walks the verse chooser. Its first grid is the New Testament one and its second
 * the Old Testament one. Each test empties the data folder before and after. Tapping the first
 * item of a grid replaces that grid's list: books, then the chapters of the tapped book, then the
 * verses of the tapped chapter.
 */
package melvovio.menu;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;

import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import app.ui.list.GridAdapter;
import app.ui.list.GridView;
import app.ui.list.Widget;
import java.io.File;
import melvovio.export.text.SampleProduct;
import melvovio.view.DocumentController;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import quabevio.olivetree.MainActivity;

/** The verse chooser panel over the sample book (Genesis 1:1-5, 2:1-3 and John 1:1-5). */
@RunWith(RobolectricTestRunner.class)
public class TopicInputScreenTest
{
	private static final File DATA = new File("/sdcard/MelvoVio");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Joins each item's characters with single spaces; an empty adapter gives "".
	 */
	private static String labels(GridAdapter list)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
		{
			text.append(new TextBuffer((char[]) list.getItem(i)).toString()).append(' ');
		}
		return text.toString().trim();
	}

	@Before
	public void setUp()
	{
		empty(DATA);
	}

	@After
	public void tearDown()
	{
		empty(DATA);
	}

	@Test
	public void listsTheBooksThenTheChaptersOfGenesisThenTheVersesOfGenesisOne() throws Exception
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		DocumentController controller = DocumentController.getInstance();
		controller.openProduct(null, SampleProduct.open(folder.getRoot()));

		controller.saveCurrentView();
		// The chooser is expected to hold the focus once the view is saved; the cast fails
		// otherwise.
		TopicInputScreen chooser = (TopicInputScreen) controller.getDocumentView().getFocusedChild();
		// the Old Testament grid lies over the New Testament one
		Widget grids = chooser.getChild(0);
		GridView newTestament = (GridView) grids.getChild(0);
		GridView oldTestament = (GridView) grids.getChild(1);
		assertEquals(new TextBuffer(ResourceStrings.abbrevGen).toString(), labels(oldTestament.getAdapter()));
		assertEquals(new TextBuffer(ResourceStrings.abbrevJn).toString(), labels(newTestament.getAdapter()));

		// Tapping Genesis shows its two chapters; the second tap, on chapter 1, shows its five
		// verses.
		chooser.onItemClick(oldTestament, 0);
		assertEquals("1 2", labels(oldTestament.getAdapter()));

		chooser.onItemClick(oldTestament, 0);
		assertEquals("1 2 3 4 5", labels(oldTestament.getAdapter()));
	}
}
