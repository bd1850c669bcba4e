/*
 * Holds one DateTimeRange that is reset on construction and on each isReady call; search ignores
 * its arguments and always returns null, and isReady always returns false.
 */
package app.search;

import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import app.pages.Reader;

public class SearchBase {

    private DateTimeRange index;

    public SearchBase() {
        this.index = new DateTimeRange();
        index.reset();                                          //  reset the range

    }

    public Reader search(char[] baseName, ObjectList content, ObjectList scope) {
        //  not supported; always returns null
        return null;
    }

    public boolean isReady () {

        index.reset();
        return false;
    }
}
