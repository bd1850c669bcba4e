package quabevio.olivetree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Render a custom row from the CustomView.
 */
final class NativeListAdapter extends BaseAdapter {
   /** Parent screen that is using this */
   private NativeListActivity activity = null;
   
   /**
    * Simple constructor
    * @param parent Parent screen.
    */
   public NativeListAdapter( NativeListActivity parent )
   {
      activity = parent;
   }
   /**
    * Get number of view items to display.
    * @return Displayed itemcount.
    */
   @Override
   public final int getCount()
   {
      // Read live on every call, so activity.list must be non-null while the adapter is attached.
      return activity.list.countEntries();
   }

   /**
    * Ignore the object mapping.
    * @return position
    */
   @Override
   public final Object getItem( int position )
   {
      // There is no data object; the boxed position stands in for the item.
      return position;
   }

   /**
    * The item ID will always be the position.
    * @return position
    */
   @Override
   public final long getItemId( int position )
   {
      return position;
   }

   /**
    * Get a particular view item.
    * @param position Position in the list of the view.
    * @param convertView Pointer to cached view, or null to create new.
    * @param parent The view group mapping.
    * @return View instance representing the view position.
    */
   @Override
   public final View getView( int position, View convertView, ViewGroup parent )
   {
      View returnView = null;
      // A recycled view is reused and pointed at the new position. This assumes convertView is a
      // NativeListRowView, the only type this adapter creates.
      if( convertView == null )
      {
         returnView = new NativeListRowView( activity, activity.activity, position );
      }
      else
      {
         ( (NativeListRowView)convertView ).setPosition( position );
         returnView = convertView;
      }
      return returnView;
   }
}
