/*
 * Renders one highlight list entry. It points the activity's shared canvas renderer at this canvas
 * and asks the entry at this row's position to paint itself. Only the selected state, not the
 * pressed state, counts as highlighted here.
 */
package quabevio.olivetree;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import melvovio.feed.ContentItem;

// Draws a single entry of the list
public class HighlightRowView extends View {

	private NativeListHighlightActivity activity = null;
	private int position = -1;

	public HighlightRowView(NativeListHighlightActivity activity, Context context, int position) {
		super(context);
		this.activity = activity;
		this.position = position;
		setMinimumHeight(75);
		setMinimumWidth(this.activity.activity.getWindowManager().getDefaultDisplay().getWidth());
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		ContentItem item = this.activity.list.getEntry(position);
		// The renderer is shared across rows, so it has to be set to this canvas before painting.
		this.activity.folderModel.setCanvas(canvas);

		// The entry paints across the full display width with isSelected() and its opposite; the
		// last flag is always false.
		item.paint(this.activity.folderModel, 0, 0, this.activity.activity.getWindowManager()
				.getDefaultDisplay().getWidth(), getHeight(), this.isSelected(),
				!this.isSelected(), false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

}
