/*
 * Draws one row of the notes folder list. Row 0 is the root folder, and row n is the descendant
 * that findDescendant returns for n - 1. Each row is indented by its depth and gets the check icon
 * when one of its direct children holds the same position as currentNote.
 */
package quabevio.olivetree;

import app.graphics.BibleIconCache;
import app.grammar.tags.IntRef;
import app.render.BitmapSurface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.UserDataStore;

public class NoteFolderRowView extends View
{
	private NativeListNotesActivity activity;
	private int rowIndex = -1;
	
	public final void setRowIndex(int index)
	{
		this.rowIndex = index;
	}
	
	public NoteFolderRowView(NativeListNotesActivity activity, Context context, int index)
	{
		super(context);
		this.activity = activity;
		this.rowIndex = index;
		setMinimumHeight(75);
		setMinimumWidth(activity.activity.getWindowManager().getDefaultDisplay().getWidth());
	}
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// The tree is read again on every draw, so changes to the stored folders appear at the
		// next redraw.
		Category category = UserDataStore.forType(2).getTree();
		// This changes the activity's shared paint, which the check icon draws and other rows also
		// use.
		this.activity.paint.setTypeface(Typeface.SERIF);
		this.activity.paint.setTextSize(16);
		
		BibleIconCache cache = BibleIconCache.getInstance();
		// Every row uses the same icon, and its width is the indent step.
		BitmapSurface icon = (BitmapSurface) cache.getIcon(101);
		
		if(rowIndex == 0)
		{
			String text = new String(category.getTarget().toString()).trim();
			int level = 0;
			// The root sits at level 0: its icon is at x 0 and centred vertically, and its text
			// starts one icon width plus 2 to the right.
			canvas.drawBitmap(icon.getBitmap(), level * ((int) icon.getWidth()), (getHeight()/2) - ((int) icon.getHeight()/2), this.activity.paint);
			level++;
			// ascent() is negative, so subtracting half of it moves the baseline below the middle;
			// with height 75 and ascent -15, the baseline is at 37 + 7.5 = 44.5.
			canvas.drawText(text, (icon.getWidth() * level) + 2, (getHeight()/2) - (this.activity.paint.ascent()/2), this.activity.paint);

			// Only direct children are compared. A match stores this row in markedRow and draws
			// the check icon flush against the right edge.
			for(int cri=0; cri < category.getChildCount(); cri++)
			{
				if(category.getChild(cri).getPosition().equalsBuffer(activity.currentNote.getPosition()))
				{
					activity.markedRow = rowIndex;
					canvas.drawBitmap(activity.checkIcon, getWidth() - activity.checkIcon.getWidth(), (getHeight()/2) - ((int) activity.checkIcon.getHeight()/2), activity.paint);
				}
			}
		}
		else
		{
			IntRef level = new IntRef();
			// findDescendant writes the folder's depth into level; rowIndex - 1 skips past the
			// root row.
			Category found = category.findDescendant(rowIndex - 1, level, null);
			String value = new String(found.getTarget().toString()).trim();
			canvas.drawBitmap(icon.getBitmap(), level.value * ((int) icon.getWidth()), (getHeight()/2) - ((int) icon.getHeight()/2), this.activity.paint);
			// With icon width 32 and level 2, the icon is drawn at x 64 and the text at 64 + 32 +
			// 2 = 98.
			int xStart = level.value * ((int) icon.getWidth());

			canvas.drawText(value, xStart + icon.getWidth() + 2, (getHeight()/2) - (this.activity.paint.ascent()/2), this.activity.paint);
			
			for(int cri=0; cri < found.getChildCount(); cri++)
			{
				if(found.getChild(cri).getPosition().equalsBuffer(activity.currentNote.getPosition()))
				{
					activity.markedRow = rowIndex;
					canvas.drawBitmap(activity.checkIcon, getWidth() - activity.checkIcon.getWidth(), (getHeight()/2) - ((int) activity.checkIcon.getHeight()/2), activity.paint);
				}
			}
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
