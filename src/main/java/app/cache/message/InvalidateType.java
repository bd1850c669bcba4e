/*
 * Kind value for InvalidateMessage: UNKNOWN or INVALIDATE.
 */
package app.cache.message;

public enum InvalidateType
{
	UNKNOWN, INVALIDATE;
}
