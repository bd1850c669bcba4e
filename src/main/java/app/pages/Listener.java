/*
 * Base listener whose callbacks do nothing; isActive reports false unless overridden.
 */
package app.pages;

import app.grammar.tags.DateTimeRange;

public class Listener {
    public void onEvent(DateTimeRange buffer, int type, Decoder source) {
    }

    public boolean isActive() {
        return false;
    }
}
