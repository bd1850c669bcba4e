/*
 * Contract for the tree TreeManager drives: nodes are inserted and removed, items added and
 * removed, and getNodes and getTargets are asked with a revision number that TreeManager keeps
 * from getRevision.
 */
package melvovio.tree;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

public interface NodeTree
{
	int        getSize();
	int        insertNode(NodeState node);
	ObjectList getNodes(int oldRevision);
	void       addItem(TextBuffer item);
	int        removeNode(NodeState node);
	ObjectList getTargets(int oldRevision);
	void       removeItem(TextBuffer item);
	boolean    isReady();
	int        getRevision();
	TextBuffer getDestination();
	TextBuffer getSource();
	TextBuffer getRoot();
};
