/*
 * Holds a set of integer layout metrics, a 32-bit flag word and a priority, with -4000 marking a
 * metric as unset. Flags work in three-bit groups tied to values: bits 0..2 go with end, 3..5 with
 * padding, 6..8 with margin, 9..11 with indent, 12..14 with border, and 15..17 with weight,
 * alignment, spacing and height together. mergeDefaults fills only the unset metrics from another
 * instance, while mergeFrom lets the other instance's set metrics win. Both merges carry a group's
 * flag bit over only when they take the matching value. compareItem orders instances by priority.
 */
package melvovio.css;

import app.grammar.tags.ObjectComparer;

public final class MetricsState implements ObjectComparer {

	/**
	 * Ordering key for compareItem. reset sets it to 1000 and copyFrom copies it, but neither
	 * merge changes it.
	 */
	private int priority;
	private int start;
	private int end;  
	private int gap;
	private int padding;
	private int margin;
	private int indent;
	private int border;
	private int weight;
	private int alignment; 
	private int spacing;
	private int height;
	private int width;
	/**
	 * Bit word read by hasFlag and written by setFlag. The merges move at most one bit per
	 * three-bit group from the source.
	 */
	private int flags;
	/**
	 * Holds 1 or 0 once set through setVisible, and -4000 while unset.
	 */
	private int visible; 
	private boolean dirty;
	
	
	public MetricsState() {
		this.reset();
		flags = 0;
	}

	// sets the flag and clears the other two flags of the three-bit group starting at baseFlag
	private void setBitGroup(int flag, int baseFlag) {
		int max;
		int next1;
		int next2;
		
		// Indices wrap inside the group. For flag 4 and baseFlag 3, max is 5: bit 4 is set, bit 5
		// is cleared, then next2 is 6, past max, so it wraps to 3 and bit 3 is cleared. For flag
		// 5, next1 is 6, past max, so bits 3 and 4 are cleared.
		next1 = flag+1;
		max = baseFlag+2; 
		
		this.setFlag(flag, true);
		 
		if (next1 > max) { next1 = baseFlag; next2 = baseFlag+1; }
		else { next2 = next1+1; }
		
		this.setFlag(next1, false);
		
		if (next2 > max) next2 = baseFlag;  
		 
		this.setFlag(next2, false); 
		
	}

	/**
	 * Group 15..17, which goes with the weight, alignment, spacing and height values.
	 */
	private void setBitGroupHigh(int flag) {
		setBitGroup(flag, 15);
	}
	
	/**
	 * Group 0..2, which goes with the end value.
	 */
	private void setBitGroupLow(int flag) {
		setBitGroup(flag, 0);
	}
	
	/**
	 * Returns -1 when this priority is greater, 1 when it is smaller and 0 when equal. other must
	 * be a MetricsState, or the cast throws ClassCastException.
	 */
	@Override
	public final int compareItem(Object other) {
		MetricsState obj = (MetricsState) other;
		if (this.priority < obj.priority)
			return 1;
		else if (this.priority > obj.priority)
			return -1;
		else return 0;
	}
	
	/**
	 * Marks every metric unset with -4000, sets priority to 1000 and clears dirty and all flags.
	 * The has methods test against the same -4000 marker.
	 */
	public final void reset() {
		start = -4000; 
		end = -4000;
		gap = -4000;
		padding = -4000;
		margin = -4000;
		indent = -4000;
		border = -4000;
		weight = -4000;
		alignment = -4000;
		spacing = -4000;
		height = -4000;
		width = -4000;
		visible = -4000;
		priority = 1000;
		dirty = false;
		flags = 0;
	}
	
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Copies every field, including flags, dirty and priority, so this instance matches src
	 * exactly.
	 */
	public final void copyFrom(MetricsState src) {

		start = src.start; 
		end = src.end;
		gap = src.gap;
		padding = src.padding;
		margin = src.margin;
		indent = src.indent;
		border = src.border;
		weight = src.weight;
		alignment = src.alignment;
		spacing = src.spacing;
		height = src.height;
		width = src.width;
		visible = src.visible;
		flags = src.flags;
		dirty = src.dirty;
		priority = src.priority;
	}
	

	public final void setVisible(boolean onOff) {
		visible = onOff ? 1:0;
	}
	
	/**
	 * Set a style flag bit ( 0 .. 31 )
	 * @return returns the value that was set, or false if the flag is out of range
	 */
	public final boolean setFlag(int flag, boolean onOff) {
		boolean done;
		if (flag < 32) {
			done = onOff;
			if (onOff) this.flags |= (1<<flag);
			else this.flags &= ~(1<<flag);
		} else {
			done = false;
		}
		
		return done;
	}
	
	public final int getStart() {
		return start;
	}
	
	/**
	 * Combine two metric structs by replacing empty values with valid values
	 */
	public final void mergeDefaults(MetricsState src) {
		
		// start, gap, width and visible have no flag group and are taken on their own.
		if (start == -4000 && src.start != -4000)
			start = src.start;
		if (end == -4000 && src.end != -4000) {
			end = src.end; 
			// The end group is copied only when end itself is taken. The first of src bits 0, 1, 2
			// that is on becomes the only bit on here. If src has none of them on, this group
			// stays as it was.
			if (src.hasFlag(0)) setBitGroupLow(0);
			else if (src.hasFlag(1)) setBitGroupLow(1);
			else if (src.hasFlag(2)) setBitGroupLow(2);
		}
		if (gap == -4000 && src.gap != -4000)
			gap = src.gap;
		if (padding == -4000 && src.padding != -4000) {
			padding = src.padding;
			// Example: with padding -4000 here and src padding 4 with bit 4 on, padding becomes 4,
			// bit 4 turns on and bits 3 and 5 turn off. If padding here were already 8, both the
			// value and the bits would stay.
			if (src.hasFlag(3)) setBitGroup(3, 3);
			else if (src.hasFlag(4)) setBitGroup(4, 3);
			else if (src.hasFlag(5)) setBitGroup(5, 3);
		}
		if (margin == -4000 && src.margin != -4000) {
			margin = src.margin;
			if (src.hasFlag(6)) setBitGroup(6, 6);
			else if (src.hasFlag(7)) setBitGroup(7, 6);
			else if (src.hasFlag(8)) setBitGroup(8, 6);
		}
		if (indent == -4000 && src.indent != -4000) { 
			indent = src.indent;
			if (src.hasFlag(9)) setBitGroup(9, 9);
			else if (src.hasFlag(10)) setBitGroup(10, 9); 
			else if (src.hasFlag(11)) setBitGroup(11, 9);
		}
		if (border == -4000 && src.border != -4000) {
			border = src.border;
			if (src.hasFlag(12)) setBitGroup(12, 12);
			else if (src.hasFlag(13)) setBitGroup(13, 12);
			else if (src.hasFlag(14)) setBitGroup(14, 12);
		}
		// Any of these four values being taken makes group 15..17 follow src once, after all four
		// are checked.
		boolean topFlag = false;
		if (weight == -4000 && src.weight != -4000) {
			weight = src.weight; topFlag = true; }
		if (alignment == -4000 && src.alignment != -4000) {
			alignment = src.alignment; topFlag = true; }
		if (spacing == -4000 && src.spacing != -4000) {
			spacing = src.spacing; topFlag =true; }
		if (height == -4000 && src.height != -4000) {
			height = src.height; topFlag = true; }
		if (width == -4000 && src.width != -4000)
			width = src.width;
		if (visible == -4000 && src.visible != -4000)
			visible = src.visible;

		if (topFlag) {
			if (src.hasFlag(15)) setBitGroupHigh(15);
			else if (src.hasFlag(16)) setBitGroupHigh(16);
			else if (src.hasFlag(17)) setBitGroupHigh(17);
		}
	}
	
	/**
	 * Every value that src has set replaces the value here, whether or not this one is set, and
	 * unset src values change nothing. Flag groups follow the same rule as in mergeDefaults.
	 * Example: margin 10 with bit 6 here, merged with src margin 2 with bit 8, gives margin 2 with
	 * only bit 8 of 6..8 on.
	 */
	public final void mergeFrom(MetricsState src) {

		if (src.start != -4000)
			start = src.start;
		if (src.end != -4000) {
			if (src.hasFlag(0)) setBitGroupLow(0);
			else if (src.hasFlag(1)) setBitGroupLow(1);
			else if (src.hasFlag(2)) setBitGroupLow(2);
			end = src.end; 
		}
		if (src.gap != -4000)
			gap = src.gap;
		if (src.padding != -4000) {
			padding = src.padding;
			if (src.hasFlag(3)) setBitGroup(3, 3);
			else if (src.hasFlag(4)) setBitGroup(4, 3);
			else if (src.hasFlag(5)) setBitGroup(5, 3);
		}
		if (src.margin != -4000) {
			margin = src.margin;
			if (src.hasFlag(6)) setBitGroup(6, 6);
			else if (src.hasFlag(7)) setBitGroup(7, 6);
			else if (src.hasFlag(8)) setBitGroup(8, 6);
		}
		if (src.indent != -4000) {
			indent = src.indent;
			if (src.hasFlag(9)) setBitGroup(9, 9);
			else if (src.hasFlag(10)) setBitGroup(10, 9); 
			else if (src.hasFlag(11)) setBitGroup(11, 9);
		}
		if (src.border != -4000) {
			border = src.border;
			if (src.hasFlag(12)) setBitGroup(12, 12);
			else if (src.hasFlag(13)) setBitGroup(13, 12);
			else if (src.hasFlag(14)) setBitGroup(14, 12);
		}
		boolean topFlag = false;
		if (src.weight != -4000) {
			weight = src.weight; topFlag = true; }
		if (src.alignment != -4000) {
			alignment = src.alignment; topFlag = true; }
		if (src.spacing != -4000) {
			spacing = src.spacing; topFlag =true; }
		if (src.height != -4000) {
			height = src.height; topFlag = true; }
		if (src.width != -4000)
			width = src.width;
		if (src.visible != -4000)
			visible = src.visible;
		//bits 15-17
		if (topFlag) {
			if (src.hasFlag(15)) setBitGroupHigh(15);
			else if (src.hasFlag(16)) setBitGroupHigh(16);
			else if (src.hasFlag(17)) setBitGroupHigh(17);
		}
	}
	
	public final boolean hasFlag(int flag) {
		// An empty flag word returns false at once, and flags 32 and above are always false.
		return this.flags != 0 && flag < 32 ? (this.flags & (1<<flag)) > 0 : false;
	}
	
	public final int getEnd() {
		return end;
	}
	 
	public final void setStart(int minY) {
		this.start = minY;
	}
	
	public final void setEnd(int maxY) {
		this.end = maxY;
	}
	
	public final boolean hasEnd() {
		return end != -4000;
	}
	
	public final int getPadding() {
		return padding;
	}
	
	public final void setPadding(int px) {
		padding = px;
	}
	
	public final void setMargin(int px) {
		margin = px;
	}
	
	public final boolean hasPadding() {
		return padding != -4000;
	}
	
	public final int getMargin() {
		return margin;
	}
	
	public final void setIndent(int px) {
		indent = px;
	}
	
	public final void setBorder(int px) {
		border = px;
	}
	
	public final boolean hasMargin() {
		return margin != -4000;
	}
	
	public final int getIndent() {
		return indent;
	}
	
	public final void setWeight(int val) {
		weight = val;
	}
	
	public final void setAlignment(int val) {
		alignment = val;
	} 
	
	public final boolean hasIndent() {
		return indent != -4000;
	}
	
	/**
	 * Returns indent to the unset marker, so a later mergeDefaults can fill it again.
	 */
	public final void clearIndent() {
		indent = -4000;
	}
	
	public final void setSpacing(int val) {
		spacing = val;
	}
	
	public final int getBorder() {
		return border;
	}
	
	public final void setHeight(int val) {
		height = val;
	}
	
	public final void setWidth(int val) {
		width = val;
	}
	
	public final boolean hasBorder() {
		return border != -4000;
	}
	
	public final void clearBorder() {
		border = -4000;
	}
	
	public final int getWeight() {
		return weight;
	}
	
	public final boolean hasWeight() {
		return weight != -4000;
	}
	
	public final int getAlignment() {
		return alignment;
	}
	
	public final boolean hasAlignment() {
		return alignment != -4000;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final int getVisible() {
		return visible;
	}

	public final boolean hasVisible() {
		return visible != -4000;
	}
	
}
