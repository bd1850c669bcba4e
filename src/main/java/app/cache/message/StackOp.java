/*
 * Stack operations that a StackMessage can carry.
 */
package app.cache.message;

public enum StackOp
{
	UNKNOWN, PUSH, POP;
}
