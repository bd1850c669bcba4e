/*
 * Callback that receives one int through accept.
 */
package app.tablestore;

public interface ValueListener {
    void accept(int value);
}
