package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import melvovio.annotation.tree.ItemRegistry;
import melvovio.formula.CellRange;
import retro.biblereader.olivetree.R;

/** The history list, and Backward and Forward, from the main menu. */
public class HistoryListTest extends ListScreenCase {
	/** Takes the main menu's item and draws the page: its top verse, as drawn. */
	private String menu(int item) {
		shadowOf(main).clickMenuItem(item);
		ShadowLooper.idleMainLooper();
		screen();
		CellRange top = new CellRange();
		main.reader.getCurrentWindow().storePosition(top);
		return top.getSheetIndex() + ":" + top.getFirstRow() + ":" + top.getFirstCol();
	}

	/** Opens History from the main menu, then its first row: the day's folder. */
	private NativeListHistoryActivity dayList() {
		tap(fromMenu(main, R.id.menu_history, NativeListHistoryActivity.class), 0);
		return opened(NativeListHistoryActivity.class);
	}

	/** The texts each row of the list draws in another colour than its background. */
	private static String shown(ListActivity list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			final Bitmap row = Bitmap.createBitmap(320, 75, Bitmap.Config.ARGB_8888);
			final StringBuilder text = new StringBuilder();
			View view = list.getListAdapter().getView(i, null, list.getListView());
			view.layout(0, 0, 320, 75);
			view.draw(new Canvas(row) {
				@Override
				public void drawText(char[] chars, int index, int count, float x, float y, Paint paint) {
					if (paint.getColor() != row.getPixel(1, 1)) {
						text.append(chars, index, count);
					}
					super.drawText(chars, index, count, x, y, paint);
				}
			});
			rows.add(text.toString());
		}
		return rows.toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backwardAndForwardMoveThePageOverAJumpTheHistoryListsBothPlacesAndClearEmptiesIt() {
		Bitmap genesis = screen();
		NativeListNavActivity contents = fromMenu(main, R.id.menu_table_contents, NativeListNavActivity.class);
		tap(contents, row(contents.itemList, "John"));
		Bitmap john = screen();

		assertEquals("1:1:1", menu(R.id.menu_backward));
		assertTrue(genesis.sameAs(screen()));
		assertEquals("43:1:1", menu(R.id.menu_forward));
		assertTrue(john.sameAs(screen()));

		// The day's folder shows both places, in this run and after a restart, which reads the
		// history store back from its files.
		assertEquals("[John 1:1 (ASV), Genesis 1:1 (ASV)]", shown(dayList()));
		ReflectionHelpers.setStaticField(ItemRegistry.class, "instance", null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NativeListHistoryActivity dayList = dayList();
		assertEquals("[John 1:1 (ASV), Genesis 1:1 (ASV)]", shown(dayList));

		shadowOf(dayList).clickMenuItem(R.id.nativelist_menu_history_clear);
		ShadowLooper.idleMainLooper();
		assertEquals(0, opened(NativeListHistoryActivity.class).currentFolder.countEntries());
	}

	@Test
	public void historyOpensBeforeAnyJump() {
		assertEquals(0, fromMenu(main, R.id.menu_history, NativeListHistoryActivity.class).currentFolder.countEntries());
	}
}
