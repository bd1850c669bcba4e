/*
 * Declares three operations: reset, nextChars, which returns a char array, and showSplash.
 */
package app.tablestore;

public interface CharSource {
    void reset();

    char[] nextChars();

    void showSplash();
}
