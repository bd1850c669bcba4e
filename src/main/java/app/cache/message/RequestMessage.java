/*
 * Immutable request carrying a RequestType and a time in milliseconds, plus either a payload or a
 * reply Handler.
 */
package app.cache.message;

import android.os.Handler;

public final class RequestMessage extends BaseMessage
{
    public final RequestType getType(){return type;}
    public final long getTime(){return time;}
    public final Object getPayload(){return payload;}
    private RequestType type;
    private long time =0;
    private Object payload = null;
    /**
     * This form leaves the inherited handler null.
     */
    public RequestMessage(RequestType type_, long timeMillis_, Object payload_)
    {
        this.type = type_;time = timeMillis_;payload = payload_;
    }
    /**
     * This form leaves payload null.
     */
    public RequestMessage(RequestType type_, Handler hdl, long timeMillis_)
    {
        super(hdl);type = type_;time = timeMillis_;
    }
}
