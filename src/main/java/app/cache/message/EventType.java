/*
 * Event kinds carried by CommandMessage and StatusMessage.
 */
package app.cache.message;

public enum EventType
{
	UNKNOWN, MAIL, STATUS, KILL, ATTACH, DETACH,
	ALL, MESSAGEQUEUE, REPAINT, DOWNLOAD_DISPLAY_STATUS, ERROR, HTTP_UPDATE, DOC_UPDATE;
}
