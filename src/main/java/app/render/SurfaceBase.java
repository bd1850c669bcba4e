/*
 * Adds nothing to Sprite; BitmapSurface extends it.
 */
package app.render;

import app.graphics.Sprite;

class SurfaceBase extends Sprite {
	public SurfaceBase() {}
}
