/*
 * Each clearState call starts a new thread that spins on the predicate's isReady until it returns
 * true, then ends.
 */
package app.worker;

import app.tablestore.flags.Predicate;
import app.tablestore.flags.Readiness;

public final class BackgroundTask extends Predicate {
	private Thread thread;

	public BackgroundTask(Readiness predicate) {
		super(predicate);
		thread= null;
	}

	@Override
	public final void clearState() {
		thread= new Thread(new PollLoop(this));
		thread.start();
	}

	@Override
	public final void finalize() {
		thread= null;
	}
}
