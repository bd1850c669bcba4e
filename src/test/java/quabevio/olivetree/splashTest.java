/*
 * Robolectric tests of the splash activity and of the application's message routing. startSplash
 * builds the activity with a fresh UID extra and drains the main looper, so work posted during
 * setup has run before any assertion. The first test checks that the splash registers one KILL
 * listener whose target carries its uid, and that it finishes, leaving no listeners, only on a
 * SPLASHSCREEN screen message. The second checks that the splash closes itself after four seconds
 * of looper time. The third checks that POST requests sent to app.handler are held until a CHECK
 * for the same uid hands them, in sending order, to the handler the CHECK carries.
 */
package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;

@RunWith(RobolectricTestRunner.class)
public class splashTest
{
	/**
	 * Robolectric builds a new application for each test, so counts such as listeners.size() start
	 * fresh in every test.
	 */
	private final otAndroidApplication app = (otAndroidApplication) RuntimeEnvironment.getApplication();

	private splash startSplash()
	{
		Intent intent = new Intent(app, splash.class).putExtra("UID", app.nextUid());
		splash started = Robolectric.buildActivity(splash.class, intent).setup().get();
		// Only tasks already due are run here, so the four-second close is still pending when
		// startSplash returns.
		ShadowLooper.idleMainLooper();
		return started;
	}

	@Test
	public void splashRegistersOnTheBusAndClosesOnItsScreenMessage()
	{
		splash screen = startSplash();
		assertEquals(1, app.listeners.size());
		assertEquals(screen.uid, app.listeners.get(0).getTarget().getTime());
		assertEquals(EventType.KILL, app.listeners.get(0).getKind());

		// Another screen's close goes to every KILL listener, and the splash ignores it.
		new MessageSender(app.messageBus).send(new ScreenMessage(ScreenType.VERSECHOOSERSCREEN));
		ShadowLooper.idleMainLooper();
		assertFalse(screen.isFinishing());

		new MessageSender(app.messageBus).send(new ScreenMessage(ScreenType.SPLASHSCREEN));
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		assertTrue(app.listeners.isEmpty());
	}

	@Test
	public void splashClosesItselfAfterFourSeconds()
	{
		splash screen = startSplash();
		assertFalse(screen.isFinishing());
		// Moves the paused main looper's clock forward four seconds, which runs the delayed close
		// scheduled at startup.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void postedPayloadsWaitForTheirCheckAndArriveInOrder()
	{
		final List<Object> got = new ArrayList<Object>();
		Handler screen = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				got.add(((RequestMessage) msg.obj).getPayload());
			}
		};
		long uid = app.nextUid();
		MessageSender bus = new MessageSender(app.handler);
		bus.send(new RequestMessage(RequestType.POST, uid, "first"));
		bus.send(new RequestMessage(RequestType.POST, app.nextUid(), "other screen's"));
		bus.send(new RequestMessage(RequestType.POST, uid, "second"));
		ShadowLooper.idleMainLooper();
		// Without a CHECK the POSTs are only held, even after the looper has run, so nothing has
		// reached the screen's handler yet.
		assertTrue(got.isEmpty());

		bus.send(new RequestMessage(RequestType.CHECK, screen, uid));
		ShadowLooper.idleMainLooper();
		// Just the two payloads posted under uid arrive; the one sent under a second uid is not
		// handed over by this CHECK.
		assertEquals(2, got.size());
		assertSame("first", got.get(0));
		assertSame("second", got.get(1));
		assertEquals(1, app.requests.size());
	}
}
