/*
 * Writes a one-rule stylesheet to a temporary file, loads it through StyleBlock, parses it with
 * CssParser and reads the verse selector's colour, size and weight back from its StyleState. A
 * controller with a ComponentFactory backend is set up before any styles are read, and an unknown
 * selector gives null.
 */
package melvovio.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.grammar.tags.TextBuffer;
import app.graphics.Color;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CssParserTest
{
	private static TextBuffer text(String s)
	{
		return new TextBuffer((s + "\0").toCharArray());
	}

	@Test
	public void stylesheetGivesColourSizeAndWeightOfASelector() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
		File css = File.createTempFile("window1", ".css");
		// The leading comment is part of the input, so the parser has to skip it to reach the
		// verse rule.
		Files.write(css.toPath(), "/* verses */ verse { color: Red; font-size: 14pt; font-weight: bold; }"
				.getBytes(StandardCharsets.US_ASCII));

		StyleBlock block = new StyleBlock();
		block.writeStyles(text(css.getPath()));
		// The file is deleted right after writeStyles and isDone is still true, so the styles have
		// been read by then.
		css.delete();
		assertTrue(block.isDone());
		CssParser parser = new CssParser();
		// The block is only queued by addPending; the rule is read when parse runs.
		parser.addPending(block);
		parser.parse();

		StyleState verse = parser.findStyle(text("verse")).getState();
		// getPages returns the colour here; Red gives 255 red with 0 green and 0 blue.
		Color colour = verse.getPages();
		assertEquals(255, colour.getRed());
		assertEquals(0, colour.getGreen() + colour.getBlue());
		// 14pt comes back as 14.
		assertEquals(14, verse.getSize());
		assertTrue(verse.toBuilder().isBold());
		assertFalse(verse.toBuilder().isItalic());
		// There is no chapter rule, so findStyle returns null.
		assertNull(parser.findStyle(text("chapter")));
	}
}
