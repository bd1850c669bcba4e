/*
 * Pairs a font name with its typeface; synthetic marks restylable faces.
 */
package app.fonts;

import android.graphics.Typeface;

final class FontEntry {

	public String name = null;
	public Typeface typeface = null;
	public boolean synthetic = false;

	public FontEntry(String name) {
		this.name = new String(name);
	}
}
