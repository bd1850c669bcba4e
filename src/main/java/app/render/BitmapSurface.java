/*
 * Wraps an Android Bitmap as a Sprite, created either blank at a given size or decoded from image
 * bytes, and hands out a shared CanvasRenderer bound to it so drawing goes into the bitmap. A
 * failed allocation or decode leaves the bitmap null, which reports size 0 and yields no renderer.
 */
package app.render;

import app.graphics.Painter;
import app.graphics.Sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dalvik.system.VMRuntime;

import melvovio.view.DocumentController;

public final class BitmapSurface extends SurfaceBase {

	Bitmap bitmap           = null;
	private CanvasRenderer renderer = null;
	
	public BitmapSurface(int width, int height, Sprite sprite) {
		// Recycles the bitmap of the passed sprite when it is a BitmapSurface, so that sprite must
		// not be drawn again.
		if((sprite != null) && (sprite instanceof BitmapSurface) && (((BitmapSurface) sprite).bitmap != null)){
			((BitmapSurface) sprite).bitmap.recycle();
		}
		try{
			// Collects garbage, soft references and pending finalizers before allocating the
			// 16-bit ARGB_4444 bitmap.
			System.gc();
			VMRuntime.getRuntime().gcSoftReferences();
			VMRuntime.getRuntime().runFinalizationSync();
			System.gc();
			this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}catch(Throwable t){
			t.printStackTrace();
			this.bitmap = null;
		}
	}
	
	public BitmapSurface(byte[] imageA, int size) {
		try{
			this.bitmap = BitmapFactory.decodeByteArray(imageA, 0, size);
		}catch(Throwable t){
			t.printStackTrace();
			this.bitmap = null;
		}
	}
	
	@Override
	public final int getWidth() {
		return (this.bitmap == null)?0:this.bitmap.getWidth();
	}
	
	@Override
	public final int getHeight() {
		return (this.bitmap == null)?0:this.bitmap.getHeight();
	}
	
	@Override
	public final Painter getOwner() {
		if((this.renderer == null) && (this.bitmap != null)){
			DocumentController app = DocumentController.getInstance();
			this.renderer = (CanvasRenderer)
			app.getNoteSession().getAuxReader();
			this.renderer.setBitmap(this.bitmap);
		}
		return this.renderer;
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	@Override
	public final void finalize() {
		this.bitmap   = null;
		this.renderer = null;
	}
}
