/*
 * Parses a search query string and runs it against one of several search indexes read from a
 * Decoder stream, keeping the hits in a row table that callers read back as cell ranges. load
 * reads a fixed-size header of index ids. It fully loads only the slot chosen by id (dictionary,
 * SearchIndex, WaveletIndex and a PathMerger over it) and steps over the stream data of the
 * others. compile rewrites the query text in normalize and picks a search mode; evaluate then
 * splits the text with tokenize and merges per-term hit lists through the slot's PathMerger into
 * matchTable, which the sheet filter may narrow and a block pass may reorder. readHit, readHits,
 * getPosition and getResultFlags only read the table left by the latest compile, so load must come
 * before compile, and currentIndex, searchMode, hasGroups and failed are shared by all of these
 * steps.
 */
package melvovio.codec3;

import app.pages.Decoder;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.formula.CellRange;
import melvovio.bitset.util.GridState;
import melvovio.bitset.util.IntArrayComparatorFast;
import melvovio.bitset.util.Placeholder;
import melvovio.bitset.util.SortMath;
import melvovio.bitset.util.SuffixComparator;
import melvovio.bitset.util.WaveletIndex;

public final class QueryCompiler {

    // instance state
    private int searchMode;
    /**
     * Like searchMode just above, this is written by compile: searchMode ends up 0 or 1 for
     * structured queries, or 2 or 3 for a plain union of terms. hasGroups is set when
     * containsGroup accepts the query; compile then skips the in-block reordering, and
     * getResultFlags marks every row of a multi-row block run as continuing except its last.
     */
    private boolean hasGroups;
    /**
     * Hit table built by compile and read by the public getters. matchTable[0][0] is the row count
     * plus one, matchTable[0][i] is the number of hit codes in row i, and matchTable[i] holds
     * those codes, which termTables decodes into CellRanges. For example, two rows of 3 and 1 hits
     * give matchTable[0] = {3, 3, 1}.
     */
    private int[][] matchTable = null;
    /**
     * Negative values that getPosition returns in place of a hit count: emptyValue when no table
     * was built, partialValue when the row number is past the last row, and errorValue when the
     * last compile failed. normalize also stores errorValue in errorCode for some parse errors.
     */
    private int emptyValue = -1;
    private int partialValue = -2;
    private int errorValue = -3;
    /**
     * Per-slot structures, indexed like indexIds; load fills only the slot at currentIndex, so the
     * others stay null.
     */
    private SearchIndex[] indices = null;
    private WaveletIndex[] termTables = null;
    private PathMerger[] termSets = null;
    /**
     * normalize and findPhraseEnd set failed when the query cannot be parsed, and errorCode
     * records which check tripped: 300 for an empty query or a phrase whose closing quote or
     * parenthesis is not found, 301 when a group has no closing parenthesis, 306 for a misplaced
     * '|' or number, or errorValue. compile resets both.
     */
    private boolean failed = false;
    private int errorCode = 0;
    /**
     * Array handed out by getResultFlags; each call builds a new one, so an array returned earlier
     * is not updated.
     */
    private boolean[] resultFlags = null;
    /**
     * Slot in indices, termTables, termSets and indexIds that every search uses; it is changed
     * only by selectIndexById, which load and isLoaded call.
     */
    private int currentIndex = 0;
    // No index until load reads the head, so a new compiler holds none (isLoaded is false).
    private int indexCount = 0;
    /**
     * Sheet numbers that every hit of a row must fall on; setFilter keeps the caller's array by
     * reference, and compile binary-searches its first filterCount entries.
     */
    private int[] filterIds = null;
    private int filterCount = 0;
    /**
     * One SortMath instance does every sort here: term ids in evaluate, filter ids in setFilter
     * and block runs of rows in compile.
     */
    private SortMath bitReader = new SortMath();
    /**
     * Created on first need in compile and reused for ordering rows inside a block.
     */
    private IntArrayComparatorFast reorderBuffer = null;
    /**
     * Created on the first mode-3 leaf search over the current slot's dictionary and reused by
     * later mode-3 searches.
     */
    private SuffixComparator wordMapper = null;
    private TextBuffer scratchText = null;
    /**
     * Ids read from the stream header by load; position i in this array is slot i in the per-slot
     * arrays.
     */
    private int[] indexIds = null;

    /**
     * Returns the end of the group token that starts with the '(' at pos, or -1. Each pass moves
     * to the next ')' and the next '(' together and stops once a ')' comes before the next '(' or
     * no '(' remains. The result is then the last character before the following space, so
     * characters attached after ')' belong to the group. For "(a b) c" the ')' at 4 is followed by
     * a space, giving 4; for "(a b)3v" no space or later ')' follows, giving the last index 6.
     */
    private static int findClosingParen(TextBuffer text, int pos) {
        int done = 0;
        int result = -1;
        int closePos = pos;
        while (done == 0) {
            closePos++;
            closePos = text.indexOfChar(closePos, ')');
            pos++;
            pos = text.indexOfChar(pos, '(');
            if (closePos >= 0) {
                if (closePos < pos || pos < 0) {
                    int spacePos = text.indexOfChar(closePos, ' ');
                    if (spacePos < 0) {
                        // With no space after the group, an enclosing ')' bounds it instead:
                        // inside "(a (b))" the group at 3 ends at 5, just before the outer ')'.
                        int parenPos = text.indexOfChar(closePos + 1, ')');
                        if (parenPos < 0) {
                            result = text.getLength() - 1;
                        } else {
                            result = parenPos - 1;
                        }
                    } else {
                        result = spacePos - 1;
                    }
                    done = 1;
                }
            } else {
                done = 1;
                result = -1;
            }
        }
        return result;
    }

    /**
     * Splits one level of a query into parts held by state. Each parenthesized group (with its
     * suffix) or word is added as a copy; a '|' sets width to 1, marking the parts as
     * alternatives, and otherwise width stays 0. A number ends the scan and becomes the height, a
     * letter after it sets depth (v 1, w 0, c 2), and a further 'o' sets enabled. Without a
     * number, strict mode uses depth 1 and height 0, other modes depth 0 and height 20. Example:
     * "a b 3wo" gives parts a and b, width 0, height 3, depth 0 and enabled true.
     */
    private static void tokenize(TextBuffer text, GridState state, boolean strict) {
        state.setWidth(0);
        if (strict) {
            state.setDepth(1);
            state.setHeight(0);
        } else {
            state.setDepth(0);
            state.setHeight(20);
        }
        state.setEnabled(false);
        int pos = 0;
        int done = 0;
        while (done == 0 && pos < text.getLength()) {
            if (text.charAt(pos) == '(') {
                int close = findClosingParen(text, pos);
                TextBuffer part = new TextBuffer(text);
                part.keepSlice(pos, close - pos + 1);
                state.addCopy(part);
                // The extra step skips the space that separates the group from the next token.
                pos = close + 2;
            } else if (text.charAt(pos) == '|') {
                state.setWidth(1);
                // Skips the '|' and the space after it; normalize turns " OR " into " | ", which
                // gives this spacing.
                pos += 2;
            } else if (text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                int value = 0;
                int end;
                // The loop never takes the last character as a digit; that position is left for
                // the letter checks below.
                for (end = pos; end < text.getLength() - 1 && text.charAt(end) >= '0' && text.charAt(end) <= '9'; end++) {
                    value = value * 10 + (text.charAt(end) - '0');
                }
                state.setHeight(value);
                if (text.charAt(end) == 'v') {
                    state.setDepth(1);
                } else if (text.charAt(end) == 'w') {
                    state.setDepth(0);
                } else if (text.charAt(end) == 'c') {
                    state.setDepth(2);
                }
                int afterDigits = end + 1;
                if (text.getLength() > afterDigits && text.charAt(afterDigits) == 'o') {
                    state.setEnabled(true);
                } else {
                    state.setEnabled(false);
                }
                done = 1;
            } else {
                int spacePos = text.indexOfChar(pos, ' ');
                // A word runs to the next space; the last word runs to the end of the text and
                // ends the scan.
                if (spacePos > 0) {
                    TextBuffer part = new TextBuffer(text);
                    part.keepSlice(pos, spacePos - pos);
                    state.addCopy(part);
                    pos = spacePos + 1;
                } else {
                    TextBuffer part = new TextBuffer(text);
                    part.keepSlice(pos, text.getLength() - pos);
                    state.addCopy(part);
                    done = 1;
                }
            }
        }
    }

    /**
     * Computes two counts for a phrase group: counts[0], a word count, and counts[1], the total
     * that normalize turns into the number of a phrase suffix. Words of an ANDed level (width 0)
     * add up, and alternatives (width 1) take the largest sub-count, recursing into parenthesized
     * parts. When the level has width 0 and depth 0, counts[1] is the level's own height and only
     * counts[0] grows. In strict mode "a (b | c)" yields {2, 2}, since b | c counts as one of
     * each.
     */
    private void countMatches(TextBuffer text, int[] counts, boolean strict) {
        counts[0] = 0;
        counts[1] = 0;
        GridState state = new GridState();
        tokenize(text, state, strict);
        int outerOnly; // boolean: width==0 && depth==0
        if (state.getWidth() == 0 && state.getDepth() == 0) {
            counts[1] = state.getHeight();
            outerOnly = 1;
        } else {
            outerOnly = 0;
        }
        ObjectList parts = state.getGrid();
        for (int i = 0; i < parts.getSize(); i++) {
            TextBuffer part = (TextBuffer)parts.get(i);
            if (part.charAt(0) == '(') {
                // The outer parentheses are removed in place before recursing; this edits the part
                // stored in state, which is discarded afterwards.
                part.deleteChar(part.getLength() - 1);
                part.deleteChar(0);
                int[] sub = new int[2];
                countMatches(part, sub, strict);
                if (state.getWidth() == 0) {
                    counts[0] += sub[0];
                    if (outerOnly == 0) {
                        counts[1] += sub[1];
                    }
                } else if (state.getWidth() == 1) {
                    if (i == 0) {
                        counts[0] = sub[0];
                        if (outerOnly == 0) {
                            counts[1] = sub[1];
                        }
                    } else {
                        if (counts[0] < sub[0]) {
                            counts[0] = sub[0];
                        }
                        if (outerOnly == 0 && counts[1] < sub[1]) {
                            counts[1] = sub[1];
                        }
                    }
                }
            } else if (state.getWidth() == 0) {
                counts[0]++;
                if (outerOnly == 0) {
                    counts[1]++;
                }
            } else if (state.getWidth() == 1) {
                counts[0] = 1;
                if (outerOnly == 0 && counts[1] <= 0) {
                    counts[1] = 1;
                }
            }
        }
    }

    /**
     * Returns true when the text has a level joined without '|'. That holds at once if the top
     * level has width 0, which covers any single word or ANDed run; otherwise it holds if some
     * parenthesized alternative has such a level. So "a | b" gives false, while "a", "a b" and "(a
     * b) | c" give true; compile uses this to decide whether modes 2 and 3 keep their leaf-union
     * evaluation.
     */
    private boolean containsGroup(TextBuffer text) {
        GridState state = new GridState();
        tokenize(text, state, true);
        boolean found;
        if (state.getWidth() == 0) {
            found = true;
        } else {
            ObjectList parts = state.getGrid();
            found = false;
            int k = 0;
            while (!found && k < parts.getSize()) {
                TextBuffer part = (TextBuffer)parts.get(k);
                if (part.charAt(0) == '(') {
                    part.deleteChar(part.getLength() - 1);
                    part.deleteChar(0);
                    found = containsGroup(part);
                }
                k++;
            }
        }
        return found;
    }

    /**
     * Looks up one leaf term in the current slot's index, passing the slot's id and the strict
     * flag; callers treat a null result as no hits.
     */
    private int[] lookupTerm(TextBuffer text, boolean strict) {
        return indices[currentIndex].search(text, indexIds[currentIndex], strict);
    }

    /**
     * Turns query text into a hit table in the matchTable layout. compile passes its top flag as
     * strict here and its strict flag as top, so this strict parameter chooses between the
     * union-of-leaves path (false) and the structured path, while top is handed to tokenize. On
     * the structured path, a lone group recurses on its inside, a lone word is a direct lookup,
     * and several parts are each evaluated and then combined by the slot's PathMerger.
     */
    private int[][] evaluate(TextBuffer text, boolean strict, boolean top) {
        int[][] result = null;
        GridState state = new GridState();
        // After an earlier failure the state stays empty, so every branch below returns null
        // without searching.
        if (!failed) {
            tokenize(text, state, top);
        }
        ObjectList parts = state.getGrid();
        if (!strict) {
            // leaf search: every token is looked up and the hits are merged into one list
            if (!failed && parts != null && parts.getSize() > 0) {
                int[] ids;
                // '|' is not a token, so every word is unioned whatever the width. Each token's
                // hit list starts with its own length, header included: lists[0] records those
                // lengths, and total sums the hit counts plus one header slot. Lists of lengths 3
                // and 2 (two hits and one hit) give total 1 + 2 + 1 = 4 and ids {4, h1, h2, h3}. A
                // token with no hits is replaced by {1}, an empty list.
                if (parts.getSize() > 1) {
                    int n1 = parts.getSize() + 1;
                    int[][] lists = new int[n1][];
                    lists[0] = new int[n1];
                    lists[0][0] = n1;
                    for (int i = 0; i < parts.getSize(); i++) {
                        lists[i + 1] = indices[currentIndex].search((TextBuffer)parts.get(i), indexIds[currentIndex]);
                        if (lists[i + 1] == null) {
                            lists[0][i + 1] = 1;
                            lists[i + 1] = new int[1];
                            lists[i + 1][0] = 1;
                        } else {
                            lists[0][i + 1] = lists[i + 1][0];
                        }
                    }
                    int total = 1;
                    for (int i = 1; i < lists[0][0]; i++) {
                        total += lists[i][0] - 1;
                    }
                    ids = new int[total];
                    ids[0] = total;
                    int pos = 1;
                    for (int i = 1; i < lists[0][0]; i++) {
                        for (int j = 1; j < lists[i][0]; j++) {
                            ids[pos] = lists[i][j];
                            pos++;
                        }
                    }
                    for (int i = 1; i < lists[0][0]; i++) {
                        lists[i] = null;
                    }
                    lists[0] = null;
                } else {
                    ids = indices[currentIndex].search((TextBuffer)parts.get(0), indexIds[currentIndex]);
                    if (ids == null) {
                        ids = new int[]{1};
                    }
                }
                // Mode 3 orders ids with a SuffixComparator over the current slot's dictionary,
                // and other modes order them numerically. A list with fewer than two hits (ids[0]
                // < 3) is left as it is. Sorting puts equal ids next to each other for the step
                // below.
                if (searchMode == 3) {
                    // lazy suffix comparator
                    if (wordMapper == null) {
                        scratchText = new TextBuffer("@%\0".toCharArray());
                        wordMapper = new SuffixComparator(indices[currentIndex].getSource(), scratchText);
                    }
                    if (ids != null && ids[0] >= 3) {
                        bitReader.sortIntsWith(ids, 1, ids[0] - 1, wordMapper);
                    }
                } else {
                    if (ids != null && ids[0] >= 3) {
                        bitReader.sortInts(ids, 1, ids[0] - 1);
                    }
                }
                // deduplicate (mark duplicates with -10000)
                for (int i = ids[0] - 1; i >= 2; i--) {
                    // Walking from the end keeps only the first of each run of equal ids: {4, 7,
                    // 7, 7} becomes {4, 7, -10000, -10000}.
                    if (ids[i] == ids[i - 1]) {
                        ids[i] = -10000;
                    }
                }
                // The marked list goes to readBlocks, and PathMerger.fromArray turns what
                // readBlocks returns into the hit-table layout.
                result = PathMerger.fromArray(indices[currentIndex].readBlocks(ids, false, strict));
            } else {
                result = null;
            }
        } else if (parts.getSize() == 1) {
            // single term: could be a ( ) group or a leaf
            TextBuffer single = (TextBuffer)parts.get(0);
            // The length check stops a lone "(" from counting as a group; keepSlice then drops the
            // first and last characters.
            if (single.charAt(0) == '(' && single.getLength() >= 2 && single.charAt(single.getLength() - 1) == ')') {
                // parenthesized group -- recurse
                single.keepSlice(1, single.getLength() - 2);
                result = evaluate(single, strict, top);
            } else {
                int[] ids = lookupTerm(single, strict);
                if (ids != null) {
                    result = PathMerger.fromArray(ids);
                }
            }
        } else {
            // complex expression: recurse for each sub-group and merge
            int n1 = parts.getSize() + 1;
            // groups repacks each part's table one level deeper. groups[0][0][0] holds n1,
            // groups[0][0][i] the row count of part i, groups[0][i][j] the length of its row j,
            // and groups[i][j] the row itself, so mergeAll and flatten see every part at once. A
            // part with no hits keeps a zero row count and null entries.
            int[][][] groups = new int[n1][][];
            groups[0] = new int[n1][];
            groups[0][0] = new int[n1];
            groups[0][0][0] = n1;
            for (int i = 1; i < n1 && !failed; i++) {
                TextBuffer part = (TextBuffer)parts.get(i - 1);
                int[][] sub;
                if (part.charAt(0) == '(' && part.getLength() >= 2 && part.charAt(part.getLength() - 1) == ')') {
                    // recursive group
                    part.keepSlice(1, part.getLength() - 2);
                    sub = evaluate(part, strict, top);
                } else {
                    // leaf term
                    int[] ids = lookupTerm(part, strict);
                    if (ids != null) {
                        sub = PathMerger.fromArray(ids);
                    } else {
                        sub = null;
                    }
                }
                if (sub != null) {
                    // sub[0][0] is the row count plus one, as in matchTable, so count is the
                    // number of rows copied.
                    int count = sub[0][0] - 1;
                    groups[0][i] = new int[count];
                    groups[0][0][i] = count;
                    groups[i] = new int[count][];
                    for (int j = 0; j < sub[0][0] - 1; j++) {
                        groups[i][j] = sub[j + 1];
                        groups[0][i][j] = sub[0][j + 1];
                    }
                    sub[0] = null;
                } else {
                    groups[i] = null;
                    groups[0][i] = null;
                    groups[0][0][i] = 0;
                }
                if (failed) {
                    for (int j = i + 1; j < n1; j++) {
                        groups[i] = null;
                        groups[0][i] = null;
                        groups[0][0][i] = 0;
                    }
                }
            }
            if (!failed) {
                // With width 0 the parts are ANDed: mergeAll combines them under the level's
                // height, depth and enabled values. The "(a b c 2wo)" that a three-word phrase
                // becomes passes height 2, depth 0 and enabled true. With width 1 the alternatives
                // go through flatten instead.
                if (state.getWidth() == 0) {
                    result = termSets[currentIndex].mergeAll(groups, state.getHeight(),
                        state.getDepth(), state.isEnabled());
                    for (int i = 1; i < n1; i++) {
                        if (groups[i] != null) {
                            for (int j = 0; j < groups[0][0][i]; j++) {
                                groups[i][j] = null;
                            }
                            groups[i] = null;
                            if (groups[0][i] != null) {
                                groups[0][i] = null;
                            }
                        }
                    }
                    groups[0][0] = null;
                    groups[0] = null;
                } else {
                    result = termSets[currentIndex].flatten(groups);
                }
            } else {
                for (int i = 1; i < n1; i++) {
                    if (groups[i] != null) {
                        for (int j = 0; j < groups[0][0][i]; j++) {
                            groups[i][j] = null;
                        }
                        groups[i] = null;
                        groups[0][i] = null;
                    }
                }
                groups[0][0] = null;
                groups[0] = null;
            }
        }
        return result;
    }

    /**
     * Finds the quote that closes the phrase opened at pos, or returns -1 with failed set and
     * errorCode 300. A quote inside a parenthesized group that starts before it does not end the
     * phrase: when such a group closes past the candidate quote, the search moves on to the next
     * quote after the group. For the text "x" with its two quotes the result is 2; with no later
     * quote at all the call fails.
     */
    private int findPhraseEnd(TextBuffer text, int pos) {
        int result = -1;
        int p = pos + 1;
        int quote = text.indexOfChar(p, '"');
        if (quote < 0) {
            failed = true;
            errorCode = 300;
        }
        int paren = text.indexOfChar(p, '(');
        while (!failed && paren >= 0 && paren < quote) {
            int close = findClosingParen(text, paren);
            if (close > 0) {
                if (close > quote) {
                    quote = text.indexOfChar(close + 1, '"');
                    if (quote > 0) {
                        p = quote + 1;
                    } else {
                        failed = true;
                        errorCode = 300;
                    }
                } else {
                    p = close + 1;
                }
            } else {
                failed = true;
                errorCode = 300;
            }
            if (!failed) {
                paren = text.indexOfChar(p, '(');
            }
        }
        if (!failed) {
            result = quote;
        }
        return result;
    }

    /**
     * Rewrites query text in place into the form tokenize expects and records parse errors in
     * failed and errorCode. The outer call (inner false) first cleans up: tab, carriage return and
     * line feed characters go, repeated spaces collapse, the AND spellings and " & " become a
     * single space, and the OR spellings become " | ". It also straightens typographic quotes,
     * lowers case unless the slot's id is 1, and removes empty "()". Both outer and inner calls
     * then scan one level, checking numbers and '|' and bracketing runs around '|', with nested
     * groups handled by recursive inner calls. Last, the outer call rewrites each quoted phrase
     * into a group with a distance suffix.
     */
    private void normalize(TextBuffer text, boolean strict, boolean inner) {
        text.trim();
        if (!inner) {
            text.removeChars("\t\r\n\0".toCharArray());
            boolean changed = text.replaceAllOpt("  \0".toCharArray(), " \0".toCharArray(), false);
            while (changed) {
                changed = text.replaceAllOpt("  \0".toCharArray(), " \0".toCharArray(), false);
            }
            text.replaceAllOpt(" AND \0".toCharArray(), " \0".toCharArray(), true);
            text.replaceAllOpt(" ANd \0".toCharArray(), " \0".toCharArray(), true);
            text.replaceAllOpt(" And \0".toCharArray(), " \0".toCharArray(), true);
            text.replaceAllOpt(" & \0".toCharArray(), " \0".toCharArray(), true);
            text.replaceAllOpt(" OR \0".toCharArray(), " | \0".toCharArray(), true);
            text.replaceAllOpt(" Or \0".toCharArray(), " | \0".toCharArray(), true);
            char[] cs = {'\u201c', '\0'};
            text.replaceAllOpt(cs, "\"\0".toCharArray(), false);
            cs[0] = '\u201d';
            text.replaceAllOpt(cs, "\"\0".toCharArray(), false);
            if (indexIds[currentIndex] != 1) {
                text.toLowerCase();
            }
            text.replaceAllOpt("()\0".toCharArray(), "\0".toCharArray(), false);
        }
        // An empty text, including one left empty by the cleanup, fails with errorCode 300.
        if (text.getLength() == 0) {
            failed = true;
            errorCode = 300;
        } else {
            // atStart holds until the first term and inRun is set once two terms are ANDed in a
            // row. sawOr lasts from a '|' to the next term, and pendingOr until an ANDed term
            // follows. Together they decide where ")" and "(" go: "a b | c" becomes "(a b) | c"
            // and "a | b c" becomes "(a | b) c", so the text before a change of operator forms one
            // group.
            int done = 0;
            int atStart = 1;
            int inRun = 0;
            int pendingOr = 0;
            int sawOr = 0;
            int pos = 0;
            while (done == 0 && pos < text.getLength()) {
                if (text.charAt(pos) == '(') {
                    // A group spanning the whole text loses its parentheses, and the scan resumes
                    // at the same position; any other group is normalized by a recursive inner
                    // call and spliced back.
                    int close = findClosingParen(text, pos);
                    if (close < 0) {
                        failed = true;
                        errorCode = 301;
                        done = 1;
                    } else if (pos == 0 && close == text.getLength() - 1) {
                        text.deleteChar(close);
                        text.deleteChar(0);
                    } else {
                        TextBuffer part = new TextBuffer(text);
                        part.keepSlice(pos + 1, close - (pos + 1));
                        normalize(part, strict, true);
                        text.deleteRange(pos + 1, close - (pos + 1));
                        text.insertChars(pos + 1, part.getChars());
                        // pos ends up at pos + 3 + the new inner length, past '(', the inner text,
                        // ')' and a space. For "(a b) c", close is 4 and the inner length is 3, so
                        // end is 9 and pos becomes 9 - (4 - 1) = 6, the 'c'.
                        int end = close + 2 + part.getLength();
                        pos++;
                        pos = end - (close - pos);
                        atStart = 0;
                    }
                } else if (text.charAt(pos) == '|') {
                    // A '|' after an ANDed run closes that run: ")" goes in before the space ahead
                    // of the '|' and "(" at the start. pos += 4 then lands past both insertions,
                    // the '|' and its space.
                    if (inRun != 0) {
                        if (pos > 0) {
                            text.insertChars(pos - 1, ")\0".toCharArray());
                            text.insertChars(0, "(\0".toCharArray());
                            pos += 4;
                        } else {
                            failed = true;
                            errorCode = 306;
                            done = 1;
                        }
                    } else {
                        pos += 2;
                    }
                    sawOr = 1;
                    pendingOr = 1;
                    inRun = 0;
                } else if (text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                    // A number is only accepted after an ANDed run and must be the last token,
                    // digits up to a final 'v' or 'w'. So "a b 3w" passes, while "a 3w" and "a b
                    // 3x" fail with 306; on success pos jumps to the end.
                    if (inRun != 0) {
                        for (int k = pos; done == 0 && k < text.getLength() - 1; k++) {
                            if (text.charAt(k) < '0' || text.charAt(k) > '9') {
                                failed = true;
                                errorCode = 306;
                                done = 1;
                            }
                        }
                        if (done == 0 && text.charAt(text.getLength() - 1) != 'v' && text.charAt(text.getLength() - 1) != 'w') {
                            failed = true;
                            errorCode = 306;
                            done = 1;
                        } else {
                            pos = text.getLength();
                        }
                    } else {
                        failed = true;
                        errorCode = 306;
                        done = 1;
                    }
                } else if (text.charAt(pos) == '"' || text.charAt(pos) == ' ') {
                    pos++;
                } else if (text.charAt(pos) == '*') {
                    int parenPos = text.indexOfChar(0, '(');
                    int scan = 1;
                    while (scan != 0 && !failed && parenPos >= 0 && parenPos < pos) {
                        int closeP = findClosingParen(text, parenPos);
                        if (closeP < 0) {
                            failed = true;
                            errorCode = errorValue;
                            scan = 0;
                        } else if (closeP < pos) {
                            parenPos++;
                            parenPos = text.indexOfChar(parenPos, '(');
                        } else {
                            scan = 0;
                        }
                    }
                    if (scan != 0) {
                        int quotePos = text.indexOfChar(0, '"');
                        scan = 0;
                        while (scan == 0 && !failed && quotePos >= 0 && quotePos < pos) {
                            int phraseEnd = findPhraseEnd(text, quotePos);
                            if (phraseEnd < 0) {
                                failed = true;
                                errorCode = errorValue;
                                scan = 0;
                            } else if (phraseEnd < pos) {
                                quotePos++;
                                quotePos = text.indexOfChar(quotePos, '"');
                            } else {
                                scan = 1;
                            }
                        }
                    }
                    if (scan != 0) {
                        pos += 2;
                    } else {
                        if (atStart == 0 && pendingOr != 0 && sawOr == 0) {
                            if (pos > 0) {
                                text.insertChars(pos - 1, ")\0".toCharArray());
                                text.insertChars(0, "(\0".toCharArray());
                                pendingOr = 0;
                                inRun = 1;
                                pos += 2;
                                sawOr = 0;
                            } else {
                                failed = true;
                                errorCode = 306;
                                done = 1;
                            }
                        }
                        if (done == 0) {
                            int spacePos = text.indexOfChar(pos, ' ');
                            if (spacePos > 0) {
                                pos = spacePos + 1;
                            } else {
                                done = 1;
                            }
                            if (sawOr == 0 && atStart == 0) {
                                pendingOr = 0;
                                inRun = 1;
                            }
                            sawOr = 0;
                        }
                        atStart = 0;
                    }
                } else {
                    // A term that follows a '|' chain, but not directly after a '|', closes the
                    // chain in parentheses, as in "a | b c"; the second term of any ANDed run sets
                    // inRun.
                    if (atStart == 0 && pendingOr != 0 && sawOr == 0) {
                        if (pos > 0) {
                            text.insertChars(pos - 1, ")\0".toCharArray());
                            text.insertChars(0, "(\0".toCharArray());
                            pendingOr = 0;
                            inRun = 1;
                            pos += 2;
                            sawOr = 0;
                        } else {
                            failed = true;
                            errorCode = 306;
                            done = 1;
                        }
                    }
                    if (done == 0) {
                        int spacePos = text.indexOfChar(pos, ' ');
                        if (spacePos > 0) {
                            pos = spacePos + 1;
                        } else {
                            done = 1;
                        }
                        if (sawOr == 0 && atStart == 0) {
                            pendingOr = 0;
                            inRun = 1;
                        }
                        sawOr = 0;
                    }
                    atStart = 0;
                }
            }
        }
        if (!inner) {
            // rewrite quoted phrases into groups with a distance suffix
            int quote = text.indexOfChar(0, '"');
            // A phrase is rewritten only when the first quote after its opening one is its own
            // closing quote. After a rewrite scanPos goes back to 0, because the deleted quotes
            // shift the text and the first '"' is then the next phrase.
            int scanPos = 0;
            while (quote >= 0 && !failed) {
                int phraseEnd = findPhraseEnd(text, quote);
                if (phraseEnd < 0) {
                    failed = true;
                    errorCode = errorValue;
                } else {
                    scanPos = text.indexOfChar(quote + 1, '"');
                    if (scanPos <= 0 || scanPos >= phraseEnd) {
                        // A number right after the closing quote and its space, as in "a b" 3w, is
                        // a weight taken from the query. Then no suffix is generated, and an 'o'
                        // is inserted after the character that follows the digits, giving 3wo.
                        int afterPos = phraseEnd + 2;
                        int hasWeight = 0;
                        while (afterPos < text.getLength() && text.charAt(afterPos) >= '0' && text.charAt(afterPos) <= '9') {
                            hasWeight = 1;
                            afterPos++;
                        }
                        int nest = 0;
                        int words = 0;
                        int p = quote + 1;
                        int starOp = 0;
                        int openPos = 0;
                        int finished = 0;
                        int wordsTotal = 0;
                        // Walks the phrase word by word. words and wordsTotal count plain words,
                        // and also the contents of groups through countMatches, but only before
                        // any " * " and without a weight. nest and openPos track the current
                        // stretch between " * " separators.
                        while (!failed && finished == 0 && p < phraseEnd) {
                            if (text.charAt(p) == '(') {
                                int close2 = findClosingParen(text, p);
                                if (hasWeight == 0 && starOp == 0) {
                                    TextBuffer part = new TextBuffer(text);
                                    int[] counts = new int[2];
                                    int start = p + 1;
                                    p++;
                                    part.keepSlice(start, close2 - p);
                                    countMatches(part, counts, strict);
                                    words += counts[0];
                                    wordsTotal += counts[1];
                                }
                                p = close2 + 2;
                                if (nest == 0) {
                                    openPos = p;
                                }
                                nest++;
                            } else if (text.charAt(p) == '|') {
                                failed = true;
                                errorCode = errorValue;
                            } else if (text.charAt(p) >= '0' && text.charAt(p) <= '9') {
                                failed = true;
                                errorCode = errorValue;
                            } else if (text.charAt(p) == '*' && text.charAt(p + 1) == ' ') {
                                starOp = 1;
                                if (nest > 1) {
                                    TextBuffer suffix = new TextBuffer(" \0".toCharArray());
                                    suffix.appendInt(wordsTotal - 1);
                                    if (words == wordsTotal) {
                                        suffix.appendChar('w');
                                    } else {
                                        suffix.appendChar('c');
                                    }
                                    suffix.appendChars("o)\0".toCharArray());
                                    text.insertBuffer(p, suffix);
                                    text.insertChars(openPos, "(\0".toCharArray());
                                    p += suffix.getLength() + 1;
                                    phraseEnd += suffix.getLength() + 1;
                                    afterPos += suffix.getLength() + 1;
                                }
                                p += 2;
                                nest = 0;
                                openPos = p;
                            } else {
                                int spacePos = text.indexOfChar(p, ' ');
                                if (nest != 0) {
                                    p = openPos;
                                }
                                nest++;
                                words++;
                                wordsTotal++;
                                if (spacePos > 0) {
                                    openPos = p;
                                    p = spacePos + 1;
                                } else {
                                    finished = 1;
                                    openPos = p;
                                    p = afterPos;
                                }
                            }
                        }
                        // After the walk, the last stretch gets the same wrapping when the phrase
                        // held a " * ".
                        if (!failed && nest > 1 && starOp != 0) {
                            TextBuffer suffix = new TextBuffer(" \0".toCharArray());
                            suffix.appendInt(wordsTotal - 1);
                            if (words == wordsTotal) {
                                suffix.appendChar('w');
                            } else {
                                suffix.appendChar('c');
                            }
                            suffix.appendChars("o)\0".toCharArray());
                            text.insertBuffer(p, suffix);
                            text.insertChars(openPos, "(\0".toCharArray());
                            phraseEnd++;
                            afterPos += suffix.getLength() + 1;
                        }
                        // Without a weight the whole phrase becomes one group, with suffix " 0vo"
                        // if it held a " * " and otherwise N plus w or c plus o as above. Three
                        // plain words "a b c" have words = wordsTotal = 3 and become "(a b c 2wo)"
                        // once the quotes are removed below.
                        if (!failed && hasWeight == 0) {
                            if (starOp != 0) {
                                text.insertChars(phraseEnd + 1, " 0vo)\0".toCharArray());
                                text.insertChars(quote + 1, "(\0".toCharArray());
                                phraseEnd++;
                            } else {
                                TextBuffer suffix = new TextBuffer(" \0".toCharArray());
                                suffix.appendInt(wordsTotal - 1);
                                if (words == wordsTotal) {
                                    suffix.appendChar('w');
                                } else {
                                    suffix.appendChar('c');
                                }
                                suffix.appendChars("o)\0".toCharArray());
                                text.insertBuffer(phraseEnd + 1, suffix);
                                text.insertChars(quote + 1, "(\0".toCharArray());
                                phraseEnd++;
                            }
                        } else if (hasWeight != 0) {
                            text.insertChars(afterPos + 1, "o\0".toCharArray());
                        }
                        // The quotes are deleted, closing one first so the opening index stays
                        // valid, and each remaining " * " inside the phrase is cut to a single
                        // space.
                        if (!failed) {
                            text.deleteChar(phraseEnd);
                            text.deleteChar(quote);
                            char[] cs = {' ', '*', ' ', '\0'};
                            quote++;
                            int sp = text.indexOfCase(quote, cs, false);
                            while (sp >= 0 && sp < phraseEnd) {
                                text.deleteChar(sp);
                                text.deleteChar(sp);
                                phraseEnd -= 2;
                                sp++;
                                sp = text.indexOfCase(sp, cs, false);
                            }
                        }
                        scanPos = 0;
                    }
                }
                quote = text.indexOfChar(scanPos, '"');
            }
        }
    }

    /**
     * Number of hit rows from the last compile, errorValue if it failed without a table, or 0.
     */
    private int resultCount() {
        int n;
        if (matchTable != null) {
            n = matchTable[0][0] - 1;
        } else if (failed) {
            n = errorValue;
        } else {
            n = 0;
        }
        return n;
    }

    /**
     * Makes the slot whose id equals index current; when no slot matches, currentIndex keeps its
     * old value and false is returned.
     */
    private boolean selectIndexById(int index) {
        int i = 0;
        boolean found = false;
        while (!found && i < indexCount) {
            if (indexIds[i] == index) {
                currentIndex = i;
                found = true;
            } else {
                i++;
            }
        }
        return found;
    }

    // Public API

    public final int readHit(int index, CellRange first, CellRange second) {
        // Row numbers start at 0. Decodes the first and last hit of the row into first and second,
        // and a one-hit row is copied into both. When getPosition returns a negative value, both
        // ranges are left untouched.
        int count = getPosition(index);
        if (count == 1) {
            termTables[currentIndex].decode(matchTable[index + 1][0], first);
            second.setStart(first.getSheetIndex(), first.getFirstRow(), first.getFirstCol());
            second.setEnd(first.getEndRow(), first.getEndCol());
            second.setLastSheet(first.getLastSheet());
        } else if (count >= 2) {
            termTables[currentIndex].decode(matchTable[index + 1][0], first);
            termTables[currentIndex].decode(matchTable[index + 1][count - 1], second);
        }
        return count;
    }

    /**
     * Same as readHitsFrom with offset 0.
     */
    public final int readHits(int index, CellRange[] ranges) {
        return readHitsFrom(index, ranges, 0);
    }

    /**
     * Decodes every hit of the row into consecutive entries of ranges starting at offset, so
     * ranges needs offset + count entries; a negative count decodes nothing and is returned as is.
     */
    public final int readHitsFrom(int index, CellRange[] ranges, int offset) {
        int count = getPosition(index);
        for (int i = 0; i < count; i++) {
            termTables[currentIndex].decode(matchTable[index + 1][i], ranges[i + offset]);
        }
        return count;
    }

    /**
     * Runs text against the current slot and returns the number of hit rows, or errorValue on a
     * parse error. Modes 0 and 1 keep the structured path. Modes 2 and 3 keep the union of leaf
     * terms only when containsGroup rejects the query, and mode 3 also needs slot id 1; every
     * other case falls back to mode 1. The previous table is released first, and normalize works
     * on a TextBuffer built from text.
     */
    public final int compile(TextBuffer text, boolean strict, int mode) {
        failed = false;
        errorCode = 0;
        if (matchTable != null) {
            int n = matchTable[0][0];
            for (int i = 0; i < n; i++) {
                matchTable[i] = null;
            }
            matchTable = null;
        }
        int[][] result = null;
        TextBuffer query = new TextBuffer(text);
        normalize(query, strict, false);
        hasGroups = false;
        boolean top;
        // Mode 3 orders by dictionary suffix and is allowed only for slot id 1, the same id for
        // which normalize leaves case unchanged.
        if (mode == 0 || mode == 1) {
            top = true;
        } else if (containsGroup(query)) {
            hasGroups = true;
            top = true;
            mode = 1;
        } else if (mode == 3 && indexIds[currentIndex] != 1) {
            mode = 1;
            top = true;
        } else if (mode == 3 || mode == 2) {
            top = false;
        } else {
            mode = 1;
            top = true;
        }
        searchMode = mode;
        if (!failed) {
            result = evaluate(query, top, strict);
        }
        matchTable = result;

        // sheet filtering
        if (matchTable != null && filterIds != null && filterCount > 0) {
            // A row is kept only if every hit decodes to a sheet listed in filterIds, found by
            // binary search over the sorted ids. With filterIds {2, 5}, a row with hits on sheets
            // 2 and 5 stays, while a row with a hit on sheet 3 is dropped (the search ends with lo
            // 1, giving -2). Kept rows move into a new table in their old order.
            boolean[] keep = new boolean[matchTable[0][0] - 1];
            CellRange range = new CellRange();
            for (int i = 1; i < matchTable[0][0]; i++) {
                keep[i - 1] = true;
                int j = 0;
                while (keep[i - 1] && j < matchTable[0][i]) {
                    termTables[currentIndex].decode(matchTable[i][j], range);
                    int[] ids = filterIds;
                    int count = filterCount;
                    int sheet = range.getSheetIndex();
                    int hi = count - 1;
                    int found = 0;
                    int lo = 0;
                    int foundAt = 0;
                    while (lo <= hi && found == 0) {
                        int mid = (lo + hi) >> 1;
                        int value = ids[mid];
                        if (value < sheet) {
                            lo = mid + 1;
                        } else if (value > sheet) {
                            hi = mid - 1;
                        } else {
                            found = 1;
                            foundAt = mid;
                        }
                    }
                    int res;
                    if (found == 0) {
                        res = -(lo + 1);
                    } else {
                        res = foundAt;
                    }
                    if (res < 0) {
                        keep[i - 1] = false;
                    } else {
                        j++;
                    }
                }
            }
            int kept = 0;
            for (int j = 0; j < matchTable[0][0] - 1; j++) {
                if (keep[j]) {
                    kept++;
                }
            }
            int n1 = kept + 1;
            int[][] filtered = new int[n1][];
            filtered[0] = new int[n1];
            filtered[0][0] = n1;
            int dest = 1;
            for (int i = 1; i < matchTable[0][0]; i++) {
                if (keep[i - 1]) {
                    filtered[dest] = matchTable[i];
                    filtered[0][dest] = matchTable[0][i];
                    dest++;
                } else {
                    matchTable[i] = null;
                }
            }
            matchTable[0] = null;
            matchTable = null;
            matchTable = filtered;
        }

        // sort the hits that fall into the same block
        if (searchMode == 1 && resultCount() > 0 && !hasGroups) {
            // Rows are reordered only in mode 1 without groups, and only when some row has at
            // least three hits. Consecutive rows whose first hit lies at or before the end of the
            // block holding the run's first hit form a run. Each run of two or more rows is sorted
            // by sortPairsWith with reorderBuffer; runs are found among adjacent rows only.
            int found = 0;
            int i = 1;
            while (found == 0 && i < matchTable[0][0]) {
                if (matchTable[0][i] >= 3) {
                    found = 1;
                } else {
                    i++;
                }
            }
            if (found != 0) {
                if (reorderBuffer == null) {
                    reorderBuffer = new IntArrayComparatorFast();
                }
                int start = 1;
                while (start < matchTable[0][0]) {
                    int block = termTables[currentIndex].rankBlock(matchTable[start][0]);
                    int blockEnd = termTables[currentIndex].blockEnd(block);
                    int end = start;
                    while (end + 1 < matchTable[0][0] && matchTable[end + 1][0] <= blockEnd) {
                        end++;
                    }
                    if (end > start) {
                        bitReader.sortPairsWith(matchTable, matchTable[0], start, end + 1 - start, reorderBuffer);
                    }
                    start = end + 1;
                }
            }
        }
        return resultCount();
    }

    /**
     * Sets the sheet filter for later compile calls; the array is kept by reference, and sortInts
     * is applied to its first count entries, which the binary search in compile needs in ascending
     * order. A count of 0 turns filtering off.
     */
    public final void setFilter(int[] ids, int count) {
        filterIds = ids;
        filterCount = count;
        bitReader.sortInts(filterIds, 0, filterCount);
    }

    public final boolean isFailed() {
        return failed;
    }

    /**
     * As a side effect, makes the slot with id index current when one exists, then reports whether
     * that slot's structures are present. Since load fills one slot, this is true for that slot's
     * id; for an unknown id the current slot is checked.
     */
    public final boolean isLoaded(int index) {
        selectIndexById(index);
        return indices != null && termTables != null && termSets != null
            && indices[currentIndex] != null && termTables[currentIndex] != null
            && termSets[currentIndex] != null;
    }

    /**
     * Reads the stream header, then the selected slot's data. A count comes first. If it is 2 or
     * more, the id count n follows, then the n ids, then 8 - n ints that are read and discarded;
     * if it is 1, nine discarded ints follow and there is a single slot with id 0. Either way the
     * header is ten big-endian ints when n is at most 8, and a count of 0 or less reads nothing
     * more and returns false. Each slot's dictionary, SearchIndex and WaveletIndex are then read
     * in stream order, the slot picked by selectIndexById in full and the others skipped, so the
     * stream stays aligned.
     */
    public final boolean load(Decoder decoder, int index) {
        byte[] buf = new byte[4];
        int skip = 0;
        boolean ok = false;
        int count = SortMath.readBigEndianInt(decoder, buf);
        if (count >= 2) {
            indexCount = SortMath.readBigEndianInt(decoder, buf);
            // A negative id count is treated as one id.
            if (indexCount < 0) {
                indexCount = 1;
            }
            indexIds = new int[indexCount];
            for (int i = 0; i < indexCount; i++) {
                indexIds[i] = SortMath.readBigEndianInt(decoder, buf);
            }
            skip = 8 - indexCount;
            ok = true;
        } else if (count > 0) {
            indexCount = 1;
            indexIds = new int[1];
            indexIds[0] = 0;
            skip = 9;
            ok = true;
        }
        if (ok) {
            selectIndexById(index);
            for (int i = 0; i < skip; i++) {
                SortMath.readBigEndianInt(decoder, buf);
            }
            indices = new SearchIndex[indexCount];
            termTables = new WaveletIndex[indexCount];
            termSets = new PathMerger[indexCount];
            for (int i = 0; i < indexCount; i++) {
                if (i == currentIndex) {
                    FrontCodedDictionary dictionary = new FrontCodedDictionary();
                    dictionary.load(decoder);
                    indices[i] = new SearchIndex();
                    indices[i].setSource(dictionary);
                    indices[i].useStream();
                    indices[i].load(decoder);
                    termTables[i] = new WaveletIndex();
                    termTables[i].load(decoder);
                    termSets[i] = new PathMerger(termTables[i]);
                } else {
                    new FrontCodedDictionary().skipData(decoder);
                    indices[i] = new SearchIndex();
                    indices[i].skipHeader(decoder);
                    termTables[i] = new WaveletIndex();
                    termTables[i].skip(decoder);
                    indices[i] = null;
                    termTables[i] = null;
                }
            }
        }
        return ok;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the hit count of row i (0-based), or else partialValue past the last row, errorValue
     * after a failed compile with no table, and emptyValue otherwise. readHit and readHitsFrom use
     * this count to decide how many hits to decode.
     */
    public final int getPosition(int i) {
        int n;
        if (matchTable != null) {
            if (matchTable[0][0] > i + 1) {
                n = matchTable[0][i + 1];
            } else {
                n = partialValue;
            }
        } else if (failed) {
            n = errorValue;
        } else {
            n = emptyValue;
        }
        return n;
    }

    /**
     * Reports whether a slot with this id was listed in the header, without changing currentIndex.
     */
    public final boolean containsIndex(int index) {
        int i = 0;
        boolean found = false;
        while (!found && i < indexCount) {
            if (indexIds[i] == index) {
                found = true;
            } else {
                i++;
            }
        }
        return found;
    }

    /**
     * Fills out with the dictionary words matching text in the current slot, each wrapped in a
     * Placeholder, and returns true; with no match out is left unchanged and false is returned.
     * positions[0] is the list length including itself, so positions[0] - 1 words are added.
     */
    public final boolean collectWords(TextBuffer text, ObjectList out) {
        int[] positions = indices[currentIndex].search(text, indexIds[currentIndex]);
        boolean found;
        if (positions != null && positions[0] > 1) {
            out.clear();
            int capacity = out.getCapacity();
            // The grow step is raised so out can take all words in one growth beyond its capacity:
            // 50 words with capacity 10 and grow step 8 set the step to 40.
            if (positions[0] - 1 > out.getGrowBy() + capacity) {
                out.setGrowBy(positions[0] - 1 - capacity);
            }
            FrontCodedDictionary dictionary = indices[currentIndex].getSource();
            for (int i = 1; i < positions[0]; i++) {
                TextBuffer word = dictionary.getWord(positions[i]);
                out.add(new Placeholder(word));
            }
            found = true;
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Builds one flag per hit row, or returns null when there are no rows. A true at k - 1 means
     * row k shares a block with row k + 1. Rows are first split into runs of consecutive rows
     * whose first hit falls in the block of the run's first row; a one-row run and the last row of
     * any run get false. With hasGroups the other rows of a run are all true. Otherwise each row
     * is judged by the next row's last hit against the tracked block, and a false moves tracking
     * to the next row's block.
     */
    public final boolean[] getResultFlags() {
        if (resultFlags != null) {
            resultFlags = null;
        }
        int count = resultCount();
        if (count > 0) {
            resultFlags = new boolean[count];
            int start;
            // Mode 1 checks only the block's end, so any later hit at or before it counts as the
            // same block. Modes 0, 2 and 3 also require the hit to be at or after the block start
            // from selectBlock, and modes 2 and 3 apply that lower bound when forming runs too.
            if (searchMode == 1) {
                start = 1;
                while (start < matchTable[0][0]) {
                    int block = termTables[currentIndex].rankBlock(matchTable[start][0]);
                    int blockEnd = termTables[currentIndex].blockEnd(block);
                    int end = start;
                    while (end + 1 < matchTable[0][0] && matchTable[end + 1][0] <= blockEnd) {
                        end++;
                    }
                    if (end > start) {
                        if (hasGroups) {
                            for (; start < end; start++) {
                                resultFlags[start - 1] = true;
                            }
                            resultFlags[end - 1] = false;
                        } else {
                            // When the run's first row has several hits, the tracked block is the
                            // one holding its last hit rather than its first.
                            if (matchTable[0][start] > 1) {
                                int last = termTables[currentIndex].rankBlock(matchTable[start][matchTable[0][start] - 1]);
                                blockEnd = termTables[currentIndex].blockEnd(last);
                            }
                            for (; start < end; start++) {
                                if (matchTable[start + 1][matchTable[0][start + 1] - 1] <= blockEnd) {
                                    resultFlags[start - 1] = true;
                                } else {
                                    resultFlags[start - 1] = false;
                                    int next = termTables[currentIndex].rankBlock(matchTable[start + 1][matchTable[0][start + 1] - 1]);
                                    blockEnd = termTables[currentIndex].blockEnd(next);
                                }
                            }
                            resultFlags[end - 1] = false;
                        }
                    } else {
                        resultFlags[start - 1] = false;
                    }
                    start = end + 1;
                }
            } else if (searchMode == 0) {
                start = 1;
                while (start < matchTable[0][0]) {
                    int block = termTables[currentIndex].rankBlock(matchTable[start][0]);
                    int blockEnd = termTables[currentIndex].blockEnd(block);
                    int end = start;
                    while (end + 1 < matchTable[0][0] && matchTable[end + 1][0] <= blockEnd) {
                        end++;
                    }
                    if (end > start) {
                        if (hasGroups) {
                            for (; start < end; start++) {
                                resultFlags[start - 1] = true;
                            }
                            resultFlags[end - 1] = false;
                        } else {
                            if (matchTable[0][start] > 1) {
                                block = termTables[currentIndex].rankBlock(matchTable[start][matchTable[0][start] - 1]);
                                blockEnd = termTables[currentIndex].blockEnd(block);
                            }
                            int blockStart = termTables[currentIndex].selectBlock(block);
                            for (; start < end; start++) {
                                int last = matchTable[start + 1][matchTable[0][start + 1] - 1];
                                if (last >= blockStart && last <= blockEnd) {
                                    resultFlags[start - 1] = true;
                                } else {
                                    resultFlags[start - 1] = false;
                                    int next = termTables[currentIndex].rankBlock(matchTable[start + 1][matchTable[0][start + 1] - 1]);
                                    blockEnd = termTables[currentIndex].blockEnd(next);
                                    blockStart = termTables[currentIndex].selectBlock(next);
                                }
                            }
                            resultFlags[end - 1] = false;
                        }
                    } else {
                        resultFlags[start - 1] = false;
                    }
                    start = end + 1;
                }
            } else if (searchMode == 2 || searchMode == 3) {
                start = 1;
                while (start < matchTable[0][0]) {
                    int block = termTables[currentIndex].rankBlock(matchTable[start][0]);
                    int blockEnd = termTables[currentIndex].blockEnd(block);
                    int blockStart = termTables[currentIndex].selectBlock(block);
                    int end = start;
                    while (end + 1 < matchTable[0][0] && matchTable[end + 1][0] <= blockEnd && matchTable[end + 1][0] >= blockStart) {
                        end++;
                    }
                    if (end > start) {
                        if (hasGroups) {
                            for (; start < end; start++) {
                                resultFlags[start - 1] = true;
                            }
                            resultFlags[end - 1] = false;
                        } else {
                            if (matchTable[0][start] > 1) {
                                int last = termTables[currentIndex].rankBlock(matchTable[start][matchTable[0][start] - 1]);
                                blockEnd = termTables[currentIndex].blockEnd(last);
                                blockStart = termTables[currentIndex].selectBlock(last);
                            }
                            for (; start < end; start++) {
                                int value = matchTable[start + 1][matchTable[0][start + 1] - 1];
                                if (value >= blockStart && value <= blockEnd) {
                                    resultFlags[start - 1] = true;
                                } else {
                                    resultFlags[start - 1] = false;
                                    int next = termTables[currentIndex].rankBlock(matchTable[start + 1][matchTable[0][start + 1] - 1]);
                                    blockEnd = termTables[currentIndex].blockEnd(next);
                                    blockStart = termTables[currentIndex].selectBlock(next);
                                }
                            }
                            resultFlags[end - 1] = false;
                        }
                    } else {
                        resultFlags[start - 1] = false;
                    }
                    start = end + 1;
                }
            }
        }
        return resultFlags;
    }
}
