/*
 * Saves a bookmark through SettingsStore and reads it back through a second store opened on the
 * same file. The store's constructor is private and takes a number, and both stores here are made
 * with 2. The entry is put straight into the private entries list by reflection. The data folder
 * is emptied before and after each test, so the first store starts with no entries.
 */
package melvovio.a.settings;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.factory.ComponentFactory;
import app.grammar.tags.ObjectList;
import melvovio.view.DocumentController;
import quabevio.olivetree.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest
{
	private static final File DIR = new File("/sdcard/MelvoVio");

	// A bookmarks store as the app opens it: it loads the file when it is made.
	private static SettingsStore openBookmarks() throws Exception
	{
		// The constructor is not public, so it is looked up by its int parameter and made
		// accessible before being called.
		Constructor<SettingsStore> make = SettingsStore.class.getDeclaredConstructor(int.class);
		make.setAccessible(true);
		return make.newInstance(2);
	}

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
	public void bookmarksWrittenBySettingsStoreReadBack() throws Exception
	{
		SettingsStore store = openBookmarks();
		// With the folder emptied in setUp, the new store holds no entries.
		assertEquals(0, store.size());
		// The entry comes from the shared EntryPool; its title and note are filled with
		// NUL-terminated chars, read back without the NUL.
		SettingsEntry entry = EntryPool.getInstance().acquire();
		entry.kind = 1;
		entry.book = 43;
		entry.chapter = 3;
		entry.verse = 16;
		entry.createdTime = 1700000000;
		entry.title.text.assign("John 3:16\0".toCharArray());
		entry.note.text.assign("For God so loved\0".toCharArray());
		Field entries = SettingsStore.class.getDeclaredField("entries");
		// entries is a private field, so the test reaches it by reflection and adds the entry to
		// that list directly.
		entries.setAccessible(true);
		((ObjectList) entries.get(store)).add(entry);
		// save gives true once the list is written.
		assertTrue(store.save());

		// A second store made the same way loads what the first one saved, so every field set
		// above should come back unchanged.
		SettingsStore reread = openBookmarks();
		assertEquals(1, reread.size());
		SettingsEntry back = reread.getEntry(0);
		assertEquals(1, back.kind);
		assertEquals(43, back.book);
		assertEquals(3, back.chapter);
		assertEquals(16, back.verse);
		assertEquals(1700000000, back.createdTime);
		assertEquals("John 3:16", back.title.text.toString());
		assertEquals("For God so loved", back.note.text.toString());
	}
}
