package quabevio.olivetree;

final class MainRefreshThread extends Thread
{
	private MainActivity activity = null;
	
	MainRefreshThread(MainActivity activity)
	{
		this.activity = activity;
		// the loop never ends by itself, so it must not keep the process alive
		setDaemon(true);
	}
	
	@Override
	public void run()
	{
		try {
			// Posts pollTask to the UI thread every 3 seconds. Only an interrupt ends the loop.
			while (true) {
				sleep(3 * 1000L);
				activity.uiHandler.post(activity.pollTask);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
