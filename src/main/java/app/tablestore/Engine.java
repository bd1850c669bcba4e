/*
 * Declares an engine's operations: roundUp and roundDown on doubles, mode, timestamp and enable
 * settings, attach and detach for EventListeners, loading, unloading and membership tests for
 * TextBuffers, several char-array operations, and count and size queries. loadWith pairs a load
 * with a ValueListener that receives int values.
 */
package app.tablestore;

import app.graphics.Sprite;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.bookshelf.ProductEntry;
import melvovio.export.text.Document;

public interface Engine {
    double roundUp(double value);

    void reset();

    void setMode(int mode);

    void setTimestamp(long timestamp);

    void applyFlag(Sprite sprite, boolean flag);

    void attach(EventListener listener);

    void load(TextBuffer text);

    void loadWith(TextBuffer text, ValueListener listener);

    void merge(DateTimeRange first, DateTimeRange second);

    void editNote(Category category, FeedEntry entry, boolean flag);

    void promptForUpdate(ProductEntry product, Document document);

    void setEnabled(boolean enabled);

    void setChars(char[] chars);

    void drawChars(char[] chars, ObjectList first, ObjectList second);

    double roundDown(double value);

    TextBuffer getCurrent();

    void detach(EventListener listener);

    void unload(TextBuffer text);

    void appendChars(char[] chars);

    void log(char[] chars);

    boolean contains(TextBuffer text);

    char[] getNames();

    int getCount();

    int getSize();
}
