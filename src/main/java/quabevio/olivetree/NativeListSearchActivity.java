/*
 * Shows a store search screen with one text field and a search button. onCreate reads the "UID"
 * extra, builds a MessageSender on the application's handler and sends a KILL command and a CHECK
 * request for that uid. It then loads the layout under a custom title and hooks the button to a
 * SearchClickListener. performSearch sends the field's text, with a NUL terminator added, to
 * searchEngine while a progress dialog is up, then sends a SEARCHSCREEN message. The back key
 * sends that same message.
 */
package quabevio.olivetree;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;
import quabevio.olivetree.util.otActivity;
import melvovio.bookshelf.ItemCallback;
import melvovio.bookshelf.StoreActionController;

import retro.biblereader.olivetree.R;

public class NativeListSearchActivity extends otActivity {
	/**
	 * Read from the "UID" extra in onCreate and passed to both the TimedHandler and the CHECK
	 * request, so both messages refer to the same id.
	 */
	protected long uid = 0;
	protected NativeListSearchHandler callback = new NativeListSearchHandler(this);
	protected NativeListSearchActivity self = null;
	/**
	 * Null until onCreate runs; performSearch and the back key both send through it.
	 */
	private MessageSender dispatcher = null;

	protected SearchClickListener searchClickListener = null;
	protected ProgressDialog progressDialog = null;
	/**
	 * performSearch uses this and searchOptions without checking them, so both must be set before
	 * the search button is pressed.
	 */
	protected StoreActionController searchEngine = null;
	protected ItemCallback searchOptions = null;

	private TextView titleText = null;

	protected final void performSearch()
	{
		// Get the search term
		TextView searchField = (TextView) findViewById( R.id.et_search );

		String searchTerm;
		// The added "\0" gives the char array a NUL terminator, e.g. "faith" becomes six chars
		// with the last one zero.
		searchTerm = searchField.getText().toString() + "\0";

		// Set up a wait state
		progressDialog = ProgressDialog.show( this, null, "Please wait while searching...", true, false );

		// Perform the search
		searchEngine.search( searchTerm.toCharArray(), searchOptions );

		// Kill the "Please wait..." dialog
		progressDialog.cancel();

		// Move back to the search result window
		ScreenMessage screenMsg = new ScreenMessage( ScreenType.SEARCHSCREEN );
		dispatcher.send( screenMsg );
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

		// Android requires requestWindowFeature before setContentView, and setFeatureInt for the
		// custom title after it, so these three steps must stay in this order.
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		setContentView( R.layout.nativelist_search );

        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.simple_title );

        titleText = (TextView) findViewById( R.id.left_text );
        findViewById( R.id.right_text );

        titleText.setText( "Store Search" );

        // Hook up the search button
		searchClickListener = new SearchClickListener( this );
		Button searchButton = (Button) findViewById( R.id.bt_search );
		searchButton.setOnClickListener( searchClickListener );

		initializeScreen();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		boolean consumed = super.onKeyUp( keyCode, msg );

		return consumed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// super runs first and its result is returned unchanged, so the back key still gets the
		// base class's handling after SEARCHSCREEN is sent.
		boolean	consumed = super.onKeyDown( keyCode, msg );

		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
			{
				ScreenMessage screenMsg = new ScreenMessage( ScreenType.SEARCHSCREEN );
				dispatcher.send( screenMsg );
				break;
			}

			default:
			{
				break;
			}

		}

		return consumed;
	}

}
