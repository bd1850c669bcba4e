package quabevio.olivetree;

import android.view.View;
import android.widget.Button;

import retro.biblereader.olivetree.R;

/**
 * The search screen's buttons. The activity hands each button a listener of its own, but the
 * listener fields and the buttons are paired one apart, so the action is chosen by the id of the
 * button that was pressed: Search starts the search, and Search in, Show and Type open the choice
 * dialog of their own labels.
 */
final class SearchButtonClickListener implements View.OnClickListener {
	private SearchActivity activity;

	SearchButtonClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();

		if (id == R.id.bt_search) {
			activity.startSearch();
		} else if (id == R.id.bt_search_in) {
			SearchActivity.showChoiceDialog(activity, "Search in", activity.searchInLabels, (Button) v);
		} else if (id == R.id.bt_show) {
			SearchActivity.showChoiceDialog(activity, "Show", activity.showLabels, (Button) v);
		} else if (id == R.id.bt_type) {
			SearchActivity.showChoiceDialog(activity, "Type", activity.typeLabels, (Button) v);
		}
	}
}
