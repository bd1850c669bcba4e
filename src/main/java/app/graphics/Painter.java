/*
 * Base painter that keeps drawing state (foreground, background, highlight, font), the size of the
 * last measured text, and glyph and offset arrays shared by layoutText, measureText and setGlyphs.
 * Most drawing and metric methods are empty or return 0 here, so visible output and measured sizes
 * come from a subclass overriding getAscent, charWidth, glyphWidth, drawLine and
 * drawSpriteRegionScaled. All sprite drawing leads to drawSpriteRegionScaled, and drawCross,
 * drawArrow and crossfade are built from drawLine and drawSpriteRegion. Text layout sets the dirty
 * flag and setText clears it.
 */
package app.graphics;

import app.tablestore.Engine;
import app.icons.text.TextStyle;
import app.icons.text.TextStyles;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.a.script.AppSettings;

public class Painter {
	
    protected int width;
    protected int height;
    private Color foreground ;
    private Color background ;
    private Color highlight;
    protected TextStyle font ;
    /**
     * Parallel arrays of size capacity; only the first length entries belong to the current text.
     */
    protected int[] glyphs;
    protected int[] offsets;
    private int capacity;
    protected int length;
    /**
     * Set true by layoutText (when l is positive) or measureText, and cleared by setText.
     */
    protected boolean dirty;

    /**
     * Foreground, background and highlight are separate Color objects filled by copyFrom. This
     * painter holds its own channel values rather than the settings' paints.
     */
    public Painter() {
    	this.foreground = new Color();
    	this.background = new Color();
    	this.highlight = new Color();
        // A null settings object leaves that paint at Color defaults, since copyFrom(null) resets.
        this.foreground.copyFrom(AppSettings.getInstance().getObject(401));
        this.background.copyFrom(AppSettings.getInstance().getObject(402));
        this.highlight.copyFrom(AppSettings.getInstance().getObject(441));
        this.font = new TextStyle();
        font.copyFrom(TextStyles.getInstance().getDefaultStyle());

        this.glyphs     = null;
        this.offsets    = null;

        this.capacity   = 0;
        this.length     = 0;

        this.dirty = false;
    }

    /**
     * Copies the first l entries of glyphs and offsets into the painter's arrays. They grow to l +
     * 10 only when capacity is below l: for l 5 and capacity 0 both become 15 long. Growing
     * replaces the arrays, so earlier contents are lost, and the sources must hold at least l
     * entries.
     */
    private void setGlyphs(int[] glyphs, int[] offsets, int l) {
        int i;

        if (this.capacity < l) {
            if (this.glyphs != null) {
                this.glyphs = null;
            }
            if (this.offsets != null) {
                this.offsets = null;
            }

            this.capacity = l + 10;
            this.glyphs  = new int[this.capacity];
            this.offsets = new int[this.capacity];
        }

        for (i = 0; i < l; i += 1) {
            this.glyphs[i]  = glyphs[i];
            this.offsets[i] = offsets[i];
        }

        this.length = l;
    }

    public int getAscent() {
        return 0;
    }

    public int charWidth(char c) {
        return 0;
    }

    public int glyphWidth(int i) {
        return 0;
    }

    public void drawPoint(int x, int y) {
        clipRect(0, 0, x, y);
    }

    public void fillRect(int x, int y, int w, int h) {
    }

    public void drawShape(int x, int y, int w, int h, int shape, int style) {
    }

    public void drawGradient(int x, int y, int w, int h, Color p0, Color p1) {
    }

    public void drawText(int x, int y, char[] c, int l) {
    }

    /**
     * Every sprite method ends in drawSpriteRegionScaled, at percent 100 here, so a subclass
     * overriding that one method draws them all.
     */
    public void drawSprite(Sprite sp, int x, int y) {
        drawSpriteRegion(sp, x, y, 0, 0, sp.getWidth(), sp.getHeight());
    }

    public void drawSpriteScaled(Sprite sp, int x, int y, int w, int h) {
        drawSpriteRegionScaled(sp, x, y, 0, 0, w, h, 100);
    }

    public void drawSpriteRegion(Sprite sp, int x, int y, int x0, int y0, int w, int h) {
        drawSpriteRegionScaled(sp, x, y, x0, y0, w, h, 100);
    }

    public void drawSpriteRegionScaled(Sprite sp, int x, int y, int x0, int y0, int w, int h, int percent) {
    }

    /**
     * Each step draws the first i rows of spFrom at y and the first h - i rows of spTo at y + i,
     * then calls setTimestamp(5L) on the document controller's listener. s grows by one before i
     * advances, so i runs 0, 2, 5, 9, 14, 20 and so on, then steps by 20 once s reaches 20. The
     * last call redraws spFrom over the whole area. The listener must be non-null whenever h is
     * positive.
     */
    public void crossfade(Sprite spFrom, Sprite spTo, int x, int y, int w, int h) {
        int i,
            s;
        Engine p;

        p = DocumentController.getInstance().getListener();

        s = 1;
        for (i = 0; i < h; i += s) {
            drawSpriteRegion(spFrom, x, y, 0, 0, w, i);
            drawSpriteRegion(spTo, x, y + i, 0, 0, w, h - i);
            p.setTimestamp(5L);
            if (s < 20) {
                s += 1;
            }
        }
        drawSpriteRegion(spFrom, x, y, 0, 0, w, h);
    }

    /**
     * This class only clears dirty here; drawAtPoint hands any override the buffer's chars and
     * length.
     */
    public void setText(char[] c, int l) {
        this.dirty = false;
    }

    public void drawAtPoint(TextBuffer text) {
        setText(text.getChars(), text.getLength());
    }

    /**
     * Takes l glyphs with per-glyph offset deltas and turns the deltas into absolute x positions,
     * shifted so none is negative. It then sets width to w and height to the largest getAscent.
     * Nothing changes when l is 0 or less.
     */
    public final void layoutText(int[] g, int[] o, int w, int l) {
        if (l > 0) {
            int i;

            setGlyphs(g, o,  l);

            // A non-negative first delta means plain running sums: deltas 0, 7, 7 become 0, 7, 14.
            if (this.offsets[0] >= 0) {
                int xLast = 0;
                for (i = 0; i < this.length; i += 1) {
                    xLast += this.offsets[i];
                    this.offsets[i] = xLast;
                }
            } else {
                int xLast;
                int xMin;
                int j;

                // The value -10000 in the first slot is treated as a zero delta.
                if (this.offsets[0] == -10000) {
                    this.offsets[0] = 0;
                }

                // xMin starts at 0 and only falls, so j ends up as -xMin: deltas -3, 5, -4 give
                // sums -3, 2, -2, xMin -3 and positions 0, 5, 1.
                xMin = 0;

                xLast = 0;
                for (i = 0; i < this.length; i += 1) {
                    xLast += this.offsets[i];
                    if (xLast < xMin) {
                        xMin = xLast;
                    }
                }

                j = 0;
                if (xMin < 0) {
                    j = -xMin;
                } else {
                    j = xMin;
                }

                xLast = 0;
                for (i = 0; i < this.length; i += 1) {
                    xLast += this.offsets[i];
                    this.offsets[i] = xLast + j;
                }
            }

            this.dirty = true;

            if (this.length > 0) {
                this.width  = w;
                this.height = 0;
                int xMin    = 0;
                // The first branch can still leave negatives, as deltas 2, -5 give 2, -3, which
                // the shift below moves to 5, 0.
                for (i = 0; i < this.length; i += 1) {
                    int xHeight  = getAscent();
                    if (xHeight > this.height) {
                        this.height = xHeight;
                    }
                    if (this.offsets[i] < xMin) {
                        xMin = this.offsets[i];
                    }
                }

                if (xMin < 0) {
                    int j = -xMin;
                    for (i = 0; i < this.length; i += 1) {
                        this.offsets[i] += j;
                    }
                }
            } else {
                this.width  = 0;
                this.height = 0;
            }
        }
    }
    
    /**
     * Measures l chars, so c must hold at least l. Each glyph code comes from charWidth(c[i]) and
     * each offset is the x before that glyph; x advances by glyphWidth plus a gap of 2 only for
     * glyphs wider than 0. The result is then reversed and mirrored. With widths 5, 0, 6 the
     * offsets are 0, 7, 7 and the final x is 15. Mirroring against 13 (7 + 6) gives reversed
     * offsets 0, 6, 8.
     */
    public final void measureText(char[] c, int l) {
        int i;
        int offset;

        if (this.capacity < l) {
            if (this.glyphs != null) {
                this.glyphs = null;
            }
            if (this.offsets != null) {
                this.offsets = null;
            }

            this.capacity = l + 10;
            this.glyphs  = new int[this.capacity];
            this.offsets = new int[this.capacity];
        }

        offset = 0;

        for (i=0; i<l; i++) {
            char cChar = c[i];
            this.glyphs[i]  = charWidth(cChar);
            this.offsets[i] = offset;

            int xWidth = glyphWidth(this.glyphs[i]);
            if (xWidth > 0) {
                offset += xWidth + 2;
            }
        }

        int[] glyphs = this.glyphs;
        int[] offsets = this.offsets;

        int index;
        int temp;

        this.dirty = true;
        // The arrays passed are the painter's own, already big enough, so this copies them onto
        // themselves and sets length to l.
        setGlyphs(glyphs, offsets,  l);

        // reverse the glyph order and mirror the offsets
        if (l > 0) {
            int tempWidth = offsets[l - 1] +
                                  glyphWidth(glyphs[l - 1]);
            for (index = 0; index < l / 2; index++) {
                temp         = glyphs[index];
                glyphs[index]    = glyphs[l - index - 1];
                glyphs[l - index - 1]  = temp;

                temp         = offsets[index];
                offsets[index]    = offsets[l - index - 1];
                offsets[l - index - 1] = temp;
            }

            for (index = 0; index < l; index++) {
                offsets[index] = tempWidth - offsets[index]
                              - glyphWidth(glyphs[index]);
            }
        }


        // Width is the final x before mirroring, so it includes the gap of 2 after the last
        // visible glyph; l of 0 gives width and height 0.
        if (l > 0) {
        	width = offset;
        	height = 0;
            for (i=0; i<l; i++) {
                int h = getAscent();
                if (h > height) {
                	height = h;
                }
            }
        } else {
        	width = 0;
        	height = 0;
        }
    }

    public int measureWidth(char[] c, int l) {
        return 0;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setOrigin(int x, int y) {
    }

    /**
     * set a new background for the painter
     *
     * @param p the paint to set the background to
     */
    public void setBackground(Color p) {
        this.background.copyFrom(p);
    }

    /**
     * set a new paint p for the painter to paint in
     *
     * @param p the paint to copy into the context painter
     */
    public void setForeground(Color p) {
        // A null p resets the foreground to Color defaults through copyFrom, and setBackground
        // behaves the same way.
        this.foreground.copyFrom(p);
    }

    /**
     * set a new font for the painter
     *
     * @param style the style to copy into the painter's font
     */
    public void setFont(TextStyle style) {
        this.font.copyFrom(style);
    }

    public void plot(int x, int y) {
    }

    public void drawLine(int x0, int y0, int x1, int y1) {
    }

    public void drawFrame(int x, int y, int w, int h) {
    }

    public void clipRect(int x, int y, int w, int h) {
    }

    public int getPadding() {
        return 0;
    }

    /**
     * Draws a right-pointing chevron at the vertical middle, three passes thick, with rx the last
     * column. Pass 0 joins (rx - 12, ry - 4) and (rx - 12, ry + 4) to the tip (rx - 8, ry). Pass 2
     * starts at (rx - 11, ry - 5) and moves the tip to (rx - 6, ry).
     */
    public void drawCross(int x, int y, int w, int h) {
        int rx;
        int ry;
        int ic;

        rx = x + w - 1;
        ry = y + h / 2;
        for (ic = 0; ic < 3; ic += 1){
            drawLine(rx - 12 + ic - ic / 2, ry - 4 - ic / 2, rx - 12 + 4 + ic, ry);
            drawLine(rx - 12 + ic - ic / 2, ry + 4 + ic / 2, rx - 12 + 4 + ic, ry);
        }
    }

    public int getBaseline() {
        return 0;
    }

    public int getDescent() {
        return 0;
    }

    /**
     * Draws a check-mark shape at the left edge, centred vertically. Pass 0 runs from (x, ry) to
     * (x + 4, ry + 4) and on to (x + 12, ry - 4). Passes 1 and 2 move the start right, raise the
     * joint and pull the end left by one pixel each.
     */
    public void drawArrow(int x, int y, int w, int h) {
        int rx;
        int ry;
        int ic;
        int iOffset;

        iOffset = 4;
        rx = x;
        ry = y + h / 2;
        for (ic = 0; ic < 3; ic += 1) {
            drawLine(rx + ic,        ry,             rx + iOffset,         ry + iOffset  - ic);
            drawLine(rx + iOffset,     ry + iOffset  - ic,     rx + iOffset  + 8 - ic,     ry + iOffset - 8);
        }
    }


    /**
     * get the font of the painter
     *
     * @return the current font
     */
    public TextStyle getFont() {
        return this.font;
    }
    
    /**
     * get the foreground of the painter
     *
     * @return the current foreground
     */
    public final Color getForeground() {
        // Returns the painter's own Color object, as getBackground does, so changes made to it
        // change the painter's state.
        return this.foreground;
    }
    
    /**
     * get the background of the painter
     *
     * @return the current background
     */
    public final Color getBackground() {
        return this.background;
    }
    
}
