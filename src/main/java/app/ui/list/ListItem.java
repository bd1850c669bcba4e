/*
 * One list entry with an id and text. The no-argument form starts hidden with no text, and the
 * other starts visible. layout dispatches with the id as both arguments and the item itself as
 * source.
 */
package app.ui.list;

import app.grammar.tags.EventDispatcher;
import app.grammar.tags.TextBuffer;

public final class ListItem extends EventDispatcher {

    private boolean hidden;
    private int id;
    private TextBuffer text;

    public ListItem() {
        hidden = true;
    }

    public ListItem(int id, char[] info) {

        text = new TextBuffer(info);
        this.id = id;
        this.hidden = false;
    }

    public final void layout() {
        dispatch(id, id, this);
    }

    public final TextBuffer getText() {
        return text;
    }

    public final boolean isHidden() {
        return hidden;
    }
}
