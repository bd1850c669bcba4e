/*
 * Immutable message pairing a TimedHandler target with an EventType, built by
 * MessageSender.sendStatus; it has the same shape as CommandMessage.
 */
package app.cache.message;

public final class StatusMessage extends BaseMessage
{
    public final TimedHandler getTarget(){return target;}
    public final EventType getKind(){return kind;}
    private TimedHandler target;
    private EventType kind;

    public StatusMessage(TimedHandler target_, EventType kind_)
    {
        target = target_;
        kind = kind_;
    }
}
