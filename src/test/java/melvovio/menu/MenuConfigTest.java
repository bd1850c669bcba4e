package melvovio.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.factory.ComponentFactory;
import app.resources.ResourceStrings;
import java.io.File;
import melvovio.a.script.AppSettings;
import melvovio.feed.FeedParser;
import melvovio.view.DocumentController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import quabevio.olivetree.MainActivity;

/** The options tree is built from the settings, and a choice made in it is written back. */
@RunWith(RobolectricTestRunner.class)
public class MenuConfigTest
{
	private static final File DATA = new File("/sdcard/MelvoVio");
	private AppSettings settings;
	private MenuConfig config;

	private static void empty(File dir)
	{
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				empty(f);
				f.delete();
			}
		}
	}

	/** The children of the first node labelled label, depth first, as the options screen shows them. */
	private static FeedParser choices(FeedParser node, char[] label)
	{
		for (int i = 0; node != null && i < node.countEntries(); i++)
		{
			TerminalItem item = (TerminalItem) node.getEntry(i);
			if (item.getTarget().equalsChars(label))
			{
				return item.getChildList();
			}
			FeedParser found = choices(item.getChildList(), label);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Selects the choice labelled label alone, as a tap on it does. */
	private static void choose(FeedParser choices, char[] label)
	{
		for (int i = 0; i < choices.countEntries(); i++)
		{
			TerminalItem item = (TerminalItem) choices.getEntry(i);
			item.setSelected(item.getTarget().equalsChars(label));
		}
	}

	@Before
	public void setUp()
	{
		empty(DATA);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		new DocumentController(activity, activity).setBackend(new ComponentFactory(activity));
		settings = AppSettings.getInstance();
		config = MenuConfig.getInstance();
	}

	@After
	public void tearDown()
	{
		empty(DATA);
	}

	@Test
	public void onOffChoiceChangesItsFlag()
	{
		settings.setFlag(172, false);
		config.markDirty();
		config.reset();
		FeedParser verseOnNewLine = choices(config.getMenuTree(), ResourceStrings.optionVerseOnNewLine);
		assertFalse(((TerminalItem) verseOnNewLine.getEntry(0)).isSelected2());

		choose(verseOnNewLine, ResourceStrings.valueOn);
		config.applySettings();

		assertTrue(settings.getFlag(172));
	}

	@Test
	public void foregroundChoiceIsReadFromTheColourItShows()
	{
		config.markDirty();
		config.reset();
		FeedParser foreground = choices(config.getMenuTree(), ResourceStrings.optionForegroundColor);
		assertFalse(settings.getObject(401).sameRgb(settings.getRenderOptions().red));
		choose(foreground, settings.getRenderOptions().red.getTexture().getChars());
		config.applySettings();

		assertTrue(settings.getObject(401).sameRgb(settings.getRenderOptions().red));
	}
}
