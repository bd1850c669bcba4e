/*
 * Draws one row of a folder picker. Row 0 is the root of the user-data tree of type 1, and each
 * later row is a descendant category, indented by its depth. Each row shows a folder icon and the
 * trimmed category name. A checkmark goes at the right edge when one of that category's direct
 * children has the same position as the activity's bookmark. Drawing also writes the row's index
 * into the activity's checkedPosition, so that field holds the last matching row drawn.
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

// Draws a single folder entry, with a checkmark where the bookmark is filed
public class BookmarkFolderRowView extends View {

	private NativeListBookmarkActivity activity = null;
	/**
	 * Row index in the list, -1 until it is set. setPosition lets an adapter reuse this view for
	 * another row.
	 */
	private int position = -1;

	public BookmarkFolderRowView(NativeListBookmarkActivity activity, Context context, int position) {
		super(context);
		this.activity = activity;
		this.position = position;
		setMinimumHeight(75);
		// The row is at least as wide as the display reported by the owning activity's window
		// manager.
		setMinimumWidth(this.activity.activity.getWindowManager().getDefaultDisplay().getWidth());

	}

	public final void setPosition(int position) {
		this.position = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Category c = UserDataStore.forType(1).getTree();
		this.activity.paint.setTypeface(Typeface.SERIF);
		this.activity.paint.setTextSize(16);
		BitmapSurface image = (BitmapSurface) BibleIconCache.getInstance().getIcon(101);
		// Row 0 is the root. Any other row maps to descendant index position - 1, so row 1 is the
		// first descendant.
		if (position == 0) {
			// Draw the root entry
			String fixed = new String(c.getTarget().getChars()).trim();
			// The icon is centred vertically: top = height/2 - iconHeight/2. For example, a
			// 75-pixel row and a 32-pixel icon give 37 - 16 = 21.
			canvas.drawBitmap(image.getBitmap(), 0, this.getHeight() / 2
					- image.getHeight() / 2, this.activity.paint);
			// ascent() is negative, so subtracting half of it pushes the baseline below the centre
			// line and roughly centres the text.
			canvas.drawText(fixed, image.getWidth() + 2, this.getHeight() / 2
					- this.activity.paint.ascent() / 2, this.activity.paint);

			for (int i = 0; i < c.getChildCount(); i++) {

				// Only direct children of the root are compared with the bookmark's position, not
				// deeper descendants.
				if (c.getChild(i).getPosition().equalsBuffer(this.activity.bookmark.getPosition())) {
					this.activity.checkedPosition = position;
					canvas.drawBitmap(this.activity.checkmark, this.getWidth()
							- this.activity.checkmark.getWidth(), this.getHeight() / 2
							- this.activity.checkmark.getHeight() / 2, this.activity.paint);
				}
			}
		} else {

			// Draw the children entries
			IntRef i = new IntRef();
			// findDescendant stores the found category's depth in i. Depth times icon width gives
			// the indent: depth 2 with a 32-pixel icon puts the icon at x = 64 and the text at 64
			// + 32 + 2 = 98.
			Category child = c.findDescendant(position - 1, i, null);
			int depth = i.value;
			String fixed = new String(child.getTarget().getChars()).trim();
			canvas.drawBitmap(image.getBitmap(), (image.getWidth() * depth),
					this.getHeight() / 2 - image.getHeight() / 2, this.activity.paint);
			canvas.drawText(fixed, (image.getWidth() * depth) + image.getWidth() + 2,
					this.getHeight() / 2 - this.activity.paint.ascent() / 2, this.activity.paint);
			for (int j = 0; j < child.getChildCount(); j++) {

				if (child.getChild(j).getPosition().equalsBuffer(this.activity.bookmark.getPosition())) {
					// This row becomes the checked one, and a later matching row drawn afterwards
					// overwrites it.
					this.activity.checkedPosition = position;
					canvas.drawBitmap(this.activity.checkmark, this.getWidth()
							- this.activity.checkmark.getWidth(), this.getHeight() / 2
							- this.activity.checkmark.getHeight() / 2, this.activity.paint);
				}
			}

		}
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
