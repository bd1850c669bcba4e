/*
 * Draws one row of NativeListNavActivity's list by letting that row's content item paint itself
 * through the activity's shared renderer.
 */
package quabevio.olivetree;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import melvovio.feed.ContentItem;

public class NavRowView extends View
{
	private NativeListNavActivity activity;
	private int rowIndex = -1;
	private boolean highlighted = false;
	
	/**
	 * Lets an adapter reuse this view for another row; onDraw fetches the entry again on every
	 * draw, so the new index takes effect on the next redraw.
	 */
	public final void setRowIndex(int index)
	{
		this.rowIndex = index;
	}
	
	public NavRowView(NativeListNavActivity activity, Context context, int rowIndex)
	{
		super(context);
		this.activity = activity;
		this.rowIndex = rowIndex;
		setMinimumHeight(75);
		// The minimum width is the full display width, read through activity.activity, so the
		// activity's onCreate must already have run.
		setMinimumWidth(activity.activity.getWindowManager().getDefaultDisplay().getWidth());
	}
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ContentItem contentItem = activity.itemList.getEntry(rowIndex);
		// The renderer is shared by all rows, so each draw first points it at this row's canvas.
		activity.painter.setCanvas(canvas);
		// A pressed or selected row passes true as the first flag and false as the second, and the
		// reverse otherwise; the third flag is always false.
		highlighted = (isSelected() || isPressed());
		contentItem.paint(activity.painter, 0, 0, activity.activity.getWindowManager().getDefaultDisplay().getWidth(), getHeight(),
				highlighted, (highlighted == false), false);
	}
	
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}
}
