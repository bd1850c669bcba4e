package quabevio.olivetree.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

/**
 * The title strip drawn over the top of the page. It adds itself to the activity's window, above
 * the content view; the main screen shows or hides it and sets its text.
 */
public class MainOverlayView extends TextView {

	public MainOverlayView(Context context, Activity activity) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		activity.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The strip is drawn only while it has a title, so an empty one hides no text. */
	public void setTitle(String title) {
		setText(title);
		setBackgroundColor(title.length() > 0 ? 0xC0303030 : Color.TRANSPARENT);
	}
}
