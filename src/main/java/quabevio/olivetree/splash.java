package quabevio.olivetree;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.TimedHandler;

import retro.biblereader.olivetree.R;

/**
 * Show Splash Screen
 */
public class splash extends Activity
{
	protected long uid = 0;
	splash splashActivity = null;
	
	/** Handler for user interface messages */
	Handler handler = new SplashHandler(this);
	
	/** This is the callback when the activity starts up */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		splashActivity = this;
		// The launching intent must carry a "UID" extra. With no extras at all, getExtras() is
		// null and this throws.
		uid = getIntent().getExtras().getLong("UID");
		setContentView(R.layout.splash);

		/*
		 * Automatically close this window after a period of time
		 */
		MessageSender sender = new MessageSender(((otAndroidApplication) getApplication()).handler);
		TimedHandler t = new TimedHandler(uid, handler);
		sender.sendCommand(t, EventType.KILL);
		sender = new MessageSender(handler);
		// After 4 * 1000 ms, that is 4 seconds, this activity's own handler receives a
		// SPLASHSCREEN message.
		sender.sendDelayed(new ScreenMessage(ScreenType.SPLASHSCREEN), 4 * 1000L);
	}
}
