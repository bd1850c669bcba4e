package quabevio.olivetree.util;

import android.app.ListActivity;

/**
 * Base of the app's list screens. Each subclass requests its custom title itself, so this base
 * requests no window feature; it offers the set-up hooks the subclasses call once the list
 * layout is in place.
 */
public class otListActivity extends ListActivity {
	/** Called once the custom title bar is set. */
	protected void initializeTitleBar() {
	}

	/** Called once the list layout and title are set. */
	protected void initListView() {
	}

	/** Called once the list layout is set. */
	protected void setupList() {
	}
}
