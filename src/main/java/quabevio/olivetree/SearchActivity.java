/*
 * Runs the Bible search form: a search field, three label buttons ("search in", "show", "type"), a
 * search button and a fixed help text. onCreate does the same uid, KILL and CHECK setup through a
 * MessageSender, fills the three label arrays and attaches SearchButtonClickListener instances.
 * refreshControls maps the fields of searchOptions onto the button labels and the field font.
 * startSearch does the reverse: it reads each button's label back to an index with indexOfLabel
 * and writes searchOptions, then starts the search through searchController. Choices picked in
 * showChoiceDialog are handled by a LabelChoiceListener for the given button.
 */
package quabevio.olivetree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.icons.text.TextStyles;
import app.resources.ResourceStrings;
import app.grammar.tags.TextBuffer;
import app.fonts.FontProvider;
import app.screens.SearchScreen;
import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import quabevio.olivetree.util.otActivity;
import melvovio.view.DocumentController;
import melvovio.formula.TextFormatter;

import retro.biblereader.olivetree.R;

public class SearchActivity extends otActivity {
	/**
	 * Read from the "UID" extra in onCreate and used for both the KILL command and the CHECK
	 * request.
	 */
	protected long uid = 0;
	protected SearchHandler callback = new SearchHandler(this);
	protected SearchActivity self = null;
	protected MessageSender dispatcher = null;
	/**
	 * refreshControls reads the active widget's product id from this, so it must be set before
	 * that method runs.
	 */
	protected DocumentController appContext = null;
	protected SearchScreen searchController = null;
	/**
	 * Shared state: refreshControls only reads it to set labels, and startSearch writes it from
	 * the labels. The two mappings are inverses of each other.
	 */
	protected TextFormatter searchOptions;
	protected SearchButtonClickListener searchListener = null;
	protected SearchButtonClickListener searchInListener = null;
	protected SearchButtonClickListener showListener = null;
	protected SearchButtonClickListener typeListener = null;
	protected SearchButtonClickListener helpListener = null;
	protected ProgressDialog progressDialog = null;
	/**
	 * The index order in these arrays is part of the mapping. For searchInLabels it is whole
	 * Bible, Old and New Testament. For showLabels it is full context, partial context and
	 * reference only. For typeLabels it is "Text" then "Morphology".
	 */
	protected String[] typeLabels;
	protected String[] searchInLabels;
	protected String[] showLabels;
	/**
	 * The contains test plus the equal-length test together mean an exact match. The first
	 * matching index is returned, or -1 if none match, e.g. "Text" gives 0 and "Tex" fails the
	 * length test.
	 */
	private static int indexOfLabel(Button button, String[] labels)
	{
		int returnVal = -1;
		for (int index = 0; index < labels.length; index++) {
			if ((labels[index].contains(button.getText()))
					&& (labels[index].length() == button.getText().length())) {
				returnVal = index;
				break;
			}
		}	// for (int index = 0; index < labels.length; index++)

		return returnVal;
	}	// private static int indexOfLabel(Button button, String[] labels)

	// Shows a list of choices; the chosen one is handled for the given button
	static void showChoiceDialog(SearchActivity activity, String title, String[] choices, Button button)
	{
		// setItems takes CharSequence[], so the strings are copied. The listener gets the original
		// String array and the button so it can relabel that button.
		CharSequence[] items = new CharSequence[choices.length];
		for (int index = 0; index < choices.length; index++) {
			items[index] = choices[index];
		}

		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
		builder.setTitle( title );
		builder.setItems( items, new LabelChoiceListener( choices, button ) );
		builder.create().show();
	}	// static void showChoiceDialog(...)

	private TextView titleText = null;

	protected final void refreshControls()
	{
		EditText searchField = (EditText) findViewById( R.id.et_search );
		// The field's text is taken before the typeface changes and written back at the end of the
		// method.
		String searchText = searchOptions.getText().toString();
		int			searchInIndex = 0;

		// Set up the font for the search field
		boolean isHebrew;
		// A product layout width of 4 or 2 picks the Ezra typeface, and 5 or 3 picks Gentium. Any
		// other value leaves the field's typeface as it was.
		isHebrew = (DocumentController.getInstance().getWindowTree().getActiveWidget().getProduct()
			.getLayoutWidth() == 4) ||
			(DocumentController.getInstance().getWindowTree().getActiveWidget().getProduct()
			.getLayoutWidth()
			== 2);

		if (isHebrew) {
			searchField.setTypeface(((FontProvider)TextStyles.getInstance()).getEzraTypeface(), Typeface.NORMAL);
		} else {
			boolean isGreek;

			isGreek = (DocumentController.getInstance().getWindowTree().getActiveWidget().getProduct()
				.getLayoutWidth() == 5) ||
				(DocumentController.getInstance().getWindowTree().getActiveWidget()
					.getProduct().getLayoutWidth() == 3) ||
				(DocumentController.getInstance().getWindowTree().getActiveWidget()
					.getProduct().getLayoutWidth() == 3);

			if (isGreek) {
				searchField.setTypeface(((FontProvider)TextStyles.getInstance()).getGentiumTypeface(), Typeface.NORMAL);
			}
		}	// else (isHebrew)

		// Set the "search in" button
		if (searchOptions.isShowTables())
		{
			searchInIndex = 2;
		}	// if (searchOptions.isShowTables())

		if (searchOptions.isShowImages())
		{
			searchInIndex = 1;
		}	// if (searchOptions.isShowImages())

		if (searchOptions.isShowImages() && searchOptions.isShowTables())
		{
			searchInIndex = 0;
		}	// if (searchOptions.isShowImages() && searchOptions.isShowTables())

		((Button) findViewById( R.id.bt_search_in)).
			setText(searchInLabels[searchInIndex]);

		// Set the "show" button
		int showIndex;
		// Indent 1 shows label 1, indent 3 shows label 2, and indent 2 or any other value shows
		// label 0. This matches the reverse mapping in startSearch.
		switch (searchOptions.getIndent())
		{
			case 1:
			{
				showIndex = 1;
				break;
			}
			case 2:
			{
				showIndex = 0;
				break;
			}
			case 3:
			{
				showIndex = 2;
				break;
			}
			default:
			{
				showIndex = 0;
				break;
			}
		}	// switch (searchOptions.getIndent())
		((Button) findViewById(R.id.bt_show)).
			setText(showLabels[showIndex]);

		// Set the "type" button
		((Button) findViewById(R.id.bt_type)).
			setText(typeLabels[searchOptions.getColumns()]);

		// Turn off the morphology option for documents that don't support it
		int docId = appContext.getWindowTree().getActiveWidget().getProductId();
		boolean validForMorphology = false;
		switch (docId)
		{
			case 2450:
				validForMorphology = true;
				break;

			case 374:
				validForMorphology = true;
				break;

			case 2473:
				validForMorphology = true;
				break;

			case 306:
				validForMorphology = true;
				break;

			default:
				break;
		}	// switch (docId)

		// The label is set to "Text" before it is hidden, so the next startSearch reads index 0
		// from it and stores columns 0.
		if (validForMorphology == false)
		{	// The document is not appropriate for morphology.

			((Button) findViewById( R.id.bt_type )).
				setText(typeLabels[0]);
			((Button) findViewById( R.id.bt_type )).
				setVisibility( View.INVISIBLE );
			((TextView) findViewById( R.id.lable_type )).
				setVisibility( View.INVISIBLE );
		} // if (validForMorphology == false)

		searchField.setText( searchText );

	}	// protected final void refreshControls()


	protected final void startSearch()
	{
		// Get the search term
		TextView searchField = (TextView) findViewById( R.id.et_search );

		String searchTerm;
		searchTerm = searchField.getText().toString();

		// Determine where to search
		int			selectedOption;

		// indexOfLabel returns -1 when the label matches nothing, and that case falls into
		// default. Index 0 and default both call reset.
		selectedOption = indexOfLabel(
			(Button) findViewById( R.id.bt_search_in), searchInLabels);

		switch (selectedOption)
		{
			case 0:
			{
				searchOptions.reset();
				break;
			}	// case 0:

			// Images on and tables off. refreshControls maps this state back to label 1.
			case 1:
			{
				searchOptions.setShowImages( true );
				searchOptions.setShowTables( false );
				searchOptions.disableLinks( false );
				searchOptions.clearSelection();
				break;
			}	// case 1:

			// Tables on and images off. refreshControls maps this state back to label 2.
			case 2:
			{
				searchOptions.setShowImages( false );
				searchOptions.setShowTables( true );
				searchOptions.disableLinks( false );
				searchOptions.clearSelection();
				break;
			}	// case 2:

			default:
			{
				searchOptions.reset();
				break;
			}	// default:
		}	// switch (selectedOption)

		// Determine what to show
		//
		selectedOption = indexOfLabel(
			(Button) findViewById(R.id.bt_show), showLabels);


		// Label 0 sets indent 2, label 1 sets indent 1 and label 2 sets indent 3. An unmatched
		// label (-1) also sets indent 2.
		switch ( selectedOption)
		{
			case 0:
			{
				searchOptions.setIndent( 2 );
				break;
			}	// case 0:

			case 1:
			{
				searchOptions.setIndent( 1 );
				break;
			}	// case 1:

			case 2:
			{
				searchOptions.setIndent( 3 );
				break;
			}	// case 2:

			default:
			{
				searchOptions.setIndent( 2 );
				break;
			}	// default:
		}	// switch (selectedOption)

		// Set the search term
		searchOptions.setText( (searchTerm + '\0').toCharArray() );

		// Determine if a morphology search should be done
		//
		selectedOption = indexOfLabel(
			(Button) findViewById(R.id.bt_type), typeLabels);

		// The type label index is stored as is: 0 for "Text", 1 for "Morphology", or -1 if the
		// label matches neither.
		searchOptions.setColumns( selectedOption );

		// Set up a wait state
		progressDialog = ProgressDialog.show( this, null, "Please wait while searching...", true, false );

		// Force garbage collection
		System.gc();
		System.runFinalization();

		// Start the search
		searchController.resetHandlers( searchController );

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		self = this;

		// getExtras() is used without a null check, so the starting intent must carry extras; a
		// missing "UID" key gives 0.
		uid = getIntent().getExtras().getLong( "UID" );

		dispatcher = new MessageSender( ( (otAndroidApplication) getApplication() ).handler );

		TimedHandler zap2 = new TimedHandler( uid, callback );
		dispatcher.sendCommand( zap2, EventType.KILL );

		RequestMessage check = new RequestMessage( RequestType.CHECK, callback, uid );
		dispatcher.send( check );

		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title to apply.
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		setContentView( R.layout.search );

        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.simple_title );

        titleText = (TextView) findViewById( R.id.left_text );
        findViewById( R.id.right_text );
        initializeScreen();

        titleText.setText( "Bible Search" );

		// Set up the search labels
		searchInLabels = new String[3];
		searchInLabels[0] = new TextBuffer( ResourceStrings.labelWholeBible ).toString();
		searchInLabels[1] = new TextBuffer( ResourceStrings.labelOldTestament ).toString();
		searchInLabels[2] = new TextBuffer( ResourceStrings.labelNewTestament ).toString();

		showLabels = new String[3];
		showLabels[0] = new TextBuffer( ResourceStrings.labelFullContext ).toString();
		showLabels[1] = new TextBuffer( ResourceStrings.labelPartialContext ).toString();
		showLabels[2] = new TextBuffer( ResourceStrings.labelVerseReferenceOnly ).toString();

		typeLabels = new String[2];
		// These two labels are fixed strings rather than resource strings. refreshControls and
		// startSearch match "Text" as index 0 and "Morphology" as index 1.
		typeLabels[0] = new String( "Text" );
		typeLabels[1] = new String( "Morphology" );

		searchListener = new SearchButtonClickListener( this );
		searchInListener = new SearchButtonClickListener( this );
		showListener = new SearchButtonClickListener( this );
		new SearchButtonClickListener( this );
		typeListener = new SearchButtonClickListener( this );
		helpListener = new SearchButtonClickListener( this );

		// Add event handlers
		Button searchButton = (Button) findViewById( R.id.bt_search );
		// Each button gets its own SearchButtonClickListener built on this activity. Which action
		// a button triggers depends on the listener instance attached here.
		searchButton.setOnClickListener( searchListener );

		Button searchInButton = (Button) findViewById( R.id.bt_search_in );
		searchInButton.setOnClickListener( showListener );

		Button showButton = (Button) findViewById( R.id.bt_show );
		showButton.setOnClickListener( typeListener );

		Button typeButton = (Button) findViewById( R.id.bt_type );
		typeButton.setOnClickListener( helpListener );

        // The help text is built once by concatenation and shown in et_search_help. It only
        // describes the query syntax and does not change searchOptions.
        helpText = new String( "Lumen search syntax\n\n" );
        helpText += "The words for which one is searching are not case-sensitive. In the case of Greek, Hebrew, and Aramaic, the searches are not final form-sensitive.\n\n";
        helpText += "One can search for words using \"*\" as a wildcard signaling 0 or more characters and \"?\" signaling precisely 1 character. They may appear in any word and be combined in any way.\n\n";
        helpText += "One can do OR searches and AND searches.\n\n";
        helpText += "For OR searches, one puts any of the following between the words: \"OR\", \"Or\", or \"|\". Note that \"or\" will be interpreted as a search for the word \"or\".\n\n";
        helpText += "For AND searches, one need not put anything between the words. This is as Google does it. However, if one finds it easier to include a symbol, one may use any of the following: \"AND\", \"ANd\", \"And\", or \"&\". However, \"and\" will be interpreted as a search for the word \"and\". Proximity can be expressed at the end of the terms by using a number followed by \"w\" for words or \"v\" for verses: e.g. \"10w\" or \"2v\". If there is no proximity specified, the default will be within the same verse for versified material or within 20 words for non-versified material.\n\n";
        helpText += "One can combine multiple OR and/or AND searches. The order of precedence is left-to-right. Parentheses may be used to change the order of precedence.\n\n";
        helpText += "For an exact phrase search, one uses double quotation marks around the words.\n\n";
        helpText += "If one wishes to specify the order in an AND search, then one uses double quotation marks but places an \"*\" in the place(s) where the extra word(s) may be. This use of \"*\" is following Google. Proximity between the first and last terms may be specified at the end as is normally the case with AND searches.\n\n";
        helpText += "Examples:\n\n";
        helpText += "Note: Actual searchs are within the brackets.\n\n";
        helpText += "[moses]: This finds all occurrences of \"Moses\".\n\n";
        helpText += "[abra*m]: This finds all occurrences of \"Abram\" and \"Abraham\".\n\n";
        helpText += "[god*]: This finds \"god\", \"gods\", \"godly\", etc.\n\n";
        helpText += "[god?]: This finds \"gods\" but not \"god\" or \"godly\".\n\n";
        helpText += "[god?*]: This finds \"gods\" and \"godly\" but not \"god\".\n\n";
        helpText += "[*help*]: This finds \"help\", \"helps\", \"helped\", \"helpful\", \"unhelpful\", etc.\n\n";
        helpText += "[abraham isaac]: This finds \"Abraham\" and \"Isaac\" in any order within the default proximity. The default proximity is the same verse for Bibles and other versified material and within 20 words for non-versified material.\n\n";
        helpText += "[abraham AND isaac]: This is identical to [abraham isaac].\n\n";
        helpText += "[abraham & isaac]: This is identical to [abraham isaac].\n\n";
        helpText += "[abraham isaac 2v]: This finds \"Abraham\" and \"Isaac\" in any order at most two verses apart.\n\n";
        helpText += "[abraham isaac 50v]: This finds \"Abraham\" and \"Isaac\" in any order at most fifty words apart.\n\n";
        helpText += "[abra*m isaac 50v]: This finds \"Isaac\" at most fifty words from \"Abraham\" or \"Abram\" in any order.\n\n";
        helpText += "[abraham OR isaac]: This finds all occurrences of \"Abraham\" or \"Isaac\".\n\n";
        helpText += "[abraham | isaac]: This is identical to [abraham OR isaac].\n\n";
        helpText += "[isaac OR jacob abraham]: This finds \"Abraham\" within the default proximity of \"Isaac\" or \"Jacob\".\n\n";
        helpText += "[isaac OR jacob AND abraham]: This is identical to [isaac OR jacob abraham].\n\n";
        helpText += "[(isaac OR jacob) AND abraham]: This is identical to [isaac OR jacob abraham].\n\n";
        helpText += "[isaac OR (jacob AND abraham)]: This finds occurrences of \"Isaac\" or occurrences of \"Jacob\" and \"Abraham\" within the default proximity of one another.\n\n";
        helpText += "[(isaac OR jacob) abraham 1v]: This finds \"Abraham\" at most one verse apart from \"Isaac\" or \"Jacob\".\n\n";
        helpText += "[abraham isaac (jacob OR israel)]: This finds \"Abraham\", \"Isaac\", and either \"Jacob\" or \"Israel\" all within the default proximity of one another.\n\n";
        helpText += "[\"abraham isaac\"]: This finds the exact phrase except that there may be punctuation separating the two words.\n\n";
        helpText += "[\"abraham isaac and jacob\"]: This finds the exact phrase, except that there may be punctuation separating the words.\n\n";
        helpText += "[\"abraham * isaac\"]: This finds \"Abraham\" followed by \"Isaac\" within the default proximity. Note that this and other searches in quotation marks are ordered searches. This search will not find \"Isaac\" followed by \"Abraham\".\n\n";
        helpText += "[\"abraham * isaac\" 3w]: This finds \"Abraham\" followed by \"Isaac\" at most 3 words later.\n\n";
        helpText += "[\"abraham * isaac * (jacob OR israel)\"]: This finds \"Abraham\" followed by \"Isaac\" followed by either \"Jacob\" or \"Israel\", with the first and last words within the default  proximity.\n\n";
        helpText += "[\"abraham * isaac * (jacob OR israel)\" 2v]: This finds \"Abraham\" followed by \"Isaac\" followed by either \"Jacob\" or \"Israel\", with the first and last words at most 2 verses apart.\n\n";
        helpText += "[\"abraham isaac\" * (jacob OR israel)\"]: This finds \"Abraham\" immediately followed by \"Isaac\" (save possible punctuation), then followed by either \"Jacob\" or \"Israel\" within the default proximity.\n\n";
        helpText += "[\"abra*m isaac\" * (jacob OR israel)\" 5w]: This finds \"Abram\" or \"Abraham\" immediately followed by \"Isaac\" (save possible punctuation), then followed by either \"Jacob\" or \"Israel,\" with the first and last words at most 5 words apart.\n\n";
        helpText += "[(israel OR joseph OR manasseh OR ephraim) (judah OR benjamin OR jerusalem)]: This finds any of four north-oriented terms within the default proximity of any of three south-oriented terms.\n\n";
        helpText += "[\"(\"(\"abraham * isaac\" 3w) * (jacob OR israel)\" 5w) (reuben OR simeon OR levi OR judah OR issachar OR zebulun OR joseph OR benjamin OR dan OR naphtali OR gad OR asher)\" 10w]: This finds \"Abraham\" followed by \"Isaac\" at most three words thereafter, then followed by either \"Jacob\" or \"Israel\" at most 5 words after \"Abraham\", then followed by one of the sons of Jacob at most 10 words after \"Abraham\".\n\n";
        helpText += "[\"(abraham isaac (jacob OR israel) 5w) (reuben OR simeon OR levi OR judah OR issachar OR zebulun OR joseph OR benjamin OR dan OR naphtali OR gad OR asher)\"]: This finds \"Abraham\", \"Isaac\", and either \"Jacob\" or \"Israel\" in any order with at most 5 words separating the first and last word, with the last of these words immediately followed by one of the sons of Jacob.\n\n";
        helpText += "[\"(abraham isaac (jacob OR israel) 5w) * (reuben OR simeon OR levi OR judah OR issachar OR zebulun OR joseph OR benjamin OR dan OR naphtali OR gad OR asher)\" 10w]: This finds \"Abraham\", \"Isaac\", and either \"Jacob\" or \"Israel\" in any order with at most 5 words separating the first and last word, followed by one of the sons of Jacob at most 10 words after the first word.\n\n";

        // The help text is shown in an EditText from the layout, filled after the listeners are
        // attached.
        EditText helpField = (EditText) findViewById( R.id.et_search_help );
		helpField.setText(helpText);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{

		// Back sends SEARCHSCREEN and then still falls through to super. The search key runs
		// startSearch and returns true, so super never sees it.
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
			{
				ScreenMessage screenMsg = new ScreenMessage( ScreenType.SEARCHSCREEN );
				dispatcher.send( screenMsg );
				break;
			}

			case KeyEvent.KEYCODE_SEARCH:
			{
				startSearch();
				return true;
			}

			default:
			{
				break;
			}
		}

		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		boolean consumed;

		// The search key's release is also consumed, so neither half of that key press reaches the
		// base class. Every other key goes to super.
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_SEARCH:
			{
				consumed = true;
				break;
			}

			default:
			{
				consumed = super.onKeyUp( keyCode, msg );
				break;
			}
		}

		return consumed;
	}

	/**
	 * Set once in onCreate and copied into the help field there.
	 */
	private String helpText;
}
