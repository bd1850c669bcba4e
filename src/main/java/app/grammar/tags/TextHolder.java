package app.grammar.tags;

/**
 * Holder for a single TextBuffer.
 */
public final class TextHolder {
    /**
     * Null until assigned.
     */
    public TextBuffer text;
}
