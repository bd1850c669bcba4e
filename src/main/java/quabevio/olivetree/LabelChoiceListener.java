package quabevio.olivetree;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * A choice in one of the search screen's choice dialogs: the chosen label becomes the button's
 * text, which startSearch reads back.
 */
final class LabelChoiceListener implements DialogInterface.OnClickListener {
	private String[] labels;
	private Button button;

	LabelChoiceListener(String[] labels, Button button) {
		this.labels = labels;
		this.button = button;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		button.setText(labels[item]);
		dialog.dismiss();
	}
}
