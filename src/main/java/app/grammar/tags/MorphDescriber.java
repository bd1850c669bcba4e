/*
 * Turns a compact grammatical tag into an English, comma-separated description in a
 * caller-supplied buffer. describe clears that buffer, may rewrite the tag's leading letter, then
 * switches on the first character to pick the part of speech. It reads later features from fixed
 * positions that shift with marker letters such as '%', 'p' or 'i'. Single feature letters go to
 * four static helpers, each appending one phrase for case, gender, number or person. A last step
 * strips a trailing ", " so the result ends on a word, and the input tag may be changed in place.
 */
package app.grammar.tags;

public final class MorphDescriber implements TagDescriber {

    /**
     * Controls whether describe applies its leading-letter rewrite; the constructor sets it to 1
     * and nothing in this class changes it, so that step runs on every call.
     */
    private int level;

    public MorphDescriber () {
        level = 1;
    }

    /**
     * Appends the case name for one tag letter followed by ", "; any letter other than n, g, v, a
     * or d appends the fallback text instead, which carries no trailing comma, so a phrase
     * appended next follows it directly. The same convention holds in the gender, number and
     * person helpers below.
     */
    private static void describeCase(char ch, TextBuffer tag) {

        switch (ch) {
            case 'n':                //  nominative case
                tag.appendChars("nominative, \0".toCharArray());
                break;
            case 'g':           //  genitive
                tag.appendChars("genitive, \0".toCharArray());
                break;
            case 'v':           //  vocative
                tag.appendChars("vocative, \0".toCharArray());
                break;
            case 'a':           //  accusative
                tag.appendChars("accusative, \0".toCharArray());
                break;
            case 'd':           //  dative case
                tag.appendChars("dative, \0".toCharArray());
                break;
            default:             //  situation unknown
                tag.appendChars("interpretation unknown\0".toCharArray());
                break;
        }
    }

    /**
     * Maps m, f and n to a gender phrase; 'n' here means neuter while the same letter means
     * nominative in the case helper, so the index being read decides the meaning.
     */
    private static void describeGender(char ch, TextBuffer tag) {

        switch (ch) {
            case 'm':           //  masculine gender
                tag.appendChars("masculine, \0".toCharArray());
                break;
            case 'f':           //  feminine gender
                tag.appendChars("feminine, \0".toCharArray());
                break;
            case 'n':           //  neuter gender
                tag.appendChars("neuter, \0".toCharArray());
                break;
            default:             //  situation unknown
                tag.appendChars("interpretation unknown\0".toCharArray());
                break;
        }
    }

    /**
     * Maps s, p and d to a number phrase; 'd' is dual here but dative in the case helper.
     */
    private static void describeNumber(char ch, TextBuffer tag) {

        switch (ch) {
            case 's':           //  singular number
                tag.appendChars("singular, \0".toCharArray());
                break;
            case 'p':           //  plural number
                tag.appendChars("plural, \0".toCharArray());
                break;
            case 'd':           //  dual number
                tag.appendChars("dual, \0".toCharArray());
                break;
            default:             //  situation unknown
                tag.appendChars("interpretation unknown\0".toCharArray());
                break;
        }
    }

    /**
     * Maps the digits '1' to '3' to a person phrase; any other character, including a letter,
     * gives the fallback text.
     */
    private static void describePerson(char ch, TextBuffer tag) {

        switch (ch) {
            case '1':           //  first person
                tag.appendChars("first, \0".toCharArray());
                break;
            case '2':           //  second person
                tag.appendChars("second, \0".toCharArray());
                break;
            case '3':           //  third person
                tag.appendChars("third, \0".toCharArray());
                break;
            default:             //  situation unknown
                tag.appendChars("interpretation unknown\0".toCharArray());
                break;
        }
    }

    /**
     * Fills buff with the description of tag and returns that same buff object, so the return
     * value and the argument are one buffer. Example: for "n%nms" the first letter is 'n' and
     * index 1 is '%', so case, gender and number come from indexes 2, 3 and 4, giving "noun,
     * nominative, masculine, singular, " and, after the final trim, "noun, nominative, masculine,
     * singular". Most branches read fixed indexes without checking the tag's length, so the tag
     * must be at least as long as its layout needs.
     */
    @Override
    public final TextBuffer describe(TextBuffer tag, TextBuffer buff) {     //  returns a human-readable description of the morph tag

        // Clearing first lets a caller reuse one buffer across calls without earlier text ending
        // up in the result.
        buff.clear();

        // Normalizes the first letter before the part-of-speech switch; this block changes the
        // caller's tag itself.
        if (this.level <= 1) {
        char test = tag.charAt(0);
        switch (test) {                             //  first character in getChars string
            case 's':                                    //  substantive: drop the leading letter
                buff.appendChars("substantive, \0".toCharArray());
                // With the leading 's' removed, the switch below reads the following letter as the
                // part of speech, so a tag beginning "sn" is described as a noun with
                // "substantive, " already in the buffer.
                tag.keepSlice(1,tag.getLength()-1);
                break;
            case 'p':                                    //  read as 'o'
                // Writing 'o' straight into the tag's character array sends a tag that starts with
                // 'p' to the 'o' branch of the switch below, and the caller's tag keeps the
                // rewritten letter.
                tag.getChars()[0] = 'o';
                break;
            }
        }
        // Read again rather than reusing test, because the block above may have changed the first
        // character.
        char spch = tag.charAt(0);
        switch (spch) {
            case 'n':                   //  noun
                buff.appendChars("noun, \0".toCharArray());
                // A 'p' at index 1 marks a proper noun, whose features sit one place later, at
                // indexes 3 to 5 rather than 2 to 4; index 2 is not read in that layout.
                if (tag.charAt(1) == 'p') {
                    buff.appendChars("proper, \0".toCharArray());
                    describeCase(tag.charAt(3), buff);       //  4th character at case
                    describeGender(tag.charAt(4), buff);       //  5th character at gender
                    describeNumber(tag.charAt(5), buff);       //  6th character at number
                }
                else {
                    describeCase(tag.charAt(2), buff);       //  3rd character at case
                    describeGender(tag.charAt(3), buff);       //  4th character at gender
                    describeNumber(tag.charAt(4), buff);       //  5th character at number
                }
                break;
            case 'v':                   //  verb
            {
                buff.appendChars("verb, \0".toCharArray());
                // Verb layout: index 1 is not read, index 2 gives tense, index 3 voice and index 4
                // mood; what is read after that depends on the mood.
                switch (tag.charAt(2)) {
                    case 'a':           //  aorist
                        buff.appendChars("aorist, \0".toCharArray());
                        break;
                    case 'f':           //  future
                        buff.appendChars("future, \0".toCharArray());
                        break;
                    case 'i':           //  imperfect
                        buff.appendChars("imperfect, \0".toCharArray());
                        break;
                    case 'p':           //  present
                        buff.appendChars("present, \0".toCharArray());
                        break;
                    case 'l':           //  pluperfect
                        buff.appendChars("pluperfect, \0".toCharArray());
                        break;
                    case 'r':           //  perfect
                        buff.appendChars("perfect, \0".toCharArray());
                        break;
                    case 'z':           //  future perfect
                        buff.appendChars("future perfect, \0".toCharArray());
                        break;
                    default:             //  situation unknown
                        buff.appendChars("interpretation unknown\0".toCharArray());
                        break;
                }
                switch (tag.charAt(3)) {
                    case 'a':           //  active voice
                        buff.appendChars("active, \0".toCharArray());
                        break;
                    case 'm':           //  middle voice
                        buff.appendChars("middle, \0".toCharArray());
                        break;
                    case 'p':           //  passive voice
                        buff.appendChars("passive, \0".toCharArray());
                        break;
                    case 'x':           //  no voice
                        buff.appendChars("no voice, \0".toCharArray());
                        break;
                    default:             //  situation unknown
                        buff.appendChars("interpretation unknown\0".toCharArray());
                        break;
                }
                // position ends up as the index where an optional '2' tense marker may sit; every
                // branch of the mood switch below sets it, and the initial 0 only meets Java's
                // definite-assignment rule.
                short position = 0, desinence;
                short j = 4;
                boolean skip = false;
                // Finite moods set skip so that person and number are read after the switch, while
                // infinitive, participle and unknown moods set position themselves.
                switch (tag.charAt(j)) {
                    case 'i':           //  indicative mode
                        buff.appendChars("indicative, \0".toCharArray());
                        skip = true;
                        break;
                    case 'm':           //  imperative mode
                        buff.appendChars("imperative, \0".toCharArray());
                        skip = true;
                        break;
                    case 'o':           //  optative mode
                        buff.appendChars("optative, \0".toCharArray());
                        skip = true;
                        break;
                    case 's':           //  subjunctive mode
                        buff.appendChars("subjunctive, \0".toCharArray());
                        skip = true;
                        break;
                    case 'n':           //  infinitive mode
                        buff.appendChars("infinitive, \0".toCharArray());
                        // An infinitive has no person or number, so the marker index is j + 2 = 6,
                        // leaving index 5 unread.
                        position = (short) (j + 2);
                        break;
                    case 'p':           //  participle
                        buff.appendChars("participle, \0".toCharArray());
                        // Participles carry case, gender and number at indexes 6, 7 and 8 (j + 2
                        // to j + 4), and the marker index becomes j + 6 = 10, so index 9 is not
                        // read.
                        desinence = (short) (j + 2);
                        describeCase(tag.charAt(desinence), buff);       //  give case
                        desinence = (short) (j + 3);
                        describeGender(tag.charAt(desinence), buff);       //  give gender
                        desinence = (short) (j + 4);
                        describeNumber(tag.charAt(desinence), buff);       //  give number
                        position = (short) (j + 6);
                        break;
                    default:             //  situation unknown
                        buff.appendChars("interpretation unknown\0".toCharArray());
                        // An unknown mood still sets the marker index to 6, so the check after the
                        // switch reads a defined place.
                        position = (short) (j + 2);
                        break;
                }
                // For indicative, imperative, optative and subjunctive the person is at index 6
                // and the number at index 7, and the marker index becomes 9. Example: a finite
                // verb tag of length 10 with '2' at index 9 ends with "second (of tense)"; with
                // length 9 the marker check is skipped.
                if (skip) {
                    desinence = (short) (j + 2);
                    describePerson(tag.charAt(desinence), buff);       //  give person
                    desinence = (short) (j + 3);
                    describeNumber(tag.charAt(desinence), buff);       //  give number
                    position = (short) (j + 5);
                }
                // The length check makes the marker optional: it is read only when the tag extends
                // past position, and only '2' adds text there; any other character adds nothing.
                if (tag.getLength() > position) {
                    if (tag.charAt(position) == '2')                    //  second tense marker
                        buff.appendChars("second (of tense)\0".toCharArray());
                }

            }
            break;
            case 'a':                                // adjective
            {
                buff.appendChars("adjective, \0".toCharArray());
                int pos;
                // Adjective layout: '%' at index 1 means no subtype and puts case at index 2,
                // while a subtype letter puts case at index 3; an unknown subtype letter also uses
                // 3.
                switch (tag.charAt(1)) {
                    case '%':
                        pos = 2;
                        break;
                    case 'n':
                        buff.appendChars("numeral, \0".toCharArray());
                        pos = 3;
                        break;
                    case 'c':
                        buff.appendChars("cardinal, \0".toCharArray());
                        pos = 3;
                        break;
                    case 'o':
                        buff.appendChars("ordinal, \0".toCharArray());
                        pos = 3;
                        break;
                    case 'd':
                        buff.appendChars("demonstrative, \0".toCharArray());
                        pos = 3;
                        break;
                    case 'x':
                        buff.appendChars("indefinite, \0".toCharArray());
                        pos = 3;
                        break;
                    case 'p':
                        buff.appendChars("proper, \0".toCharArray());
                        pos = 3;
                        break;
                    case 'v':
                        buff.appendChars("verbal, \0".toCharArray());
                        pos = 3;
                        break;
                    case 's':
                        buff.appendChars("possessive, \0".toCharArray());
                        pos = 3;
                        break;
                    default:             //  situation unknown
                        buff.appendChars("interpretation unknown\0".toCharArray());
                        pos = 3;
                        break;
                }
                // Case, gender and number always sit on three consecutive indexes starting at pos.
                describeCase(tag.charAt(pos), buff);       //  give case
                describeGender(tag.charAt(pos + 1), buff);       //  give gender
                describeNumber(tag.charAt(pos + 2), buff);       //  give number
                // The degree letter sits at pos + 4, with the index just after number left unread,
                // and is read only when the tag is longer than pos + 4. Example: "a%nmsxc" has
                // length 7 and pos 2, so 7 > 6 and index 6 'c' gives "adjective, nominative,
                // masculine, singular, comparative".
                if (tag.getLength() > pos + 4) {           //  degree follows
                    pos += 4;
                    switch (tag.charAt(pos)) {
                        case 'c':
                            buff.appendChars("comparative\0".toCharArray());
                            break;
                        case 's':
                            buff.appendChars("superlative\0".toCharArray());
                            break;
                        default:             //  situation unknown
                            buff.appendChars("interpretation unknown\0".toCharArray());
                            break;
                    }
                }
                break;
            }          //  adjective
            case 'p':                                // pronoun
            {
                buff.appendChars("pronoun, \0".toCharArray());
                // The pronoun subtype at index 1 decides the layout; a letter not listed below has
                // no default branch, so only "pronoun, " is added and the final trim reduces the
                // result to "pronoun".
                spch = tag.charAt(1);
                switch (spch) {
                    case 'p':           //  personal or intensive pronoun
                        buff.appendChars("personal, \0".toCharArray());
                        // An 'i' at index 2 switches the personal pronoun to the intensive layout,
                        // with no person and with case, gender and number at 4 to 6; otherwise
                        // person is at 3 and case at 4.
                        if (tag.charAt(2) == 'i') {
                            buff.appendChars("intensive, \0".toCharArray());
                            describeCase(tag.charAt(4), buff);       //  give case
                            describeGender(tag.charAt(5), buff);       //  give gender
                            describeNumber(tag.charAt(6), buff);       //  give number
                        }
                        else {
                            describePerson(tag.charAt(3), buff);       //  give person
                            describeCase(tag.charAt(4), buff);       //  give case
                            // Gender is optional here and is detected only by length: with 7 or
                            // more characters indexes 5 and 6 are gender and number, with fewer
                            // the number is at index 5, so a six-character tag gives person, case
                            // and number only.
                            if (tag.getLength() >= 7) {                 //  gender given?
                                describeGender(tag.charAt(5), buff);       //  give gender
                                describeNumber(tag.charAt(6), buff);       //  give number
                            }
                            else {
                                describeNumber(tag.charAt(5), buff);       //  give number
                            }
                        }             //  personal

                        break;
                    // Reflexive pronouns always read person at 3 and case, gender and number at 4
                    // to 6, with no length check.
                    case 'f':           //  reflexive pronoun
                        buff.appendChars("reflexive, \0".toCharArray());
                        describePerson(tag.charAt(3), buff);       //  give person
                        describeCase(tag.charAt(4), buff);       //  give case
                        describeGender(tag.charAt(5), buff);       //  give gender
                        describeNumber(tag.charAt(6), buff);       //  give number
                        break;
                    case 'r':           //  relative pronoun
                        buff.appendChars("relative, \0".toCharArray());
                        // As with personal pronouns, 'i' at index 2 shifts the features one place
                        // right, to indexes 4 to 6.
                        if (tag.charAt(2) == 'i') {
                            buff.appendChars("indefinite, \0".toCharArray());
                            describeCase(tag.charAt(4), buff);       //  give case
                            describeGender(tag.charAt(5), buff);       //  give gender
                            describeNumber(tag.charAt(6), buff);       //  give number
                        }
                        else {
                            describeCase(tag.charAt(3), buff);       //  give case
                            describeGender(tag.charAt(4), buff);       //  give gender
                            describeNumber(tag.charAt(5), buff);       //  give number
                        }           //  relative
                        break;
                    // Indefinite, interrogative, reciprocal, demonstrative and correlative
                    // pronouns share one layout: case, gender and number at indexes 3, 4 and 5,
                    // with index 2 unread.
                    case 'x':           //  indefinite pronoun
                        buff.appendChars("indefinite, \0".toCharArray());
                        describeCase(tag.charAt(3), buff);       //  give case
                        describeGender(tag.charAt(4), buff);       //  give gender
                        describeNumber(tag.charAt(5), buff);       //  give number
                        break;
                    case 'i':           //  interrogative pronoun
                        buff.appendChars("interrogative, \0".toCharArray());
                        describeCase(tag.charAt(3), buff);       //  give case
                        describeGender(tag.charAt(4), buff);       //  give gender
                        describeNumber(tag.charAt(5), buff);       //  give number
                        break;
                    case 'c':           //  reciprocal pronoun
                        buff.appendChars("reciprocal, \0".toCharArray());
                        describeCase(tag.charAt(3), buff);       //  give case
                        describeGender(tag.charAt(4), buff);       //  give gender
                        describeNumber(tag.charAt(5), buff);       //  give number
                        break;
                    case 'd':           //  demonstrative pronoun
                        buff.appendChars("demonstrative, \0".toCharArray());
                        describeCase(tag.charAt(3), buff);       //  give case
                        describeGender(tag.charAt(4), buff);       //  give gender
                        describeNumber(tag.charAt(5), buff);       //  give number
                        break;
                    case 'k':           //  correlative pronoun
                        buff.appendChars("correlative, \0".toCharArray());
                        describeCase(tag.charAt(3), buff);       //  give case
                        describeGender(tag.charAt(4), buff);       //  give gender
                        describeNumber(tag.charAt(5), buff);       //  give number
                        break;
                }       //  spch / pronouns
                break;
            }          //  pronouns
            case 'r':                                // article
            {
                buff.appendChars("article, \0".toCharArray());
                // Articles spell out case, gender and number inline from indexes 2, 3 and 4 with
                // the same letters and wording as the helper methods; index 1 is not read.
                spch = tag.charAt(2);
                switch (spch) {
                    case 'n':
                        buff.appendChars("nominative, \0".toCharArray());
                        break;
                    case 'g':
                        buff.appendChars("genitive, \0".toCharArray());
                        break;
                    case 'v':
                        buff.appendChars("vocative, \0".toCharArray());
                        break;
                    case 'a':
                        buff.appendChars("accusative, \0".toCharArray());
                        break;
                    case 'd':
                        buff.appendChars("dative, \0".toCharArray());
                        break;
                    default:             //  situation unknown
                        buff.appendChars("interpretation unknown\0".toCharArray());
                        break;
                }       //  psch / case
                spch = tag.charAt(3);
                switch (spch) {
                    case 'm':
                        buff.appendChars("masculine, \0".toCharArray());
                        break;
                    case 'f':
                        buff.appendChars("feminine, \0".toCharArray());
                        break;
                    case 'n':
                        buff.appendChars("neuter, \0".toCharArray());
                        break;
                    default:             //  situation unknown
                        buff.appendChars("interpretation unknown\0".toCharArray());
                        break;
                }       //  psch / gender
                spch = tag.charAt(4);
                switch (spch) {
                    case 's':
                        buff.appendChars("singular, \0".toCharArray());
                        break;
                    case 'p':
                        buff.appendChars("plural, \0".toCharArray());
                        break;
                    case 'd':
                        buff.appendChars("dual, \0".toCharArray());
                        break;
                    default:             //  situation unknown
                        buff.appendChars("interpretation unknown\0".toCharArray());
                        break;
                }         //  psch / number
                break;
            }          //  article
            case 'o':                                // preposition
            {                   //  two kinds: proper and improper
                buff.appendChars("preposition, \0".toCharArray());
                // '%' at index 1 means the governed case is at index 2; any other character there
                // gives the improper form, which reads index 3 and knows only genitive and dative.
                if (tag.charAt(1) == '%') {
                    switch (tag.charAt(2)) {
                        case 'a':
                            buff.appendChars("governing an accusative\0".toCharArray());
                            break;
                        case 'g':
                            buff.appendChars("governing a genitive\0".toCharArray());
                            break;
                        case 'd':
                            buff.appendChars("governing a dative\0".toCharArray());
                            break;
                        case 'n':
                            buff.appendChars("governing a nominative\0".toCharArray());
                            break;
                        case 'x':
                            buff.appendChars("governing no case\0".toCharArray());
                            break;
                        default:             //  situation unknown
                            buff.appendChars("interpretation unknown\0".toCharArray());
                            break;
                    }   //  tag.charAt(2)
                }       //
                else {
                    buff.appendChars("improper, \0".toCharArray());
                    switch (tag.charAt(3)) {
                        case 'g':
                            buff.appendChars("governing a genitive\0".toCharArray());
                            break;
                        case 'd':
                            buff.appendChars("governing a dative\0".toCharArray());
                            break;
                        default:             //  situation unknown
                            buff.appendChars("interpretation unknown\0".toCharArray());
                            break;
                    }   //  tag.charAt(3)
                }           //  proper / improper
                break;
            }          //  prepositions
            case 'c':                                // conjunction
            {
                buff.appendChars("conjunction, \0".toCharArray());
                // Index 1 chooses coordinating ('c') or subordinating ('s'); the subtype at index
                // 3 is optional, read only when the tag has more than three characters, and index
                // 2 is not read. Any other letter at index 1 gives just the fallback text after
                // "conjunction, ".
                if (tag.charAt(1) == 'c') {
                    buff.appendChars("coordinating, \0".toCharArray());
                    // Example: the three-character tag "cc%" stops at "conjunction, coordinating,
                    // ", which the final trim turns into "conjunction, coordinating".
                    if (tag.getLength() > 3) {
                        char confer = tag.charAt(3);
                        switch (confer) {
                            case 'i':
                                buff.appendChars("inferential\0".toCharArray());
                                break;
                            case 'a':
                                buff.appendChars("copulative\0".toCharArray());
                                break;
                            case 'x':
                                buff.appendChars("explanatory\0".toCharArray());
                                break;
                            case 'd':
                                buff.appendChars("disjunctive\0".toCharArray());
                                break;
                            case 'c':
                                buff.appendChars("correlative\0".toCharArray());
                                break;
                            case 'w':
                                buff.appendChars("interrogative\0".toCharArray());
                                break;
                            case 'g':
                                buff.appendChars("imperatival\0".toCharArray());
                                break;
                            case 'v':
                                buff.appendChars("adversative\0".toCharArray());
                                break;
                            case 'f':
                                buff.appendChars("continuative\0".toCharArray());
                                break;
                            default:             //  situation unknown
                                buff.appendChars("interpretation unknown\0".toCharArray());
                                break;
                        }
                    }
                }
                else if (tag.charAt(1) == 's') {
                    buff.appendChars("subordinating, \0".toCharArray());
                    // Same optional-subtype rule as the coordinating branch, with its own set of
                    // letters.
                    if (tag.getLength() > 3) {
                        char condux = tag.charAt(3);
                        switch (condux) {
                            case 't':
                                buff.appendChars("temporal\0".toCharArray());
                                break;
                            case 's':
                                buff.appendChars("conditional\0".toCharArray());
                                break;
                            case 'e':
                                buff.appendChars("equative\0".toCharArray());
                                break;
                            case 'b':
                                buff.appendChars("causal\0".toCharArray());
                                break;
                            case 'p':
                                buff.appendChars("comparative\0".toCharArray());
                                break;
                            case 'q':
                                buff.appendChars("concessive\0".toCharArray());
                                break;
                            case 'n':
                                buff.appendChars("resultative\0".toCharArray());
                                break;
                            case 'u':
                                buff.appendChars("purposive\0".toCharArray());
                                break;
                            case 'l':
                                buff.appendChars("locational\0".toCharArray());
                                break;
                            case 'r':
                                buff.appendChars("recitative\0".toCharArray());
                                break;
                            default:             //  situation unknown
                                buff.appendChars("interpretation unknown\0".toCharArray());
                                break;
                        }
                    }
                }
                else buff.appendChars("interpretation unknown\0".toCharArray());
                break;
            }          //  conjunctions
            case 'd':                                // adverb
            {
                buff.appendChars("adverb, \0".toCharArray());
                // A one-character adverb tag yields "adverb" after the trim; longer tags read the
                // category at index 1, where '%' adds no category text.
                if (tag.getLength() > 1) {
                    switch (tag.charAt(1)) {
                        case 'l':
                            buff.appendChars("place, \0".toCharArray());
                            break;
                        case 't':
                            buff.appendChars("temporal, \0".toCharArray());
                            break;
                        case '%':
                            break;
                        case 'p':
                            buff.appendChars("proper, \0".toCharArray());
                            break;
                        case 'n':
                            buff.appendChars("sequence, \0".toCharArray());
                            break;
                        case 's':
                            buff.appendChars("similarity, \0".toCharArray());
                            break;
                        case 'd':
                            buff.appendChars("demonstration, \0".toCharArray());
                            break;
                        case 'i':
                            buff.appendChars("intensity, \0".toCharArray());
                            break;
                        case 'f':
                            buff.appendChars("frequency, \0".toCharArray());
                            break;
                        default:             //  situation unknown
                            buff.appendChars("interpretation unknown\0".toCharArray());
                    }      //  tag.charAt(1) or adverb category
                    // The degree index depends on the category: 2 after '%', otherwise 3, so a
                    // category letter leaves index 2 unread. Example: "d%c" has length 3 and desc
                    // 2, and 3 > 2 selects 'c' for "adverb, comparative"; "dl" has length 2 and
                    // ends as "adverb, place".
                    short desc = (short) ((tag.charAt(1) == '%') ? 2 : 3);
                    if (tag.getLength() > desc) {
                        if (tag.charAt(desc) == 'c')
                            buff.appendChars("comparative\0".toCharArray());
                        else if (tag.charAt(desc) == 's')
                            buff.appendChars("superlative\0".toCharArray());
                        else buff.appendChars("interpretation unknown\0".toCharArray());

                    }
                }           //  comparative or superlative
                break;
            }          //  adverb
            // Interjections read nothing beyond index 0.
            case 'i':                                // interjection
                buff.appendChars("interjection\0".toCharArray());
                break;
            case 'q':                                // particle
                buff.appendChars("particle, \0".toCharArray());
                // The particle subtype sits at index 2 and is read only for tags longer than two
                // characters; index 1 is never read, and a two-character tag ends as "particle".
                if (tag.getLength() > 2) {
                    switch (tag.charAt(2)) {
                        case 'i':
                            buff.appendChars("interrogative\0".toCharArray());
                            break;
                        case 'n':
                            buff.appendChars("negative\0".toCharArray());
                            break;
                        case 'g':
                            buff.appendChars("contingent\0".toCharArray());
                            break;
                        case 'u':
                            buff.appendChars("hypothetical\0".toCharArray());
                            break;
                        case 'm':
                            buff.appendChars("emphatic\0".toCharArray());
                            break;
                        case 'l':
                            buff.appendChars("alternating\0".toCharArray());
                            break;
                        case 'q':
                            buff.appendChars("indefinite\0".toCharArray());
                            break;
                        case 'c':
                            buff.appendChars("comparative\0".toCharArray());
                            break;
                        case 'd':
                            buff.appendChars("disjunctive\0".toCharArray());
                            break;
                        case 'a':
                            buff.appendChars("Aramaic word transliterated\0".toCharArray());
                            break;
                        case 'h':
                            buff.appendChars("Hebrew word transliterated\0".toCharArray());
                            break;
                        default:             //  situation unknown
                            buff.appendChars("interpretation unknown\0".toCharArray());
                    }
                }
                break;
            // Any first letter not listed, including the one left after a leading 's' is removed,
            // gets only the fallback text.
            default:                                //  default label
                buff.appendChars("interpretation unknown\0".toCharArray());
                break;
        }                          //  parts of speech

        //  drop a trailing ", "
        int offset = buff.getLength() - 2;
        // Every branch above appends at least one phrase, so the buffer is longer than two
        // characters and offset is never negative. Final phrases without a trailing ", ", such as
        // "comparative" or the fallback text, are left as they are, while a description ending on
        // a comma-terminated phrase loses those two characters.
        if (buff.charAt(offset) == ',' && buff.charAt(offset+1) == ' ')
            buff.keepSlice(0,buff.getLength() - 2);

        // The returned object is the buff argument, now holding the description.
        return buff;
    }
}
