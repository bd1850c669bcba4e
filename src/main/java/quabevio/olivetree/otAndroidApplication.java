package quabevio.olivetree;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import app.cache.message.CommandMessage;
import app.cache.message.RequestMessage;

/**
 * The application object. It holds the one message bus every screen talks through, the bus's
 * registered listeners and parked requests, and hands out the UIDs that tie a started screen to
 * the payloads posted for it.
 */
public class otAndroidApplication extends Application {
	/** Listeners registered on the bus (KILL, REPAINT, ...), kept by MessageBusHandler. */
	final List<CommandMessage> listeners = new ArrayList<CommandMessage>();

	/** POST requests parked until a CHECK with the same UID collects them. */
	final List<RequestMessage> requests = new ArrayList<RequestMessage>();

	/** The bus. It is built on the main thread, so its messages are handled there. */
	public final MessageBusHandler handler = new MessageBusHandler(this);

	// The same bus under the names its callers read it by.
	public final MessageBusHandler messageHandler = handler;
	public final MessageBusHandler mainHandler = handler;
	public final MessageBusHandler messageBus = handler;
	public final MessageBusHandler messageHub = handler;
	public final MessageBusHandler messageQueue = handler;
	public final MessageBusHandler dispatcher = handler;
	public final MessageBusHandler messenger = handler;

	private long lastUid = 0;

	/**
	 * Returns a new UID, greater than every one handed out before. It starts from the clock, so a
	 * UID left in an old intent after the process restarts is not given out again.
	 */
	public synchronized long nextUid() {
		lastUid = Math.max(lastUid + 1, System.currentTimeMillis());
		return lastUid;
	}

	/** The screens take their UID under this name. */
	public long getLogin() {
		return nextUid();
	}
}
