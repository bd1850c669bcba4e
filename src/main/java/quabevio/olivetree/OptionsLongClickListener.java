package quabevio.olivetree;

import android.view.View;
import android.widget.AdapterView;

/** The options list has no long-click actions: a long click is consumed and nothing else happens. */
final class OptionsLongClickListener implements AdapterView.OnItemLongClickListener {
	OptionsLongClickListener(NativeListOptionsActivity activity) {
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Consumes every long click, so no normal click follows.
		return true;
	}
}
