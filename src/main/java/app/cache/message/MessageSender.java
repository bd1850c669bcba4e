/*
 * Wraps an Android Handler and posts BaseMessage objects to it in Message.obj, either at once or
 * after a delay. The command and status helpers build that payload themselves. Every method does
 * nothing when the handler is null.
 */
package app.cache.message;

import android.os.Handler;
import android.os.Message;

public final class MessageSender
{
	public MessageSender(Handler handler)
	{
		handler_ = handler;
	}

	// Every message carries the marker value 0xa5a5a5a5 in arg1, arg2 and what.
	public final void send(BaseMessage obj)
	{
		if (handler_ != null)
		{
			// send and sendDelayed take a pooled Message from obtain, while the command and status
			// helpers allocate a new one.
			Message msg = Message.obtain();
			msg.arg1 = (int) 0xa5a5a5a5;
			msg.arg2 = (int) 0xa5a5a5a5;
			msg.what = (int) 0xa5a5a5a5;
			msg.replyTo = null;
			msg.obj = obj;
			handler_.sendMessage(msg);
		}
	}

	public final void sendDelayed(BaseMessage obj, long delay)
	{
		if (handler_ != null)
		{
			Message msg = Message.obtain();
			msg.arg1 = (int) 0xa5a5a5a5;
			msg.arg2 = (int) 0xa5a5a5a5;
			msg.what = (int) 0xa5a5a5a5;
			msg.replyTo = null;
			msg.obj = obj;
			// The delay is counted in milliseconds from now, as Handler.sendMessageDelayed counts
			// it.
			handler_.sendMessageDelayed(msg, delay);
		}
	}

	public final void sendCommand(TimedHandler tmHdl, EventType kind_)
	{
		if (handler_ != null)
		{
			CommandMessage obj = new CommandMessage(tmHdl, kind_);
			Message msg = new Message();
			msg.arg1 = (int) 0xa5a5a5a5;
			msg.arg2 = (int) 0xa5a5a5a5;
			msg.what = (int) 0xa5a5a5a5;
			msg.replyTo = null;
			msg.obj = obj;
			handler_.sendMessage(msg);
		}
	}
	public final void sendStatus(TimedHandler tmHdl, EventType kind_)
	{
		if (handler_ != null)
		{
			StatusMessage obj = new StatusMessage(tmHdl, kind_);
			Message msg = new Message();
			msg.arg1 = (int) 0xa5a5a5a5;
			msg.arg2 = (int) 0xa5a5a5a5;
			msg.what = (int) 0xa5a5a5a5;
			msg.replyTo = null;
			msg.obj = obj;
			handler_.sendMessage(msg);
		}
	}
	private Handler handler_ = null;
}
