/*
 * Holds one annotation-tree node's state: anchor position, title, parent path, cell range, icon
 * slot, scale and offsets, expanded flag, and a result code with text. It paints the node as an
 * icon, an optional status marker and a title. Most setters compare with the stored value and
 * raise dirty, and often contentChanged, only on a real change. applyTreeState later passes a
 * dirty node to the tree's bookmark store visitor and clears dirty. copyFrom pulls another node's
 * NodeState values through these setters, and applyTreeState and resetToTreeDefault need tree to
 * be set first through setRange(UserDataStore).
 */
package melvovio.annotation.tree;

import app.graphics.BibleIconCache;
import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.icons.text.TextStyles;
import app.pages.AnnotationWriter;
import app.pages.Decoder;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.codec.NodeVisitor;
import melvovio.feed.ContentItem;
import melvovio.formula.CellRange;
import melvovio.a.script.AppSettings;
import melvovio.tree.NodeState;

public class TreeNode extends ContentItem implements EventListener, NodeState {
	
	/**
	 * Value exposed through getReserved; a change made through setLevel2 marks the node dirty and
	 * the anchor stale.
	 */
	private int level;
	
	private ObjectList nodeListeners = new ObjectList();
	
	private TextBuffer path = null;
	
	protected TextBuffer nodeTitle = null;
	
	private int styleId = 0;
	
	protected CellRange range = null;
	
	protected int imageIndex = 0;
	
	protected int pageIndex = -1;
	
	private int order = -1;
	
	/**
	 * Position text, built lazily by getPosition from the controller listener's names, a ':' and
	 * the page index.
	 */
	protected TextBuffer anchor = new TextBuffer();
	
	/**
	 * False until getPosition or getReserved has built the anchor, or until setPosition or
	 * setLevel2 has changed it; while true, the anchor is kept as it is.
	 */
	private boolean anchorStale = false;
	
	/**
	 * Owning store. While it is null, getPosition and getTangent return their buffers unchanged
	 * and setPath stores the path locally.
	 */
	protected UserDataStore tree = null;
	
	/**
	 * Starts true, so the first applyTreeState sends the node to the bookmark store.
	 */
	protected boolean dirty = true;
	
	protected boolean contentChanged = false;
	
	private double scale = 0.0;
	
	private double offsetX = 0.0;
	
	private double offsetY = 0.0;
	
	private boolean expanded = true;
	
	/**
	 * Returned by getLevel and set by setLevel, separately from the level field.
	 */
	private int status = 0;
	
	/**
	 * Result text and code stored by setResult and read back by copyResult; paint maps codes 100
	 * to 103 to an overlay icon.
	 */
	private TextBuffer extraBuffer = new TextBuffer();
	
	private int resultCode = 0;
	
	/**
	 * Reset to 2 by applyTreeState, and set to 0 by setPosition when the baseName-prefixed atom
	 * name fails isNameValid.
	 */
	protected int maxDepth = 2;
	
	private TextBuffer atomBuffer = new TextBuffer();
	
	/**
	 * Prefix for atom names; subclasses replace it in their constructors, as Bookmark does.
	 */
	protected TextBuffer baseName = new TextBuffer();
	
	public TreeNode() {
		baseName.assign("base_\0".toCharArray());
		// With highlighted true, paint takes the icon from getSlot instead of iconId.
		highlighted = true;
	}
	
	/**
	 * Returns false for a null or empty name. Otherwise it builds a DateTimeRange from the
	 * annotation writer's output and the name, opens a delta cursor on it and counts any flag
	 * other than 203 as valid, firing the cursor's event before returning.
	 */
	public static boolean isNameValid(TextBuffer name) {
		boolean ret = false;
		if (name != null && 
			name.getLength() > 0) {
			TextBuffer buffer = new TextBuffer();
			AnnotationWriter.getInstance().writeAnnotations(buffer);
			DateTimeRange task = new DateTimeRange();
			task.setFromChars(1, buffer.getChars(), name
					.getChars());
			Decoder bufferReader = DocumentController.getInstance()
					.getNoteSession().newDeltaCursor(task);
			ret = bufferReader.readFlag(1) != 203;
			bufferReader.fireEvent();
		}	
		return ret;
	}

	@Override
	public final int getLevel() {
		return status;
	}

	/**
	 * Reuses one buffer per node, so the next call overwrites the returned buffer. With baseName
	 * base_ and position doc:3, depth 2 gives base_doc_3.atom and depth 1 gives doc_3.atom.
	 */
	public final TextBuffer buildAtomKey(int depth) {
		if (atomBuffer == null)
			atomBuffer = new TextBuffer();
		atomBuffer.clear();
		if (depth >= 2)
			atomBuffer.appendBuffer(baseName);
		atomBuffer.appendBuffer(getPosition());
		atomBuffer.appendChars(".atom\0".toCharArray());
		atomBuffer.replaceAllOpt(":\0".toCharArray(), "_\0".toCharArray(), false);
		return atomBuffer;
	}

	public final UserDataStore getTree() {
		return tree;
	}

	public final void setScale(double scale2) {
		scale = scale2;
	}

	/**
	 * Replaces any earlier range with just an end pair and marks the node dirty, but unlike
	 * addRangeTriple it leaves contentChanged alone.
	 */
	public final void addRange(int rangeA, int rangeB) {
		if (range == null)
			 range = new CellRange();
		range.reset();
		range.setEnd(rangeA, rangeB);
		dirty = true;
	}

	public final void addRangeTriple(int c, int s, int e) {
		if (range == null)
			 range = new CellRange();
		range.reset();
		range.setStart(c, s, e);
		dirty = true;
		contentChanged = true;
	}

	/**
	 * A null text clears the stored text; the code is stored in either case.
	 */
	@Override
	public final void setResult(int ret, TextBuffer text) {
		if (extraBuffer != null &&
			text != null) {
			extraBuffer.setBuffer(text);
		} else
		if (extraBuffer != null) {
			extraBuffer.clear();
		}
		resultCode = ret;
	}

	/**
	 * Sends cmd with zero tag and data and force false to each listener in insertion order,
	 * passing node as the source.
	 */
	public final void fireEvent(int cmd, TreeNode node) {
		for (int i = 0; i < nodeListeners.getSize(); i++) {
			((EventListener) nodeListeners.get(i))
					.onEvent(cmd, 0L, 0L, false, node);
		}
	}

	/**
	 * Draws only when a title exists and the painter reports positive padding, centred at y + (h -
	 * padding) / 2; h 20 and padding 12 put the text at y + 4. Selected titles use the white
	 * render colour, others black.
	 */
	public void drawTitle(Painter g2, int x, int y, int w, int h,
			boolean selected) {
		if (nodeTitle != null) {
			Color plain = AppSettings.getInstance()
					.getRenderOptions().black;
			g2.setForeground(selected ? AppSettings.getInstance()
					.getRenderOptions().white : plain);
			g2.setFont(TextStyles.getInstance().getPlainStyle());
			int strH = g2.getPadding();
			if (strH > 0 && nodeTitle.getLength() > 0) {
				g2.drawText(x, y + (h - strH) / 2, nodeTitle.getChars(),
						nodeTitle.getLength());
			}
		}
	}

	@Override
	public void paint(Painter g, int x, int y, int w, int h,
			boolean toggle, boolean highlighted, boolean selectedTitle) {
		// The highlighted parameter controls only the background; the field of the same name
		// chooses the icon below.
		if (highlighted)
			drawBackground(g, x, y, w, h, toggle);
		int icon = getSlot();
		if (!this.highlighted)
			icon = iconId;
		// The title starts 4 px in when no icon is drawn, otherwise at icon width plus 4; a 16 px
		// icon gives 20.
		int inset = 4;
		if (icon > 0) {
			BibleIconCache iman = BibleIconCache.getInstance();
			Sprite image = iman.getIcon(icon);
			if (image != null) {
				int iy = y + (h - image.getHeight()) / 2;
				int iw = image.getWidth();
				g.drawSprite(image, x + 2, iy);
				inset = image.getWidth() + 4;
				if (resultCode != 0) {
					// marker icon drawn over the right edge of the node icon
					int marker = -1;
					// Only codes 100 to 103 map to a marker; any other non-zero code draws none.
					if (resultCode == 102) {
						marker = 194;
					} else if (resultCode == 100) {
						marker = 192;
					} else if (resultCode == 101) {
						marker = 193;
					} else if (resultCode == 103) {
						marker = 191;
					}
					if (marker > 0) {
						Sprite img1 = iman.getIcon(marker);
						if (img1 != null) {
							// Right-aligns the marker with the node icon: a 16 px icon and an 8 px
							// marker put it at x + 10.
							g.drawSprite(img1, x + 2 + (iw - img1.getWidth()), iy);
						}
					}
				}
			}
		}
		drawTitle(g, x + inset, y, w - 4, h, selectedTitle);
	}

	public final void addListener(EventListener l) {
		nodeListeners.add(l);
	}

	public void accept(NodeVisitor culler) {
		if (culler != null) {
			culler.visitNode(this);
		}
	}

	public final void setRange(UserDataStore node) {
		tree = node;
	}

	/**
	 * Ignores a null source. Values go through the setters, so a new position can trigger
	 * setPosition's annotation merge, and a changed path can hand the node to the category that
	 * tree returns for it. An unparsable range reference sets range to null. contentChanged is
	 * forced false at the end, even if setters raised it, and then applyTreeState runs, which
	 * needs tree.
	 */
	public final void copyFrom(NodeState source) {
		if (source != null) {
			setPosition(source.getPosition());
			setLevel2(source.getReserved());
			setTitle(source.getTarget());
			setColor(source.getColor());
			setPath(source.getTangent());
			TextBuffer buffer = source.getBinormal();
			if (buffer != null) {
				if (range == null)
					 range = new CellRange();
				if (range != null) {
					if (range.parseReference(buffer)) {
						dirty = true;
						contentChanged = true;
					} else {
						range = null;
					}
				}
			}
			scale = source.getScaleX();
			offsetX = source.getScaleY();
			offsetY = source.getScaleZ();
			setImageIndex(source.getSlot());
			setExpanded(source.isActive());
			status = source.getLevel();
			TextBuffer buffer3 = new TextBuffer();
			setResult(source.copyResult(buffer3), buffer3);
			dirty = true;
			contentChanged = false;
			applyTreeState();
		}
	}

	/**
	 * Null resets the range without marking dirty; otherwise the range is copied only when its
	 * start or name index differs.
	 */
	public final void setRange(CellRange r) {
		if (range == null)
			 range = new CellRange();
		if (r == null) {
			range.reset();
		} else if (!range.sameStart(r) || r.getNameIndex() != range
				.getNameIndex()) {
			range.copyFrom(r);
			dirty = true;
			contentChanged = true;
		}
	}

	public final void setDirty(boolean test) {
		dirty = test;
	}

	/**
	 * Assigns the title and marks the content changed only when the chars differ from the current
	 * title.
	 */
	@Override
	public final void setTitleText(char[] title) {
		if (nodeTitle == null)
			 nodeTitle = new TextBuffer();
		if (!nodeTitle.equalsChars(title)) {
			nodeTitle.assign(title);
			dirty = true;
			contentChanged = true;
		}
	}

	/**
	 * Forwards the event unchanged to each listener and returns true, ignoring what the listeners
	 * return.
	 */
	@Override
	public final boolean onEvent(int cmd, long tag, long data, boolean force,
			Object source) {
		boolean ret = true;
		for (int i = 0; i < nodeListeners.getSize(); i++) {
			((EventListener) nodeListeners.get(i)).onEvent(cmd, tag, data,
					force, source);
		}
		return ret;
	}

	public boolean isFolder() {
		return false;
	}

	/**
	 * Copies the stored result text into output and returns the code; together with setResult this
	 * lets copyFrom move both.
	 */
	@Override
	public final int copyResult(TextBuffer output) {
		if (extraBuffer != null &&
			output != null) {
			output.setBuffer(extraBuffer);
		} else
		if (output != null) {
			output.clear();
		}
		return resultCode;
	}

	public final void setScaleX(double x) {
		offsetX = x;
	}

	/**
	 * Zero never replaces a set style id. An existing range is then brought into line: it takes
	 * the current id when its name index differs or is zero, so id 5 with a range at 0 sets the
	 * range to 5.
	 */
	public final void setStyleId(int id) {
		if (styleId != id && id != 0) {
			styleId = id;
			dirty = true;
		}
		if (range != null && (range.getNameIndex() != styleId || range
				.getNameIndex() == 0)) {
			range.setNameIndex(styleId);
			dirty = true;
		}
	}

	public final void removeListener(EventListener l) {
		nodeListeners.remove(l);
	}

	@Override
	public final void setEnabled(boolean changed) {
		contentChanged = changed;
	}

	public boolean isSelectable() {
		return false;
	}

	public final void setOffsetY(double y) {
		offsetY = y;
	}

	public final void setPageIndex(int index) {
		if (pageIndex != index) {
			pageIndex = index;
			dirty = true;
		}
	}

	/**
	 * On a real change, a selectable node with non-empty old and new anchors also merges
	 * annotations from the old atom name to the new one. It uses baseName-prefixed names unless
	 * the prefixed old name fails isNameValid, in which case it uses unprefixed names and sets
	 * maxDepth to 0. The new text is stored either way, and anchorStale is set so that getPosition
	 * will not rebuild it.
	 */
	@Override
	public final void setPosition(TextBuffer text) {
		if (!anchor
				.equalsBuffer(text)) {
			TextBuffer buffer = this.anchor
					;
			if (buffer != null && text != null && buffer.getLength() != 0 && text
					.getLength() != 0 && isSelectable()) {
				TextBuffer buffer2 = new TextBuffer();
				TextBuffer buffer3 = new TextBuffer();
				buffer2.setBuffer(baseName);
				buffer2.appendBuffer(buffer);
				buffer2.appendChars(".atom\0".toCharArray());
				buffer2.replaceAllOpt(":\0".toCharArray(),
					"_\0".toCharArray(), false);
				if (isNameValid(buffer2)) {
					buffer3.setBuffer(baseName);
					buffer3.appendBuffer(text);
					buffer3.appendChars(".atom\0".toCharArray());
					buffer3.replaceAllOpt(":\0".toCharArray(),
						"_\0".toCharArray(), false);
				} else {
					buffer2.setBuffer(buffer);
					buffer2.appendChars(".atom\0".toCharArray());
					buffer2.replaceAllOpt(":\0".toCharArray(),
						"_\0".toCharArray(), false);
					maxDepth = 0;
					buffer3.setBuffer(text);
					buffer3.appendChars(".atom\0".toCharArray());
					buffer3.replaceAllOpt(":\0".toCharArray(),
						"_\0".toCharArray(), false);
				}
				TextBuffer buffer4 = new TextBuffer();
				AnnotationWriter.getInstance().writeAnnotations(buffer4);
				DateTimeRange annot0 = new DateTimeRange();
				DateTimeRange annot1 = new DateTimeRange();
				annot0.setFromTexts(buffer4, buffer2);
				annot1.setFromTexts(buffer4, buffer3);
				DocumentController.getInstance().getListener()
						.merge(annot0, annot1);
			}
			this.anchor.setBuffer(text);
			dirty = true;
			anchorStale = true;
		}
	}

	/**
	 * Notifies the tree only on a real change and never for folders, passing true as the last
	 * argument; setExpandedQuietly also notifies for folders and passes false.
	 */
	public final void setExpanded(boolean expand) {
		boolean before = expanded != expand;
		expanded = expand;
		if (tree != null && before && !isFolder()) {
			tree.deleteItem(this, expanded, true);
		}
	}

	public boolean isExpandable() {
		return false;
	}

	/**
	 * Deleted maps to not expanded, so both states share one flag.
	 */
	public final void setDeleted(boolean deleted) {
		setExpanded(!deleted);
	}

	public final void setSelected(boolean selected) {
		highlighted = selected;
	}

	public final void setOrder(int o) {
		if (order != o) {
			order = o;
			dirty = true;
		}
	}

	@Override
	public final void setTitle(TextBuffer title) {
		if (title == null) {
			if (nodeTitle != null)
				 nodeTitle.clear();
		} else {
			setTitleText(title.getChars());
		}
	}

	public final void setExpandedQuietly(boolean expand) {
		boolean before = expanded != expand;
		expanded = expand;
		if (tree != null && before) {
			tree.deleteItem(this, expanded, false);
		}
	}

	@Override
	public boolean isFeatured() {
		return true;
	}

	public final boolean isContentChanged() {
		return contentChanged;
	}

	public final void setLevel2(int v) {
		if (level != v) {
			level = v;
			dirty = true;
			anchorStale = true;
		}
	}

	/**
	 * A detached node stores the path directly. An attached node compares it with the path derived
	 * from its parent; if they differ and the tree has a trash folder for it, the current parent
	 * gets setBackground with this node and that folder copies it.
	 */
	public final void setPath(TextBuffer path2) {
		if (tree == null) {
			if (path == null)
				 path = new TextBuffer();
			path.setBuffer(path2);
		} else if (!path2
				.equalsBuffer(getTangent())) {
			Category oldPath = tree
					.getTrashFolder(path2);
			if (oldPath != null) {
				Category parent = tree
						.getTree().findParentOf(this);
				if (parent != null)
					 parent.setBackground(this);
				oldPath.copyFrom(this);
			}
		}
	}

	public boolean isEmpty() {
		return false;
	}

	public final void setImageIndex(int index) {
		if (imageIndex != index) {
			imageIndex = index;
			dirty = true;
			contentChanged = true;
		}
	}

	public void setColor(TextBuffer color) {
	}

	public boolean isCollapsible() {
		return false;
	}

	public boolean isCentered() {
		return false;
	}

	/**
	 * Decimal text of getSlot, so a subclass slot such as Bookmark's appears here.
	 */
	public final TextBuffer getIconName() {
		TextBuffer name = new TextBuffer();
		name.appendInt(getSlot());
		return name;
	}

	@Override
	public final void setLevel(int level2) {
		status = level2;
	}

	public final void setMaxDepth(int level) {
		maxDepth = level;
	}

	@Override
	public final boolean hasButtons() {
		return isFolder() || isSelectable();
	}

	/**
	 * Requires tree to be set; runs the note store's visitor on this node.
	 */
	public final void resetToTreeDefault() {
		accept(tree.getNoteStore());
	}

	/**
	 * Resets maxDepth to 2 before visiting. Only a dirty node goes to the bookmark store, and
	 * dirty is cleared only then, so a missing store leaves the node dirty for a later call.
	 * Requires tree to be set.
	 */
	public void applyTreeState() {
		maxDepth = 2;
		if (dirty && tree.getBookmarkStore() != null) {
			accept(tree.getBookmarkStore());
			dirty = false;
		}
	}

	/**
	 * Broadcasts command 13420 to the listeners, with this node as the source.
	 */
	public void fireChange() {
		fireEvent(13420, this);
	}

	@Override
	public final int getItemId() {
		return styleId;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final int getOrder() {
		return order;
	}

	public final CellRange getRange() {
		return range;
	}

	/**
	 * Builds the anchor once for an attached node; listener names doc and page 3 give doc:3. Later
	 * page changes do not rebuild it because anchorStale stays true, and a detached node returns
	 * whatever was last set.
	 */
	@Override
	public final TextBuffer getPosition() {
		if (!anchorStale && tree != null) {
			anchor.clear();
			anchor.assign(DocumentController.getInstance()
							.getListener().getNames());
			anchor.appendChars(":\0".toCharArray());
			anchor.appendInt(pageIndex);
			anchorStale = true;
			dirty = true;
		}
		return anchor;
	}

	/**
	 * On first use for an attached node, builds the anchor and zeroes level, so that first call
	 * returns 0.
	 */
	@Override
	public final int getReserved() {
		if (!anchorStale && tree != null) {
			getPosition();
			level = 0;
			anchorStale = true;
			dirty = true;
		}
		return level;
	}

	/**
	 * Creates an empty title if there is none and trims it in place, so the result is never null.
	 */
	@Override
	public final TextBuffer getTarget() {
		if (nodeTitle == null)
			 nodeTitle = new TextBuffer();
		nodeTitle.trim();
		return nodeTitle;
	}

	/**
	 * For an attached node, rebuilds the path as the parent's own getTangent, a '/', and the
	 * parent's title; with no parent the path stays empty. A detached node returns the stored
	 * path.
	 */
	@Override
	public final TextBuffer getTangent() {
		if (path == null)
			 path = new TextBuffer();
		if (tree != null) {
			path.clear();
			Category value = tree.getTree()
					.findParentOf(this);
			if (value != null) {
				path.appendBuffer(value.getTangent());
				path.appendChars("/\0".toCharArray());
				path.appendBuffer(value.getTarget());
			}
		}
		return path;
	}

	/**
	 * Text form of the range, or null when there is none, which lets copyFrom skip range parsing.
	 */
	@Override
	public final TextBuffer getBinormal() {
		return range == null ? null : range.buildText(false);
	}

	@Override
	public int getSlot() {
		return imageIndex;
	}

	@Override
	public TextBuffer getColor() {
		return null;
	}

	@Override
	public final double getScaleX() {
		return scale;
	}

	/**
	 * The Y and Z scale getters return offsetX and offsetY, matching how copyFrom fills those
	 * fields.
	 */
	@Override
	public final double getScaleY() {
		return offsetX;
	}

	@Override
	public final double getScaleZ() {
		return offsetY;
	}

	@Override
	public final boolean isActive() {
		return expanded;
	}
	
}
