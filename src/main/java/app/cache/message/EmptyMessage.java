/*
 * Message type with no fields of its own; its inherited handler stays null.
 */
package app.cache.message;

public final class EmptyMessage  extends BaseMessage
{
}
