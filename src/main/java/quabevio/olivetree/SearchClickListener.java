package quabevio.olivetree;

import android.view.View;

/** The store search screen's Search button: runs the search with the typed term. */
final class SearchClickListener implements View.OnClickListener {
	private NativeListSearchActivity activity;

	SearchClickListener(NativeListSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.performSearch();
	}
}
