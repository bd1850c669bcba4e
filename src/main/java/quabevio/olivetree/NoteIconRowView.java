/*
 * Draws one icon choice in the notes list: the icon at the left edge, and the activity's check
 * icon at the right when this choice is the selected one.
 */
package quabevio.olivetree;

import app.graphics.BibleIconCache;
import app.render.BitmapSurface;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class NoteIconRowView extends View
{
	private NativeListNotesActivity activity;
	/**
	 * The raw id given by the adapter; toIconId maps it both to fetch the bitmap and to compare
	 * with selectedIndex.
	 */
	private int iconId = -1;
	
	public final void setIconId(int id)
	{
		this.iconId = id;
	}
	
	public NoteIconRowView(NativeListNotesActivity activity, Context context, int id0)
	{
		super(context);
		this.activity = activity;
		this.iconId = id0;
		setMinimumHeight(75);
		setMinimumWidth(activity.activity.getWindowManager().getDefaultDisplay().getWidth());
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		BibleIconCache cache = BibleIconCache.getInstance();
		BitmapSurface icon = (BitmapSurface) cache.getIcon(BibleIconCache.getInstance().toIconId(iconId));
		// The icon is centred vertically using integer math; with height 75 and an icon 32 high, y
		// is 37 - 16 = 21.
		canvas.drawBitmap(icon.getBitmap(), 0, (getHeight()/2) - ((int) icon.getHeight()/2), activity.paint);
		
		int commandId = BibleIconCache.getInstance().toIconId(iconId);
		
		// selectedIndex is compared with the mapped id, not the raw iconId, so it must hold a
		// value in the form toIconId returns.
		if(commandId == activity.selectedIndex)
		{
			canvas.drawBitmap(activity.checkIcon, getWidth() - activity.checkIcon.getWidth(), (getHeight()/2) - ((int) activity.checkIcon.getHeight()/2), activity.paint);
		}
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
