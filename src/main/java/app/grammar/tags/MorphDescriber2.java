package app.grammar.tags;

public interface MorphDescriber2 {
	/**
	 * Writes a readable description of morphology code into out.
	 */
	TextBuffer describe(TextBuffer code, TextBuffer out);
}
