package quabevio.olivetree;

final class MainRefreshThread extends Thread
{
	private MainActivity activity = null;
	
	MainRefreshThread(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try {
			// Posts refreshTask to the UI thread every 3 seconds. Only an interrupt ends the loop.
			while (true) {
				sleep(3 * 1000L);
				activity.uiHandler.post(activity.refreshTask);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
