package quabevio.olivetree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import quabevio.olivetree.buttons.VerseChooserButton;

/**
 * Shows the verse chooser's items, one VerseChooserButton per cell.
 */
final class VerseChooserAdapter extends BaseAdapter {
   private Context context = null;
   private VerseChooserActivity activity = null;

   VerseChooserAdapter( Context context, VerseChooserActivity activity ) {
      super();
      this.context = context;
      this.activity = activity;
   }

   @Override
   public final int getCount() {
      return activity.items.size();
   }

   @Override
   public final Object getItem( int position ) {
      return activity.items.get( position );
   }

   @Override
   public final long getItemId( int position ) {
      return position;
   }

   @Override
   public final View getView( int position, View convertView, ViewGroup parent ) {
      VerseChooserItem item = (VerseChooserItem) activity.items.get( position );
      VerseChooserButton button = new VerseChooserButton( context, activity );
      // The id is the cell's position in the navigator's list; onClick reads it back.
      button.setId( item.id );
      if( item.hasText )
         button.setText( item.text );
      button.setMinimumWidth( item.minWidth );
      button.setMinimumHeight( item.minHeight );
      // The first setMaxWidth also sets the label's text size.
      button.setMaxWidth( item.minWidth );
      button.setTextColor( item.textColor );
      return button;
   }
}
