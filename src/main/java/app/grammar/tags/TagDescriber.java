/*
 * Contract for writing a readable description of a morphology code into a caller-supplied buffer.
 */
package app.grammar.tags;

public interface TagDescriber {
	TextBuffer describe(TextBuffer code, TextBuffer out);
}
