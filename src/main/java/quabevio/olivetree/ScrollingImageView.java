/*
 * Hosts one ImageView child and lets the user drag it around. The child is shown either at the
 * bitmap's own size or stretched to fill the screen. The fullScreen flag is shared by
 * showFullScreen, showFullResolution and onLayout. A layout pass brings the child back to the size
 * of the current mode whenever its params have drifted. setImage must come first: it adds the
 * child, records its size and creates the gesture detector. Until then touches are swallowed and
 * onLayout does nothing. All touches go to the detector, and only onScroll acts, clamping the
 * scroll offset to the area the child overhangs.
 */
package quabevio.olivetree;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScrollingImageView extends AbsoluteLayout  implements GestureDetector.OnGestureListener {
	
    private GestureDetector gestureDetector = null;
    private ImageView imageView = null;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * False means full-resolution mode; onLayout reads this to choose the target size.
     */
    private boolean fullScreen = false;
    private ImageActivity activity;
		    
    public ScrollingImageView(ImageActivity activity, Context context) {
	super(context);
	this.activity = activity;
    }
    
    public final void showFullScreen() {
    	fullScreen = true;
    	
    	// The scroll is reset both before and after the child is swapped, so no old offset remains
    	// under the new size.
    	scrollTo(0, 0);
    	// Display size, not this view's size; a later onLayout resizes the child to r - l by b - t
    	// if they differ.
    	int maxWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		int maxHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		removeAllViews();
    	addView(imageView, new LinearLayout.LayoutParams(maxWidth, maxHeight));
		
		scrollTo(0, 0);
    	
    }
    
    public final void setImage(ImageView iv, int iWidth, int iHeight) {
	imageWidth = iWidth;
	imageHeight = iHeight;
	
	this.imageView = iv;
	// The child is added at the bitmap's size, which is the full-resolution layout.
	addView(this.imageView, new LinearLayout.LayoutParams(iWidth, iHeight));
	gestureDetector = new GestureDetector(this);
	// With long-press off, onLongPress is never triggered, and a held finger can keep scrolling.
	gestureDetector.setIsLongpressEnabled(false);
    }

    public final void showFullResolution() {
    	fullScreen = false;
    	
    	activity.getWindowManager().getDefaultDisplay().getHeight();
		
		scrollTo(0, 0);
		
		// Restores the size recorded by setImage.
		int minHeight = imageHeight;
		int minWidth = imageWidth;
		
		removeAllViews();
		addView(imageView, new LinearLayout.LayoutParams(minWidth, minHeight));
		
		scrollTo(0, 0);

	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// No detector exists until an image has been set
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}

		// Returning true consumes every touch without calling super, so the child never receives
		// touch events.
		return true;
    }

    // gesture detection
	@Override
	public boolean onDown(MotionEvent e) {
		// dispatchTouchEvent ignores the detector's result, so returning false here does not stop
		// onScroll from arriving.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A layout pass that finds the child not at the size for the current mode rebuilds it at
		// that size and resets the scroll to 0,0.
		super.onLayout(changed, l, t, r, b);

		android.view.ViewGroup.LayoutParams p = imageView != null ? imageView.getLayoutParams() : null;
		// Example: in full screen with a 480x800 layout and a child at 480x854, the child is
		// rebuilt at 480x800; in full resolution with an 1024x768 image and a child at 480x800, it
		// is rebuilt at 1024x768.
		if (p != null && (fullScreen ? p.width != r - l || p.height != b - t : p.width != imageWidth || p.height != imageHeight)) {
			if (fullScreen) {
					
				scrollTo(0, 0);
				
				removeAllViews();		
				addView(imageView, new LinearLayout.LayoutParams(r - l, b - t));
	
				scrollTo(0, 0);
			}
			else {
				  	    	
				scrollTo(0, 0);
				int minHeight = imageHeight;
				int minWidth = imageWidth;
				
				removeAllViews();
				addView(imageView, new LinearLayout.LayoutParams(minWidth, minHeight));
				
				scrollTo(0, 0);
			}
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		// Horizontal overhang; for a 1024-wide child in a 480-wide view, scrollX may range over
		// 0..544, and at 0 or less no horizontal scroll happens.
		int maxWidth = imageView.getWidth() - getWidth();
			
		if (getScrollX() >= 0 && getScrollX() <= maxWidth) {
			if (maxWidth > 0) {
				// The detector's distance is previous minus current position, so a positive
				// distanceX scrolls right. From scrollX 500 with distanceX 60 the step would pass
				// 544, so it stops at 544. From 20 with distanceX -50 it would go below 0, so it
				// moves -20 to reach 0.
				if (getScrollX()+(int)distanceX >= 0 && Math.abs((int)distanceX)+Math.abs(getScrollX()) <= maxWidth)
					scrollBy((int)distanceX, 0);
				else if (distanceX >= 0)
					scrollBy(maxWidth-getScrollX(), 0);
				else
					scrollBy(-Math.min(Math.abs((int)distanceX), Math.abs(getScrollX())), 0);
			}
		}
		
	    // Same clamping on the vertical axis, using the child's height overhang.
	    int maxHeight = imageView.getHeight() - getHeight();
		if (getScrollY() >= 0 && getScrollY() <= maxHeight) {		
			if (maxHeight > 0) {
				if (getScrollY()+(int)distanceY >= 0 && Math.abs((int)distanceY)+Math.abs(getScrollY()) <= maxHeight)
					scrollBy(0, (int)distanceY);
				else if (distanceY >= 0)
					scrollBy(0, maxHeight - getScrollY());
				else
					scrollBy(0, -Math.min(Math.abs((int)distanceY), Math.abs(getScrollY())));
			}
		}
		// Reports the scroll as handled even when neither axis moved.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
