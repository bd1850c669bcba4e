package app.render;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Android screen resolution API. 
 */
public final class DisplayScale {

	private static DisplayScale instance = null;
	private DisplayMetrics metrics = null;

	private DisplayScale(){
		this.metrics = new DisplayMetrics();
	}
	
	/*
	 * Singleton: cloning is not supported.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static DisplayScale getInstance(){
		if(DisplayScale.instance == null){
			DisplayScale.instance = new DisplayScale();
		}
		return DisplayScale.instance;
	}
	
	/**
	 * Gets the screen's measure from left to right of the screen.
	 * This measure is relative to the horizontal resolution of the
	 * screen in question, which generally varies by product model.
	 * 
	 * @param mainActivity must not be null.
	 * 
	 * @return horizontal measure of the screen, in inches.
	 */
	public final float getWidthInches(Activity mainActivity){
		// Metrics are re-read on every call, so results follow the display's current values.
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: 480 pixels at 240 xdpi gives 2.0 inches.
		return ((float)this.metrics.widthPixels) / ((float)this.metrics.xdpi);
	}
	
	/**
	 * Converts an horizontal measure, in inches, to the current horizontal 
	 * measure of the pixels on this device's screen.
	 * 
	 * @param valueInInches is the horizontal measure to convert.
	 * @param mainActivity must not be null, to get correct values.
	 * 
	 * @return horizontal screen pixels that represent the measure in inches.
	 */
	public final int dpToPxX(float valueInInches, Activity mainActivity){
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The input is in inches. For example, 0.5 × 160 xdpi = 80 pixels, and any fraction is
		// truncated.
		return (int)( valueInInches * ((float)this.metrics.xdpi ));
	}
	
	/**
	 * Gets the screen's measure from top to bottom of the screen. 
	 * This measure is relative to the vertical resolution of the
	 * screen in question, which generally varies by product model.
	 * 
	 * @param mainActivity must not be null.
	 * 
	 * @return vertical measure of the screen, in inches.
	 */
	public final float getHeightInches(Activity mainActivity){
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Uses ydpi, since vertical and horizontal density can differ. For example, 800 pixels at
		// 160 ydpi gives 5.0 inches.
		return ((float)this.metrics.heightPixels) / ((float)this.metrics.ydpi);
	}
	
	/**
	 * Converts a vertical measure, in inches, to the current vertical 
	 * measure of the pixels on this device's screen.
	 * 
	 * @param valueInInches is the vertical measure to convert.
	 * @param mainActivity must not be null, to get correct values.
	 * 
	 * @return vertical screen pixels that represent the measure in inches.
	 */
	public final int dpToPxY(float valueInInches, Activity mainActivity){
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, 0.25 inch at 240 ydpi gives 60 pixels, and any fraction is truncated.
		return (int)( valueInInches * ((float)this.metrics.ydpi ));
	}
	
}
