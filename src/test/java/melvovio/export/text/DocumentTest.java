/*
 * Tests Document's layout, navigation, reference parsing and text copying on the sample book,
 * using a DocumentController whose host sides are dynamic proxies answering 0, false or null. open
 * builds the controller, lays it out at 480x800, takes its current window and loads a copy of the
 * book from a temporary folder; every test starts there. Laid-out text is read back token by token
 * from the window's CommandQueue. Positions come back through storePosition into a CellRange whose
 * start is book, chapter and verse and whose end row and column are a record and an offset. The
 * data folder, where history is kept, is emptied before and after each test.
 */
package melvovio.export.text;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.grammar.tags.IntRef;
import app.grammar.tags.TextBuffer;
import app.factory.ComponentFactory;
import app.tablestore.CharSource;
import app.tablestore.Engine;
import java.io.File;
import java.lang.reflect.Proxy;
import melvovio.formula.CellRange;
import melvovio.view.DocumentController;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import quabevio.olivetree.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest
{
	private static final File DATA = new File("/sdcard/MelvoVio");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The window's history is kept in the data folder, which starts and ends empty. */
	@Before
	@After
	public void emptyDataFolder()
	{
		empty(DATA);
	}

	/** The host activity's side, which these rules do not need: each call answers 0, false or null. */
	@SuppressWarnings("unchecked")
	private static <T> T quietHost(Class<T> type)
	{
		// Only boolean and int get a value; every other return type is answered with null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Class<?> result = method.getReturnType();
			return result == boolean.class ? (Object) false : result == int.class ? (Object) 0 : null;
		});
	}

	/** The main window of a controller laid out as at start-up, showing the sample book. */
	private Document open() throws Exception
	{
		// Both host sides are quiet proxies, while the backend still needs a real MainActivity
		// from Robolectric.
		DocumentController controller = new DocumentController(quietHost(CharSource.class), quietHost(Engine.class));
		controller.setBackend(new ComponentFactory(Robolectric.buildActivity(MainActivity.class).get()));
		controller.createLayout(null, 480, 800);
		Document window = controller.getCurrentWindow();
		window.setBounds(0, 0, 480, 800);
		// Each test gets its own copy of the book under the temporary-folder rule.
		window.loadProduct(SampleProduct.open(folder.getRoot()));
		return window;
	}

	private static String laidOut(CommandQueue queue)
	{
		StringBuilder text = new StringBuilder();
		// Only tokens before getTurn are read; each token's buffer is taken up to getLength and
		// followed by a space, e.g. the verse number "1" and then the words.
		for (int i = 0; i < queue.getTurn(); i++)
		{
			ExportState token = queue.handleAt(i);
			text.append(token.buffer.getChars(), 0, token.buffer.getLength()).append(' ');
		}
		return text.toString();
	}

	@Test
	public void genesisOneIsLaidOutWithVerseNumbersAndWordsInOrder() throws Exception
	{
		Document window = open();
		assertTrue(window.showVerse(1, 1, 1));
		String text = laidOut(window.getCommandQueue());
		assertTrue(text, text.startsWith("1 In the beginning God created "));
		assertTrue(text, text.indexOf(" 2 And the earth ") > 0);
		assertTrue(text, text.indexOf(" 3 And God said") > text.indexOf(" 2 And"));
		// the verse number opens the verse menu of its verse
		Command menu = window.getCommandQueue().handleAt(0).marker;
		// Token 0 is the verse number; its marker has kind 9 and getValueC 1 for verse 1.
		assertEquals(9, menu.getKind());
		assertEquals(1, menu.getValueC());
	}

	@Test
	public void goingToJohnOneThreeShowsThatVerseAtTheTop() throws Exception
	{
		Document window = open();
		assertTrue(window.goToVerse(43, 1, 3, false, true));
		CellRange top = new CellRange();
		// storePosition fills the range with the window's top position: book 43, verse 3.
		window.storePosition(top);
		assertEquals(43, top.getSheetIndex());
		assertEquals(3, top.getFirstCol());
		assertTrue(laidOut(window.getCommandQueue()), laidOut(window.getCommandQueue()).startsWith("3 All things were made"));
	}

	@Test
	public void pageDownAndUpComeBackToTheSamePlace() throws Exception
	{
		Document window = open();
		// A 200x60 window holds only a few lines, so pageDown has to move to a later record or
		// offset.
		window.setBounds(0, 0, 200, 60);
		window.showVerse(1, 1, 1);
		CellRange before = new CellRange();
		window.storePosition(before);
		window.pageDown();
		CellRange down = new CellRange();
		window.storePosition(down);
		// Moving down counts if it reaches a later offset or a later record.
		assertTrue(down.getEndCol() > before.getEndCol() || down.getEndRow() > before.getEndRow());
		window.pageUp();
		CellRange back = new CellRange();
		window.storePosition(back);
		// Back must be exactly the first position, in both record and offset.
		assertEquals(before.getEndRow(), back.getEndRow());
		assertEquals(before.getEndCol(), back.getEndCol());
	}

	@Test
	public void aReferenceParsesToItsVerseAndAnUnknownBookDoesNot() throws Exception
	{
		Document window = open();
		IntRef record = new IntRef();
		IntRef offset = new IntRef();
		assertTrue(window.parseReference(new TextBuffer("Gen 2:2\0".toCharArray()), record, offset, true));
		CellRange verse = new CellRange();
		verse.setStart(1, 2, 2);
		// resolveRange fills the range's end with the record and offset of 2:2, the same values
		// parseReference wrote into its IntRefs.
		window.resolveRange(verse);
		assertEquals(verse.getEndRow(), record.value);
		assertEquals(verse.getEndCol(), offset.value);
		// An unknown book name makes parseReference return false.
		assertFalse(window.parseReference(new TextBuffer("Zzz 2:2\0".toCharArray()), record, offset, true));
	}

	@Test
	public void copyingAVerseGivesItsText() throws Exception
	{
		Document window = open();
		TextBuffer text = new TextBuffer();
		window.copyVerseText(43, 1, 2, text);
		// The copied text starts with the verse number; trim removes any surrounding space.
		assertEquals("2 The same was in the beginning with God.", text.toString().trim());
	}

	@Test
	public void backAfterTwoJumpsReturnsToTheFirstPlace() throws Exception
	{
		Document window = open();
		// the quiet host makes no folders: the history's own is made here
		new File(DATA, "annotations").mkdirs();
		window.showVerse(1, 1, 1);
		// Two jumps follow the first verse, so backing twice must return to book 1, chapter 1,
		// verse 1.
		window.goToVerse(1, 2, 1, true, true);
		window.goToVerse(43, 1, 1, true, true);
		window.historyBack();
		window.historyBack();
		CellRange top = new CellRange();
		window.storePosition(top);
		assertEquals(1, top.getSheetIndex());
		assertEquals(1, top.getFirstRow());
		assertEquals(1, top.getFirstCol());
	}

	@Test
	public void recordTextRunsFromTheOffsetToTheEndOfTheRecord() throws Exception
	{
		Document window = open();
		CellRange verse = new CellRange();
		verse.setStart(43, 1, 3);
		window.resolveRange(verse);
		TextBuffer whole = new TextBuffer();
		// Offset 0 copies the whole record, from which the expected tail is cut.
		window.copyRecordText(verse.getEndRow(), 0, whole);
		TextBuffer text = new TextBuffer();
		window.copyRecordText(verse.getEndRow(), verse.getEndCol(), text);
		assertTrue(text.toString(), text.toString().startsWith("3 All things were made"));
		// The tail copied from verse 3's offset equals the whole record cut just after the space
		// before "3 All", so the offset points at the verse number itself.
		assertEquals(whole.toString().substring(whole.toString().indexOf(" 3 All") + 1), text.toString());
	}
}
