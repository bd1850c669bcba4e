/*
 * A single check, isReady, that returns a boolean.
 */
package app.tablestore.flags;

public interface Readiness {
    boolean isReady();
}
