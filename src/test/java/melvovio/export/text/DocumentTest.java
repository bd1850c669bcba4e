package melvovio.export.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import melvovio.bookshelf.ProductEntry;
import melvovio.view.DocumentController;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Document open() throws Exception
	{
		ProductEntry book = SampleProduct.open(folder.getRoot());
		Document window = DocumentController.getInstance().getWindowTree().createWidget(1);
		window.setBounds(0, 0, 480, 800);
		// not on a screen: nothing asks the host to repaint
		window.setVisible(false);
		window.loadProduct(book);
		return window;
	}

	private static String laidOut(CommandQueue queue)
	{
		StringBuilder text = new StringBuilder();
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
		assertEquals(9, menu.getKind());
		assertEquals(1, menu.getValueC());
	}

	@Test
	public void aVerseLinkBecomesALinkCommandWithItsTarget() throws Exception
	{
		Document window = open();
		window.showVerse(1, 1, 1);
		window.getCommandQueue().reset();
		window.pushQuad(0, 43, 3, 16);
		window.appendChars("John\0".toCharArray());
		window.isOpB();
		window.appendChars("after\0".toCharArray());
		window.isOpA();
		CommandQueue queue = window.getCommandQueue();
		Command link = queue.handleAt(0).marker;
		assertEquals(2, link.getKind());
		assertEquals(43, link.getValueA());
		assertEquals(3, link.getValueB());
		assertEquals(16, link.getValueC());
		assertEquals(null, queue.handleAt(1).marker);
	}
}
