/*
 * Collects text style attributes using -4000, an empty font name or a false has-flag to mark each
 * as unset, and writes them into a TextStyle through toBuilder. loadTextStyle reads a TextStyle
 * in. copyFrom replaces everything, mergeFrom fills only unset values, and blendFrom lets the
 * source's set values win. Flag bits 0..2 form one group that decides how blendFrom combines
 * sizes, and cycleFlags leaves exactly one bit of that group on.
 */
package melvovio.css;

import app.graphics.Color;
import app.icons.text.TextStyle;
import app.grammar.tags.ObjectComparer;
import app.grammar.tags.TextBuffer;

/**
 * StyleState collects text style attributes from several sources,
 * merges them by priority and writes the result into a TextStyle
 */
public final class StyleState implements ObjectComparer {
	
	/**
	 * Font name text. An empty buffer counts as unset in mergeFrom and blendFrom.
	 */
	private TextBuffer items;
	/**
	 * A reused TextStyle that toBuilder fills and returns, so every caller receives this same
	 * instance.
	 */
	private TextStyle builder;
	private Color pages;
	private Color frames;
	private Color layers;
	
	//text style is composed of these
	private int italic;
	/**
	 * Each of these holds -4000 while unset. italic, underline, visible and active hold 0 or 1
	 * once set, while size, spacing and locked take a source's value as it is.
	 */
	private int underline;
	private int size;
	private int spacing;
	/**
	 * Read from and written to the TextStyle strikeout setting.
	 */
	private int visible;
	/**
	 * Read from and written to the TextStyle shadow setting.
	 */
	private int locked;
	/**
	 * Read from and written to the TextStyle bold setting.
	 */
	private int active;
	private boolean hasPages;
	private boolean hasFrames;
	private boolean hasLayers;
	
	/**
	 * Mapped to the TextStyle indent, spacing and offset, in that order, by loadTextStyle and
	 * toBuilder.
	 */
	private int left;
	private int top;
	private int right;
	
	/**
	 * Bits 0..2 choose how blendFrom combines sizes. loadTextStyle sets bit 2.
	 */
	private int flagBits;
	private int priority;
	
	/**
	 * Set by StatePool.acquire. release takes the state back only when this is true.
	 */
	public boolean pooled;
	
	
	public StyleState() {
		items = new TextBuffer();
		builder = new TextStyle();
		pages = new Color();
		frames = new Color();
		layers = new Color();
		
		initDefaults();
		flagBits = 0;
	}
	
	private boolean isFlagSet(int flag) {
		// Returns false for an empty word and for flags 32 and above.
		return this.flagBits != 0 && flag < 32 ? (this.flagBits & (1<<flag)) > 0 : false;
	}
	
	// sets the flag and clears the other two flags of the group 0..2
	private void cycleFlags(int flag) {
		int next1;
		int next2;
		
		// Example: for flag 2, next1 is 3, past 2, so bits 0 and 1 are cleared. For flag 0, bits 1
		// and 2 are cleared.
		next1 = flag+1;
		
		this.setFlag(flag, true);
		 
		if (next1 > 2) { next1=0; next2=1; }
		else { next2=next1+1; }
		
		this.setFlag(next1, false);
		
		if (next2 > 2) next2 = 0;
		 
		this.setFlag(next2, false);
	}

	/**
	 * Returns -1 when this priority is greater, 1 when smaller and 0 when equal. other must be a
	 * StyleState.
	 */
	@Override
	public final int compareItem(Object other) {
		StyleState obj = (StyleState) other;
		if (this.priority < obj.priority)
			return 1;
		else if (this.priority > obj.priority)
			return -1;
		else return 0;
	} 
	
	/**
	 * Unlike initDefaults alone, this also empties the three colors and the builder.
	 */
	public final void reset() {
		items.clear();
		pages.reset();
		frames.reset();
		layers.reset();
		builder.reset();
		initDefaults();
		flagBits = 0;
	}
	
	public final void setPriority(int prio) {
		priority = prio;
	}

	public final int getPriority() {
		return priority;
	}
	
	public final void addPages(Color page) { 
		if (page != null) {
			pages.copyFrom(page);
			hasPages = true;
		}
	}
	
	/**
	 * A null argument is ignored. Copies buff fully into the builder and replaces the font name.
	 * spacing is left unset, and bit 2 is turned on without clearing bits 0 and 1.
	 */
	public final void loadTextStyle(TextStyle buff) {
		if (buff != null) {
			builder.copyFrom(buff);
			items.clear();
			items.appendBuffer(buff.getFontName());
			size = buff.getFontSize();
			active = buff.isBold() ? 1 : 0;
			italic = buff.isItalic() ? 1 : 0;
			underline = buff.isUnderline() ? 1 : 0;	
			locked = buff.isShadow() ? 1 : 0;
			visible = buff.isStrikeout() ? 1 : 0;
			spacing = -4000;
			setFlag(2, true);
			left = buff.getIndent();
			top = buff.getSpacing();
			right = buff.getOffset();
			layers.copyFrom(buff.getDecorations());
		}
	}
	
	public final void setItems(TextBuffer buff) {
		items.clear();
		items.appendBuffer(buff);
	}
	
	/**
	 * Returns without change if any object field of buff is null. Otherwise it copies every value,
	 * including flag bits and priority, and copies the color and builder contents into this
	 * object's own instances.
	 */
	public final void copyFrom(StyleState buff) {
		if (buff.builder == null || buff.pages == null || buff.items == null
			  || buff.frames == null || buff.layers == null)
			return;
		
		builder.copyFrom(buff.builder);
		pages.copyFrom(buff.pages);
		hasPages = buff.hasPages;
		italic = buff.italic;
		items.clear();
		items.appendBuffer(buff.items);
		frames.copyFrom(buff.frames);
		hasFrames = buff.hasFrames;
		underline = buff.underline;
		size = buff.size;
		spacing = buff.spacing;
		visible = buff.visible;
		locked = buff.locked;
		flagBits = buff.flagBits;
		priority = buff.priority;
		active = buff.active;
		layers.copyFrom(buff.layers);
		hasLayers = buff.hasLayers;
		left = buff.left;
		top = buff.top;
		right = buff.right;
	}
	
	public final Color getPages() {
		return pages;
	}
	
	public final boolean hasPages() {
		return hasPages;
	}
	
	public final void setItalic(boolean active) {
		italic = active ? 1:0;
	}
	
	/**
	 * Set a style flag bit ( 0 .. 31 )
	 * @return returns the value that was set, or false if the flag is out of range
	 */
	public final boolean setFlag(int flag, boolean onOff) {
		boolean done;
		if (flag < 32) {
			done = onOff;
			if (onOff) this.flagBits |= (1<<flag);
			else this.flagBits &= ~(1<<flag);
		} else {
			done = false;
		}
		
		return done;
	}
	
	public final void setSize(int size) {
		this.size = size;
	}

	public final void addFrames(Color points) {
		if (points != null) {
			frames.copyFrom(points);
			hasFrames = true;
		}
	}
	
	public final void setUnderline(boolean active) {
		underline = active ? 1:0;
	}
	
	/**
	 * Fills only what is unset here: colors whose has-flag is false, an empty font name, values
	 * below zero and left/top/right at -4000. The builder is copied unconditionally. For the flag
	 * group, the first of src bits 0, 1, 2 that is on in src but off here becomes the only bit on.
	 * For example, bit 2 here and bit 0 in src leaves only bit 0.
	 */
	public final void mergeFrom(StyleState src) {
		if (src.builder == null || src.pages == null || src.items == null
				  || src.frames == null || src.layers == null)
				return;

		builder.copyFrom(src.builder);
		if (!isFlagSet(0) && src.isFlagSet(0))
			cycleFlags(0);
		else if (!isFlagSet(1) && src.isFlagSet(1))
			cycleFlags(1);
		else if (!isFlagSet(2) && src.isFlagSet(2))
			cycleFlags(2);
		if (!hasPages) {
			hasPages = src.hasPages;
			if (hasPages)
				pages.copyFrom(src.pages);
		}
		if (!hasFrames) {
			hasFrames = src.hasFrames;
			if (hasFrames)
				frames.copyFrom(src.frames);
		}
		if (items.getLength() == 0 && src.items.getLength() > 0) { 
			items.clear();
			items.appendBuffer(src.items);
		}
		if (italic < 0 && src.italic >= 0)
			italic = src.italic > 0 ? 1:0;
		if (underline < 0 && src.underline >= 0)
			underline =  src.underline > 0 ? 1:0;
		if (size < 0 && src.size >= 0)
			size = src.size;
		if (spacing < 0 && src.spacing >= 0)
			spacing = src.spacing;
		if (visible < 0 && src.visible >= 0)
			visible = src.visible > 0 ? 1:0;
		if (locked < 0 && src.locked >= 0)
			locked = src.locked;
		if (active < 0 && src.active >= 0)
			active = src.active > 0 ? 1:0;
		if (!hasLayers) {
			hasLayers = src.hasLayers;
			if (hasLayers)
				layers.copyFrom(src.layers);
		}
		if (left == -4000 && src.left != -4000)
			left = src.left;
		if (top == -4000 && src.top != -4000)
			top = src.top;
		if (right == -4000 && src.right != -4000)
			right = src.right;
	}
	
	/**
	 * Every value that src has set replaces the value here, and unset src values leave this one
	 * alone. Priority is never copied. Afterwards, flag group 0..2 follows src's first set bit.
	 */
	public final void blendFrom(StyleState src) {
		if (src.builder == null || src.pages == null || src.items == null
				  || src.frames == null || src.layers == null)
				return;
		
		boolean scaledUp = false;
		boolean scaledDown = false;

		if (src.hasPages) {
			hasPages = true;
			pages.copyFrom(src.pages);
		}
		if (src.hasFrames) {
			hasFrames = true;
			frames.copyFrom(src.frames);
		}
		if (src.items.getLength() > 0) {
			items.clear();
			items.appendBuffer(src.items);
		}
		if (src.italic >= 0)
			italic = src.italic > 0 ? 1:0;
		if (src.underline >= 0)
			underline = src.underline > 0 ? 1:0;
		if (src.size >= 0) {
			// If src has bit 0 and the size here is set with neither bit 0 nor 1, size becomes
			// src.size*size/100, so 150 on 12 gives 18. With bit 1 instead, the sizes multiply, so
			// 2 on 12 gives 24. Otherwise src.size is copied, so src 150 with bit 0 on an unset
			// size leaves 150 and bit 0 here.
			if (src.isFlagSet(0) && size >=0 && !isFlagSet(0) && !isFlagSet(1)) {
				size = src.size*size/100;
				scaledDown = true;
			} else if (src.isFlagSet(1) && size >=0 && !isFlagSet(1) && !isFlagSet(0)) {
				size = src.size*size;
				scaledUp = true;
			} else {
				size = src.size;
			}
		}
		if (src.spacing >= 0)
			spacing = src.spacing;
		if (src.visible >= 0)
			visible = src.visible > 0 ? 1:0;
		if (src.locked >= 0)
			locked = src.locked;
		if (src.active >= 0)
			active = src.active > 0 ? 1:0;
		if (src.hasLayers) {
			hasLayers = true;
			layers.copyFrom(src.layers);
		}
		if (src.left != -4000)
			left = src.left;
		if (src.top != -4000)
			top = src.top;
		if (src.right != -4000)
			right = src.right;
		
		if (src.isFlagSet(0))
			cycleFlags(0);
		else if (src.isFlagSet(1))
			cycleFlags(1);
		else if (src.isFlagSet(2))
			cycleFlags(2);
		
		// A scaled size ends with only bit 2 of the group on, which replaces the bit 0 or 1 just
		// copied from src.
		if (scaledUp || scaledDown)
			cycleFlags(2);

	}
	
	public final void setLeft(int px) {
		left = px;
	}
	
	public final boolean hasFrames() {
		return hasFrames;
	}

	public final Color getFrames() {
		return frames;
	}
	
	public final void setTop(int px) {
		top = px;
	}

	public final int getSize() {
		return size;
	}

	public final void setRight(int px) {
		right = px;
	}

	public final int getSpacing() {
		return spacing;
	}
	
	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	public final boolean isActive() { 
		return active > 0;
	}
	
	public final void setBold(boolean bold) {
		active = bold ? 1:0;
	}
	
	public final void addLayers(Color points) {
		if (points != null) {
			hasLayers = true;
			layers.copyFrom(points);
		}
	}
	
	/**
	 * Sets every value to the unset marker and priority to 1000. Color contents and builder are
	 * kept; only their has-flags drop.
	 */
	public final void initDefaults() {
		hasPages = false;
		hasFrames = false;
		items.clear();
		italic = -4000;
		underline = -4000;
		size = -4000;
		spacing = -4000;
		visible = -4000;
		locked = -4000;
		flagBits = 0;
		active = -4000;
		priority = 1000;
		hasLayers = false;
		left = -4000;
		top = -4000;
		right = -4000;
	}
	
	/**
	 * Writes every value into the shared builder and returns it. Size is written even when unset.
	 * Each on/off setting becomes true only when its value equals 1, so -4000 writes false.
	 * Indent, spacing, offset and paint are written only when set. A spacing of exactly 1 also
	 * scales the width by size.
	 */
	public final TextStyle toBuilder() {
		builder.setFontName(items);
		builder.setFontSize(size);
		if (spacing == 1) {
			builder.scaleWidth(size);
		}
		builder.setBold(active == 1);
		builder.setItalic(italic == 1);
		builder.setUnderline(underline == 1);
		builder.setShadow(locked == 1);
		builder.setStrikeout(visible == 1);
		if (left != -4000) {
			builder.setIndent(left);
		}
		if (top != -4000) {
			builder.setSpacing(top);
		}
		if (right != -4000) {
			builder.setOffset(right);
		}
		if (hasLayers) {
			builder.setPaint(layers);
		}
		return builder;
	}
}
