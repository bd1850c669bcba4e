package quabevio.olivetree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

import app.ui.list.Widget;
import melvovio.export.text.CommandQueue;
import melvovio.export.text.ExportState;

/**
 * The reader's page as the screen shows it: drawn, its lines as laid out, the place of a text on it
 * or of a picture or table, and a tap there through the activity's touch handling.
 */
final class Page
{
	/** Draws the reader's screen, which lays the page out at its size. */
	static Bitmap screen(MainActivity main)
	{
		Bitmap bitmap = Bitmap.createBitmap(main.mainView.getWidth(), main.mainView.getHeight(), Bitmap.Config.ARGB_8888);
		main.mainView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Line n of the page as drawn, with a space wherever the page leaves room between two pieces. */
	static String line(MainActivity main, int n)
	{
		return lines(main, null)[n].toString();
	}

	/** The screen point in the middle of the piece of the page where text ends. */
	static int[] at(MainActivity main, String text)
	{
		List<ExportState> pieces = new ArrayList<ExportState>();
		StringBuilder[] lines = lines(main, pieces);
		for (int n = 0, first = 0; n < lines.length; first += lines[n++].length())
		{
			int found = lines[n].indexOf(text);
			if (found >= 0)
			{
				return middle(main, pieces.get(first + found + text.length() - 1));
			}
		}
		throw new AssertionError("no " + text + " on the page");
	}

	/** The screen point in the middle of the first piece of the page that opens a command of that kind. */
	static int[] item(MainActivity main, int kind)
	{
		screen(main);
		CommandQueue queue = main.reader.getCurrentWindow().getCommandQueue();
		for (int i = 0; i < queue.getTurn(); i++)
		{
			if (queue.handleAt(i).marker != null && queue.handleAt(i).marker.getKind() == kind)
			{
				return middle(main, queue.handleAt(i));
			}
		}
		throw new AssertionError("nothing of kind " + kind + " on the page");
	}

	private static int[] middle(MainActivity main, ExportState token)
	{
		int[] at = {token.startLine + token.startColumn / 2, token.frame.version + (token.frame.startIndex + token.frame.endIndex) / 2};
		for (Widget w = main.reader.getCurrentWindow(); w != null; w = w.getParent())
		{
			at[0] += w.getX();
			at[1] += w.getY();
		}
		return at;
	}

	/** The page's lines as drawn; pieces, if given, gets the piece each character belongs to. */
	private static StringBuilder[] lines(MainActivity main, List<ExportState> pieces)
	{
		screen(main);
		CommandQueue queue = main.reader.getCurrentWindow().getCommandQueue();
		List<StringBuilder> lines = new ArrayList<StringBuilder>();
		ExportState last = null;
		for (int i = 0; i < queue.getTurn(); i++)
		{
			ExportState token = queue.handleAt(i);
			if (last == null || token.frame != last.frame)
			{
				lines.add(new StringBuilder());
			}
			else if (token.startLine > last.startLine + last.startColumn)
			{
				lines.get(lines.size() - 1).append(' ');
				if (pieces != null)
				{
					pieces.add(token);
				}
			}
			lines.get(lines.size() - 1).append(token.buffer.getChars(), 0, token.buffer.getLength());
			for (int c = 0; pieces != null && c < token.buffer.getLength(); c++)
			{
				pieces.add(token);
			}
			last = token;
		}
		return lines.toArray(new StringBuilder[0]);
	}

	/** A finger put down at the point and lifted, as the host delivers it to the activity. */
	static void tap(MainActivity main, int[] at)
	{
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0], at[1], 0));
		ShadowLooper.idleMainLooper();
		screen(main);
	}
}
