/*
 * Contract for objects that load, save and persist themselves and compare as items.
 */
package melvovio.a.script;

import app.grammar.tags.ObjectComparer;

public interface Persistable extends ObjectComparer
{
	void persist();
	boolean load();
	boolean save();
};
