/*
 * Holds the font, size, decoration flags, spacing values and shadow color of a piece of text,
 * defaulting to Arial at size 12 with everything else off or zero. Styles can be reset, copied
 * field by field, and saved and loaded as a run of tagged records: write emits tags 501 to 511 and
 * then the end tag 33367 that read stops at. The fontName buffer and shadowPaint color belong to
 * the style and are changed in place, never replaced.
 */
package app.icons.text;

import app.graphics.Color;
import app.grammar.tags.TextBuffer;
import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;

public final class TextStyle {
	private TextBuffer fontName = new TextBuffer();
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strikeout;
	private boolean shadow;
	/**
	 * Set by markDirty and copied by copyFrom; write saves neither this nor scaleDisabled or
	 * keepFontName.
	 */
	private boolean dirty;
	private boolean scaleDisabled;
	/**
	 * When true, read consumes the stored font name but keeps the current one.
	 */
	private boolean keepFontName;
	private int indent;
	private int spacing;
	private int offset;
	private Color shadowPaint;

	public TextStyle() {
		fontName.assign("Arial\0".toCharArray());
		fontSize = 12;
		bold = false;
		italic = false;
		underline = false;
		strikeout = false;
		shadow = false;
		dirty = false;
		scaleDisabled = false;
		keepFontName = false;
		indent = 0;
		spacing = 0;
		offset = 0;
		shadowPaint = new Color();
	}

	/**
	 * Resets the existing shadowPaint instead of allocating a new one, so a Color obtained from
	 * getDecorations stays tied to this style.
	 */
	public final void reset(){
		fontName.assign("Arial\0".toCharArray());
		fontSize = 12;
		bold = false;
		italic = false;
		underline = false;
		strikeout = false;
		shadow = false;
		dirty = false;
		scaleDisabled = false;
		keepFontName = false;
		indent = 0;
		spacing = 0;
		offset = 0;
		shadowPaint.reset();
	}

	public final void setIndent(int i){
		indent = i;
	}

	/**
	 * A null paint clears the shadow color to its reset state rather than keeping the old one.
	 */
	public final void setPaint(Color paint){
		if (paint != null){
			shadowPaint.copyFrom(paint);
		} else {
			shadowPaint.reset();
		}
	}

	/**
	 * Copies every field, keepFontName and dirty included; the paint goes into this style's own
	 * Color rather than being shared.
	 */
	public final void copyFrom(TextStyle textstyle){
		fontName.setBuffer(textstyle.fontName);
		fontSize = textstyle.fontSize;
		italic = textstyle.italic;
		underline = textstyle.underline;
		shadow = textstyle.shadow;
		bold = textstyle.bold;
		strikeout = textstyle.strikeout;
		dirty = textstyle.dirty;
		scaleDisabled = textstyle.scaleDisabled;
		keepFontName = textstyle.keepFontName;
		indent = textstyle.indent;
		spacing = textstyle.spacing;
		offset = textstyle.offset;
		shadowPaint.copyFrom(textstyle.shadowPaint);
	}

	public final void setFontName(TextBuffer textbuffer){
		if (textbuffer != null){
			fontName.setBuffer(textbuffer);
		}
	}

	public final void setBold(boolean flag){
		bold = flag;
	}

	public final void setFontName(char[] chars){
		if (chars != null){
			fontName.assign(chars);
		}
	}

	public final boolean write(ByteWriter b){
		char[] fName = fontName.getChars();
		// Font name record: tag 501, length 240, then 120 chars, the fixed size read expects.
		b.writeShort(501);
		b.writeShort(240);
		b.writeChars(fName, 120);
		b.writeIndexed(502, fontSize);

		b.writeIndexed(508, indent);
		b.writeIndexed(509, spacing);
		b.writeIndexed(510, offset);
		// The color record carries a length of 0; read ignores the length for tag 511 and lets
		// shadowPaint.read consume its own bytes.
		b.writeShort(511);
		b.writeShort(0);
		shadowPaint.write(b);
		b.writeFlagged(503, italic);
		b.writeFlagged(504, underline);
		b.writeFlagged(505, strikeout);
		b.writeFlagged(506, shadow);
		b.writeFlagged(507, bold);
		// 0x8257 is 33367, the end tag read looks for.
		b.writeShort('\u8257');
		b.writeShort(0);
		return true;
	}

	// reads tagged records (tag, length) until the end tag 33367, at most 100 of them
	public final boolean read(ByteReader b){
		boolean flag = false;
		int v = b.readUnsignedShort();
		int len = b.readUnsignedShort();
		boolean cont = true;
		int recCount = 100;
		// If the end tag does not appear within 100 records the loop stops and false is returned,
		// with the fields read so far already changed.
		while (cont && recCount-- > 0){
			switch (v){
				case 501: {
					// Always reads exactly 120 chars, whatever the record length says.
					char[] txt = new char[120];
					b.readChars(txt, 120);
					if (!keepFontName){
						fontName.assign(txt);
					}
					}
					break;

				case 502:
					fontSize = b.readUnsignedShort();
					break;

				case 503:
					italic = b.readBoolean();
					break;
				case 504:
					underline = b.readBoolean();
					break;
				case 505:
					strikeout = b.readBoolean();
					break;
				case 506:
					shadow = b.readBoolean();
					break;
				case 507:
					bold = b.readBoolean();
					break;
				case 508:
					indent = b.readUnsignedShort();
					break;

				case 509:
					spacing = b.readUnsignedShort();
					break;
				case 510:
					offset = b.readUnsignedShort();
					break;
				case 511:
					shadowPaint.read(b);
					break;
				case 33367:
					flag = true;
					cont = false;
					break;
				// Records this code does not know are stepped over by their length.
				default:
					b.skip(len);
					break;
			}
			if (cont){
				v = b.readUnsignedShort();
				len = b.readUnsignedShort();
			}
		}
		return flag;
	}

	public final int getIndent(){
		return indent;
	}

	public final void setSpacing(int i){
		spacing = i;
	}

	public final void setItalic(boolean flag){
		italic = flag;
	}

	public final int getSpacing(){
		return spacing;
	}

	public final void setOffset(int i){
		offset = i;
	}

	public final void setUnderline(boolean flag){
		underline = flag;
	}

	public final int getOffset(){
		return offset;
	}

	public final void setFontSize(int i){
		fontSize = i;
	}

	public final void setShadow(boolean flag){
		shadow = flag;
	}

	/**
	 * Unless scaling is disabled, returns a third of width, truncated, and shrinks fontSize to 70%
	 * in place; for example width 300 gives 99 and size 12 becomes 8, and each further call
	 * shrinks the size again. When disabled it returns 0 and leaves the size alone.
	 */
	public final int scaleWidth(int width){
		int result = 0;
		if (!scaleDisabled){
			result = (int) (width * 0.333);
			fontSize = (int) (fontSize * 0.7);
		}
		return result;
	}

	/**
	 * Returns the style's own Color, so changes made through it change this style.
	 */
	public final Color getDecorations(){
		return shadowPaint;
	}

	public final void setStrikeout(boolean flag){
		strikeout = flag;
	}

	public final TextBuffer getFontName(){
		return fontName;
	}

	public final int getFontSize(){
		return fontSize;
	}

	public final boolean isBold(){
		return bold;
	}

	public final boolean isItalic(){
		return italic;
	}

	public final boolean isUnderline(){
		return underline;
	}

	public final boolean isShadow(){
		return shadow;
	}

	public final boolean isStrikeout(){
		return strikeout;
	}

	public final void markDirty(){
		dirty = true;
	}
}
