package app.render;

import java.util.Vector;

/**
 * The char and glyph table of the text font. Painter.measureText keeps, per char, the glyph
 * index that charWidths gives for it, and glyphWidth and setOrigin turn a glyph index back into
 * its char through glyphChars. The fonts under assets/fonts come with no table of their own, so
 * each of the 65536 chars is its own glyph. The table is built once and shared by every renderer.
 */
final class GlyphTable {

	private static final int SIZE = 0x10000;

	/** Glyph index of each char, as an Integer at the char's code. */
	static final Vector charWidths = new Vector(SIZE);

	/** Char of each glyph index. */
	static final char[] glyphChars = new char[SIZE];

	static {
		for (int c = 0; c < SIZE; c++) {
			charWidths.addElement(Integer.valueOf(c));
			glyphChars[c] = (char) c;
		}
	}
}
