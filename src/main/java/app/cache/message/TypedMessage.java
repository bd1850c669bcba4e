/*
 * Immutable message carrying an AtomType, a count and a text string, all set by its one
 * constructor, with no setters.
 */
package app.cache.message;

public final class TypedMessage extends BaseMessage {
    public TypedMessage(AtomType type_,int count_,String text_){type=type_;count=count_;text=text_;}
    public final AtomType getType(){return type;} public final int getCount(){return count;} public final String getText(){return text;}
    private AtomType type = null;
    private int count = 0;
    private String text = null;
}
