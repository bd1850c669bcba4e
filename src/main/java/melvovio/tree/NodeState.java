/*
 * Contract for a tree node holding a level, a result code with text, a position and other text
 * fields, a slot, three scales and an active flag; TreeManager.process reads level and position
 * and sets results.
 */
package melvovio.tree;

import app.grammar.tags.TextBuffer;

public interface NodeState
{
	int      getLevel();
	void     setResult(int errorCode, TextBuffer result);
	int      copyResult(TextBuffer dest);
	void     setEnabled(boolean enabled);
	void     setPosition(TextBuffer pos);
	void     setLevel(int level);
	TextBuffer getPosition();
	int      getReserved();
	TextBuffer getTarget();
	TextBuffer getTangent();
	TextBuffer getBinormal();
	int      getSlot();
	TextBuffer getColor();
	double   getScaleX();
	double   getScaleY();
	double   getScaleZ();
	boolean  isActive();
};
