package quabevio.olivetree.util;

import android.app.Activity;

/**
 * Base of the app's plain screens. Each subclass sets up its window itself (no title or a custom
 * title), so this base requests no window feature; it offers the set-up hooks the subclasses call
 * once their content and listeners are in place.
 */
public class otActivity extends Activity {
	/** Called once the content view and title are set. */
	protected void initializeScreen() {
	}

	/** Called right after setContentView, once the views exist. */
	protected void initViews() {
	}

	/** Called last in onCreate, after the layout and listeners are in place. */
	protected void setupActivity() {
	}

	/** Called at the end of onCreate. */
	protected void initialize() {
	}
}
