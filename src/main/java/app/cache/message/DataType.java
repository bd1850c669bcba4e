/*
 * Tag for a DataMessage's content: UNKNOWN or DATA.
 */
package app.cache.message;

public enum DataType {
    UNKNOWN,
    DATA
}
