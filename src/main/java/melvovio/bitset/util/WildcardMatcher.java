/*
 * Decides recursively whether cadena from index indice matches patron from index indicep: '*'
 * matches any run of characters, '?' and '\0' match exactly one, and literal runs compare without
 * regard to case. Base cases settle inputs that are used up; otherwise the next wildcard is
 * located, the pattern is split there, and matching recurses past each literal run. Only a '*'
 * whose next wildcard matches one character needs backtracking over several positions.
 */
package melvovio.bitset.util;

import app.grammar.tags.TextBuffer;

/**
 * A simple recursive wild card tester.
 */
public final class WildcardMatcher {

    public final boolean match(TextBuffer cadena, TextBuffer patron, int indice, int indicep) {
        char cadenaComodines[] = {'*', '?', '\0'};

        boolean resultado = false;
        boolean b;

        // Indexes past either end never match.
        if (indicep > patron.getLength() || indice > cadena.getLength()) {
            resultado = false;
            b = true;

        } else if (patron.getLength() == indicep) {
            // An exhausted pattern matches only exhausted text.
            resultado = cadena.getLength() - indice > 0 ? false : true;
            b = true;

        } else if (patron.getLength() - indicep == 1) {
            // A lone trailing '*' matches whatever text is left, including none; any other final
            // character goes on to the general case.
            if (patron.charAt(indicep) == '*') {
                resultado = true;
                b = true;
            } else {
                b = false;
            }
        } else if (cadena.getLength() == indice) {
            // Text is used up while at least two pattern characters remain, so there is no match.
            resultado = false;
            b = true;

        } else {
            b = false;
        }
        if (!b) {
            int ndx = patron.indexOfAnyFrom(indicep, cadenaComodines);
            if (ndx < 0) {
                // With no wildcards left, the rest must have the same length and be equal ignoring
                // case.
                resultado = cadena.getLength() - indice == patron.getLength() - indicep
                        && (TextBuffer.compareNoCaseAt(cadena.getChars(), indice, patron.getChars(), indicep,
                        patron.getLength() - indicep) == 0);
            }

            // wildcard is the first character
            else if (ndx == indicep) {
                // wildcard is *, look for the next one
                if (patron.charAt(indicep) == '*') {
                    int nd;
                    // nd is the next wildcard after this '*', or -1 when the '*' ends the pattern.
                    if (ndx < patron.getLength() - 1) {
                        nd = patron.indexOfAnyFrom(ndx + 1, cadenaComodines);
                    } else
                        nd = -1;

                    // no more wildcards
                    if (nd < 0) {
                        // k is the number of pattern characters after the
                        // asterisk; they must match the end of cadena
                        int k = patron.getLength() - indicep - 1;
                        // checking wildcard
                        if (k <= cadena.getLength() - indice) {
                            // The k trailing literal characters must fill the last k positions of
                            // cadena; the search starts there, so a valid hit is exactly at
                            // cadena.getLength() - k.
                            ndx = cadena.indexOfSpan(cadena.getLength() - k, patron.getChars(), indicep + 1, k);
                            resultado = ndx == cadena.getLength() - k;
                        } else
                            resultado = false;

                    } else if (patron.charAt(nd) == '*') {
                        // next wildcard is also *
                        int k = nd - indicep - 1;
                        // Between two stars the earliest occurrence of the literal run is enough,
                        // since the next '*' can absorb any text after it; matching then resumes
                        // at that '*'.
                        ndx = cadena.indexOfSpan(indice, patron.getChars(), indicep + 1, k);
                        if (ndx < 0)
                            resultado = false;
                        else
                            resultado = match(cadena, patron, ndx + k, nd);
                    } else {

                        // patron text between the asterisk and the next wildcard
                        int k = nd - indicep - 1;
                        resultado = false;
                        // loop until is found in array.
                        while (!resultado && indice >= 0) {
                            // The one-character wildcard after the literal may fail for the
                            // earliest occurrence, so every occurrence is tried in turn. For *ab?
                            // and abxabz, ab at 0 leaves xabz for ?, which fails; ab at 3 leaves
                            // z, which matches.
                            indice = cadena.indexOfSpan(indice, patron.getChars(), indicep + 1, k);
                            if (indice >= 0) {
                                resultado = match(cadena, patron, indice + k, nd);
                                // Moves past this occurrence so the next search finds a later one;
                                // a negative result ends the loop.
                                indice++; // search on next
                            }
                        }
                    }

                } else {// wildcard is not an asterisk, it matches one character
                    // '?' or '\0' consumes exactly one text character.
                    resultado = match(cadena, patron, indice + 1, indicep + 1);
                }
            } else {
                // nd is the length of the literal run before the wildcard; it must match the text
                // ignoring case, and matching resumes at the wildcard with the text advanced by
                // nd.
                int nd = (ndx - indicep);
                // literal text before the next wildcard
                b = TextBuffer.compareNoCaseAt(cadena.getChars(), indice, patron.getChars(), indicep, nd) == 0;
                if (b) {
                    resultado = match(cadena, patron, (indice + (ndx - indicep)), ndx);
                } else {
                    resultado = false;
                }
            }
        }
        return resultado;
    }
}
