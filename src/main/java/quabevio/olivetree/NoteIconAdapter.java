/*
 * Feeds a gallery of note icons: each position is turned into an icon id by BibleIconCache, and
 * that icon's bitmap is placed in a reused or new IconImageView. The item and id for a position
 * are the position itself, and the cell background is a styled resource read once in the
 * constructor.
 */
package quabevio.olivetree;

import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.graphics.BibleIconCache;
import app.render.BitmapSurface;

import retro.biblereader.olivetree.R;

/** adapter used to display the gallery of icons **/

public final class NoteIconAdapter extends BaseAdapter {
    private EditNoteActivity activity = null;
    private int backgroundResId = 0;

    public NoteIconAdapter(EditNoteActivity activity) {
        super();

        this.activity = activity;

        android.content.res.TypedArray styles = activity.obtainStyledAttributes(R.styleable.gallery);

        // Index 0 is the first attribute in R.styleable.gallery. When it is unset the id is 0,
        // which leaves the cell with no background. The TypedArray must be recycled once read.
        backgroundResId = styles.getResourceId(0, 0);

        styles.recycle();
    }

    @Override
    public final int getCount() {
        BibleIconCache.getInstance();
        // The count is fixed at 60, so the gallery asks toIconId for positions 0 to 59 only.
        return (60);
    }

    @Override
    public final Object getItem(int position) {
        return (position);
    }

    @Override
    public final long getItemId(int position) {
        return (position);
    }

    @Override
    public final android.view.View getView(int position, android.view.View convertView,
                                           android.view.ViewGroup parent) {
        EditNoteActivity.IconImageView control = (EditNoteActivity.IconImageView) convertView;

        // A supplied convertView is reused; every property is set again below, so a reused cell
        // keeps nothing from its earlier position.
        if (convertView == null) {
            control = new EditNoteActivity.IconImageView(activity.self);
        }

        // The icon is cast to BitmapSurface, so getIcon must return that type for every id that
        // toIconId gives for positions 0 to 59.
        BitmapSurface tile = (BitmapSurface) (BibleIconCache.getInstance()).getIcon(
                (BibleIconCache.getInstance()).toIconId(position));
        control.setImageBitmap(tile.getBitmap());

        // The cell is three tile widths wide and three tile heights tall (h + 2h): a 20 by 16 tile
        // gives a 60 by 48 cell, with the bitmap centred and not scaled.
        control.setLayoutParams(new android.widget.Gallery.LayoutParams(
                tile.getWidth() * 3,
                tile.getHeight() + 2 * tile.getHeight()));
        control.setScaleType(ImageView.ScaleType.CENTER);
        control.setBackgroundResource(backgroundResId);

        return (control);
    }
}
