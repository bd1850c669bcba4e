/*
 * Runs the application's central message bus on a Handler, keeping a registry of CommandMessage
 * listeners and a list of parked RequestMessages, both held on otAndroidApplication. A
 * CommandMessage registers a listener for a target and event kind, a StatusMessage removes
 * listeners, and targets are told apart by their getTime value. InvalidateMessage,
 * DownloadStatusMessage, TypedMessage, DataMessage and ScreenMessage are copied to each listener
 * whose kind matches and sent to that listener's target handler. RequestMessages also drive an
 * exchange in which POST requests wait in the list until a CHECK with the same time collects them.
 */
package quabevio.olivetree;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

import app.cache.message.BaseMessage;
import app.cache.message.Bounds;
import app.cache.message.CommandMessage;
import app.cache.message.DataMessage;
import app.cache.message.DownloadStatusMessage;
import app.cache.message.EventType;
import app.cache.message.InvalidateMessage;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.StatusMessage;
import app.cache.message.TypedMessage;

public final class MessageBusHandler extends Handler {
    /**
     * The application owns the listeners and requests lists; this handler reads and changes them
     * on each message.
     */
    private otAndroidApplication application;

    public MessageBusHandler(otAndroidApplication application) {
        super();
        this.application = application;
    }

    /**
     * Scans requests from the front and removes and returns the first entry whose time equals the
     * request's, or null when none matches; each call removes at most one entry, so the CHECK
     * branch keeps calling it until null.
     */
    private RequestMessage takeMatchingRequest(RequestMessage request) {
        RequestMessage match = null;

        Iterator<RequestMessage> cursor = application.requests.iterator();

        while (cursor.hasNext()) {
            RequestMessage entry = cursor.next();

            // Time is the only matching key: two requests with equal times are paired whatever
            // their payloads.
            if (entry.getTime() == request.getTime()) {
                // Removal goes through the iterator so the scan can change the list it is walking.
                cursor.remove();
                match = entry;
                break;
            }
        }

        return (match);
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Every BaseMessage is consumed inside this block; only other objects reach the base
        // Handler.
        if (msg.obj instanceof BaseMessage) {

            // Listeners {(5, REPAINT), (5, ERROR), (7, REPAINT)} and a status (5, REPAINT) leave
            // the last two; a status (5, ALL) removes both entries with time 5 in the first pass,
            // and the second pass then finds nothing left to remove for that target.
            if (msg.obj instanceof StatusMessage) {
                final StatusMessage message = (StatusMessage) msg.obj;

                Iterator<CommandMessage> iterator = application.listeners.iterator();

                // note: when the event kind is 'ALL', every listener
                // registered for this target is unregistered...
                //
                while (iterator.hasNext()) {
                    CommandMessage listener = iterator.next();

                    if (listener.getTarget().getTime() == message.getTarget().getTime()
                            && message.getKind() == EventType.ALL) {
                        iterator.remove();
                    }
                }

                // now, unregister any listener that matches event kind...
                //
                iterator = application.listeners.iterator();

                while (iterator.hasNext()) {
                    CommandMessage listener = iterator.next();

                    if (listener.getTarget().getTime() == message.getTarget().getTime()
                            && listener.getKind() == message.getKind()) {
                        iterator.remove();
                    }
                }
            } else if (msg.obj instanceof CommandMessage) {
                // With kind ALL the first pass empties the target's registrations, so the command
                // is then added as an ALL listener; for other kinds, a second (5, REPAINT) command
                // while one is registered is discarded, and the earlier entry, with its handler,
                // stays in place.
                final CommandMessage command = (CommandMessage) msg.obj;

                Iterator<CommandMessage> iterator = application.listeners.iterator();

                // note: when the event kind is 'ALL', every listener
                // registered for this target is unregistered...
                //
                while (iterator.hasNext()) {
                    CommandMessage listener = iterator.next();

                    if (listener.getTarget().getTime() == command.getTarget().getTime()
                            && command.getKind() == EventType.ALL) {
                        iterator.remove();
                    }
                }

                // now, check for a listener with matching target and event kind...
                //
                iterator = application.listeners.iterator();

                boolean found = false;

                while (iterator.hasNext()) {
                    CommandMessage listener = iterator.next();

                    if (listener.getTarget().getTime() == command.getTarget().getTime()
                            && listener.getKind() == command.getKind()) {
                        found = true;
                        break;
                    }
                }

                // register command message...
                //
                if (!found) {
                    application.listeners.add(command);
                }
            } else {
                // handle all other message types...
                //
                final BaseMessage message = (BaseMessage) msg.obj;

                if (message instanceof RequestMessage) {
                    for (CommandMessage command : application.listeners) {
                        if (command.getKind() == EventType.MAIL) {
                        }
                    }
                } else if (message instanceof Bounds) {
                    for (CommandMessage command : application.listeners) {
                        if (command.getKind() == EventType.STATUS) {
                        }
                    }
                } else if (message instanceof InvalidateMessage) {
                    // Each REPAINT listener gets its own new InvalidateMessage with the same kind,
                    // sent to the handler of its target.
                    final InvalidateMessage invalidate = (InvalidateMessage) message;

                    for (CommandMessage command : application.listeners) {
                        if (command.getKind() == EventType.REPAINT) {
                            MessageSender sender = new MessageSender(
                                    command.getTarget().getHandler());
                            sender.send( new InvalidateMessage(invalidate.getKind()) );
                        }
                    }
                } else if (message instanceof DownloadStatusMessage) {
                    final DownloadStatusMessage status = (DownloadStatusMessage) message;

                    for (CommandMessage command : application.listeners) {
                        if (command.getKind() == EventType.DOWNLOAD_DISPLAY_STATUS) {
                            MessageSender sender = new MessageSender(
                                    command.getTarget().getHandler());
                            // Arguments follow the constructor's url, total, done, start, current
                            // order; swapping two would misreport progress on every listening
                            // screen.
                            sender.send( new DownloadStatusMessage(status.getUrl(),
                                    status.getTotalBytes(), status.getDoneBytes(),
                                    status.getStartTime(), status.getCurrentTime()) );
                        }
                    }
                } else if (message instanceof TypedMessage) {
                    final TypedMessage typed = (TypedMessage) message;

                    for (CommandMessage command : application.listeners) {
                        // ERROR listeners get a copy with the same type, count and text;
                        // DownloadDisplayHandler shows the text only when the type is ATOM.
                        if (command.getKind() == EventType.ERROR) {
                            MessageSender sender = new MessageSender(
                                    command.getTarget().getHandler());
                            sender.send( new TypedMessage(typed.getType(), typed.getCount(),
                                    typed.getText()) );
                        }
                    }
                } else if (message instanceof DataMessage) {
                    final DataMessage data = (DataMessage) message;

                    for (CommandMessage command : application.listeners) {
                        // HTTP_UPDATE listeners get a new DataMessage carrying the same type and
                        // content.
                        if (command.getKind() == EventType.HTTP_UPDATE) {
                            MessageSender sender = new MessageSender(
                                    command.getTarget().getHandler());
                            sender.send( new DataMessage(data.getType(), data.getContent()) );
                        }
                    }
                } else if (message instanceof ScreenMessage) {
                    for (CommandMessage command : application.listeners) {
                        // KILL listeners get a ScreenMessage naming the same screen, and each
                        // receiving handler decides from that type whether to close;
                        // WebBrowserHandler, for example, finishes only on ScreenType.ALL.
                        if (command.getKind() == EventType.KILL) {
                            MessageSender sender = new MessageSender(
                                    command.getTarget().getHandler());
                            sender.send( new ScreenMessage(((ScreenMessage) message).getScreen()) );
                        }
                    }
                } else {
                    for (CommandMessage command : application.listeners) {
                        if (command.getKind() == EventType.ALL) {
                        }
                    }
                }

                // check for service requests and put on waiting list as required...
                //
                if (msg.obj instanceof RequestMessage) {
                    // This runs after the listener branches, so a RequestMessage is also checked
                    // against the request list; types other than POST and CHECK are neither parked
                    // nor answered.
                    final RequestMessage request = (RequestMessage) msg.obj;

                    if (request.getType() == RequestType.POST) {
                        // A POST is parked until a CHECK with the same time collects it; nothing
                        // is sent back at this point.
                        application.requests.add(request);
                    } else if (request.getType() == RequestType.CHECK) {
                        // A CHECK collects every parked POST with its time: two POSTs at time 42
                        // followed by one CHECK at time 42 produce two replies and leave neither
                        // in the list.
                        for (RequestMessage match = takeMatchingRequest(request); match != null;
                             match = takeMatchingRequest(request)) {
                            // Replies go to the handler carried by the CHECK, as new POST-type
                            // RequestMessages holding the parked payload and the CHECK's time.
                            final MessageSender sender = new MessageSender(request.getHandler());

                            sender.send( new RequestMessage(RequestType.POST, request.getTime(),
                                    match.getPayload()) );
                        }
                    }
                }
            }
            return;
        }
        super.handleMessage(msg);
    }


}
