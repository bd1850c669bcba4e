package quabevio.olivetree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import melvovio.navdata.SampleBook;
import retro.biblereader.olivetree.R;
import standin.BookStoreServer;

/**
 * The start command: runs the launcher under Robolectric as the host starts it, lets it start and
 * draw, takes the steps given as arguments and writes a PNG of the screen.
 *
 * Steps: menu:TITLE (an item of the options menu, e.g. menu:Library), key:NAME (a key, e.g.
 * key:DPAD_DOWN), tap:X,Y (a touch at a point of the screen), hold:X,Y (a long press there),
 * pick:TEXT (a touch on the text shown, e.g. a dialog's item or button), type:WORDS (typed into the
 * field that has focus), link:NAME (the link of that name on a web page is followed), wait:SECONDS (that much time passes); in TITLE, TEXT and WORDS _ stands
 * for a space. Touches, keys, picks and typing go to the dialog on top if one shows. The screen,
 * with the dialogs showing over it, is written to the file named by -Dscreen (default
 * target/screen.png). With -Dstore=PORT it runs the book store stand-in instead (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	public static void main(String[] args)
	{
		System.setProperty("start.steps", String.join(" ", args));
		Result result = new JUnitCore().run(Request.method(Start.class, System.getProperty("store", "").isEmpty() ? "run" : "store"));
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
	public void run() throws IOException, InterruptedException
	{
		// The screens the launcher starts while it is created come up before its queued work runs.
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).create();
		screens.add(launcher.get());
		launchStarted();
		launcher.start().postCreate(null).resume().visible();
		settle();
		System.out.println("started: " + shown());

		for (String step : System.getProperty("start.steps", "").trim().split("\\s+"))
		{
			if (step.length() > 0)
			{
				take(step);
				settle();
				System.out.println(step + " -> " + shown());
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

	/** With -Dstore=PORT: the book store stand-in and its free book on that loopback port, until stopped. */
	@Test
	public void store() throws IOException, InterruptedException
	{
		// the free book is made as OnlineStoreTest makes it
		File free = File.createTempFile("free", ".pdb");
		free.deleteOnExit();
		SampleBook.ensureController();
		SampleBook.write(free, "Bible-FSB", "Free Sample Bible", "FSB", BookStoreServer.FREE_ID, SampleBook.ASV);
		BookStoreServer.main(new String[] {System.getProperty("store"), free.getPath()});
		Thread.sleep(Long.MAX_VALUE);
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

	/** The html a web page on the screen shows, else "": a web page draws nothing here. */
	private static String html(Activity screen)
	{
		WebView page = screen.findViewById(R.id.webkit);
		return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null ? shadowOf(page).getLastLoadDataWithBaseURL().data : "";
	}

	/** The screen on top and the dialogs showing over it, each with the texts it shows. */
	private String shown()
	{
		String shown = describe(top()) + (html(top()).isEmpty() ? "" : "\n  page: " + html(top()));
		WebView page = top().findViewById(R.id.webkit);
		shown += page != null && shadowOf(page).getLastLoadedUrl() != null ? "\n  address: " + shadowOf(page).getLastLoadedUrl() : "";
		for (Dialog dialog : dialogs())
		{
			shown += "\n  dialog:";
			for (TextView text : texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>()))
			{
				shown += " \"" + text.getText().toString().replace("\0", "").trim().replace("\n", " / ") + "\"";
			}
		}
		return shown;
	}

	/** The shown views under view that show a text, in the order of the views. */
	private static List<TextView> texts(View view, List<TextView> texts)
	{
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
		{
			texts.add((TextView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
		return texts;
	}

	/** The dialogs showing over the screen on top, the top one last. */
	private List<Dialog> dialogs()
	{
		List<Dialog> dialogs = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			Context owner = dialog.getContext();
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper)
			{
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialog.isShowing() && owner == top())
			{
				dialogs.add(dialog);
			}
		}
		return dialogs;
	}

	/** The window that takes touches, keys and typing: the top dialog's, else the screen's. */
	private Window window()
	{
		List<Dialog> dialogs = dialogs();
		return dialogs.isEmpty() ? top().getWindow() : dialogs.get(dialogs.size() - 1).getWindow();
	}

	/** Where a window's top left corner is on the screen: a dialog's is centred, as on a device. */
	private int[] origin(Window window)
	{
		View decor = window.getDecorView();
		View screen = top().getWindow().getDecorView();
		return window == top().getWindow() ? new int[] {0, 0}
				: new int[] {(screen.getWidth() - decor.getWidth()) / 2, (screen.getHeight() - decor.getHeight()) / 2};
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
		// a frame of the screen on top and the dialogs dimming it, as the device draws one once the work is done
		View root = top().getWindow().getDecorView();
		frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		root.draw(canvas);
		for (Dialog dialog : dialogs())
		{
			int[] origin = origin(dialog.getWindow());
			canvas.drawColor(0x99000000);
			canvas.translate(origin[0], origin[1]);
			dialog.getWindow().getDecorView().draw(canvas);
			canvas.translate(-origin[0], -origin[1]);
		}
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

	private void take(String step) throws InterruptedException
	{
		String kind = step.substring(0, step.indexOf(':'));
		String value = step.substring(step.indexOf(':') + 1).replace('_', ' ');
		Activity screen = top();
		Window.Callback window = window().getCallback();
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
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		else if (kind.equals("tap") || kind.equals("hold"))
		{
			int[] origin = origin(window());
			float x = Float.parseFloat(value.split(",")[0]) - origin[0];
			float y = Float.parseFloat(value.split(",")[1]) - origin[1];
			// a long press is held well past the tap and long press timeouts
			touch(window, x, y, kind.equals("tap") ? 100 : 2 * ViewConfiguration.getLongPressTimeout());
		}
		else if (kind.equals("pick"))
		{
			for (TextView text : texts(window().getDecorView(), new ArrayList<TextView>()))
			{
				if (value.equalsIgnoreCase(text.getText().toString()))
				{
					int[] at = new int[2];
					text.getLocationInWindow(at);
					touch(window, at[0] + text.getWidth() / 2, at[1] + text.getHeight() / 2, 100);
					return;
				}
			}
			throw new IllegalArgumentException("no text " + value + " on " + shown());
		}
		else if (kind.equals("type"))
		{
			View field = window().getDecorView().findFocus();
			if (field == null)
			{
				throw new IllegalArgumentException("no field has focus on " + shown());
			}
			// as a soft keyboard types: through the field's input connection
			field.onCreateInputConnection(new EditorInfo()).commitText(value, 1);
		}
		else if (kind.equals("link"))
		{
			// a touch on a web page's link: the page offers its href to the page's client
			WebView page = screen.findViewById(R.id.webkit);
			Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + value + "</a>").matcher(html(screen));
			if (!link.find())
			{
				throw new IllegalArgumentException("no link " + value + " on " + shown());
			}
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
		}
		else if (kind.equals("wait"))
		{
			// the store's lists load on another thread
			pass((long) (Double.parseDouble(value) * 1000));
		}
		else
		{
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** A touch at x, y of a window, held for hold ms; a list takes it as a click once the pressed state has been shown. */
	private static void touch(Window.Callback window, float x, float y, long hold) throws InterruptedException
	{
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		pass(hold);
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		pass(ViewConfiguration.getPressedStateDuration());
	}

	/** Lets that much time pass, for the work on other threads too, running what falls due on the main thread meanwhile. */
	private static void pass(long millis) throws InterruptedException
	{
		for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; )
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}
}
