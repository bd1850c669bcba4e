/*
 * Saves options through AppSettings and loads them again from the data folder. Each test starts
 * with the folder empty and with a DocumentController whose backend is a ComponentFactory on an
 * unstarted MainActivity, so AppSettings finds no options file until a test saves one. Integer,
 * flag, colour and string options are checked by number.
 */
package melvovio.a.script;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.graphics.Color;
import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest
{
	private static final File DIR = new File("/sdcard/MelvoVio");

	@Before
	public void setUp()
	{
		empty(DIR);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
	}

	@After
	public void tearDown()
	{
		empty(DIR);
	}

	@Test
	public void savedOptionsComeBackAfterAFreshLoad()
	{
		AppSettings settings = AppSettings.getInstance();
		// With the folder empty this first load finds no file, and its result is not checked here.
		settings.load();
		settings.setInt(154, 321);
		settings.setFlag(184, true);
		settings.setObject(430, new Color(10, 20, 30));
		// String options are set as NUL-terminated chars, and getString gives them back without
		// the NUL.
		settings.setStringChars(116, "http://store.test/\0".toCharArray());
		assertTrue(settings.save());
		// save writes br4_options1.pdb into the data folder.
		assertTrue(new File(DIR, "br4_options1.pdb").exists());

		assertTrue(settings.load());
		assertEquals(321, settings.getInt(154));
		assertTrue(settings.getFlag(184));
		// sameRgb compares red, green and blue only.
		assertTrue(settings.getObject(430).sameRgb(new Color(10, 20, 30)));
		assertEquals("http://store.test/", settings.getString(116).toString());
	}

	@Test
	public void aNegativeOptionComesBackAfterAFreshLoad()
	{
		AppSettings settings = AppSettings.getInstance();
		settings.load();
		// Option 137 is -1 before anything is saved, so saving and loading it checks that a
		// negative value survives the file.
		assertEquals(-1, settings.getInt(137));
		assertTrue(settings.save());

		assertTrue(settings.load());
		assertEquals(-1, settings.getInt(137));
	}

	@Test
	public void missingOptionsFileGivesTheDefaults()
	{
		AppSettings settings = AppSettings.getInstance();
		// load gives false when there is no options file, and the values read after it are the
		// defaults.
		assertFalse(settings.load());
		assertEquals(200, settings.getInt(154));
		assertFalse(settings.getFlag(184));
		assertTrue(settings.getObject(430).sameRgb(new Color(116, 158, 230)));
		assertEquals(new TextBuffer(ResourceStrings.urlStoreHomePage).toString(), settings.getString(116).toString());
	}
}
