/*
 * Immutable pair of a long time and an Android Handler, used as the target of command and status
 * messages.
 */
package app.cache.message;

import android.os.Handler;

public final class TimedHandler
{
    public TimedHandler(long time_,Handler h_)
    {
        time=time_;handler=h_;
    }
    public final long getTime(){return time;}
    public final Handler getHandler(){return handler;}
    private Handler handler = null;
    private long time = 0;
}
