/*
 * Declares the callbacks as abstract methods that all return boolean, with no state and no default
 * bodies, so every implementer must define all 34; most take no arguments, and the rest receive
 * one char, one TextBuffer, an int level or an ObjectList of parameters.
 */
package melvovio.codec2;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

/**
 * What MarkupParser reports while it walks marked-up text: words, characters, breaks, tags and
 * their attribute lists (TextPair name/value). Every call returns true to stop the parse.
 */
public interface TextSource
{
	public boolean isBold();
	public boolean isItalic();
	public boolean isUnderline();
	public boolean isSmallCaps();
	public boolean isStrikethrough();
	public boolean isHighlighted();
	public boolean isHeading();
	public boolean isNoteMarked();
	public boolean acceptsChar(char c);
	/**
	 * This is the only method given both an int level and a parameter list; isEditable takes a
	 * level alone.
	 */
	public boolean hasAlign(int level, ObjectList params);
	public boolean handleNoteAttributes(ObjectList attrs);
	public boolean acceptsText(TextBuffer word);
	public boolean acceptsMarkedChar(char c);
	public boolean setLanguage(ObjectList params);
	public boolean acceptsGlyphs(ObjectList params);
	public boolean isEditable(int level);
	public boolean hasBookmark();
	public boolean hasLink();
	public boolean hasColorOverride();
	public boolean hasVerseNumber();
	public boolean hasSpecialFeature();
	public boolean hasMarkup();
	public boolean isCentered();
	public boolean isLocked();
	public boolean isOpA();
	public boolean isOpB();
	public boolean isWide();
	public boolean isDim();
	public boolean isHidden();
	public boolean isPinned();
	public boolean isRaised();
	public boolean isDrawn();
	public boolean isSelected();
	/**
	 * This is the last of the zero-argument queries.
	 */
	public boolean hasStyleOne();
}
