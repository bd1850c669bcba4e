/*
 * Robolectric tests that start the main activity on an emptied data folder, find a choice in the
 * options tree by the labels of its option and value, tap it through onRecycle, and check that the
 * settings read back the new value and that the tree's selection moved. The setting is changed and
 * the tree rebuilt before the lookup, so the lookup sees the fresh tree.
 */
package melvovio.menu;

import static app.cache.file.DataFolder.empty;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources.ResourceStrings;
import java.io.File;
import melvovio.a.script.AppSettings;
import melvovio.feed.FeedParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import quabevio.olivetree.MainActivity;

/** The options tree is built from the settings, and a choice tapped in it is written back. */
@RunWith(RobolectricTestRunner.class)
public class MenuConfigTest
{
	/**
	 * Emptied before and after each test, so no test starts with files left by another.
	 */
	private static final File DATA = new File("/sdcard/MelvoVio");
	private AppSettings settings;
	private MenuConfig config;

	/** The choice labelled choice under the first node labelled option, depth first. */
	private static TerminalItem find(FeedParser node, char[] option, char[] choice)
	{
		for (int i = 0; node != null && i < node.countEntries(); i++)
		{
			TerminalItem item = (TerminalItem) node.getEntry(i);
			FeedParser children = item.getChildList();
			// The inner scan runs only under an item labelled option, but the recursion below runs
			// for every item, so a deeper match is still found; the result is null when nothing
			// matches, and the tests would then fail with a NullPointerException.
			for (int j = 0; item.getTarget().equalsChars(option) && j < children.countEntries(); j++)
			{
				if (((TerminalItem) children.getEntry(j)).getTarget().equalsChars(choice))
				{
					return (TerminalItem) children.getEntry(j);
				}
			}
			TerminalItem found = find(children, option, choice);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Before
	public void setUp()
	{
		empty(DATA);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the tasks the activity's setup queued on the main looper before the singletons are
		// read.
		ShadowLooper.idleMainLooper();
		settings = AppSettings.getInstance();
		config = MenuConfig.getInstance();
	}

	@After
	public void tearDown()
	{
		empty(DATA);
	}

	@Test
	public void tappedOnOffChoiceChangesItsFlag()
	{
		settings.setFlag(172, false);
		config.markDirty();
		// With the flag just set to false and the tree rebuilt, the Off choice starts selected,
		// which the first assertion checks.
		config.reset();
		TerminalItem on = find(config.getMenuTree(), ResourceStrings.optionVerseOnNewLine, ResourceStrings.valueOn);
		TerminalItem off = find(config.getMenuTree(), ResourceStrings.optionVerseOnNewLine, ResourceStrings.valueOff);
		assertTrue(off.isSelected2());

		// Tapping On must both set the flag and clear Off's selection, so one choice per option
		// stays selected.
		on.onRecycle();

		assertTrue(settings.getFlag(172));
		assertFalse(off.isSelected2());
	}

	@Test
	public void foregroundChoiceIsReadFromTheColourItShows()
	{
		char[] red = settings.getRenderOptions().red.getTexture().getChars();
		// The colour must differ first, or the final assertion would pass without the tap changing
		// anything.
		assertFalse(settings.getObject(401).sameRgb(settings.getRenderOptions().red));

		find(config.getMenuTree(), ResourceStrings.optionForegroundColor, red).onRecycle();

		assertTrue(settings.getObject(401).sameRgb(settings.getRenderOptions().red));
	}
}
