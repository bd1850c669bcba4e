package quabevio.olivetree;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import app.render.DisplayScale;
import app.grammar.tags.TextBuffer;
import quabevio.olivetree.buttons.VerseChooserButton;
import quabevio.olivetree.util.otActivity;
import melvovio.view.DocumentController;
import melvovio.formula.CellRange;
import melvovio.navdata.TextStore;
import melvovio.navdata.VerseRef;
import melvovio.export.text.Document;
import melvovio.menu.TerminalEmulator;

import java.util.ArrayList;
import java.util.List;

import retro.biblereader.olivetree.R;

/**
 * Grid chooser with three levels: books (level 0), chapters (level 1) and verses (level 2). A tap
 * on a VerseChooserButton goes one level down and Back goes one level up.
 */
public class VerseChooserActivity extends otActivity implements View.OnClickListener {
   /**
    * Shared by every instance and loaded once in onCreate. A Drawable keeps a reference to one
    * callback view, so onDestroy clears that callback.
    */
   private static Drawable backgroundDrawable = null;

   /**
    * Text colours for book groups, all opaque. Several groups reuse the same value; Law and
    * Epistles, for example, are both 222,222,145.
    */
   private static int colorLaw = android.graphics.Color.argb( 255, 222, 222, 145 );
   private static int colorHistory = android.graphics.Color.argb( 255, 120, 163, 186 );
   private static int colorPoetry = android.graphics.Color.argb( 255, 255, 255, 255 );
   private static int colorMajorProphets = android.graphics.Color.argb( 255, 107, 173, 150 );
   private static int colorMinorProphets = android.graphics.Color.argb( 255, 199, 140, 74 );
   private static int colorGospels = android.graphics.Color.argb( 255, 255, 255, 255 );
   private static int colorActs = android.graphics.Color.argb( 255, 120, 163, 186 );
   private static int colorEpistles = android.graphics.Color.argb( 255, 222, 222, 145 );
   private static int colorGeneralEpistles = android.graphics.Color.argb( 255, 107, 173, 150 );
   private static int colorSpecial = android.graphics.Color.argb( 255, 199, 140, 74 );
   private static int colorRevelation = android.graphics.Color.argb( 255, 191, 191, 191 );
   
   /** Unique activity identifier */
   protected long uid = 0;
   
   /** Current level of navigation */
   private int level = 0;

   /** Timed message callback */
   protected VerseChooserHandler callback = new VerseChooserHandler( this );
   
   /** Message queue */
   private MessageSender eventQueue = null;
   
   /** Context of this instance */
   VerseChooserActivity instance = null;
   
   /** Reference to the current document */
   protected DocumentController bibleSession = null;
   
   /** Reference to terminal emulator */
   private TerminalEmulator bibleNavigator = null;
   
   /** Last known configuration */
   private Configuration lastConfiguration;

   /** Current location in the document */
   private TextStore currentPosition;

   /** Number of columns in the grid */
   private int columnCount = 0;

   /** Number of books in the first list */
   private int bookCount = 0;
   
   /** Currently selected book */
   private int selectedBook = -1;
   
   /** Currently selected chapter */
   private int selectedChapter = -1;
   
   /** Currently selected verse */
   private int selectedVerse = -1;
   
   /** List of all displayed items */
   List items = new ArrayList();

   /** Main display grid */
   private VerseChooserGridView gridView = null;

   /** Location in the Bible */
   private CellRange location = null;

   /** Create instance */
   public VerseChooserActivity()
   {
      DisplayScale.getInstance();
      lastConfiguration = null;
      currentPosition = null;
   }

   /**
    * Get color for book element
    * @param position The book number within the bible
    * @return The color for this book
    */
   private int colorForBook( int position ) {
	   // The cell value is treated as a book number and matched against ranges. Values of zero or
	   // below match no range and keep -1, which as an ARGB int is opaque white.
	   int cellValue = bibleNavigator.getCellValue( position );
	   int bookColor = -1;
	   if( cellValue > 0 && cellValue <= 5 )
		   // Law
		   bookColor = colorLaw;
	   else if( cellValue >= 6 && cellValue <= 17 )
		   // History
		   bookColor = colorHistory;
	   else if( cellValue >= 18 && cellValue <= 22 )
		   // Poetry
		   bookColor = colorPoetry;
	   else if( cellValue >= 23 && cellValue <= 27 )
		   // Major prophets
		   bookColor = colorMajorProphets;
	   else if( cellValue >= 28 && cellValue <= 39 )
		   // Minor prophets
		   bookColor = colorMinorProphets;
	   else if( cellValue >= 40 && cellValue <= 43 )
		   // Gospels
		   bookColor = colorGospels;
	   else if( cellValue == 44 )
		   // Acts
		   bookColor = colorActs;
	   else if( cellValue >= 45 && cellValue <= 58 )
		   // Epistles
		   bookColor = colorEpistles;
	   else if( cellValue >= 59 && cellValue <= 65 )
		   // General Epistles
		   bookColor = colorGeneralEpistles;
	   else if( cellValue == 66 )
		   // Special
		   bookColor = colorSpecial;
	   else if( cellValue > 66 )
		   // Books numbered past 66
		   bookColor = colorRevelation;

	   return bookColor;
   }
   
   /**
    * Show a list of chapters
    * @return The new number of cells in the grid
    */
   private int showChapters() {
	   // TODO: Animate transition
	   bibleNavigator.applyState( currentPosition );
	   
	   // Update the location
	   int chapterData = bibleNavigator.getCellValue( selectedBook );
	   // The selected book's cell value becomes the sheet index. Chapter and verse are zeroed, so
	   // the title names only the book.
	   location.setStart( chapterData, 0, 0 );
	   setTitle( new String( "Chapters in " ) + location.buildText( true ).toString() );
	   
	   // Start navigation to chapter selection
	   bibleNavigator.advance( selectedBook );
	   
	   // Create the grid
	   return buildGrid();
   }
   
   /**
    * Show a list of verses
    * @return The new number of cells in the grid
    */
   private int showVerses() {
	   // TODO: Animate transition
	   bibleNavigator.applyState( currentPosition );
	   
	   // Advance to chapter contents
	   bibleNavigator.advance( selectedBook );
	   
	   // Update the location
	   int chapterSheetIndex = location.getSheetIndex();
	   // applyState followed by advance(selectedBook) rebuilds the chapter list, so
	   // selectedChapter indexes chapters here. The book is kept from showChapters, which must
	   // already have set this location.
	   int verseCount = bibleNavigator.getCellAttr( selectedChapter );
	   location.setStart( chapterSheetIndex, verseCount, 0 );
	   setTitle( new String( "Verses in " ) + location.buildText( true ).toString() );
	   
	   // Start navigation to verse selection
	   bibleNavigator.rewind( selectedChapter );
	   
	   // Create the grid
	   return buildGrid();
   }
   
   /**
    * Build the grid of items
    * @return the new number of cells in the grid
    */
   private int buildGrid() {
      // Use standard high value
	  DisplayScale.getInstance().dpToPxX( 0.275f, this );
      // Cells are sized in inches, 0.275 each, and then converted to pixels.
      float cellHeight = DisplayScale.getInstance().dpToPxY( 0.275f, this );
      float screenWidth = DisplayScale.getInstance().getWidthInches( this );
      float screenHeight = DisplayScale.getInstance().getHeightInches( this );

      // Compute number of columns
      columnCount = (int)( screenWidth / 0.275f );
      
      // Fixed column counts for portrait and landscape
      if( screenWidth < screenHeight ) {
         // Portrait replaces the width-based count: 7 columns for books, 5 for chapters and
         // verses. Any other level keeps the computed count.
         if( level == 0 )
            columnCount = 7;
         else if( level == 1 )
            columnCount = 5;
         else if( level == 2 )
            columnCount = 5;
      } else {
         // Landscape uses 11 columns for books and 10 for chapters and verses.
         if( level == 0 )
            columnCount = 11;
         else if( level == 1 )
            columnCount = 10;
         else if( level == 2 )
            columnCount = 10;
      }

      // Compute cell width
      float newwidth = screenWidth / columnCount;
      // Example: on a 2.5-inch-wide portrait screen at level 0, 2.5 / 7 is about 0.357 inches per
      // column before conversion to pixels.
      float cellWidth = DisplayScale.getInstance().dpToPxX( newwidth, this );
      // The count comes from the navigator's current level and is returned. A result of 0 means
      // there is no deeper list, and the callers then open the reader.
      int cellCount = bibleNavigator.getCount();

      // Clear old data
      items.clear();
      // Books are laid out in two blocks. The first bookCount books come first, then blank cells
      // fill out their last row, so the remaining books start on a new row.
      if( level == 0 ) {
         // Dim behind the window
         getWindow().setFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
                               WindowManager.LayoutParams.FLAG_DIM_BEHIND );

         // Create the view container
         ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 
                                                                     ViewGroup.LayoutParams.FILL_PARENT );
         // The old grid releases the shared background before a new grid takes it over.
         if( gridView != null )
            gridView.setBackgroundDrawable( null );
         // A new grid is built on every rebuild, so the column count and width follow the current
         // level and orientation.
         gridView = new VerseChooserGridView( this );
         gridView.setAdapter( new VerseChooserAdapter( this, this ) );
         gridView.setLayoutParams( params );
         gridView.setNumColumns( columnCount );
         gridView.setColumnWidth( (int)cellWidth );
         gridView.setHorizontalSpacing( 0 );
         gridView.setVerticalSpacing( 0 );
         gridView.setBackgroundDrawable( backgroundDrawable );

         // Create the items for the books before the New Testament
         VerseChooserItem item;
         for( int position = 0; position < bookCount; ++position ) {
            char[] chapterData = (char[]) bibleNavigator.getText( position );
            String chapterName = new String( chapterData );

            // Build view
            item = new VerseChooserItem();
            item.hasText = true;
            item.text = chapterName;
            item.id = position;
            item.minWidth = (int)cellWidth;
            item.minHeight = (int)cellHeight;
            item.textColor = colorForBook( position );
            items.add( item );
         }

         // Add padding if last row is not full
         if( ( bookCount % columnCount ) != 0 ) {
            // Example: 39 leading books in 7 columns leave 39 % 7 = 4 cells in the last row, so 3
            // blank cells are added.
            int remainder = bookCount % columnCount;
            for( int index = 0; index < columnCount - remainder; ++index ) {
               item = new VerseChooserItem();
               // Padding cells have no text and leave id at its default.
               item.hasText = false;
               item.minWidth = (int)cellWidth;
               item.minHeight = (int)cellHeight;
               items.add( item );
            }
         }

         // Add the remaining books
         for( int position = bookCount; position < cellCount; ++position ) {
            char[] chapterData = (char[]) bibleNavigator.getText( position );
            TextBuffer chapterName = new TextBuffer( chapterData );

            // Build view
            item = new VerseChooserItem();
            item.hasText = true;
            item.text = chapterName.toString();
            item.id = position;
            item.minWidth = (int)cellWidth;
            item.minHeight = (int)cellHeight;
            item.textColor = colorForBook( position );
            items.add( item );
         }
         // Replaces any grid shown earlier.
         this.setContentView( gridView );
      } else {
         // Dim behind the window
         getWindow().setFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
                               WindowManager.LayoutParams.FLAG_DIM_BEHIND );

         // Create the view container
         ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 
                                                                     ViewGroup.LayoutParams.FILL_PARENT );
         if( gridView != null )
            gridView.setBackgroundDrawable( null );
         gridView = new VerseChooserGridView( this );
         gridView.setAdapter( new VerseChooserAdapter( this, this ) );
         gridView.setLayoutParams( params );
         gridView.setNumColumns( columnCount );
         gridView.setColumnWidth( (int)cellWidth );
         gridView.setHorizontalSpacing( 0 );
         gridView.setVerticalSpacing( 0 );
         gridView.setBackgroundDrawable( backgroundDrawable );

         // Update cells
         for( int position = 0; position < cellCount; ++position ) {
            char[] chapterData = (char[]) bibleNavigator.getText( position );
            TextBuffer chapterName = new TextBuffer( chapterData );

            // Build view
            VerseChooserItem item = new VerseChooserItem();
            item.hasText = true;
            item.text = chapterName.toString();
            item.id = position;
            item.minWidth = (int)cellWidth;
            item.minHeight = (int)cellHeight;
            // Chapter and verse cells are not coloured by group; -1 is opaque white.
            item.textColor = -1;
            items.add( item );
         }
         this.setContentView( gridView );
      }
      // The grid gets focus so that keys move between cells.
      gridView.requestFocus();

      // Return number of books in grid
      return cellCount;
   }

   /**
    * Open the Bible reader on a chapter
    */
   private void openReader() {
      // TODO: Transition out
      // Save a copy of the scroll position
      VerseRef position = bibleNavigator.getCurrent();
      // Runs when a book or chapter has no deeper list, and follows the same steps as the level-2
      // branch of onClick. The position is read from the navigator before the window is refreshed.
      Document activeDocument = bibleSession.getCurrentWindow();
      bibleSession.refreshCurrentWindow();
      activeDocument.setDirty( true );

      // Jump to the position
      activeDocument.showRange( position.verse, position.endBook );

      // Queue up the Bible view refresh
      otAndroidApplication mApp = (otAndroidApplication) getApplication();
      // The screen message goes to the application's main handler and is not handled here.
      MessageSender displaySender = new MessageSender( mApp.mainHandler );
      displaySender.send( new ScreenMessage( ScreenType.VERSECHOOSERSCREEN ) );
   }
   
   /** Initialize the navigator */
   public final void initNavigation() {
      // Create navigator
      bibleNavigator = new TerminalEmulator();
      // bibleSession must already be set, because the saved position is taken from its current
      // window.
      location = new CellRange();
      currentPosition = bibleSession.getCurrentWindow().getTextStore();
      bibleNavigator.applyState( currentPosition );
      int cellValue = 0;
      int bookCounter = 0;
      int index = 0;
      int cellCount = bibleNavigator.getCount();
      for( ; index < cellCount; ++index ) {
         bibleNavigator.getText( index );
         cellValue = bibleNavigator.getCellValue( index );
         // Leading books end at the first cell valued 40 to 66 or 230 to 232. If no cell matches,
         // every cell counts as a leading book.
         if( ( cellValue >= 40 ) && ( cellValue <= 66 ) ) break;
         else if( cellValue == 230 ) break;
         else if( cellValue == 232 ) break;
         else if( cellValue == 231 ) break;
         bookCounter++;
      }
      bookCount = bookCounter;
   }
   
   /** Build a list of books */
   public final int showBooks() {
	   // The navigator is reset to the saved position, which is the book list.
	   bibleNavigator.applyState( currentPosition );
	   setTitle( "Books of the Bible" );
       return buildGrid();
   }

   @Override
   public void onClick( View v ) {
      // Only VerseChooserButton clicks count; any other view is ignored.
      if( v instanceof VerseChooserButton ) {
         VerseChooserButton item = (VerseChooserButton)v;
         if( level == 0 )
         {
            // The level is raised before the grid is rebuilt, so buildGrid uses the new level's
            // column count.
            level++;
            selectedBook = item.getId();
            int count = showChapters();
            // Zero chapters means there is nothing to choose, so the reader opens directly.
            if( count == 0 ) openReader();
         } else if( level == 1 )
         {
            level++;
            selectedChapter = item.getId();
            int count = showVerses();
            if( count == 0 ) openReader();
         } else if( level == 2 )
         {
            // The level stays at 2. The verse is stored in the navigator before the position is
            // read.
            selectedVerse = item.getId();
            bibleNavigator.storeChar( selectedVerse, 2 );

            // Save a copy of the scroll position
            VerseRef position = bibleNavigator.getCurrent();
            Document activeDocument = bibleSession.getCurrentWindow();
            bibleSession.refreshCurrentWindow();
            activeDocument.setDirty( true );

            // Jump to the position
            activeDocument.showRange( position.verse, position.endBook );

            // Queue up the Bible view refresh
            otAndroidApplication mApp = (otAndroidApplication)getApplication();
            MessageSender displaySender = new MessageSender( mApp.mainHandler );
            displaySender.send( new ScreenMessage( ScreenType.VERSECHOOSERSCREEN ) );
         }
      }
   }

   @Override
   public void onConfigurationChanged( Configuration newConfig )
   {
      super.onConfigurationChanged( newConfig );
      // lastConfiguration starts as defaults, set in onCreate. Only a change of orientation
      // rebuilds the grid for the current level.
      if( lastConfiguration.orientation != newConfig.orientation )
      {
         lastConfiguration = new Configuration( newConfig );
         switch( level )
         {
         case 0:
            showBooks();
            break;
         case 1:
            showChapters();
            break;
         case 2:
            showVerses();
            break;
         }
      }
   }

   /** Called when the activity is first created. */
   @Override
   public void onCreate( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );

      // Make sure everything gets a reference to this instance
      instance = this;

      // Extract the unique ID
      Intent i = getIntent();
      Bundle b = i.getExtras();
      // The intent must carry extras, since getExtras is dereferenced. If the "UID" key is
      // missing, uid is 0.
      uid = b.getLong( "UID" );

      // Set the event queue that we will be using
      otAndroidApplication mApp = (otAndroidApplication) getApplication();
      eventQueue = new MessageSender( mApp.mainHandler );
      setTitle( "" );

      // Kill any existing timer
      TimedHandler k = new TimedHandler( uid, callback );
      // Any timer for this uid is killed before the new callback registers and checks.
      eventQueue.sendCommand( k, EventType.KILL );
      RequestMessage check = new RequestMessage( RequestType.CHECK, callback, uid );

      // Register and immediately check for timer
      eventQueue.send( check );
      // Must be set here because onConfigurationChanged reads its orientation.
      lastConfiguration = new Configuration();
      lastConfiguration.setToDefaults();
      
      // Use a custom Title bar
      this.getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE,
                                      R.layout.versechooser_title );
      findViewById( R.id.center_text );

      // Use the custom background
      if( backgroundDrawable == null ) {
         // If loading fails, backgroundDrawable stays null, the grid has no background, and the
         // next onCreate tries again.
         try {
            backgroundDrawable = this.getResources().getDrawable( R.drawable.verse_chooser_background );
         } catch( Exception ex )
         {
         }
      }
      
      this.initialize();
   }

   @Override
   protected void onDestroy() {
      // Detaches the destroyed view from the static drawable.
      if( backgroundDrawable != null  )
         backgroundDrawable.setCallback( null );
      super.onDestroy();
   }
   
   @Override
   public boolean onKeyDown( int keyCode, KeyEvent event ) {
      boolean handled = false;
      // gridView must already exist. Focus is restored before each key so arrow keys move between
      // cells.
      if( gridView.getFocusedChild() == null ) gridView.requestFocus();
      if( keyCode == KeyEvent.KEYCODE_MENU ) {
         // Ignore menu button
         handled = true;
      } else if( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( level == 0 ) ) {
         // Back button means quit when already at book list
         handled = super.onKeyDown( keyCode, event );
      } else if( keyCode == KeyEvent.KEYCODE_BACK ) {
         // Back button means previous level while deeper
         level--;
         // Back from verses shows chapters, and Back from chapters shows books. At level 0, Back
         // goes to the default handling.
         if( level == 0 ) showBooks();
         else if( level == 1 ) showChapters();
         handled = true;
      } else {
         handled = super.onKeyDown( keyCode, event );
      }
      return handled;
   }

   @Override
   public boolean onKeyUp( int keyCode, KeyEvent event ) {
      return super.onKeyUp( keyCode, event );
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }
}
