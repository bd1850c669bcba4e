/*
 * Immutable message carrying a DataType tag and a TextBuffer content, both fixed at construction
 * with no setters.
 */
package app.cache.message;

import app.grammar.tags.TextBuffer;

public final class DataMessage extends BaseMessage
{
    public final DataType getType(){return type;}
    public final TextBuffer getContent(){return content;}
    private DataType type = null;
    private TextBuffer content = null;

    public DataMessage(DataType type_, TextBuffer content_)
    {
        type = type_;
        content = content_;
    }
}
