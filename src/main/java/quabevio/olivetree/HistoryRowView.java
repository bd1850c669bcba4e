/*
 * Paints one row of the history list: entry index of the activity's currentFolder, drawn by the
 * activity's painter across the default display's width and this view's height. setIndex points
 * the same view at another entry without building a new one.
 */
package quabevio.olivetree;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import melvovio.feed.ContentItem;

public class HistoryRowView extends View {
private NativeListHistoryActivity activity;
private int index = -1;
private boolean selected = false;
public HistoryRowView(NativeListHistoryActivity activity, Context context, int index) {
	super(context);
	this.activity = activity;
	this.index = index;
	this.setMinimumHeight(75);
	this.setMinimumWidth(activity.activity.getWindowManager().getDefaultDisplay().getWidth());
}
@Override
protected void onFinishInflate() {
	super.onFinishInflate();
}
public final void setIndex(int index){
	this.index = index;
}
@Override
protected void onLayout(boolean changed, int left, int top, int right,
		int bottom) {
	super.onLayout(changed, left, top, right, bottom);
}
@Override
protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	ContentItem entry = activity.currentFolder.getEntry(index);
	// The painter is shared by every row, so it gets this canvas before each paint.
	activity.painter.setCanvas(canvas);
	// Pressed counts as selected; the next flag passed is always its inverse.
	this.selected = this.isSelected() || this.isPressed();
	entry.paint(activity.painter, 0, 0, activity.activity.getWindowManager().getDefaultDisplay().getWidth(), this.getHeight(), this.selected, !this.selected, false);
}
}
