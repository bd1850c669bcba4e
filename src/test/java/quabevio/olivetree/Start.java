package quabevio.olivetree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import retro.biblereader.olivetree.R;

/**
 * The start command: runs the launcher under Robolectric as the host starts it, lets it start and
 * draw, takes the steps given as arguments and writes a PNG of the screen.
 *
 * Steps: menu:TITLE (an item of the options menu, e.g. menu:Library), key:NAME (a key, e.g.
 * key:DPAD_DOWN), tap:X,Y (a touch at a point of the screen), wait:SECONDS. The screen is written
 * to the file named by -Dscreen (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	public static void main(String[] args)
	{
		System.setProperty("start.steps", String.join(" ", args));
		Result result = new JUnitCore().run(Request.method(Start.class, "run"));
		for (Failure failure : result.getFailures())
		{
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The screens on show, the top one last; a started screen is launched as the system would. */
	private final List<Activity> screens = new ArrayList<Activity>();

	/** The last frame drawn. */
	private Bitmap frame;

	@Test
	public void run() throws IOException
	{
		// The screens the launcher starts while it is created come up before its queued work runs.
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).create();
		screens.add(launcher.get());
		launchStarted();
		launcher.start().postCreate(null).resume().visible();
		settle();
		System.out.println("started: " + describe(top()));

		for (String step : System.getProperty("start.steps", "").trim().split("\\s+"))
		{
			if (step.length() > 0)
			{
				take(step);
				settle();
				System.out.println(step + " -> " + describe(top()));
			}
		}

		File png = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png))
		{
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png);
	}

	private Activity top()
	{
		return screens.get(screens.size() - 1);
	}

	/** The screen's class and its title: the custom title bar's, else the window's. */
	private static String describe(Activity screen)
	{
		TextView custom = screen.findViewById(R.id.left_text);
		CharSequence title = custom != null && custom.getText().length() > 0 ? custom.getText() : screen.getTitle();
		return screen.getClass().getSimpleName() + " \"" + title + "\"";
	}

	/** Launches the screens started since the last call, as the system would. */
	private boolean launchStarted()
	{
		boolean launched = false;
		for (Activity screen : new ArrayList<Activity>(screens))
		{
			for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; )
			{
				screens.add(Robolectric.buildActivity(classOf(started), started).setup().get());
				launched = true;
			}
		}
		return launched;
	}

	/** Runs what is due on the main thread, launches started screens and drops closed ones. */
	private void settle()
	{
		do
		{
			ShadowLooper.idleMainLooper();
			for (Activity screen : new ArrayList<Activity>(screens))
			{
				if (screen.isFinishing() && screens.size() > 1)
				{
					screens.remove(screen);
					System.out.println("closed: " + describe(screen));
				}
			}
		}
		while (launchStarted());
		// a frame of the screen on top, as the device draws one once the work is done
		View root = top().getWindow().getDecorView();
		frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(frame));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent)
	{
		try
		{
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void take(String step)
	{
		String kind = step.substring(0, step.indexOf(':'));
		String value = step.substring(step.indexOf(':') + 1);
		Activity screen = top();
		if (kind.equals("menu"))
		{
			Menu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			screen.onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++)
			{
				MenuItem item = menu.getItem(i);
				if (value.equalsIgnoreCase(String.valueOf(item.getTitle())))
				{
					screen.onOptionsItemSelected(item);
					return;
				}
			}
			throw new IllegalArgumentException("no menu item " + value + " on " + describe(screen));
		}
		else if (kind.equals("key"))
		{
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + value.toUpperCase());
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		else if (kind.equals("tap"))
		{
			float x = Float.parseFloat(value.split(",")[0]);
			float y = Float.parseFloat(value.split(",")[1]);
			long now = SystemClock.uptimeMillis();
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
			// a list takes a tap as a click once the pressed state has been shown
			ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
		}
		else if (kind.equals("wait"))
		{
			ShadowLooper.idleMainLooper(Long.parseLong(value), TimeUnit.SECONDS);
		}
		else
		{
			throw new IllegalArgumentException("unknown step " + step);
		}
	}
}
