/*
 * A tree entry that reports icon slot 165, is never selectable and always empty, and sends
 * visitors to visitBlock rather than the general node visit.
 */
package melvovio.annotation.tree;

import melvovio.codec.NodeVisitor;

public class Bookmark extends FeedEntry {

	public Bookmark() {
		imageIndex = 165;
		baseName.assign("bookmark_\0".toCharArray());
	}

	@Override
	public final void accept(NodeVisitor visitor) {
		visitor.visitBlock(this);
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final boolean isEmpty() {
		return true;
	}

	@Override
	public final void applyTreeState() {
		super.applyTreeState();
	}

	@Override
	public int getSlot() {
		return 165;
	}
	
}
