/*
 * Renders one bookmark list entry. It points the activity's shared canvas renderer at this canvas
 * and asks the entry at this row's position to paint itself. The row is highlighted while it is
 * either selected or pressed.
 */
package quabevio.olivetree;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import melvovio.feed.ContentItem;

// Draws a single entry of the list
public class BookmarkRowView extends View {

	private NativeListBookmarkActivity activity = null;
	private int position = -1;
	private boolean selected = false;

	public BookmarkRowView(NativeListBookmarkActivity activity, Context context, int position) {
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
		// The renderer is shared by every row, so it must be pointed at this canvas before each
		// paint call.
		this.activity.folderModel.setCanvas(canvas);

		this.selected = this.isSelected() || this.isPressed();

		// The entry paints across the full display width at this view's height, with the highlight
		// flag followed by its opposite.
		item.paint(this.activity.folderModel, 0, 0, this.activity.activity.getWindowManager()
				.getDefaultDisplay().getWidth(), getHeight(), this.selected, !this.selected, false);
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
