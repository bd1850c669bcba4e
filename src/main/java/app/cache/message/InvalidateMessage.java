/*
 * Immutable message carrying one InvalidateType chosen at construction.
 */
package app.cache.message;

public final class InvalidateMessage extends BaseMessage
{
    public final InvalidateType getKind(){return kind;}
    private InvalidateType kind;
    public InvalidateMessage(InvalidateType t){kind = t;}
}
