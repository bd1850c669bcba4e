/*
 * Shows the progress of a batch download and its completion. onCreate builds a sender on the
 * application dispatcher, registers one timed handler for kill, download-status and error events,
 * and then sends a CHECK request. updateProgress redraws the title, icon and domain, and either a
 * progress bar or a completion summary; showError raises a modal alert. The finished flag and the
 * first file's title, both set by updateProgress, decide what the back key does: cancel the
 * downloads or open that file.
 */
package quabevio.olivetree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.TimedHandler;
import app.screens.BaseScreen;
import app.screens.LibraryScreen;
import melvovio.feed.LinkInfo;

import retro.biblereader.olivetree.R;

public class DownloadDisplayActivity extends Activity {

	protected long uid = 0;
	protected DownloadDisplayHandler listener = new DownloadDisplayHandler(
			this);

	protected MessageSender controller = null;

	DownloadDisplayActivity self = null;

	BaseScreen download = null;
	LinkInfo downloadInfo = null;
	String url = null;
	private String title = new String("");
	private String shownDomain = new String("");
	private String statusText = new String("");
	private boolean finished = false;
	private String currentFile=null;

	public final void showError(String error) {
		// Uses self as the dialog context, so onCreate must have run first. The alert cannot be
		// cancelled, and its OK button runs CancelDownloadListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(self);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("Attention!");
		builder.setMessage(error).setCancelable(false)
				.setPositiveButton("OK", new CancelDownloadListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	public final void updateProgress(String currentTitle,
			long currentDownload, long downloads, long total, long download) {
		// Only the title reported with file number 1 is kept; after completion, the back key opens
		// that file.
		if (currentDownload==1)currentFile=currentTitle;
		String newStatus = new String("Downloading " + currentDownload
				+ " of " + downloads + " files.");
		// The window title is reset only when the status text changes, for example from file 1 of
		// 3 to file 2 of 3.
		if (!statusText.contains(newStatus)) {
			setTitle(newStatus);
			statusText = newStatus;
		}
		ImageView download_icon = (ImageView) findViewById(R.id.download_icon);
		download_icon.setImageResource(R.drawable.icon);
		download_icon.setVisibility(View.VISIBLE);

		TextView download_title = (TextView) findViewById(R.id.download_title);
		// Compares references, so a distinct String with the same text still updates the view.
		if (title != currentTitle) {
			download_title.setText(currentTitle);
			title = currentTitle;
		}
		TextView download_domain = (TextView) findViewById(R.id.domain);
		if (shownDomain != url) {
			download_domain.setText(url.split("/")[2]);
			shownDomain = url;
		}
		// Completion means bytes received exactly equal the total. With both at 0, the completed
		// view is shown rather than an indeterminate bar.
		if (download == total) {

			View download_progress = findViewById(R.id.progress_text);
			download_progress.setVisibility(View.GONE);
			download_progress = findViewById(R.id.download_progress);
			download_progress.setVisibility(View.GONE);

			TextView completeText = (TextView) findViewById(R.id.complete_text);
			completeText.setVisibility(View.VISIBLE);
			completeText
					.setText("Download complete." + Formatter.formatFileSize(this, total));

			setTitle(new String("Finished Downloading " + currentDownload
					+ " of " + downloads + " files."));

			// The completion date is the local date at the moment this update arrives, in short
			// format.
			long date = System.currentTimeMillis();
			Date dateobject = new Date(date);
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
			TextView completeDate = (TextView) findViewById(R.id.complete_date);
			completeDate.setVisibility(View.VISIBLE);
			completeDate.setText(dateFormat.format(dateobject));
			finished = true;
		} else {
			TextView progText = (TextView) findViewById(R.id.progress_text);
			progText.setVisibility(View.VISIBLE);
			View download_progress = findViewById(R.id.download_progress);
			download_progress.setVisibility(View.VISIBLE);
			findViewById(R.id.complete_date).setVisibility(View.GONE);
			findViewById(R.id.complete_text).setVisibility(View.GONE);

			ProgressBar myProg = (ProgressBar) download_progress;

            StringBuilder buffer = new StringBuilder();
            buffer.append("Downloading\u2026");
            long percentage = 0;

            if (total > 0) {
                // The percentage is integer and truncated: 250 of 1000 bytes gives 25, and 999 of
                // 1000 gives 99.
                percentage = ((100 * download) / total);
                buffer.append(' ');
                buffer.append(percentage);
                buffer.append('%');

                buffer.append(" (");
                buffer.append(Formatter.formatFileSize(this, download));
                buffer.append("/");
                buffer.append(Formatter.formatFileSize(this, total));
                buffer.append(")");
            		myProg.setIndeterminate(false);
            		myProg.setProgress((int)percentage);
            }
            else {
            		// A total of 0 or less keeps the bar indeterminate and leaves the percentage
            		// out of the text.
            		myProg.setIndeterminate(true);
            }
            progText.setText(buffer.toString());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		self = this;

		Bundle extras = getIntent().getExtras();
		uid = extras.getLong("UID");

		otAndroidApplication app = (otAndroidApplication) getApplication();
		controller = new MessageSender(app.dispatcher);

		setContentView(R.layout.pdb_download);

		// The same handler is registered for kill, status and error events before CHECK is sent
		// for this UID.
		TimedHandler kill = new TimedHandler(uid, listener);
		controller.sendCommand(kill, EventType.KILL);
		controller.sendCommand(kill, EventType.DOWNLOAD_DISPLAY_STATUS);
		controller.sendCommand(kill, EventType.ERROR);

		RequestMessage check = new RequestMessage(RequestType.CHECK, listener,
				uid);
		controller.send(check);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no download set, keys do nothing and report true; otherwise super's result is returned.
		if (download != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (finished == false) {
					// back while downloading cancels the download
					BaseScreen selected = download;
					selected.getDownloads().cancel();
				}
				else {
					// back after completion opens the first downloaded file
					((LibraryScreen) download).showText(currentFile);
				}
				break;
			}
			default: {
				break;
			}
			}
			// Whatever the key, the default handling still runs after the switch.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key releases are always reported as consumed, whatever super returns.
		super.onKeyUp(keyCode, event);

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
