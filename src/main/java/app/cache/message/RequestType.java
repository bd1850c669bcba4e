/*
 * Kinds of RequestMessage: UNKNOWN, POST or CHECK.
 */
package app.cache.message;

public enum RequestType
{
    UNKNOWN, POST, CHECK;
}
