package quabevio.olivetree.views;

import android.content.Context;

import melvovio.platforms.android.TextEngineCanvasView;

/**
 * The reading view of the main screen. Its parent paints the reader's layout through the
 * CanvasRenderer in onDraw and hands the laid-out size to the reader in onLayout; this class adds
 * what the main screen and its handlers ask of the view.
 */
public class MainView extends TextEngineCanvasView {

	public MainView(Context context) {
		super(context);
	}

	/** A dirty view is drawn again at the next frame; a clean one is left as it is. */
	public void setDirty(boolean dirty) {
		if (dirty) {
			invalidate();
		}
	}

	public int getContentWidth() {
		return getWidth();
	}

	public int getContentHeight() {
		return getHeight();
	}
}
