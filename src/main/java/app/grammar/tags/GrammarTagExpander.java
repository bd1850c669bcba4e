/*
 * Turns a list of short grammatical codes into a "; "-separated run of navigation-link markup. The
 * raw input is a comma-separated list of codes followed by a three-character suffix. A raw string
 * ending in NT_ selects the first lookup table, and any other ending selects the second. The
 * single method walks the codes from left to right and turns a trailing '*' into an irregular
 * note. It swaps each known code for its markup and appends the result to the caller's output
 * buffer, which it also returns. Codes not found in the chosen table are copied through as they
 * stand.
 */
package app.grammar.tags;

/**
 * The class is final and declares no fields, so any number of calls can share one instance. Each
 * call mutates both buffers it is given, however, so two calls at the same time must not share a
 * rawTagData or an output buffer.
 */
public final class GrammarTagExpander implements TagDescriber
{
    /**
     * Consumes rawTagData: it is sliced in place and is empty when the loop ends, so a caller that
     * needs the raw codes afterwards must keep its own copy. The output buffer is cleared first,
     * so earlier contents are dropped rather than appended to. Example, after the last three
     * characters are dropped and with the OT table: ad,nn* yields the Adverb link, then "; ", then
     * the Noun link with the irregular note placed before its see-also list.
     */
    @Override
    public final TextBuffer describe(TextBuffer rawTagData, TextBuffer output)
    {
        output.clear();
        // This test must run before the trim below, because the trim removes the very characters
        // it looks at. Example: "nn,plNT_" gives true and then trims to "nn,pl". A string with any
        // other three-character ending gives false, and the same trim removes that ending too. The
        // choice is made once per call, so every code in one call is read against the same table.
        boolean isNT = rawTagData.endsWithExact("NT_\0".toCharArray());
        // keepSlice takes a start index and a count, as its other uses in this method show. Here
        // it keeps length-3 characters from index 0, which drops the last three characters and
        // leaves the front untouched. Example: a 10-character buffer keeps the 7 characters at
        // indexes 0 to 6.
        rawTagData.keepSlice(0, rawTagData.getLength()-3);
        // One scratch buffer is made per call and reused for every code. The loop clears it at the
        // top of each pass, so a description built for one code cannot leak into the next.
        TextBuffer rawTagBuffer = new TextBuffer();
        // Declared outside the loop, but reset at the top of each pass so it applies to one code
        // only.
        boolean irregular = false;
        // Each pass removes exactly one code, together with its comma when there is one, so the
        // data shrinks on every pass and the loop ends. If the trim leaves nothing, as with a raw
        // string that is only the three-character suffix, no pass runs and output stays cleared.
        // Example: "pin,sg" runs two passes, first with "pin" and then with "sg".
        while (rawTagData.getLength() > 0)
        {
            // The previous pass has already appended its description to output, so clearing here
            // loses nothing. It guarantees that the code set just below is the only text in the
            // buffer.
            rawTagBuffer.clear();
            irregular = false;
            // The search always starts at index 0 because the consumed prefix was cut off in the
            // previous pass, so the first comma found belongs to the current code. A result of -1
            // means no comma remains and this is the last code.
            int nextComma = rawTagData.indexOfChar(0, ',');
            if (nextComma == -1)
            {
                // The whole remainder is the last code here, whether the list had one code or this
                // is the final one.
                rawTagBuffer.setBuffer(rawTagData);
                // Emptying the data here ends the loop after this pass. It also makes the
                // separator test after the append fail, so no "; " follows the last description.
                rawTagData.clear();
            }
            else
            {
                // The slice stops just before the comma, so the comma never becomes part of a
                // code. Example: in "pin,sg" the comma is at 3, so the code is "pin". A leading
                // comma, as in ",sg", gives an empty code. An empty code matches no key and is
                // appended as nothing.
                rawTagBuffer.setBuffer(rawTagData.substring(0, nextComma));
                // This keeps everything after the comma: it starts one past the comma and keeps
                // length minus comma index minus one characters. Example: for "pin,sg" (length 6,
                // comma at 3) it keeps 6-3-1=2 characters from index 4, leaving "sg". With a
                // trailing comma, as in "pin,", the count is 0 and the data empties. The loop then
                // stops without a pass for the empty final code, and no separator is written after
                // "pin".
                rawTagData.keepSlice(nextComma+1, rawTagData.getLength()-nextComma-1);
            }
            // Only a '*' in the final position counts; a '*' elsewhere in a code stays and stops
            // that code from matching any key. The marker is checked after the code has been split
            // off, so it applies to this code alone and never to its neighbours.
            if (rawTagBuffer.endsWith("*\0".toCharArray(), false))
            {
                // This removes only the single trailing character, so "nn*" becomes "nn" and then
                // matches the Noun key. A doubled marker, "nn**", becomes "nn*", which matches no
                // key. That code is then written out as "nn*" with the irregular note still
                // requested.
                rawTagBuffer.keepSlice(0, rawTagBuffer.getLength()-1);
                // The flag is read only after the table lookup. This lets the note go inside the
                // finished markup rather than into the bare code.
                irregular = true;
            }
            // The two tables reuse several keys with different results, so this branch decides the
            // meaning. For example, "pr" is Predicate Nominative here but Preposition in the other
            // table, and "plpf" is Pluperfect Tense here but Peil Perfect there. "ad", "aj", "nn",
            // "nu" and "pl" also appear in both tables, with different anchors.
            if (isNT)
            {
                // The lookups form a chain of separate ifs rather than else-ifs, so every test
                // runs even after a match. This is harmless: after a match the buffer begins with
                // "<xf", and no key starts with '<', so no later key can equal it. Each code is
                // therefore replaced at most once, and the order of the entries does not change
                // the result. A code that no key matches falls through unchanged. Every key and
                // replacement here is a char array ending in '\0', like every other literal passed
                // to the buffer in this method.
                if (rawTagBuffer.equalsArray("ad\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_004 docid=3109 type=navigation>Adverb</xf>\0".toCharArray());
                // Six keys share the articular-infinitive pattern: "aid", "aie", "aies", "aime",
                // "aip" and "aipr". Each gives a headline with an italic word inside the link text
                // and the same three see-also links: Definite Article, Infinitive and Preposition.
                // The comparison is against the whole code, so "aie" never catches "aies" and
                // "aip" never catches "aipr". The order of these tests is not what keeps those
                // keys apart.
                if (rawTagBuffer.equalsArray("aid\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_025 docid=3109 type=navigation>articular infinitive with <i>dia</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray());
                // The <i> tags sit inside the link text itself, so the italic word is part of what
                // the reader clicks.
                if (rawTagBuffer.equalsArray("aie\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_027 docid=3109 type=navigation>articular infinitive with <i>en</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aies\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_026 docid=3109 type=navigation>articular infinitive with <i>eis</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray());
                // This starts the run of aorist infinitive, imperative and indicative keys. Each
                // entry here links one headline anchor, then lists the tense, mood or infinitive,
                // and voice links it relates to inside a parenthesised see-also list. That list is
                // what the irregular note is placed in front of.
                if (rawTagBuffer.equalsArray("aifm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_014 docid=3109 type=navigation>Aorist Infinitive Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aifp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_015 docid=3109 type=navigation>Aorist Infinitive Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // The three imperative keys "aima", "aipm" and "aipp" differ only in their last
                // letter. Each maps to its own headline anchor and its own voice link.
                if (rawTagBuffer.equalsArray("aima\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_007 docid=3109 type=navigation>Aorist Imperative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>)\0".toCharArray());
                // This entry belongs to the articular-infinitive group even though its key sits
                // among the aorist keys in alphabetical order. Its see-also list matches the other
                // five entries of that group.
                if (rawTagBuffer.equalsArray("aime\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_028 docid=3109 type=navigation>articular infinitive with <i>met`</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray());
                // The indicative keys "aina", "ainm" and "ainp" share the Aorist Tense and
                // Indicative Mood see-also links and differ only in the voice link.
                if (rawTagBuffer.equalsArray("aina\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_010 docid=3109 type=navigation>Aorist Indicative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>)\0".toCharArray());
                // "ainf" differs from "aina" in only one letter. The exact comparison keeps them
                // apart, so the infinitive entry is never reached through the indicative key.
                if (rawTagBuffer.equalsArray("ainf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_013 docid=3109 type=navigation>Aorist Infinitive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ainm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_011 docid=3109 type=navigation>Aorist Indicative Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ainp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_012 docid=3109 type=navigation>Aorist Indicative Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aip\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_029 docid=3109 type=navigation>articular infinitive with <i>pro</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aipm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_008 docid=3109 type=navigation>Aorist Imperative Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray());
                // This entry opens its list with an italic "see:" rather than "also see". The list
                // still begins with '(', so an irregular note is placed before it just as for the
                // other entries.
                if (rawTagBuffer.equalsArray("aipp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_009 docid=3109 type=navigation>Aorist Imperative Passive</xf> (<i>see:</i> <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aipr\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_030 docid=3109 type=navigation>articular infinitive with <i>pros</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray());
                // Like "ad", this entry has no parenthesised list. Its description is a single
                // link, which affects where the irregular note can go.
                if (rawTagBuffer.equalsArray("aj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_002 docid=3109 type=navigation>Adjective</xf>\0".toCharArray());
                // This see-also list points at the Adjective and Noun headlines, which are the
                // anchors produced by the "aj" and "nn" keys in this table.
                if (rawTagBuffer.equalsArray("ajn\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_003 docid=3109 type=navigation>Adjectival Noun</xf> (also see <xf anchor=NT_002 docid=3109 type=navigation>Adjective</xf>, <xf anchor=NT_051 docid=3109 type=navigation>Noun</xf>)\0".toCharArray());
                // "an" and "art" (below) link to each other's headline, so either description
                // leads the reader to the other.
                if (rawTagBuffer.equalsArray("an\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_005 docid=3109 type=navigation>Anarthrous</xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aom\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_016 docid=3109 type=navigation>Aorist Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aop\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_012 docid=3109 type=navigation>Aorist Indicative Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray());
                // This list has four links rather than three: the tense, the aorist imperative
                // headline and both moods.
                if (rawTagBuffer.equalsArray("aosi\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_020 docid=3109 type=navigation>Aorist Subjunctive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_007 docid=3109 type=navigation>Aorist Imperative Active</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray());
                // The participle keys "apta", "aptm" and "aptp" share the Aorist Tense and
                // Participle links and vary only in the voice link.
                if (rawTagBuffer.equalsArray("apta\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_017 docid=3109 type=navigation>Aorist Participle Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aptm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_018 docid=3109 type=navigation>Aorist Participle Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("aptp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_019 docid=3109 type=navigation>Aorist Participle Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // "art" is the Definite Article headline that the articular-infinitive entries and
                // "infg" list in their see-also links.
                if (rawTagBuffer.equalsArray("art\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf> (also see <xf anchor=NT_005 docid=3109 type=navigation>Anarthrous</xf>)\0".toCharArray());
                // The subjunctive keys "asba", "asbm" and "asbp" follow the same pattern as the
                // participle keys: shared tense and mood links, with a different voice link for
                // each.
                if (rawTagBuffer.equalsArray("asba\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_021 docid=3109 type=navigation>Aorist Subjunctive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("asbm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_022 docid=3109 type=navigation>Aorist Subjunctive Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("asbp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_023 docid=3109 type=navigation>Aorist Subjunctive Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray());
                // Short entries such as this have no see-also list, so their whole description is
                // one link.
                if (rawTagBuffer.equalsArray("cd\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_031 docid=3109 type=navigation>Comparative Degree</xf>\0".toCharArray());
                // Several pronoun keys in this table point their see-also link at the same Pronoun
                // headline: "depro", "epn", "idpro", "inpro", "popro", "ppro", "rcpro", "repro"
                // and "rxpro". Adding another pronoun entry that follows them means reusing that
                // anchor.
                if (rawTagBuffer.equalsArray("depro\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_032 docid=3109 type=navigation>Demonstrative Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                // A single-link entry, so an irregular note on this code finds no '(' to go in
                // front of.
                if (rawTagBuffer.equalsArray("efn\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_033 docid=3109 type=navigation>Emphatic Future Negative</xf>\0".toCharArray());
                if (rawTagBuffer.equalsArray("epn\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_034 docid=3109 type=navigation>Emphatic Personal Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                // The future keys all list Future Active in their see-also links. That is the
                // headline anchor the "ft" key produces further down, so the entries send the
                // reader back to the general future entry.
                if (rawTagBuffer.equalsArray("fifm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_039 docid=3109 type=navigation>Future Infinitive Middle</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray());
                // "finf" and "fifm" share their prefix and length. Only the exact comparison
                // decides which description a code gets.
                if (rawTagBuffer.equalsArray("finf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_038 docid=3109 type=navigation>Future Infinitive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>)\0".toCharArray());
                // The two-letter future keys "fm" and "fp" pair the Future Active link with a
                // voice link only.
                if (rawTagBuffer.equalsArray("fm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_036 docid=3109 type=navigation>Future Middle</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("fp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_037 docid=3109 type=navigation>Future Passive</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // The future participle keys "fpta", "fptm" and "fptp" each carry the Future
                // Active and Participle links plus one voice link.
                if (rawTagBuffer.equalsArray("fpta\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_040 docid=3109 type=navigation>Future Participle Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("fptm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_041 docid=3109 type=navigation>Future Participle Middle</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("fptp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_042 docid=3109 type=navigation>Future Participle Passive</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // This is the Future Active headline that the future entries above link to in
                // their see-also lists.
                if (rawTagBuffer.equalsArray("ft\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>\0".toCharArray());
                if (rawTagBuffer.equalsArray("idpro\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_048 docid=3109 type=navigation>Indefinite Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                // The "infg" headline lists Infinitive again among its see-also links, under a
                // different anchor from its own headline.
                if (rawTagBuffer.equalsArray("infg\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_047 docid=3109 type=navigation>Infinitive</xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("inpro\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_049 docid=3109 type=navigation>Interrogative Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ipf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_044 docid=3109 type=navigation>Imperfect Tense</xf>\0".toCharArray());
                // In this table "nn" gives a bare Noun link with no see-also list. The other
                // table's "nn" adds Absolute and Construct links, so the same code yields
                // different markup and a different irregular-note position depending on the
                // suffix.
                if (rawTagBuffer.equalsArray("nn\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_051 docid=3109 type=navigation>Noun</xf>\0".toCharArray());
                // "nu" is matched exactly, so the longer keys "nuad", "nuaj" and "nuajn" below
                // never fall into this entry.
                if (rawTagBuffer.equalsArray("nu\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_052 docid=3109 type=navigation>Cardinal Number</xf>\0".toCharArray());
                if (rawTagBuffer.equalsArray("nuad\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_054 docid=3109 type=navigation>Cardinal Number</xf> (also see <xf anchor=NT_004 docid=3109 type=navigation>Adverb</xf>)\0".toCharArray());
                // "nuaj" and "nuajn" share a display text but have different anchors and different
                // see-also lists. The second adds the Noun link.
                if (rawTagBuffer.equalsArray("nuaj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_053 docid=3109 type=navigation>Ordinal Number</xf> (also see <xf anchor=NT_002 docid=3109 type=navigation>Adjective</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("nuajn\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_055 docid=3109 type=navigation>Ordinal Number</xf> (also see <xf anchor=NT_002 docid=3109 type=navigation>Adjective</xf>, <xf anchor=NT_051 docid=3109 type=navigation>Noun</xf>)\0".toCharArray());
                // A single-link mood entry with no see-also list.
                if (rawTagBuffer.equalsArray("opt\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_056 docid=3109 type=navigation>Optative Mood</xf>\0".toCharArray());
                // This participle entry lists only the Active Voice and Participle links, with no
                // tense link.
                if (rawTagBuffer.equalsArray("pap\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_058 docid=3109 type=navigation>Present Active Participle</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                // The perfect keys start with "pf" and vary in length from three to five letters,
                // as in "pfi", "pfim", "pfimm", "pfin" and "pfinm". Exact matching keeps each one
                // on its own anchor, so none of the shorter keys swallows a longer one.
                if (rawTagBuffer.equalsArray("pfi\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_063 docid=3109 type=navigation>Perfect Indicative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pfim\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_064 docid=3109 type=navigation>Perfect Indicative Middle</xf> (also see <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                // "pfimm" and "pfim" differ only by a repeated final letter but map to the
                // imperative and the indicative respectively.
                if (rawTagBuffer.equalsArray("pfimm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_062 docid=3109 type=navigation>Perfect Imperative Middle</xf> (also see <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pfin\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_066 docid=3109 type=navigation>Perfect Infinitive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pfinm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_067 docid=3109 type=navigation>Perfect Infinitive Middle</xf> (also see <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pfinp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_068 docid=3109 type=navigation>Perfect Infinitive Passive</xf> (also see <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pfip\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_065 docid=3109 type=navigation>Perfect Indicative Passive</xf> (also see <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                // The participle keys "pfmp", "pfp" and "pfpp" share the Participle and Perfect
                // Tense links and differ in the voice link.
                if (rawTagBuffer.equalsArray("pfmp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_070 docid=3109 type=navigation>Perfect Participle Middle</xf> (also see <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pfp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_069 docid=3109 type=navigation>Perfect Participle Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pfpp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_071 docid=3109 type=navigation>Perfect Participle Passive</xf> (also see <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray());
                // The present-tense keys begin with "pi" or "ps". Each lists the Present Tense
                // headline in its see-also list, together with a mood or infinitive link and a
                // voice link.
                if (rawTagBuffer.equalsArray("pifm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_086 docid=3109 type=navigation>Present Infinitive Middle</xf> (also see <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pifp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_087 docid=3109 type=navigation>Present Infinitive Passive</xf> (also see <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                // "pim" and "pimm" are separate keys: the first gives the active imperative and
                // the second the middle.
                if (rawTagBuffer.equalsArray("pim\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_080 docid=3109 type=navigation>Present Imperative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pimm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_081 docid=3109 type=navigation>Present Imperative Middle</xf> (also see <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                // "pin" and "pinf" differ by one letter and map to the indicative and the
                // infinitive respectively.
                if (rawTagBuffer.equalsArray("pin\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_082 docid=3109 type=navigation>Present Indicative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pinf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_085 docid=3109 type=navigation>Present Infinitive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pinm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_083 docid=3109 type=navigation>Present Indicative Middle</xf> (also see <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pinp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_084 docid=3109 type=navigation>Present Indicative Passive</xf> (also see <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                // "pl" here is a bare Plural link. The other table's "pl" adds a see-also link to
                // Dual.
                if (rawTagBuffer.equalsArray("pl\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_075 docid=3109 type=navigation>Plural</xf>\0".toCharArray());
                if (rawTagBuffer.equalsArray("plpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_074 docid=3109 type=navigation>Pluperfect Tense</xf>\0".toCharArray());
                // Another pronoun entry pointing at the shared Pronoun headline.
                if (rawTagBuffer.equalsArray("popro\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_076 docid=3109 type=navigation>Possessive Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                // This entry lists four see-also links, covering both voices named in its
                // headline.
                if (rawTagBuffer.equalsArray("ppmp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_059 docid=3109 type=navigation>Present Passive/Middle Participle</xf> (also see <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ppro\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_073 docid=3109 type=navigation>Personal Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                // "pr" and "pre" are distinct keys. Here "pr" gives Predicate Nominative and "pre"
                // gives Preposition, while in the other table "pr" itself gives Preposition.
                if (rawTagBuffer.equalsArray("pr\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_077 docid=3109 type=navigation>Predicate Nominative</xf>\0".toCharArray());
                if (rawTagBuffer.equalsArray("pre\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>\0".toCharArray());
                if (rawTagBuffer.equalsArray("psa\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_088 docid=3109 type=navigation>Present Subjunctive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray());
                // Like "ppmp", this subjunctive entry names both voices in its headline and links
                // both in its list.
                if (rawTagBuffer.equalsArray("psmp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_089 docid=3109 type=navigation>Present Subjunctive Middle/Passive</xf> (also see <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("rcpro\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_090 docid=3109 type=navigation>Reciprocal Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("repro\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_092 docid=3109 type=navigation>Relative Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("rxpro\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_091 docid=3109 type=navigation>Reflexive Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                // This is the last key of this table. A code still unmatched here keeps its raw
                // text and goes on to the irregular step as it is.
                if (rawTagBuffer.equalsArray("sg\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=NT_093 docid=3109 type=navigation>Singular</xf>\0".toCharArray());
            }
            else
            {
                // The second table works the same way as the first: a chain of separate
                // exact-match tests where at most one replacement can happen. Its anchors use the
                // OT_ prefix, and the links carry the same docid and type attributes as the first
                // table's.
                if (rawTagBuffer.equalsArray("ad\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_005 docid=3109 type=navigation>Adverb</xf>\0".toCharArray());
                if (rawTagBuffer.equalsArray("aj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_004 docid=3109 type=navigation>Adjective</xf>\0".toCharArray());
                // "cj" lists the two headlines that "wcj" and "wcs" produce near the end of this
                // table. Those two entries have no see-also list of their own.
                if (rawTagBuffer.equalsArray("cj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_008 docid=3109 type=navigation>Conjunction</xf> (also see <xf anchor=OT_104 docid=3109 type=navigation>Waw Conjunctive</xf>, <xf anchor=OT_105 docid=3109 type=navigation>Waw Consecutive</xf>)\0".toCharArray());
                // "cs" links to Absolute. The same two anchors, Absolute and Construct, appear
                // again in this table's "nn" entry.
                if (rawTagBuffer.equalsArray("cs\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_009 docid=3109 type=navigation>Construct</xf> (also see <xf anchor=OT_001 docid=3109 type=navigation>Absolute</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("df\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_010 docid=3109 type=navigation>Definite Article</xf> (also see <xf anchor=OT_011 docid=3109 type=navigation>Definite Article</xf>)\0".toCharArray());
                // "dfp" points at both Definite Article headlines and both preposition headlines.
                // "pp" below links back to its Definite Article anchor.
                if (rawTagBuffer.equalsArray("dfp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_011 docid=3109 type=navigation>Definite Article</xf> (also see <xf anchor=OT_010 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=OT_081 docid=3109 type=navigation>Prefixed Preposition</xf>, <xf anchor=OT_082 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray());
                // "du" and "pl" link to each other, so a dual entry and a plural entry each lead
                // to the other.
                if (rawTagBuffer.equalsArray("du\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_014 docid=3109 type=navigation>Dual</xf> (also see <xf anchor=OT_080 docid=3109 type=navigation>Plural</xf>)\0".toCharArray());
                // The backslash-escaped quotes are Java escapes, so the markup gets literal
                // double-quote characters around He. Any new display text with quotes needs the
                // same escaping.
                if (rawTagBuffer.equalsArray("he\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_015 docid=3109 type=navigation>\"He\" Interrogative</xf>\0".toCharArray());
                // In the verb-stem groups that follow, the key endings line up with the
                // descriptions. "cj" gives Cohortative-Jussive, "mf" Imperfect, "mv" Imperative,
                // "na" Infinitive Absolute, "nc" Infinitive Construct, "pf" Perfect and "pt"
                // Participle. Each of these entries links its own headline, then the stem, mood or
                // form, and voice links in its see-also list.
                if (rawTagBuffer.equalsArray("hicj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_017 docid=3109 type=navigation>Hiphil Cohortative-Jussive</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>)\0".toCharArray());
                // The Hiphil entries all list Active Voice and the HIPHIL Stem anchor, and differ
                // only in the form link.
                if (rawTagBuffer.equalsArray("himf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_019 docid=3109 type=navigation>Hiphil Imperfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("himv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_018 docid=3109 type=navigation>Hiphil Imperative</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hina\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_020 docid=3109 type=navigation>Hiphil Infinitive Absolute</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hinc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_021 docid=3109 type=navigation>Hiphil Infinitive Construct</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hipf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_023 docid=3109 type=navigation>Hiphil Perfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hipt\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_022 docid=3109 type=navigation>Hiphil Participle</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                // The Hophal keys start with "ho" and list Passive Voice, where the Hiphil entries
                // list Active Voice. The HOPHAL Stem link and the form link complete each list.
                if (rawTagBuffer.equalsArray("homf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_034 docid=3109 type=navigation>Hophal Imperfect</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("homv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_033 docid=3109 type=navigation>Hophal Imperative</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hona\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_035 docid=3109 type=navigation>Hophal Infinitive Absolute</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("honc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_036 docid=3109 type=navigation>Hophal Infinitive Construct</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hopf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_038 docid=3109 type=navigation>Hophal Perfect</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hopt\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_037 docid=3109 type=navigation>Hophal Participle</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // The Hothpael keys "hotnc" and "hotpf" are five letters long. Their lists carry
                // four links, naming both Passive Voice and Reflexive Voice next to the stem and
                // form links.
                if (rawTagBuffer.equalsArray("hotnc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_040 docid=3109 type=navigation>Hothpael Infinitive Construct</xf> (also see <xf anchor=OT_039 docid=3109 type=navigation>HOTHPAEL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hotpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_041 docid=3109 type=navigation>Hothpael Perfect</xf> (also see <xf anchor=OT_039 docid=3109 type=navigation>HOTHPAEL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                // The Hithpael keys start with "ht". They share the HITHPAEL Stem and Reflexive
                // Voice links and add Cohortative and Jussive only in this cohortative-jussive
                // entry.
                if (rawTagBuffer.equalsArray("htcj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_025 docid=3109 type=navigation>Hithpael Cohortative-Jussive</xf> (also see <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("htmf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_027 docid=3109 type=navigation>Hithpael Imperfect</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("htmv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_026 docid=3109 type=navigation>Hithpael Imperative</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                // "htna" and "htnc" differ only in the last letter. They map to the absolute and
                // construct infinitive headlines respectively.
                if (rawTagBuffer.equalsArray("htna\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_028 docid=3109 type=navigation>Hithpael Infinitive Absolute</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("htnc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_029 docid=3109 type=navigation>Hithpael Infinitive Construct</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("htpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_031 docid=3109 type=navigation>Hithpael Perfect</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("htpt\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_030 docid=3109 type=navigation>Hithpael Participle</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                // Another single-link entry with escaped quotes in its display text.
                if (rawTagBuffer.equalsArray("lh\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_049 docid=3109 type=navigation>Locative \"He\"</xf>\0".toCharArray());
                // The Niphal keys start with "ni". They share the NIPHAL Stem and Passive Voice
                // links, and the cohortative-jussive entry adds both the Cohortative and Jussive
                // links.
                if (rawTagBuffer.equalsArray("nicj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_052 docid=3109 type=navigation>Niphal Cohortative-Jussive</xf> (also see <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("nimf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_054 docid=3109 type=navigation>Niphal Imperfect</xf> (also see <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("nimv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_053 docid=3109 type=navigation>Niphal Imperative</xf> (also see <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("nina\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_055 docid=3109 type=navigation>Niphal Infinitive Absolute</xf> (also see <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ninc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_056 docid=3109 type=navigation>Niphal Infinitive Construct</xf> (also see <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("nipf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_058 docid=3109 type=navigation>Niphal Perfect</xf> (also see <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("nipt\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_057 docid=3109 type=navigation>Niphal Participle</xf> (also see <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // Here "nn" carries a see-also list, so an irregular note lands between the Noun
                // link and that list. A bare link would give the note no '(' to go before.
                if (rawTagBuffer.equalsArray("nn\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_061 docid=3109 type=navigation>Noun</xf> (also see <xf anchor=OT_001 docid=3109 type=navigation>Absolute</xf>, <xf anchor=OT_009 docid=3109 type=navigation>Construct</xf>)\0".toCharArray());
                // This is the only Nithpael key in the table. Like the Hothpael entries, it lists
                // both Passive Voice and Reflexive Voice.
                if (rawTagBuffer.equalsArray("ntpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_060 docid=3109 type=navigation>Nithpael Perfect</xf> (also see <xf anchor=OT_059 docid=3109 type=navigation>NITHPAEL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                // "nu" and "nuor" link to each other's headline. The exact comparison keeps "nuor"
                // from resolving to the "nu" entry.
                if (rawTagBuffer.equalsArray("nu\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_006 docid=3109 type=navigation>Cardinal Numeral</xf> (also see <xf anchor=OT_062 docid=3109 type=navigation>Ordinal Numeral</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("nuor\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_062 docid=3109 type=navigation>Ordinal Numeral</xf> (also see <xf anchor=OT_006 docid=3109 type=navigation>Cardinal Numeral</xf>)\0".toCharArray());
                // The Piel keys start with "pi". Each lists Active Voice, the PIEL Stem anchor and
                // one form link. Several of them, such as "pimf", are also keys in the first
                // table, and there they give different results.
                if (rawTagBuffer.equalsArray("picj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_073 docid=3109 type=navigation>Piel Cohortative-Jussive</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pimf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_075 docid=3109 type=navigation>Piel Imperfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pimv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_074 docid=3109 type=navigation>Piel Imperative</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pina\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_076 docid=3109 type=navigation>Piel Infinitive Absolute</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pinc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_077 docid=3109 type=navigation>Piel Infinitive Construct</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pipf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_079 docid=3109 type=navigation>Piel Perfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pipt\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_078 docid=3109 type=navigation>Piel Participle</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray());
                // This "pl" differs from the first table's "pl": here it carries a see-also link
                // to Dual.
                if (rawTagBuffer.equalsArray("pl\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_080 docid=3109 type=navigation>Plural</xf> (also see <xf anchor=OT_014 docid=3109 type=navigation>Dual</xf>)\0".toCharArray());
                // The pronoun keys here start with "pn" and all list the Pronoun headline. "pndm"
                // also links the demonstrative particle, and "ptdm" links back to it.
                if (rawTagBuffer.equalsArray("pndm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_013 docid=3109 type=navigation>Demonstrative Pronoun</xf> (also see <xf anchor=OT_012 docid=3109 type=navigation>Demonstrative Particle</xf>, <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pnid\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_044 docid=3109 type=navigation>Indefinite Pronoun</xf> (also see <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pnit\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_047 docid=3109 type=navigation>Interrogative Pronoun</xf> (also see <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pnl\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_102 docid=3109 type=navigation>Relative Pronoun</xf> (also see <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                // "pnp" and "pnx" link to each other: Personal Pronoun and Pronominal Suffix.
                if (rawTagBuffer.equalsArray("pnp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_071 docid=3109 type=navigation>Personal Pronoun</xf> (also see <xf anchor=OT_083 docid=3109 type=navigation>Pronominal Suffix</xf>, <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pnx\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_083 docid=3109 type=navigation>Pronominal Suffix</xf> (also see <xf anchor=OT_071 docid=3109 type=navigation>Personal Pronoun</xf>)\0".toCharArray());
                // "pp" and "pr" link to each other's preposition headline, and "pp" also points at
                // a Definite Article anchor.
                if (rawTagBuffer.equalsArray("pp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_081 docid=3109 type=navigation>Prefixed Preposition</xf> (also see <xf anchor=OT_011 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=OT_082 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pr\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_082 docid=3109 type=navigation>Preposition</xf> (also see <xf anchor=OT_081 docid=3109 type=navigation>Prefixed Preposition</xf>)\0".toCharArray());
                // The keys "pta", "pte", "ptn" and "ptx" all display the word Particle, each under
                // its own anchor, and all link to the same general Particle headline. The display
                // text alone does not tell them apart; only the anchor does.
                if (rawTagBuffer.equalsArray("pta\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_065 docid=3109 type=navigation>Particle</xf> (also see <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray());
                // "ptdm" carries both the Demonstrative Pronoun link and the general Particle link
                // in its list.
                if (rawTagBuffer.equalsArray("ptdm\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_012 docid=3109 type=navigation>Demonstrative Particle</xf> (also see <xf anchor=OT_013 docid=3109 type=navigation>Demonstrative Pronoun</xf>, <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pte\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_066 docid=3109 type=navigation>Particle</xf> (also see <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ptn\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_068 docid=3109 type=navigation>Particle</xf> (also see <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ptx\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_067 docid=3109 type=navigation>Particle</xf> (also see <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray());
                // The Pual keys start with "pu". They pair the PUAL Stem anchor with Passive Voice
                // and one form link.
                if (rawTagBuffer.equalsArray("pucj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_086 docid=3109 type=navigation>Pual Cohortative-Jussive</xf> (also see <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pumf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_087 docid=3109 type=navigation>Pual Imperfect</xf> (also see <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("puna\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_088 docid=3109 type=navigation>Pual Infinitive Absolute</xf> (also see <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("punc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_089 docid=3109 type=navigation>Pual Infinitive Construct</xf> (also see <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pupf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_091 docid=3109 type=navigation>Pual Perfect</xf> (also see <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pupt\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_090 docid=3109 type=navigation>Pual Participle</xf> (also see <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray());
                // The Qal keys are one letter shorter than the other stem groups, as in "qcj",
                // "qmf" and "qpf". The participle keys "qpta" and "qptp" split on the final letter
                // into active and passive.
                if (rawTagBuffer.equalsArray("qcj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_093 docid=3109 type=navigation>Qal Cohortative-Jussive</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("qmf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_095 docid=3109 type=navigation>Qal Imperfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("qmv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_094 docid=3109 type=navigation>Qal Imperative</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("qna\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_096 docid=3109 type=navigation>Qal Infinitive Absolute</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("qnc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_097 docid=3109 type=navigation>Qal Infinitive Construct</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("qpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_100 docid=3109 type=navigation>Qal Perfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("qpta\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_098 docid=3109 type=navigation>Qal Participle Active</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray());
                // The passive participle lists Passive Voice, where the other Qal entries list
                // Active Voice.
                if (rawTagBuffer.equalsArray("qptp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_099 docid=3109 type=navigation>Qal Participle Passive</xf> (also see <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray());
                // "wcj" and "wcs" are bare links. They are the targets of the see-also list in the
                // "cj" entry.
                if (rawTagBuffer.equalsArray("wcj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_104 docid=3109 type=navigation>Waw Conjunctive</xf>\0".toCharArray());
                if (rawTagBuffer.equalsArray("wcs\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_105 docid=3109 type=navigation>Waw Consecutive</xf>\0".toCharArray());
                // The anchors from here on carry a letter after the OT_ prefix. In the entries of
                // this run that have a see-also list, the stem link comes first, ahead of the
                // voice and form links.
                if (rawTagBuffer.equalsArray("ahmf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A03 docid=3109 type=navigation>Aphel/Haphel Imperfect</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ahmv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A02 docid=3109 type=navigation>Aphel/Haphel Imperative</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ahnc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A04 docid=3109 type=navigation>Aphel/Haphel Infinitive Construct</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ahpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A07 docid=3109 type=navigation>Aphel/Haphel Perfect</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                // "ahpta" and "ahptp" extend the four-letter Aphel/Haphel keys with one more
                // letter. Exact matching keeps them apart from "ahpf".
                if (rawTagBuffer.equalsArray("ahpta\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A05 docid=3109 type=navigation>Aphel/Haphel Active Participle</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("ahptp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A06 docid=3109 type=navigation>Aphel/Haphel Passive Participle</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // This is the only Hephal key. Its list holds the stem, Passive Voice and Perfect
                // links.
                if (rawTagBuffer.equalsArray("ehpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A11 docid=3109 type=navigation>Hephal Perfect</xf> (also see <xf anchor=OT_A10 docid=3109 type=navigation>HEPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                // "hismf" and "hitmf" each list both Passive Voice and Reflexive Voice, each under
                // its own stem anchor.
                if (rawTagBuffer.equalsArray("hismf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A13 docid=3109 type=navigation>Hishtaphel/Ishtaphel Imperfect</xf> (also see <xf anchor=OT_A12 docid=3109 type=navigation>HISHTAPHEL/ISHTAPHEL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hitmf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A15 docid=3109 type=navigation>Hithaphel Imperfect</xf> (also see <xf anchor=OT_A14 docid=3109 type=navigation>HITHAPHEL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                // The Hithpaal keys start with "hpa" and share the HITHPAAL Stem and Reflexive
                // Voice links. "hpaptp", at six letters, is the longest key in either table.
                if (rawTagBuffer.equalsArray("hpacj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A17 docid=3109 type=navigation>Hithpaal Cohortative-Jussive</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hpamf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A18 docid=3109 type=navigation>Hithpaal Imperfect</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hpanc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A19 docid=3109 type=navigation>Hithpaal Infinitive Construct</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hpapf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A22 docid=3109 type=navigation>Hithpaal Perfect</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                // "hpapt" and "hpaptp" differ by one trailing letter and map to the active and
                // passive participles respectively.
                if (rawTagBuffer.equalsArray("hpapt\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A20 docid=3109 type=navigation>Hithpaal Participle Active</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hpaptp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A21 docid=3109 type=navigation>Hithpaal Participle Passive</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                // The Hithpeel keys start with "hpe" and mirror the Hithpaal group, with their own
                // stem anchor.
                if (rawTagBuffer.equalsArray("hpecj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A24 docid=3109 type=navigation>Hithpeel/Ithpeel Cohortative-Jussive</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hpemf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A25 docid=3109 type=navigation>Hithpeel/Ithpeel Imperfect</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hpenc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A26 docid=3109 type=navigation>Hithpeel/Ithpeel Infinitive Construct</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hpepf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A28 docid=3109 type=navigation>Hithpeel/Ithpeel Perfect</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("hpept\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A27 docid=3109 type=navigation>Hithpeel/Ithpeel Participle</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray());
                // This entry has its own stem anchor in the lettered series, separate from the
                // HOPHAL Stem anchor used by the earlier "ho" keys.
                if (rawTagBuffer.equalsArray("hphpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A30 docid=3109 type=navigation>Hophal Perfect</xf> (also see <xf anchor=OT_A29 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("la\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A30 docid=3109 type=navigation>Hophal Perfect</xf>\0".toCharArray());
                // The Pael keys start with "pa". Like the rest of this run, each lists the PAEL
                // Stem link first, then Active Voice where it applies, then the form links.
                if (rawTagBuffer.equalsArray("pacj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A33 docid=3109 type=navigation>Pael Cohortative-Jussive</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pamf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A35 docid=3109 type=navigation>Pael Imperfect</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pamv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A34 docid=3109 type=navigation>Pael Imperative</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("panc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A36 docid=3109 type=navigation>Pael Infinitive Construct</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("papf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A39 docid=3109 type=navigation>Pael Perfect</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("papta\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A37 docid=3109 type=navigation>Pael Participle Active</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                // The passive participle lists Passive Voice in place of Active Voice.
                if (rawTagBuffer.equalsArray("paptp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A38 docid=3109 type=navigation>Pael Participle Passive</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // The Peal keys start with "pe" and carry the PEAL Stem link first in each list.
                if (rawTagBuffer.equalsArray("pecj\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A41 docid=3109 type=navigation>Peal Cohortative-Jussive</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pemf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A43 docid=3109 type=navigation>Peal Imperfect</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pemv\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A42 docid=3109 type=navigation>Peal Imperative</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>)\0".toCharArray());
                // "penf" displays Infinitive in its headline but lists the Infinitive Construct
                // anchor in its see-also list.
                if (rawTagBuffer.equalsArray("penf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A44 docid=3109 type=navigation>Peal Infinitive</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pepf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A47 docid=3109 type=navigation>Peal Perfect</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("pepta\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A45 docid=3109 type=navigation>Peal Participle Active</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("peptp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A46 docid=3109 type=navigation>Peal Participle Passive</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
                // In this table "plpf" gives the Peil Perfect entry. In the first table the same
                // key gives Pluperfect Tense.
                if (rawTagBuffer.equalsArray("plpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A49 docid=3109 type=navigation>Peil Perfect</xf> (also see <xf anchor=OT_A48 docid=3109 type=navigation>PEIL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                // A bare link with no see-also list.
                if (rawTagBuffer.equalsArray("ptg\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A09 docid=3109 type=navigation>Genitive Particle</xf>\0".toCharArray());
                // The Shaphel keys start with "sh". Each lists the SHAPHEL Stem link first, then a
                // voice link and a form link.
                if (rawTagBuffer.equalsArray("shmf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A51 docid=3109 type=navigation>Shaphel Imperfect</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("shnc\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A52 docid=3109 type=navigation>Shaphel Infinitive Construct</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("shpf\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A55 docid=3109 type=navigation>Shaphel Perfect</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray());
                if (rawTagBuffer.equalsArray("shpta\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A53 docid=3109 type=navigation>Shaphel Active Participle</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray());
                // This is the last key of the second table. An unmatched code leaves this chain
                // with its raw text.
                if (rawTagBuffer.equalsArray("shptp\0".toCharArray()))
                    rawTagBuffer.assign("<xf anchor=OT_A54 docid=3109 type=navigation>Shaphel Passive Participle</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray());
            }
            // The note is placed at the first '(' in the description, which sits just after the
            // space that follows the headline link. Example: the "nn*" entry in the second table
            // begins "...Noun</xf> (also see"; inserting " [irregular]  " at the '(' gives
            // "...Noun</xf>  [irregular]  (also see", with two spaces on each side of the note.
            // For bare-link entries, and for codes left raw, there is no '('. The position passed
            // is then the not-found result, which the comma test above shows is -1.
            if (irregular)
                rawTagBuffer.insertChars(rawTagBuffer.indexOfChar(0, '('), " [irregular]  \0".toCharArray());
            // The description is appended as it stands. This can be the markup from a table, or
            // the raw code when no key matched, including an empty code from two commas in a row.
            output.appendBuffer(rawTagBuffer);
            // The separator depends on whether data remains, not on this code's content. Example:
            // "ad,,nn" gives the Adverb link, "; ", an empty code, "; ", and the Noun link. Empty
            // codes therefore still add separators.
            if (rawTagData.getLength() > 0)
                output.appendChars("; \0".toCharArray());
        }
        // The length is taken once, after every description and separator has been appended. Both
        // indexes in the test below count back from it.
        int outputLength = output.getLength();
        // If we ended up with ", " at the end, lose it:
        if ((output.charAt(outputLength-2) == ',') && (output.charAt(outputLength-1) == ' '))
            output.keepSlice(0, output.getLength()-2);
        // The returned object is the same output buffer the caller passed in, so the caller can
        // use either reference or chain the call.
        return output;
    }
}
