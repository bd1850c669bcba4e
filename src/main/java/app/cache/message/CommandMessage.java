/*
 * Immutable message pairing a TimedHandler target with an EventType, built by
 * MessageSender.sendCommand.
 */
package app.cache.message;

public final class CommandMessage extends BaseMessage
{
    public final TimedHandler getTarget(){return target;}
    public final EventType getKind(){return kind;}
    private TimedHandler target;
    private EventType kind;

    public CommandMessage(TimedHandler target_, EventType kind_)
    {
        target = target_;
        kind = kind_;
    }
}
