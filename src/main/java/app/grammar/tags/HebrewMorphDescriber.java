/*
 * Turns a compact morphology tag for a Hebrew or Aramaic word into a comma-separated English
 * description. describe reads the tag by fixed positions: the first character picks the language,
 * the second the part of speech, and each branch then passes later positions to the static helpers
 * for stem, person, gender, number and state. It ends with describeSuffixes for any run of 'X' or
 * ']' codes. The helpers only append text to the shared output buffer, while the caller tracks
 * offsets into the tag and adds the width that describeGender returns, which is two when a '!'
 * follows the gender code. Finally describe strips the trailing ", " separator and returns the
 * same buffer it was given.
 */
package app.grammar.tags;

/**
 * Implementation of TagDescriber with no fields; every call clears and rewrites the caller's
 * output buffer rather than keeping any state of its own.
 */
public final class HebrewMorphDescriber implements TagDescriber {

    // Returns how many tag characters the gender code used (2 when followed by '!').
    private static int describeGender(TextBuffer tagString, int startPosition, TextBuffer output) {
        // Defaults to one character consumed; only the 'm!' and 'f!' forms raise it to two, and
        // unknown codes still count as one.
        int addLength = 1;
        switch (tagString.charAt(startPosition)) 
        {
        case 'm': 
            // The length check keeps the lookahead from reading past the tag's end when the gender
            // code is the last character; for a tag ending in 'm', only 'masculine, ' is written.
            if (tagString.getLength() > startPosition + 1 && tagString.charAt(startPosition + 1) == '!') {
                addLength = 2;
                output.appendChars("masculine (lexeme normally feminine), \0".toCharArray());
            } else
                output.appendChars("masculine, \0".toCharArray());
            break;
        case 'f': 
            if (tagString.getLength() > startPosition + 1 && tagString.charAt(startPosition + 1) == '!') {
                addLength = 2;
                output.appendChars("feminine (lexeme normally masculine), \0".toCharArray());
            }
            else
                output.appendChars("feminine, \0".toCharArray());
            break;
        case 'c': 
            output.appendChars("common, \0".toCharArray());
            break;
        case 'b': 
            output.appendChars("both, \0".toCharArray());
            break;
        // Unrecognised gender codes still consume one character, so callers go on to read the
        // number at the next position.
        default: 
            output.appendChars("interpretation unknown, \0".toCharArray());
        }
        return addLength;
    }

    /**
     * Takes the already-read character rather than a position, so callers compute its offset
     * themselves, usually as the gender position plus describeGender's return value.
     */
    private static void describeNumber(char number, TextBuffer output) {
        switch (number) 
        {
        case 's': 
            output.appendChars("singular, \0".toCharArray());
            break;
        case 'p': 
            output.appendChars("plural, \0".toCharArray());
            break;
        case 'd': 
            output.appendChars("dual, \0".toCharArray());
            break;
        default: 
            output.appendChars("interpretation unknown\0".toCharArray());
        }
    }

    /**
     * Public so it can be called from outside this class; the hebrew flag only changes the reading
     * of 'Q', 'P' and 'H', which name different stems in Hebrew and Aramaic tags, while every
     * other code maps to one name regardless of language.
     */
    public static void describeStem(char stem, boolean hebrew, TextBuffer output) {
        switch (stem) 
        {
        case 'q': 
            output.appendChars("qal, \0".toCharArray());
            break;
        case 'Q': 
            if (hebrew)
                output.appendChars("qal passive, \0".toCharArray());
            else
                output.appendChars("saphal, \0".toCharArray());
            break;
        case 'N': 
            output.appendChars("peal, \0".toCharArray());
            break;
        case 'p': 
            output.appendChars("piel, \0".toCharArray());
            break;
        case 'P': 
            if (hebrew)
                output.appendChars("pual, \0".toCharArray());
            else
                output.appendChars("polel, \0".toCharArray());
            break;
        case 'M': 
            output.appendChars("pael, \0".toCharArray());
            break;
        case 'L': 
            output.appendChars("ithpeel, \0".toCharArray());
            break;
        case 'O': 
            output.appendChars("peil, \0".toCharArray());
            break;
        case 'K': 
            output.appendChars("ithpaal, \0".toCharArray());
            break;
        case 'w': 
            output.appendChars("hithpalpel, \0".toCharArray());
            break;
        case 'a': 
            output.appendChars("palel, \0".toCharArray());
            break;
        case 'e': 
            output.appendChars("polel, \0".toCharArray());
            break;
        case 'i': 
            output.appendChars("pulal, \0".toCharArray());
            break;
        case 'b': 
            output.appendChars("pealal, \0".toCharArray());
            break;
        case 'd': 
            output.appendChars("pilpel, \0".toCharArray());
            break;
        case 'g': 
            output.appendChars("polpal, \0".toCharArray());
            break;
        case 'c': 
            output.appendChars("pilel, \0".toCharArray());
            break;
        case 'f': 
            output.appendChars("polal, \0".toCharArray());
            break;
        case 'k': 
            output.appendChars("poel, \0".toCharArray());
            break;
        case 'l': 
            output.appendChars("poal, \0".toCharArray());
            break;
        case 'u': 
            output.appendChars("hothpaal, \0".toCharArray());
            break;
        case 'R': 
            output.appendChars("shaphel, \0".toCharArray());
            break;
        case 'B': 
            output.appendChars("haphel, \0".toCharArray());
            break;
        case 'h': 
            output.appendChars("hiphil, \0".toCharArray());
            break;
        case 's': 
            output.appendChars("hishtaphel, \0".toCharArray());
            break;
        case 'A': 
            output.appendChars("aphel, \0".toCharArray());
            break;
        case 'n': 
            output.appendChars("niphal, \0".toCharArray());
            break;
        case 'x': 
            output.appendChars("nithpael, \0".toCharArray());
            break;
        case 'm': 
            output.appendChars("tiphil, \0".toCharArray());
            break;
        case 'D': 
            output.appendChars("hophal, \0".toCharArray());
            break;
        case 'H': 
            // 'H' gives the same text as 'D' in Hebrew tags and the same text as 's' in Aramaic
            // tags, so two codes can yield one stem name.
            if (hebrew)
                output.appendChars("hophal, \0".toCharArray());
            else
                output.appendChars("hishtaphel, \0".toCharArray());
            break;
        case 'I': 
            output.appendChars("ishtaphel, \0".toCharArray());
            break;
        case 'S': 
            output.appendChars("hithpaal, \0".toCharArray());
            break;
        case 'F': 
            output.appendChars("hithpeel, \0".toCharArray());
            break;
        case 'V': 
            output.appendChars("ithpoel, \0".toCharArray());
            break;
        case 'v': 
            output.appendChars("hithpolel, \0".toCharArray());
            break;
        case 'G': 
            output.appendChars("hithpolel, \0".toCharArray());
            break;
        case 't': 
            output.appendChars("hithpael, \0".toCharArray());
            break;
        default: 
            output.appendChars("interpretation unknown\0".toCharArray());
        }
    }

    /**
     * Maps the digits '1' to '3' to person names; any other character yields the unknown text
     * followed by a separator, so the description continues normally.
     */
    private static void describePerson(char person, TextBuffer output) {
        switch (person) 
        {
        case '1': 
            output.appendChars("1st person, \0".toCharArray());
            break;
        case '2': 
            output.appendChars("2nd person, \0".toCharArray());
            break;
        case '3': 
            output.appendChars("3rd person, \0".toCharArray());
            break;
        default: 
            output.appendChars("interpretation unknown, \0".toCharArray());
        }
    }

    /**
     * Describes a run of suffix codes starting at startPosition; every caller first checks that
     * the character there is 'X' or ']'. Each pass handles one code, records how many characters
     * it used in addLength, then moves pos forward by that amount. The loop stops when the tag
     * ends or the next character begins neither kind of code.
     */
    private void describeSuffixes(TextBuffer tagString, int startPosition, TextBuffer output) {
        boolean suffixesRemaining = true;
        int pos = startPosition;
        while (suffixesRemaining) {
            // Reset for each code; every branch below sets it, and unknown codes set it to the
            // rest of the tag, so pos lands on the end and the loop condition fails.
            int addLength = 0;
            // 'X' codes mark grammatical suffixes: either a second letter for mood or added
            // letters, or a digit that starts a pronominal suffix of person, gender and number.
            if (tagString.charAt(pos) == 'X') {
                switch (tagString.charAt(pos + 1)) 
                {
                case 'C': 
                    output.appendChars("cohortative \0".toCharArray());
                    // Cohortative takes a third character for its scope, so a full code is three
                    // characters; 'XCf' gives 'cohortative in form only'. The jussive case below
                    // has the same layout. These scope texts carry no ', ' separator.
                    switch (tagString.charAt(pos + 2)) 
                    {
                    case 'f': 
                        addLength = 3;
                        output.appendChars("in form only\0".toCharArray());
                        break;
                    case 'm': 
                        addLength = 3;
                        output.appendChars("in meaning only\0".toCharArray());
                        break;
                    case 't': 
                        addLength = 3;
                        output.appendChars("in form and meaning\0".toCharArray());
                        break;
                    default: 
                        // An unknown scope character swallows the rest of the tag because its
                        // width cannot be known; with pos 5 in a 9-character tag, addLength
                        // becomes 4 and the loop ends.
                        addLength = tagString.getLength() - pos;
                        output.appendChars("interpretation unknown\0".toCharArray());
                    }

                    break;
                case 'J': 
                    output.appendChars("jussive \0".toCharArray());
                    switch (tagString.charAt(pos + 2)) 
                    {
                    case 'f': 
                        addLength = 3;
                        output.appendChars("in form only\0".toCharArray());
                        break;
                    case 'm': 
                        addLength = 3;
                        output.appendChars("in meaning only\0".toCharArray());
                        break;
                    case 't': 
                        addLength = 3;
                        output.appendChars("in form and meaning\0".toCharArray());
                        break;
                    default: 
                        addLength = tagString.getLength() - pos;
                        output.appendChars("interpretation unknown\0".toCharArray());
                    }

                    break;
                case 'n': 
                    addLength = 2;
                    output.appendChars("paragogic nun, \0".toCharArray());
                    break;
                case 'e': 
                    addLength = 2;
                    output.appendChars("energic nun, \0".toCharArray());
                    break;
                case 'h': 
                    addLength = 2;
                    output.appendChars("paragogic he, \0".toCharArray());
                    break;
                case 'd': 
                    addLength = 2;
                    output.appendChars("locative he, \0".toCharArray());
                    break;
                case 'a': 
                    addLength = 2;
                    output.appendChars("apocapated, \0".toCharArray());
                    break;
                // A pronominal suffix spans person, gender and number. For 'X3ms' at pos 6, person
                // '3' is at 7 and describeGender at 8 returns 1. Number is then read at 8 + 1 = 9,
                // and addLength ends as 1 + 3 = 4. With 'X3f!s', gender returns 2 and the code is
                // five characters.
                case '1': 
                case '2': 
                case '3': 
                    output.appendChars("suffix: \0".toCharArray());
                    describePerson(tagString.charAt(pos + 1), output);
                    addLength = describeGender(tagString, pos + 2, output);
                    describeNumber(tagString.charAt(pos + 2 + addLength), output);
                    addLength += 3;
                    break;
                default: 
                    addLength = tagString.getLength() - pos;
                    output.appendChars("interpretation unknown\0".toCharArray());
                }
            } else if (tagString.charAt(pos) == ']') {
                // ']' codes carry notes on the text's readings, and each known one is exactly two
                // characters. addLength starts at 0 here, so each += 2 amounts to setting it to 2.
                switch (tagString.charAt(pos + 1)) 
                {
                case '1': 
                    output.appendChars("following the Leningrad Codex and BHS despite question of validity, \0".toCharArray());
                    addLength += 2;
                    break;
                case 't': 
                    output.appendChars("consonant, vowel, or punctuation against BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'v': 
                    output.appendChars("vowel different from BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'k': 
                    output.appendChars("consonant different from BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case '3': 
                    output.appendChars("following the Leningrad Codex against BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case '9': 
                    output.appendChars("following BHS against the Leningrad Codex, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'q': 
                    output.appendChars("kethib/qere understanding with the Leningrad Codex against BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'p': 
                    output.appendChars("punctuation different from BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'c': 
                    output.appendChars("accent different from BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'F': 
                    output.appendChars("unexpected final form, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'P': 
                    output.appendChars("punctuation different from BHQ, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'V': 
                    output.appendChars("vowel different from BHQ, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'C': 
                    output.appendChars("accent different from BHQ, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'M': 
                    output.appendChars("unexpected medial form, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'Q': 
                    output.appendChars("follow BHQ against BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'K': 
                    output.appendChars("consonant different from BHQ, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'n': 
                    output.appendChars("anomalous form, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'y': 
                    output.appendChars("yathir reading in the Leningrad Codex designated as qere following Dotan and BHS, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'm': 
                    output.appendChars("miscellaneous notes and more than one bracket category applies, \0".toCharArray());
                    addLength += 2;
                    break;
                case 'a': 
                    output.appendChars("adaptations to a qere that the Leningrad codex and BHS, by their design, do not indicate, \0".toCharArray());
                    addLength += 2;
                    break;
                case '2': 
                    output.appendChars("no soph pasuq at the end of this verse in the Leningrad Codex, \0".toCharArray());
                    addLength += 2;
                    break;
                case '5': 
                    output.appendChars("large letters, \0".toCharArray());
                    addLength += 2;
                    break;
                case '6': 
                    output.appendChars("small letters, \0".toCharArray());
                    addLength += 2;
                    break;
                // Codes '8' and, below, '4' consume their two characters but add no text to the
                // description.
                case '8': 
                    addLength += 2;
                    break;
                case '7': 
                    output.appendChars("suspended letters, \0".toCharArray());
                    addLength += 2;
                    break;
                case '4': 
                    addLength += 2;
                    break;
                default: 
                    output.appendChars("interpretation unknown\0".toCharArray());
                    addLength = tagString.getLength() - pos;
                }
            } else {
                // A position that begins neither code is reported as unknown, and the rest of the
                // tag is consumed, which ends the loop.
                output.appendChars("interpretation unknown\0".toCharArray());
                addLength = tagString.getLength() - pos;
            }
            // Peeks at the character after the code just handled. The loop continues only if that
            // character exists and starts another 'X' or ']' code, so trailing characters of any
            // other kind are left undescribed. For 'X3msXn', the first pass ends at pos + 4, sees
            // 'X' and goes on to 'paragogic nun'.
            suffixesRemaining = tagString.getLength() > pos + addLength && (tagString.charAt(pos + addLength) == 'X' || 
                    tagString.charAt(pos + addLength) == ']');
            // Advanced after the check, because the check above reads from the old pos plus
            // addLength.
            pos += addLength;
        }
    }

    /**
     * Maps the state code to absolute, construct or determined; the unknown text here has no
     * trailing separator.
     */
    private static void describeState(char state, TextBuffer output) {
        switch (state) 
        {
        case 'a': 
            output.appendChars("absolute, \0".toCharArray());
            break;
        case 'c': 
            output.appendChars("construct, \0".toCharArray());
            break;
        case 'd': 
            output.appendChars("determined, \0".toCharArray());
            break;
        default: 
            output.appendChars("interpretation unknown\0".toCharArray());
        }
    }

    @Override
    public final TextBuffer describe(TextBuffer tagString, TextBuffer output) {
        // Cleared first because every helper appends, so text from an earlier call would otherwise
        // lead the result.
        output.clear();
        // Defaults to the Hebrew stem names; only a leading '%' switches describeStem to its
        // Aramaic readings. A tag starting with any other character gets no language label but is
        // still described from index 1.
        boolean hebrew = true;
        int addLength = 0;
        int len = 0;
        // The language marker is not consumed separately, since every later read uses fixed
        // indexes counted from the start of the tag.
        if (tagString.charAt(0) == '@') {
            output.appendChars("Hebrew, \0".toCharArray());
        } else if (tagString.charAt(0) == '%') {
            output.appendChars("Aramaic, \0".toCharArray());
            hebrew = false;
        }
        // Index 1 selects the part of speech, and each case below knows the layout of the
        // remaining positions.
        switch (tagString.charAt(1)) 
        {
        case 'n': 
            output.appendChars("noun, \0".toCharArray());
            // For nouns, addLength holds the whole tag length and bounds each optional field
            // rather than acting as a width.
            addLength = tagString.getLength();
            switch (tagString.charAt(2)) 
            {
            case 'c': 
                output.appendChars("common, \0".toCharArray());
                // Common nouns read gender at 3, number after it and state after that, each only
                // if the tag is long enough. For '@ncmsa' (length 6), gender returns len 1, number
                // is read at 4 and state at 5, and 6 > 6 fails, so no suffix is read. When the tag
                // stops at index 3, len is 0.
                if (addLength > 3)
                    len = describeGender(tagString, 3, output);
                else
                    len = 0;
                if (addLength > len + 3)
                    describeNumber(tagString.charAt(len + 3), output);

                if (addLength > len + 4)
                    describeState(tagString.charAt(len + 4), output);

                // Suffixes are looked for only after the state position, so a noun's suffix is
                // reached only when gender, number and state all come before it.
                if (addLength > len + 5 && (tagString.charAt(len + 5) == 'X' || 
                    tagString.charAt(len + 5) == ']'))
                    describeSuffixes(tagString, len + 5, output);
                break;
            // Proper names carry no further fields, so any later characters are ignored.
            case 'p': 
                output.appendChars("proper name, \0".toCharArray());
                break;
            // Gentilics read number directly at index 3 with no gender field, and the state at 4
            // is optional.
            case 'g': 
                output.appendChars("gentilic, \0".toCharArray());
                describeNumber(tagString.charAt(3), output);
                if (tagString.getLength() > 4)
                    describeState(tagString.charAt(4), output);
                break;
            default: 
                output.appendChars("interpretation unknown\0".toCharArray());
            }
            break;
        // Particles have a subtype at index 2 and may carry suffixes from index 3; '@PpX3ms' is a
        // preposition followed by a third person masculine singular suffix.
        case 'P': 
            output.appendChars("particle, \0".toCharArray());
            switch (tagString.charAt(2)) 
            {
            case 'd': 
                output.appendChars("adverb, \0".toCharArray());
                break;
            case 'n': 
                output.appendChars("negative, \0".toCharArray());
                break;
            case 'r': 
                output.appendChars("relative, \0".toCharArray());
                break;
            case 'i': 
                output.appendChars("interjection, \0".toCharArray());
                break;
            case 'a': 
                output.appendChars("article, \0".toCharArray());
                break;
            case 'c': 
                output.appendChars("conjunction, \0".toCharArray());
                break;
            case 'o': 
                output.appendChars("object marker, \0".toCharArray());
                break;
            case 'p': 
                output.appendChars("preposition, \0".toCharArray());
                break;
            case 'g': 
                output.appendChars("interrogative, \0".toCharArray());
                break;
            default: 
                output.appendChars("interpretation unknown, \0".toCharArray());
            }

            if (tagString.getLength() > 3 && (tagString.charAt(3) == 'X' || tagString.charAt(3) == ']'))
                describeSuffixes(tagString, 3, output);
            break;
        case 'p': 
            // Index 2 is not read for pronouns; the switch looks at index 3 for a person digit or
            // 'i'.
            output.appendChars("independent pronoun, \0".toCharArray());
            addLength = tagString.getLength();
            switch (tagString.charAt(3)) 
            {
            case '1': 
            case '2': 
            case '3': 
                // Gender is read at 4 whenever person was, and number follows gender's width;
                // '@pp3ms' reads number at 4 + 1 = 5.
                if (addLength > 3)
                    describePerson(tagString.charAt(3), output);
                if (addLength > 3)
                    len = describeGender(tagString, 4, output);
                else
                    len = 0;
                if (addLength > len + 4)
                    describeNumber(tagString.charAt(len + 4), output);
                break;
            case 'i': 
                output.appendChars("interrogative\0".toCharArray());
                break;
            default: 
                output.appendChars("interpretation unknown\0".toCharArray());
            }
            break;
        case 'v': 
            output.appendChars("verb, \0".toCharArray());

            // Verbs have a stem at index 2 and a form code at 3; the hebrew flag set from index 0
            // picks between the two readings of stems that differ by language.
            describeStem(tagString.charAt(2), hebrew, output);
            // After the switch, len holds the index just past the verb's fields, where a suffix
            // may start.
            len = 0;
            switch (tagString.charAt(3)) 
            {
            // Finite forms hold person at 4, gender at 5 and number right after gender, so len
            // ends at gender width + 6; '@vqp3ms' gives 1 + 6 = 7, the full length, so no suffix
            // is read.
            case 'p': 
                output.appendChars("perfect, \0".toCharArray());
                describePerson(tagString.charAt(4), output);
                len = describeGender(tagString, 5, output);
                describeNumber(tagString.charAt(len + 5), output);
                len += 6;
                break;
            case 'q': 
                output.appendChars("waw-consecutive + perfect, \0".toCharArray());
                describePerson(tagString.charAt(4), output);
                len = describeGender(tagString, 5, output);
                describeNumber(tagString.charAt(len + 5), output);
                len += 6;
                break;
            case 'i': 
                output.appendChars("imperfect, \0".toCharArray());
                describePerson(tagString.charAt(4), output);
                len = describeGender(tagString, 5, output);
                describeNumber(tagString.charAt(len + 5), output);
                len += 6;
                break;
            case 'w': 
                output.appendChars("waw-consecutive + imperfect, \0".toCharArray());
                describePerson(tagString.charAt(4), output);
                len = describeGender(tagString, 5, output);
                describeNumber(tagString.charAt(len + 5), output);
                len += 6;
                break;
            // Imperatives carry no person: gender starts at 4, with number after it.
            case 'v': 
                output.appendChars("imperative, \0".toCharArray());
                len = describeGender(tagString, 4, output);
                describeNumber(tagString.charAt(len + 4), output);
                // These two steps add 5 in total, so len points just past the number; '@vqvms'
                // gives 1 + 5 = 6.
                len++;len += 4;
                break;
            // Participles add a state after number, so len is gender width + 6; '@vqPmsa' reads
            // gender at 4, number at 5 and state at 6, and ends at 7.
            case 'P': 
                output.appendChars("participle, \0".toCharArray());
                len = describeGender(tagString, 4, output);
                describeNumber(tagString.charAt(len + 4), output);
                describeState(tagString.charAt(len + 5), output);
                len += 6;
                break;
            case 's': 
                output.appendChars("passive participle, \0".toCharArray());
                len = describeGender(tagString, 4, output);
                describeNumber(tagString.charAt(len + 4), output);
                describeState(tagString.charAt(len + 5), output);
                len += 6;
                break;
            // Infinitives have no inflection fields, so a suffix may start directly at index 4.
            case 'a': 
                output.appendChars("infinitive absolute, \0".toCharArray());
                len += 4;
                break;
            case 'c': 
                output.appendChars("infinitive construct, \0".toCharArray());
                len += 4;
                break;
            default: 
                output.appendChars("interpretation unknown, \0".toCharArray());
                // Setting len to the tag length makes the suffix check below fail, so nothing
                // after an unknown form code is read.
                len = tagString.getLength();
            }

            // Suffixes are read only when the character at len starts one; any other trailing
            // characters are left undescribed.
            if (len < tagString.getLength() && (tagString.charAt(len) == 'X' || tagString.charAt(len) == ']'))
                describeSuffixes(tagString, len, output);
            break;
        // Adjectives have no subtype: gender starts at index 2, and number follows its width.
        case 'a': 
            output.appendChars("adjective, \0".toCharArray());
            len = describeGender(tagString, 2, output);
            describeNumber(tagString.charAt(len + 2), output);
            // State is optional and is skipped when the tag ends right after number or the next
            // character already begins a suffix. '@ams' has length 4 < 1 + 4, so len becomes 1 + 3
            // = 4; '@amsc' reads state 'c' at 4, and len becomes 5.
            if (tagString.getLength() < len + 4 || tagString.charAt(len + 3) == 'X' || tagString.charAt(len + 3) == ']')
            {
                len += 3;
            } else {
                describeState(tagString.charAt(len + 3), output);
                len += 4;
            }
            if (len < tagString.getLength() && (tagString.charAt(len) == 'X' || tagString.charAt(len) == ']'))
                describeSuffixes(tagString, len, output);
            break;
        // Paragraph markers, like the kethib and qere entries below, are fully described by index
        // 1.
        case 'x': 
            output.appendChars("paragraph marker\0".toCharArray());
            break;
        // Numbers have an ordinal or cardinal subtype at 2, then optional gender, number and state
        // laid out as for common nouns, but no suffixes.
        case 'u': 
            output.appendChars("number, \0".toCharArray());
            switch (tagString.charAt(2)) 
            {
            case 'o': 
                output.appendChars("ordinal, \0".toCharArray());
                break;
            case 'c': 
                output.appendChars("cardinal, \0".toCharArray());
                break;
            default: 
                output.appendChars("interpretation unknown\0".toCharArray());
            }

            addLength = tagString.getLength();
            if (addLength > 3)
                len = describeGender(tagString, 3, output);
            else
                len = 0;
            if (addLength > len + 3)
                describeNumber(tagString.charAt(len + 3), output);

            if (addLength > len + 4)
                describeState(tagString.charAt(len + 4), output);
            break;
        case 'k': 
            output.appendChars("kethib without qere\0".toCharArray());
            break;
        case 'q': 
            output.appendChars("qere without kethib\0".toCharArray());
            break;
        default: 
            output.appendChars("interpretation unknown\0".toCharArray());
        }

        // Drop the trailing ", " separator.
        int outputLength = output.getLength();
        // Most field texts end in ', ', so the last separator is cut off; a description ending in
        // a text without one, such as 'paragraph marker', is left whole.
        if (output.charAt(outputLength - 2) == ',' && output.charAt(outputLength - 1) == ' ')
            output.keepSlice(0, output.getLength() - 2);

        // Returns the same buffer passed in as output, so callers may use either reference.
        return output;
    }
}
