package quabevio.olivetree;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melvovio.a.script.AppSettings;
import retro.biblereader.olivetree.R;

/** The options list, from the main menu's Options item. */
public class OptionsListTest extends ListScreenCase {
	@Test
	public void optionChangedInTheOptionsListIsKept() {
		NativeListOptionsActivity options = fromMenu(main, R.id.menu_options, NativeListOptionsActivity.class);
		tap(options, row(options.itemList, "Verse on New Line"));
		NativeListOptionsActivity choices = opened(NativeListOptionsActivity.class);
		tap(choices, row(choices.itemList, "On"));

		assertTrue(AppSettings.getInstance().load());
		assertTrue(AppSettings.getInstance().getFlag(172));
	}
}
