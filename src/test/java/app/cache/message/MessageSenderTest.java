/*
 * Checks that MessageSender hands a ScreenMessage to the Handler it was built with, as the
 * message's obj.
 */
package app.cache.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest
{
	@Test
	public void sentMessageReachesItsHandlerOnTheMainLooper()
	{
		final List<Object> got = new ArrayList<Object>();
		Handler handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				got.add(msg.obj);
			}
		};
		ScreenMessage sent = new ScreenMessage(ScreenType.SPLASHSCREEN);
		new MessageSender(handler).send(sent);
		// Robolectric holds the message in the main looper's queue; idling the looper runs it
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals(1, got.size());
		// assertSame: the handler gets the very object that was sent, not a copy.
		assertSame(sent, got.get(0));
	}
}
