/*
 * Kind of atom a TypedMessage carries: UNKNOWN or ATOM.
 */
package app.cache.message;

public enum AtomType
{
	UNKNOWN, ATOM;
}
