package app.worker;

final class PollLoop implements Runnable {
	private BackgroundTask task;

	PollLoop(BackgroundTask predicate) {
		task= predicate;
	}

	// busy-waits until the task's predicate reports ready
	@Override
	public final void run() {
		// There is no sleep between polls, and isReady runs at least once.
		boolean flag= task.predicate.isReady();
		while (flag == false) {
			flag= task.predicate.isReady();
		}
	}
}
