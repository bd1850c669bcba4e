package quabevio.olivetree;

import android.content.Context;
import android.widget.GridView;

/**
 * Display a grid of chapters or books
 */
public class VerseChooserGridView extends GridView {
   /**
    * A plain GridView subclass with no added behaviour.
    */
   public VerseChooserGridView( Context context ) {
      super( context );
   }
}
