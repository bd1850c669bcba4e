/*
 * Wraps one ObjectList of nodes, created and cleared in the constructor.
 */
package melvovio.tree;

import app.grammar.tags.ObjectList;

public final class NodeList
{
	private ObjectList nodes; // ObjectList
	
	public NodeList()
	{
		this.nodes = new ObjectList();
		this.nodes.clear();
	};
};
