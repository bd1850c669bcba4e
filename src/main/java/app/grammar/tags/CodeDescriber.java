/*
 * Turns a compact morphology code, held in a TextBuffer, into a readable English description such
 * as "noun, nominative, masculine, singular". describe clears the output buffer, may first rewrite
 * the head of the input code depending on level, then dispatches on the first character to a
 * part-of-speech branch that reads later characters at fixed indices. Four static helpers
 * translate single letters for case, gender, number and person, each appending a word followed by
 * ", ". A last step trims the final separator and returns the output buffer, while the input
 * buffer may have been changed in place.
 */
package app.grammar.tags;

public final class CodeDescriber implements TagDescriber {
	/**
	 * Values of 1 or less, including this default, turn on the leading 's'/'p' rewriting in
	 * describe; anything larger skips it.
	 */
	private int level = 1;

	/**
	 * Maps a case letter (a, d, g, n, v) to its name plus ", "; any other letter appends
	 * "interpretation unknown" with no trailing separator.
	 */
	private static void describeCase(final char symbol, final TextBuffer buf) {
		switch (symbol) {
			case 'a':
				// Every literal ends in '\0'; the trailing ", " check at the end of describe can
				// only match if appendChars stops at that terminator instead of storing it.
				buf.appendChars("accusative, \0".toCharArray());
				break;
			case 'd':
				buf.appendChars("dative, \0".toCharArray());
				break;
			case 'g':
				buf.appendChars("genitive, \0".toCharArray());
				break;
			case 'n':
				buf.appendChars("nominative, \0".toCharArray());
				break;
			case 'v':
				buf.appendChars("vocative, \0".toCharArray());
				break;
			default:
				buf.appendChars("interpretation unknown\0".toCharArray());
				break;
		}
	}

	/**
	 * Maps a gender letter (f, m, n) to its name plus ", ", falling back to "interpretation
	 * unknown" without a separator.
	 */
	private static void describeGender(final char symbol, final TextBuffer buf) {
		switch (symbol) {
			case 'f':
				buf.appendChars("feminine, \0".toCharArray());
				break;
			case 'm':
				buf.appendChars("masculine, \0".toCharArray());
				break;
			case 'n':
				buf.appendChars("neuter, \0".toCharArray());
				break;
			default:
				buf.appendChars("interpretation unknown\0".toCharArray());
				break;
		}
	}

	/**
	 * Maps a number letter (d, p, s) to dual, plural or singular plus ", ", with the same unknown
	 * fallback.
	 */
	private static void describeNumber(final char symbol, final TextBuffer buf) {
		switch (symbol) {
			case 'd':
				buf.appendChars("dual, \0".toCharArray());
				break;
			case 'p':
				buf.appendChars("plural, \0".toCharArray());
				break;
			case 's':
				buf.appendChars("singular, \0".toCharArray());
				break;
			default:
				buf.appendChars("interpretation unknown\0".toCharArray());
				break;
		}
	}

	/**
	 * Maps a person digit '1' to '3' to first, second or third plus ", "; any other character
	 * gives "interpretation unknown".
	 */
	private static void describePerson(final char symbol, final TextBuffer buf) {
		switch (symbol) {
			case '1':
				buf.appendChars("first, \0".toCharArray());
				break;
			case '2':
				buf.appendChars("second, \0".toCharArray());
				break;
			case '3':
				buf.appendChars("third, \0".toCharArray());
				break;
			default:
				buf.appendChars("interpretation unknown\0".toCharArray());
				break;
		}
	}

	@Override
	@SuppressWarnings("OverlyLongMethod")
	public final TextBuffer describe(final TextBuffer morph, final TextBuffer out) {
		// The output is rebuilt from empty on every call, so whatever the caller left in out is
		// discarded.
		out.clear();

		// At the basic level a leading 's' is described and stripped, and a leading 'p' is read as 'o'.
		if (level <= 1) {
			// Precondition: morph holds at least one character, since index 0 is read here and
			// again in the dispatch below.
			switch (morph.charAt(0)) {
				case 's':
					out.appendChars("substantive, \0".toCharArray());
					// This changes the caller's buffer: afterwards index 0 holds the character
					// that followed 's', so a code "sn..." continues as "n..." and yields
					// "substantive, noun, ...".
					morph.keepSlice(1, morph.getLength() - 1);
					break;
				case 'p':
					// Writes straight into the backing array, so the caller's code is altered;
					// with the default level a code starting 'p' therefore takes the preposition
					// branch, and the pronoun branch is reached only when level is above 1.
					morph.getChars()[0] = 'o';
					break;
				default:
					break;
			}
		}

		int place;
		int pos;
		switch (morph.charAt(0)) {
			case 'a':
				out.appendChars("adjective, \0".toCharArray());
				// Index 1 is either '%', meaning no subtype and fields starting at 2, or a subtype
				// letter, in which case index 2 is skipped and fields start at 3.
				switch (morph.charAt(1)) {
					case '%':
						place = 2;
						break;
					case 'c':
						out.appendChars("cardinal, \0".toCharArray());
						place = 3;
						break;
					case 'd':
						out.appendChars("demonstrative, \0".toCharArray());
						place = 3;
						break;
					case 'n':
						out.appendChars("numeral, \0".toCharArray());
						place = 3;
						break;
					case 'o':
						out.appendChars("ordinal, \0".toCharArray());
						place = 3;
						break;
					case 'p':
						out.appendChars("proper, \0".toCharArray());
						place = 3;
						break;
					case 's':
						out.appendChars("possessive, \0".toCharArray());
						place = 3;
						break;
					case 'v':
						out.appendChars("verbal, \0".toCharArray());
						place = 3;
						break;
					case 'x':
						out.appendChars("indefinite, \0".toCharArray());
						place = 3;
						break;
					default:
						out.appendChars("interpretation unknown\0".toCharArray());
						place = 3;
						break;
				}
				// Case, gender and number sit at place, place+1 and place+2; with a subtype letter
				// they are read at 3, 4 and 5 without any length check.
				describeCase(morph.charAt(place), out);
				describeGender(morph.charAt(place + 1), out);
				describeNumber(morph.charAt(place + 2), out);
				// The degree letter is at place+4, one past a skipped index, and is read only when
				// present; with place 3 that needs a code of at least 8 characters.
				if (morph.getLength() > place + 4) {
					pos = place + 4;
					switch (morph.charAt(pos)) {
						case 'c':
							out.appendChars("comparative\0".toCharArray());
							break;
						case 's':
							out.appendChars("superlative\0".toCharArray());
							break;
						default:
							out.appendChars("interpretation unknown\0".toCharArray());
					}
				}
				break;
			case 'c':
				out.appendChars("conjunction, \0".toCharArray());
				// Index 1 selects coordinating or subordinating; the specific kind at index 3 is
				// optional and read only when the code is longer than 3.
				if (morph.charAt(1) == 'c') {
					out.appendChars("coordinating, \0".toCharArray());
					if (morph.getLength() > 3) {
						switch (morph.charAt(3)) {
							case 'a':
								out.appendChars("copulative\0".toCharArray());
								break;
							case 'c':
								out.appendChars("correlative\0".toCharArray());
								break;
							case 'd':
								out.appendChars("disjunctive\0".toCharArray());
								break;
							case 'f':
								out.appendChars("continuative\0".toCharArray());
								break;
							case 'g':
								out.appendChars("imperatival\0".toCharArray());
								break;
							case 'i':
								out.appendChars("inferential\0".toCharArray());
								break;
							case 'v':
								out.appendChars("adversative\0".toCharArray());
								break;
							case 'w':
								out.appendChars("interrogative\0".toCharArray());
								break;
							case 'x':
								out.appendChars("explanatory\0".toCharArray());
								break;
							default:
								out.appendChars("interpretation unknown\0".toCharArray());
						}
					}
				} else if (morph.charAt(1) == 's') {
					out.appendChars("subordinating, \0".toCharArray());
					if (morph.getLength() > 3) {
						switch (morph.charAt(3)) {
							case 'b':
								out.appendChars("causal\0".toCharArray());
								break;
							case 'e':
								out.appendChars("equative\0".toCharArray());
								break;
							case 'l':
								out.appendChars("locational\0".toCharArray());
								break;
							case 'n':
								out.appendChars("resultative\0".toCharArray());
								break;
							case 'p':
								out.appendChars("comparative\0".toCharArray());
								break;
							case 'q':
								out.appendChars("concessive\0".toCharArray());
								break;
							case 'r':
								out.appendChars("recitative\0".toCharArray());
								break;
							case 's':
								out.appendChars("conditional\0".toCharArray());
								break;
							case 't':
								out.appendChars("temporal\0".toCharArray());
								break;
							case 'u':
								out.appendChars("purposive\0".toCharArray());
								break;
							default:
								out.appendChars("interpretation unknown\0".toCharArray());
						}
					}
				} else {
					out.appendChars("interpretation unknown\0".toCharArray());
				}
				break;
			case 'd':
				out.appendChars("adverb, \0".toCharArray());
				// Every read in this branch is length-guarded, so a bare "d" gives just "adverb"
				// once the trailing separator is trimmed.
				if (morph.getLength() > 1) {
					switch (morph.charAt(1)) {
						case '%':
							place = 2;
							break;
						case 'd':
							out.appendChars("demonstration, \0".toCharArray());
							place = 3;
							break;
						case 'f':
							out.appendChars("frequency, \0".toCharArray());
							place = 3;
							break;
						case 'i':
							out.appendChars("intensity, \0".toCharArray());
							place = 3;
							break;
						case 'l':
							out.appendChars("place, \0".toCharArray());
							place = 3;
							break;
						case 'n':
							out.appendChars("sequence, \0".toCharArray());
							place = 3;
							break;
						case 'p':
							out.appendChars("proper, \0".toCharArray());
							place = 3;
							break;
						case 's':
							out.appendChars("similarity, \0".toCharArray());
							place = 3;
							break;
						case 't':
							out.appendChars("temporal, \0".toCharArray());
							place = 3;
							break;
						default:
							out.appendChars("interpretation unknown\0".toCharArray());
							place = 3;
							break;
					}
					// The degree letter follows directly at place; for "d%c", place is 2 and the
					// result is "adverb, comparative".
					if (morph.getLength() > place) {
						if (morph.charAt(place) == 'c') {
							out.appendChars("comparative\0".toCharArray());
						} else if (morph.charAt(place) == 's') {
							out.appendChars("superlative\0".toCharArray());
						} else {
							out.appendChars("interpretation unknown\0".toCharArray());
						}
					}
				}
				break;
			case 'i':
				// An interjection takes no further fields, so the rest of the code is ignored.
				out.appendChars("interjection\0".toCharArray());
				break;
			case 'n':
				out.appendChars("noun, \0".toCharArray());
				// A proper noun shifts case, gender and number one place right, to indices 3 to 5
				// instead of 2 to 4; these reads are unguarded, so the code must reach them.
				if (morph.charAt(1) == 'p') {
					out.appendChars("proper, \0".toCharArray());
					describeCase(morph.charAt(3), out);
					describeGender(morph.charAt(4), out);
					describeNumber(morph.charAt(5), out);
				} else {
					describeCase(morph.charAt(2), out);
					describeGender(morph.charAt(3), out);
					describeNumber(morph.charAt(4), out);
				}
				break;
			case 'o':
				out.appendChars("preposition, \0".toCharArray());
				// '%' at index 1 marks a regular preposition whose governed case is at index 2;
				// anything else is treated as improper, with the case at index 3 and only dative
				// or genitive recognised.
				if (morph.charAt(1) == '%') {
					switch (morph.charAt(2)) {
						case 'a':
							out.appendChars("governing an accusative\0".toCharArray());
							break;
						case 'd':
							out.appendChars("governing a dative\0".toCharArray());
							break;
						case 'g':
							out.appendChars("governing a genitive\0".toCharArray());
							break;
						case 'n':
							out.appendChars("governing a nominative\0".toCharArray());
							break;
						case 'x':
							out.appendChars("governing no case\0".toCharArray());
							break;
						default:
							out.appendChars("interpretation unknown\0".toCharArray());
					}
				} else {
					out.appendChars("improper, \0".toCharArray());
					place = 3;
					switch (morph.charAt(place)) {
						case 'd':
							out.appendChars("governing a dative\0".toCharArray());
							break;
						case 'g':
							out.appendChars("governing a genitive\0".toCharArray());
							break;
						default:
							out.appendChars("interpretation unknown\0".toCharArray());
					}
				}
				break;
			case 'p':
				out.appendChars("pronoun, \0".toCharArray());
				// There is no default here: an unlisted letter at index 1 adds nothing further,
				// leaving "pronoun" after trimming.
				switch (morph.charAt(1)) {
					case 'c':
						out.appendChars("reciprocal, \0".toCharArray());
						describeCase(morph.charAt(3), out);
						describeGender(morph.charAt(4), out);
						describeNumber(morph.charAt(5), out);
						break;
					case 'd':
						out.appendChars("demonstrative, \0".toCharArray());
						describeCase(morph.charAt(3), out);
						describeGender(morph.charAt(4), out);
						describeNumber(morph.charAt(5), out);
						break;
					case 'f':
						out.appendChars("reflexive, \0".toCharArray());
						// Reflexive pronouns carry a person digit at index 3, which pushes case,
						// gender and number to 4, 5 and 6.
						describePerson(morph.charAt(3), out);
						describeCase(morph.charAt(4), out);
						describeGender(morph.charAt(5), out);
						describeNumber(morph.charAt(6), out);
						break;
					case 'i':
						out.appendChars("interrogative, \0".toCharArray());
						describeCase(morph.charAt(3), out);
						describeGender(morph.charAt(4), out);
						describeNumber(morph.charAt(5), out);
						break;
					case 'k':
						out.appendChars("correlative, \0".toCharArray());
						describeCase(morph.charAt(3), out);
						describeGender(morph.charAt(4), out);
						describeNumber(morph.charAt(5), out);
						break;
					case 'p':
						out.appendChars("personal, \0".toCharArray());
						// 'i' at index 2 marks the intensive form, which has no person field, so
						// case, gender and number start at index 4.
						if (morph.charAt(2) == 'i') {
							out.appendChars("intensive, \0".toCharArray());
							describeCase(morph.charAt(4), out);
							describeGender(morph.charAt(5), out);
							describeNumber(morph.charAt(6), out);
						} else {
							describePerson(morph.charAt(3), out);
							describeCase(morph.charAt(4), out);
							// A code of 7 or more characters carries gender at 5 and number at 6;
							// a shorter one has no gender, and its number is at 5.
							if (morph.getLength() >= 7) {
								describeGender(morph.charAt(5), out);
								describeNumber(morph.charAt(6), out);
							} else
								describeNumber(morph.charAt(5), out);
						}
						break;
					case 'r':
						out.appendChars("relative, \0".toCharArray());
						// 'i' at index 2 marks an indefinite relative, with its fields shifted to
						// 4 to 6; otherwise they sit at 3 to 5.
						if (morph.charAt(2) == 'i') {
							out.appendChars("indefinite, \0".toCharArray());
							describeCase(morph.charAt(4), out);
							describeGender(morph.charAt(5), out);
							describeNumber(morph.charAt(6), out);
						} else {
							describeCase(morph.charAt(3), out);
							describeGender(morph.charAt(4), out);
							describeNumber(morph.charAt(5), out);
						}
						break;
					case 'x':
						out.appendChars("indefinite, \0".toCharArray());
						describeCase(morph.charAt(3), out);
						describeGender(morph.charAt(4), out);
						describeNumber(morph.charAt(5), out);
						break;
				}
				break;
			case 'q':
				out.appendChars("particle, \0".toCharArray());
				// The particle kind at index 2 is optional; a code of two characters or fewer
				// gives just "particle".
				if (morph.getLength() > 2) {
					switch (morph.charAt(2)) {
						case 'a':
							out.appendChars("Aramaic word transliterated\0".toCharArray());
							break;
						case 'c':
							out.appendChars("comparative\0".toCharArray());
							break;
						case 'd':
							out.appendChars("disjunctive\0".toCharArray());
							break;
						case 'g':
							out.appendChars("contingent\0".toCharArray());
							break;
						case 'h':
							out.appendChars("Hebrew word transliterated\0".toCharArray());
							break;
						case 'i':
							out.appendChars("interrogative\0".toCharArray());
							break;
						case 'l':
							out.appendChars("alternating\0".toCharArray());
							break;
						case 'm':
							out.appendChars("emphatic\0".toCharArray());
							break;
						case 'n':
							out.appendChars("negative\0".toCharArray());
							break;
						case 'q':
							out.appendChars("indefinite\0".toCharArray());
							break;
						case 'u':
							out.appendChars("hypothetical\0".toCharArray());
							break;
						default:
							out.appendChars("interpretation unknown\0".toCharArray());
					}
				}
				break;
			case 'r':
				out.appendChars("article, \0".toCharArray());
				// Article fields sit at 2, 3 and 4, the same layout as a common noun.
				describeCase(morph.charAt(2), out);
				describeGender(morph.charAt(3), out);
				describeNumber(morph.charAt(4), out);
				break;
			case 'v':
				out.appendChars("verb, \0".toCharArray());
				// Tense, voice and mood are read at fixed indices 2, 3 and 4; index 1 is never
				// examined in this branch.
				switch (morph.charAt(2)) {
					case 'a':
						out.appendChars("aorist, \0".toCharArray());
						break;
					case 'f':
						out.appendChars("future, \0".toCharArray());
						break;
					case 'i':
						out.appendChars("imperfect, \0".toCharArray());
						break;
					case 'l':
						out.appendChars("pluperfect, \0".toCharArray());
						break;
					case 'p':
						out.appendChars("present, \0".toCharArray());
						break;
					case 'r':
						out.appendChars("perfect, \0".toCharArray());
						break;
					case 'z':
						out.appendChars("future perfect, \0".toCharArray());
						break;
					default:
						out.appendChars("interpretation unknown\0".toCharArray());
				}
				switch (morph.charAt(3)) {
					case 'a':
						out.appendChars("active, \0".toCharArray());
						break;
					case 'm':
						out.appendChars("middle, \0".toCharArray());
						break;
					case 'p':
						out.appendChars("passive, \0".toCharArray());
						break;
					case 'x':
						out.appendChars("no voice, \0".toCharArray());
						break;
					default:
						out.appendChars("interpretation unknown\0".toCharArray());
				}
				// capital marks the finite moods that carry person and number; place is the base
				// index for those fields or, for the other moods, the index of the second-tense
				// marker.
				final boolean capital;
				switch (morph.charAt(4)) {
					case 'i':
						out.appendChars("indicative, \0".toCharArray());
						capital = true;
						place = 4;
						break;
					case 'm':
						out.appendChars("imperative, \0".toCharArray());
						capital = true;
						place = 4;
						break;
					case 'n':
						out.appendChars("infinitive, \0".toCharArray());
						place = 6;
						capital = false;
						break;
					case 'o':
						out.appendChars("optative, \0".toCharArray());
						capital = true;
						place = 4;
						break;
					case 'p':
						out.appendChars("participle, \0".toCharArray());
						// Participles carry case, gender and number at 6, 7 and 8 instead of
						// person, and their second-tense marker is checked at 10.
						describeCase(morph.charAt(6), out);
						describeGender(morph.charAt(7), out);
						describeNumber(morph.charAt(8), out);
						place = 10;
						capital = false;
						break;
					case 's':
						out.appendChars("subjunctive, \0".toCharArray());
						capital = true;
						place = 4;
						break;
					default:
						out.appendChars("interpretation unknown\0".toCharArray());
						place = 6;
						capital = false;
				}
				// For a finite mood place is 4, so person is read at 6, number at 7 and the
				// second-tense marker at 9; infinitives and unknown moods check the marker at 6.
				if (capital) {
					describePerson(morph.charAt(place + 2), out);
					describeNumber(morph.charAt(place + 3), out);
					pos = place + 5;
				} else
					pos = place;
				// Only '2' at pos adds text; any other character there, or a code too short to
				// reach pos, adds nothing.
				if (morph.getLength() > pos) {
					if (morph.charAt(pos) == '2') {
						out.appendChars("second (of tense)\0".toCharArray());
					}
				}
				break;
			default:
				out.appendChars("interpretation unknown\0".toCharArray());
		}
		// Drop a trailing ", " separator.
		place = out.getLength();
		if (out.charAt(place - 2) == ',' && out.charAt(place - 1) == ' ')
			out.keepSlice(0, out.getLength() - 2);
		return out;
	}

	/**
	 * Takes effect on the next describe call; any int is accepted, and values of 1 or less enable
	 * the rewriting of the input code.
	 */
	public final void setLevel(int newLevel) {
		level = newLevel;
	}
}
