/*
 * Checks that choices made in the options lists take effect. Each tap on a row opens the next
 * sub-list as a new NativeListOptionsActivity, brought up with opened. back then unwinds that
 * stack to the reader, and the reader's drawn page, or the reloaded settings, show that the choice
 * was applied.
 */
package quabevio.olivetree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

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

		// The settings are loaded again, so flag 172 must be set in what load reads back and not
		// only in memory.
		assertTrue(AppSettings.getInstance().load());
		assertTrue(AppSettings.getInstance().getFlag(172));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fontSizeChosenInTheOptionsListChangesTheReadersPage() {
		Bitmap before = screen();
		NativeListOptionsActivity list = fromMenu(main, R.id.menu_options, NativeListOptionsActivity.class);
		// Each title is looked up in the list the previous tap opened.
		for (String title : new String[] { "Fonts", "Main Window Font Settings", "Font Size" }) {
			tap(list, row(list.itemList, title));
			list = opened(NativeListOptionsActivity.class);
		}
		tap(list, row(list.itemList, "24"));
		back(list);

		assertFalse(before.sameAs(screen()));
	}

	/** Back goes up one list at a time, and from the top list to the reader. */
	private static void back(NativeListOptionsActivity list) {
		while (list != null) {
			list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ShadowLooper.idleMainLooper();
			// peek leaves the intent queued for opened to take; if no list was started, Back
			// reached the reader and the loop stops.
			boolean upper = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			list = upper ? opened(NativeListOptionsActivity.class) : null;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backgroundColorChosenInTheOptionsListShowsOnThePage() {
		NativeListOptionsActivity list = fromMenu(main, R.id.menu_options, NativeListOptionsActivity.class);
		for (String title : new String[] { "Colors", "Background Color" }) {
			tap(list, row(list.itemList, title));
			list = opened(NativeListOptionsActivity.class);
		}
		tap(list, row(list.itemList, "Red"));
		back(list);

		// the text area, inside the screen's frame, is red but for the letters
		Bitmap page = screen();
		int red = 0;
		// The 10-pixel margin on each side keeps the screen's frame out of the count.
		for (int y = 10; y < page.getHeight() - 10; y++) {
			for (int x = 10; x < page.getWidth() - 10; x++) {
				red += page.getPixel(x, y) == Color.RED ? 1 : 0;
			}
		}
		// More than half of the inner area must be pure red; for a 480 by 800 page that is more
		// than 460 times 780 over 2, that is 179400 pixels.
		assertTrue(red > (page.getWidth() - 20) * (page.getHeight() - 20) / 2);
	}
}
