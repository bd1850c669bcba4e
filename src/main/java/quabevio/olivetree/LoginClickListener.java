package quabevio.olivetree;

import android.view.View;
import android.widget.TextView;

import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.grammar.tags.TextBuffer;
import melvovio.a.script.AppSettings;

import retro.biblereader.olivetree.R;

/**
 * Listener for the login and register buttons
 */
final public class LoginClickListener implements View.OnClickListener
{
	/** reference to parent activity */
	private LoginActivity activity = null;
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param activity parent activity
	 */
	protected LoginClickListener (LoginActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * This method is called as soon as the user releases the button.
	 */
	@Override
	public void onClick(View view)
	{
		// Login stores the credentials, saves the settings and reports 1 to the listener. Register
		// reports 0.
		if (this == activity.loginListener) {
			LoginActivity parent = activity.self;
			String username = ((TextView) parent.findViewById(R.id.username)).getText().toString();
			String password = ((TextView) parent.findViewById(R.id.password)).getText().toString();
			// A trailing NUL char is appended, so every char array passed on below is
			// zero-terminated.
			username += (char) 0;
			password += (char) 0;
			AppSettings.getInstance().setStringChars(114, username.toCharArray());
			AppSettings.getInstance().setStringChars(115, password.toCharArray());
			AppSettings.getInstance().getAnnotations().put
				(new TextBuffer(("www.northwind.example" + (char) 0).toCharArray()),
				 new TextBuffer(username.toCharArray()),
				 new TextBuffer(password.toCharArray()));
			// Saved after put() is called, so the stored strings persist.
			AppSettings.getInstance().save();
			activity.appSettings.accept(1);
		} else if (this == activity.cancelListener) {
            activity.appSettings.accept(0);
		}
		// Sent on every click, whichever branch ran. LoginHandler finishes the login screen on
		// this screen type.
		ScreenMessage action = new ScreenMessage(ScreenType.LOGINSCREEN);
		activity.dispatcher.send(action);
	}
}
