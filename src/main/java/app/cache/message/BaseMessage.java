package app.cache.message;

import android.os.Handler;

/**The base message object.
 * This should be subclassed for custom messages. */
public class BaseMessage
{
    public final Handler getHandler(){return handler;}
    private Handler handler = null;
    /**
     * handler stays null unless the one-argument constructor is used.
     */
    public BaseMessage()
    {
    }
    public BaseMessage(Handler handler_)
    {
        handler = handler_;
    }
}
