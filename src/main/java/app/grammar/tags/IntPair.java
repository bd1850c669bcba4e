/*
 * Two public ints, both starting at zero, with no other behaviour.
 */
package app.grammar.tags;

/**
 * Pair of ints.
 */
public final class IntPair {
    public int first;
    public int second;

    public IntPair() {
        first = 0;
        second = 0;
    }
}
