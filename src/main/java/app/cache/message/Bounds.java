/*
 * Message with a mutable width and height; both stay 0 until their setters are called.
 */
package app.cache.message;

public final class Bounds extends BaseMessage
{
	public Bounds()
	{
	}
	public final int getWidth() { return width; }
	public final void setWidth(int value) { width = value; }
	public final int getHeight() { return height; }
	public final void setHeight(int value) { height = value; }
	private int width;
	private int height;
}
