/*
 * Shows a Sprite's bitmap inside a ScrollingImageView for the session whose uid comes from the
 * intent extras. onCreate sends a KILL command and then a CHECK request to the application's
 * message handler, with no HTTP_UPDATE, and then installs the scroll view as the whole content.
 * displayImage needs both onCreate to have run and imageSource to be set, and hands the bitmap and
 * its pixel size to the scroll view. The options menu switches the view between the bitmap's own
 * size and the display size. On destroy an ALL screen message is sent through imageHandler.
 */
package quabevio.olivetree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import app.graphics.Sprite;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.ScreenMessage;
import app.cache.message.TimedHandler;
import app.cache.message.EventType;
import app.cache.message.RequestType;
import app.cache.message.ScreenType;
import app.render.BitmapSurface;

import retro.biblereader.olivetree.R;

public class ImageActivity extends Activity {
	
	protected ImageActivity imageActivity = null;
	protected ImageHandler imageHandler = new ImageHandler(this);

	/**
	 * Not assigned in this class; displayImage casts it to BitmapSurface, so any other type throws
	 * a ClassCastException and null throws a NullPointerException.
	 */
	protected Sprite imageSource = null;
	protected long uid = 0;
	private ScrollingImageView scrollView;

	protected final void displayImage() {
    	Bitmap bmp = ((BitmapSurface)imageSource).getBitmap();
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bmp);
		// The bitmap's size becomes the child's full-resolution size, so an 800x600 bitmap is laid
		// out at 800x600 whatever the screen size.
		scrollView.setImage(imageView, bmp.getWidth(), bmp.getHeight());
	}
	
	@Override
	public void onCreate(Bundle onSavedBundle) {
		
		super.onCreate(onSavedBundle);
		imageActivity = this;
		
		Bundle savedInstence = getIntent().getExtras();
		uid = savedInstence.getLong("UID");
	
		savedInstence.getBoolean("Delete?");
		
		MessageSender messageSender = new MessageSender(((otAndroidApplication)getApplication()).messageHandler);
		TimedHandler msg = new TimedHandler(uid, imageHandler);
		messageSender.sendCommand(msg, EventType.KILL);
		
		RequestMessage request = new RequestMessage(RequestType.CHECK, imageHandler, uid);
		messageSender.send(request);
		
		// This activity serves as both the owner used for display metrics and the view's Context.
		scrollView = new ScrollingImageView(this, this);
		this.setContentView(scrollView);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.imageview_activity, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// Uses imageHandler rather than the application's handler, so the ALL screen message is
		// delivered to this activity's handler.
		MessageSender msgSender = new MessageSender(imageHandler);
		ScreenMessage msg = new ScreenMessage(ScreenType.ALL);
		msgSender.send(msg);
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not intercepted here, unlike in HTMLDisplayActivity, so it follows the default
        // behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids other than the two mode items change nothing here; in every case the result comes
        // from super.
        switch (item.getItemId()) {
        case R.id.menu_full_resolution:
        	scrollView.showFullResolution();
        	break;
        case R.id.menu_full_screen:
        	scrollView.showFullScreen();
        	break;
        }
        return super.onOptionsItemSelected(item);
    }

	
	/**
	 * These lifecycle overrides only delegate to super.
	 */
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
