/*
 * Implements Painter drawing and text measurement on an Android Canvas, using one shared Paint
 * whose color, style, alpha, typeface and size persist from call to call. Each drawing method
 * first resolves its target: the canvas wrapping the bitmap given to setBitmap if one is set,
 * otherwise the canvas given to setCanvas. It returns without drawing when neither exists. Colors
 * from setForeground and setBackground are packed once into ARGB ints and applied to the paint on
 * each draw. Text metrics come from the paint, so they reflect the last setFont call.
 */
package app.render;

import app.fonts.FontProvider;
import app.grammar.tags.TextBuffer;
import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.icons.text.TextStyle;
import app.icons.text.TextStyles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import quabevio.olivetree.MainActivity;

/**
 * Painter implementation backed by Android Canvas.
 */
public final class CanvasRenderer extends Painter {

	/**
	 * Canvas supplied through setCanvas; used whenever no bitmap canvas is active.
	 */
	private Canvas baseCanvas      = null;
	private Canvas bitmapCanvas    = null;
	private Canvas targetCanvas    = null; //Set to baseCanvas or bitmapCanvas when drawing;
	private Bitmap sourceBitmap    = null;
	private Paint  paint           = new Paint();
	private TextBuffer textLayout  = new TextBuffer();
	/**
	 * Set by setBackground and used by fillRect and clipRect.
	 */
	private int    fillColor       = 0; //colorARGB;
	/**
	 * Set by setForeground and used for text, lines, frames and plotted points.
	 */
	private int    textColor       = 0; //colorARGB;
	private FontProvider fontSpec  = null;
	private Typeface typeface      = null;
	private Rect   dstRect         = new Rect(0,0,0,0);
	private Rect   srcRect         = new Rect(0,0,0,0);
	/**
	 * Holds the paint alpha across a sprite draw so a partial-alpha draw does not carry into later
	 * calls.
	 */
	private int    savedAlpha      = 0;
	/**
	 * Supplies per-character widths and the char for each glyph index, for charWidth, glyphWidth
	 * and setOrigin.
	 */
	private GlyphTable glyphs2     = new GlyphTable();
	private MainActivity activity  = null;
	/**
	 * Platform icons decoded once; when null, drawArrow and drawCross fall back to the Painter
	 * versions.
	 */
	private Bitmap checkboxBitmap  = null;
	private Bitmap moreBitmap      = null;
	/**
	 * Sub-bitmap that exists only during drawShape and is recycled before it returns.
	 */
	private Bitmap tempBitmap      = null;
	
	public CanvasRenderer(MainActivity mainActivity){
		this.paint.setAntiAlias(true);
		this.activity = mainActivity;
		// A decoding failure is printed and leaves the icons null instead of failing construction.
		try{
			this.checkboxBitmap = BitmapFactory.decodeResource(this.activity.getApplication().getResources(), android.R.drawable.checkbox_on_background);
			this.moreBitmap = BitmapFactory.decodeResource(this.activity.getApplication().getResources(), android.R.drawable.ic_menu_more);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	/**
	 * Picks the bitmap canvas only when both the bitmap and its canvas exist; otherwise the base
	 * canvas, which may itself be null.
	 */
	private Canvas targetCanvas(){
		return ((this.sourceBitmap != null) && (this.bitmapCanvas != null))?this.bitmapCanvas:this.baseCanvas;
	}
	
	@Override
	public final int getAscent() {
		// Returns the full line height, |bottom| + |top| of the font metrics, so top -12 and
		// bottom 3 give 15.
		int ascentPx = 0;
		ascentPx = ( 
				Math.abs((int)this.paint.getFontMetrics().bottom)  +
				Math.abs((int)this.paint.getFontMetrics().top)
				);
		return ascentPx;
	}

	@Override
	public final int charWidth(char c) {
		// Reads a cached width keyed by the char's 16-bit value instead of measuring with the
		// paint.
		return ((Integer) this.glyphs2.charWidths.get(0xFFFF & c)).intValue();
	}

	@Override
	public final int glyphWidth(int glyphIndex) {
		char ch = (char) (0xffff & this.glyphs2.glyphChars[glyphIndex]);
		// Only the first of these two chars is measured, and the width is rounded to the nearest
		// pixel.
		String text = new String(new char[]{ch, (char)0x00});
		return Math.round(
			this.paint.measureText(text, 0, 1)
		);
	}

	@Override
	public final void drawPoint(int x, int y) {
		// Paints a 1x1 square in the fill color through clipRect.
		clipRect(x, y, 1, 1);
	}

	@Override
	public final void fillRect(int x, int y, int width, int height) {
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		// Style and color are set on each call because the shared paint may have been left in
		// stroke mode or in the text color.
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(this.fillColor);
		this.targetCanvas.drawRect(
			((float)x), //left 
			((float)y), //top
			((float)(x + width)), 	 //right
			((float)(y + height)), 	 //bottom
			this.paint
		);
	}

	@Override
	public final void drawShape(int x, int y, int width, int height, int srcLeft, int srcTop) {
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		// Copies a width x height region of the bound bitmap starting at srcLeft, srcTop; this
		// needs setBitmap to have supplied a bitmap and the region to lie inside it.
		this.tempBitmap = Bitmap.createBitmap(this.sourceBitmap, srcLeft, srcTop, width, height);
		
		this.paint.setStyle(Paint.Style.FILL);
		this.targetCanvas.drawBitmap(
			this.tempBitmap, //Bitmap
			(float)x, (float)y, //x, y
			paint		//Paint
		);
		// Leaves the paint in stroke mode and frees the copy at once so it does not stay
		// allocated.
		this.paint.setStyle(Paint.Style.STROKE);
		this.tempBitmap.recycle();
		this.tempBitmap = null;
	}

	@Override
	public final void drawGradient(int x, int y, int width, int height, Color fillColorLeft, Color fillColorRight) {
		
		// Packs the channels as alpha<<24 | red<<16 | green<<8 | blue, so 255, 16, 32, 48 becomes
		// 0xFF102030.
		final int colorStart = fillColorLeft.getAlpha()  << 24 | 
							   fillColorLeft.getRed()    << 16 | 
						       fillColorLeft.getGreen()  <<  8 | 
							   fillColorLeft.getBlue()	       ;
		
		final int colorEnd   = fillColorRight.getAlpha() << 24 | 
							   fillColorRight.getRed()   << 16 | 
							   fillColorRight.getGreen() <<  8 | 
							   fillColorRight.getBlue()	       ;
		
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		// A separate Paint carries the shader, so the shared paint stays free of it.
		Paint gradientPaint = new Paint();
		
		// The gradient runs vertically from y to y+height, with the right color at the top and the
		// left color at the bottom; CLAMP holds the end colors beyond that span.
		gradientPaint.setShader(
			new LinearGradient(
				//Start point.
				((float)x), /*x0*/ ((float)y),        /*y0*/
				//End point.
				((float)x), /*x1*/ ((float)(y + height)),   /*y1*/
				//Color at the start point.
				colorEnd,
				//Color at the end point.
				colorStart, 
				//How to tile gradient between these.
				Shader.TileMode.CLAMP 
			)
		);
		
		gradientPaint.setStyle(Paint.Style.FILL);
		this.targetCanvas.drawRect(
			((float)x), //left 
			((float)y), //top
			((float)(x + width)), //right
			((float)(y + height)), //bottom
			gradientPaint
		);
	
	}

	@Override
	public final void drawText(int x, int y, char[] chars, int length) {
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		// y is the top of the text, and adding |top| of the metrics gives the baseline, so y 20
		// with top -12 draws at 32.
		this.paint.setColor(this.textColor);
		this.paint.setStyle(Paint.Style.STROKE);
		this.targetCanvas.drawText( chars,
				0, length, //offset, count
				(float)x,
				(float)(y + Math.abs((int)this.paint.getFontMetrics().top) ),  
				//baseline: top of the text plus the ascent.
				this.paint
		);
	}

	@Override
	public final void setForeground(Color colorARGB) {
		this.textColor = colorARGB.getAlpha()  << 24 | 
						 colorARGB.getRed()    << 16 | 
						 colorARGB.getGreen()  <<  8 | 
						 colorARGB.getBlue()	     ;
	}

	@Override
	public final void setFont(TextStyle textFont) {
		// Resolves a typeface from the shared TextStyles instance by name and the italic and
		// underline flags, then puts it and the point size on the shared paint so all later
		// measuring uses them.
		this.fontSpec = (FontProvider) TextStyles.getInstance();
		this.typeface = this.fontSpec.findTypeface(
			textFont.getFontName().getChars(), 
			textFont.isItalic(), textFont.isUnderline() 
		);
		this.font = textFont;
		this.paint.setTypeface(typeface);
		this.paint.setTextSize(textFont.getFontSize());
	}

	@Override
	public final void drawSprite(Sprite sprite, int x, int y) {
		int width  = sprite.getWidth();
		int height = sprite.getHeight();
		this.drawSpriteRegion(sprite, x, y, 0, 0, width, height);
	}

	@Override
	public final void drawSpriteScaled(Sprite sprite, int x, int y, int width, int height) {
		this.drawSpriteRegionScaled(sprite, x, y , 0, 0, 
									width, 
									height,
									100 //100% alpha.
		);
	}

	@Override
	public final void drawSpriteRegion(Sprite sprite, int dstRectLeft, int dstRectTop, int left, int top, int width, int height) {
		this.drawSpriteRegionScaled(sprite, dstRectLeft, dstRectTop, left, top, width, height, 100);
	}

	@Override
	public final void drawSpriteRegionScaled(Sprite sprite, int dstRectLeft, int dstRectTop, int srcLeft, int srcTop, int width, int height, int alpha) {
		this.targetCanvas = this.targetCanvas();
		this.savedAlpha = this.paint.getAlpha(); 
		final int SavedColor = this.paint.getColor();
		// Alpha is a percentage: at 100 or above the paint alpha is kept, below it is scaled to
		// 0..255, so 50 gives 127.
		if(alpha < 100){
			this.paint.setAlpha((int)(255.0 * ((((double)alpha)/100.0))));
		}
		// Source and destination rects are the same size, so the region is drawn unscaled from
		// srcLeft, srcTop to dstRectLeft, dstRectTop.
		this.dstRect.left   = dstRectLeft;
		this.dstRect.top    = dstRectTop;
		this.dstRect.right  = width + dstRectLeft;
		this.dstRect.bottom = height + dstRectTop;

		this.srcRect.left   = srcLeft;
		this.srcRect.top    = srcTop;
		this.srcRect.right  = srcLeft + width;
		this.srcRect.bottom = srcTop + height;
		// Any Throwable from the draw, such as a sprite that is not a BitmapSurface or a null
		// canvas, is printed, and the paint color and alpha are still restored afterwards.
		try{
			this.targetCanvas.drawBitmap(
					((BitmapSurface)sprite).getBitmap(), //Bitmap 
					this.srcRect,                    //src
					this.dstRect,                    //dst
					this.paint                       //Paint
			);		
		}catch(Throwable t){
			t.printStackTrace();
		}
		
		this.paint.setColor(SavedColor);
		this.paint.setAlpha(this.savedAlpha);
	}

	@Override
	public final void crossfade(Sprite sprite1, Sprite sprite2, int x, int y, int width, int height) {
		// Draws only the top-left region of the first sprite; sprite2 is not read.
		drawSpriteRegion(sprite1, x, y, 0, 0, width, height);
	}

	@Override
	public final void drawAtPoint(TextBuffer textLayoutOut) {
		super.drawAtPoint(textLayoutOut);
		// Copies the buffer, then sets width to the rounded measured text width and height to
		// |bottom| + |top|, which getWidth and getHeight return.
		this.textLayout.setBuffer(textLayoutOut);
		char[]  chunkChars = this.textLayout.getChars();
		int		chunkSize  = this.textLayout.getLength();
		this.width  = Math.round(this.paint.measureText(chunkChars, 0, chunkSize));
		this.height = ( Math.abs((int)this.paint.getFontMetrics().bottom) 
							 + (int)Math.abs((int)this.paint.getFontMetrics().top) );
	}

	//Not part of Painter.
	public final void setBitmap(Bitmap bm) {
		this.sourceBitmap = bm;
		// Wrapping the bitmap in its own canvas sends every later draw into it; passing null
		// returns drawing to the base canvas.
		this.bitmapCanvas = (this.sourceBitmap != null) ? new Canvas(this.sourceBitmap) : null;
	}

	//Not part of Painter.
	public final void setCanvas(Canvas c) {
		this.baseCanvas = c;		
	}

	@Override
	public final void setText(char[] chars, int length) {
		super.setText(chars, length);
		// Same measuring as drawAtPoint, but from a raw char array of the given length.
		this.textLayout.setChars(chars, length);
		char[]  chunkChars = this.textLayout.getChars();
		int		chunkSize  = this.textLayout.getLength();
		this.width = Math.round(this.paint.measureText(chunkChars, 0, chunkSize));
		this.height = ((int)Math.abs(this.paint.getFontMetrics().bottom) 
					 + (int)Math.abs(this.paint.getFontMetrics().top));
	}

	@Override
	public final int getWidth() {
		return this.width;
	}

	@Override
	public final void plot(int x, int y) {
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(this.textColor);
		// Fills a circle of radius 6 centred 3 px up and left of the point, so (10,10) gives a
		// centre at (7,7).
		this.targetCanvas.drawCircle(x-3, y-3, 6.0f, this.paint);
	}

	@Override
	public final void drawLine(int x1, int y1, int x2, int y2) {
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		this.paint.setColor(this.textColor);
		// The end x is moved 2 px right, so a line from (0,0) to (10,0) ends at (12,0); the style
		// is whatever the paint last had.
		this.targetCanvas.drawLine( (float)x1, (float)y1,
										   (float)(x2 + 2), (float)y2, 
										   this.paint
		);
	}

	@Override
	public final void setBackground(Color colorARGB) {
		this.fillColor = colorARGB.getAlpha()  << 24 | 
						 colorARGB.getRed()    << 16 | 
						 colorARGB.getGreen()  <<  8 | 
						 colorARGB.getBlue()	     ;	
	}

	@Override
	public final int getHeight() {
		return this.height;
	}

	@Override
	public final int measureWidth(char[] textA, int length) {
		return Math.round(this.paint.measureText(textA, 0, length));
	}

	@Override
	public final void setOrigin(int x, int y) {
		// When dirty, the inherited glyphs, offsets and length are drawn glyph by glyph, each at x
		// plus its offset; otherwise the laid-out text is drawn as one run at x, y.
		if(this.dirty){
			int  glyphs[]  = this.glyphs;
			int  offsets[] = this.offsets;
			int  length    = this.length;
			
			this.targetCanvas = this.targetCanvas();
			if(this.targetCanvas == null) return;
			
			this.paint.setColor(this.textColor);
			this.paint.setStyle(Paint.Style.STROKE);
	
			char   ch = 0;
			String text = null;
			int index = 0;
			int glyphIndex = 0;
			while(index < length){
				glyphIndex = glyphs[index];
				// Maps each glyph index to its char through glyphs2 and draws that single char
				// with the same baseline rule as drawText.
				ch = (char) (0xffff & this.glyphs2.glyphChars[glyphIndex]);
				text = new String(new char[]{ch, (char)0x00});
				
				this.targetCanvas.drawText( text, 
						0, 1, //start, end
						(float)((offsets[index]) + x),  
						(float)(y + Math.abs((int)this.paint.getFontMetrics().top) ),  
						this.paint
				);
				index++;
			}
		}else{
			drawText(x, y, textLayout.getChars(), textLayout.getLength());
		}
	}

	@Override
	public final void drawFrame(int x, int y, int width, int height) {
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		// The style is not set here, so the rectangle is outlined or filled according to the last
		// style set on the shared paint.
		this.paint.setColor(this.textColor);
		
		this.targetCanvas.drawRect(
			((float)x), //left 
			((float)y), //top
			((float)(x + width)), //right
			((float)(y + height)), //bottom
			this.paint
		);
	}
	
	@Override
	public final int getPadding() {
		// Same |bottom| + |top| sum as getAscent and the text height.
		return (
		 ( Math.abs((int)this.paint.getFontMetrics().bottom) 
			 + (int)Math.abs((int)this.paint.getFontMetrics().top) ) );
	}
	
	@Override
	public final void clipRect(int x, int y, int width, int height) {
		// Paints the rectangle in the fill color; it does not restrict later drawing.
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(this.fillColor);
		this.targetCanvas.drawRect(
			((float)x), //left 
			((float)y), //top
			((float)(x + width)), //right
			((float)(y + height)), //bottom
			this.paint
		);
	}

	@Override
	public final int getBaseline() {
		// Returns |bottom| of the metrics, while getDescent returns |top|.
		return Math.abs((int)this.paint.getFontMetrics().bottom);
	}

	@Override
	public final void drawCross(int x, int y, int width, int height) {
		if(this.moreBitmap == null){
			super.drawCross(x, y, width, height);
			return;
		}
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		
		// Right-aligns the icon and centres it vertically: x 10, width 100 and a 32 px wide icon
		// give x2 78; y 0, height 40 and a 32 px high icon give y2 4.
		int y2 = y + (height / 2) - (this.moreBitmap.getHeight() / 2);
		int x2 = x + (width) - (this.moreBitmap.getWidth());
		
		this.targetCanvas.drawBitmap(
				this.moreBitmap, //Bitmap
				(float)x2, (float)y2, 
				this.paint
		);
	}

	@Override
	public final int getDescent() {
		return Math.abs((int)this.paint.getFontMetrics().top);
	}

	@Override
	public final void drawArrow(int x, int y, int width, int height) {
		if(this.checkboxBitmap == null){
			super.drawArrow(x, y, width, height);
			return;
		}
		this.targetCanvas = this.targetCanvas();
		if(this.targetCanvas == null) return;
		
		// The icon is drawn at its natural size at x, y; width and height are used only by the
		// fallback.
		this.targetCanvas.drawBitmap(
				this.checkboxBitmap, //Bitmap
				(float)x, (float)y, 
				this.paint
		);
	}

	@Override
	public final void finalize() {
		// Drops the references to canvases, bitmaps and helpers without recycling the bitmaps.
		this.baseCanvas      = null;
		this.bitmapCanvas    = null;
		this.targetCanvas    = null;
		this.sourceBitmap    = null;
		this.paint           = null;
		this.textLayout      = null;
		this.fontSpec        = null;
		this.typeface        = null;
		this.dstRect         = null;
		this.srcRect         = null;
		this.glyphs2         = null;
		this.activity        = null;
		this.checkboxBitmap  = null;
		this.moreBitmap      = null;
		this.tempBitmap      = null;
	}

	@Override
	public final TextStyle getFont() {
		return this.font;
	}
}
