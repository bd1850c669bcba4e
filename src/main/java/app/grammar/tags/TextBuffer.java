/*
 * Holds editable text in a char array in C-string style: the counted chars are followed by a NUL,
 * and many helpers stop at that NUL rather than at length. Growth goes through resize, which keeps
 * the text, or through reallocate, which discards it and is called only right before the content
 * is overwritten. Static helpers compare NUL-terminated arrays in three ways: exactly,
 * case-folded, or with only final sigma treated as equal to sigma. The instance searches choose
 * among them through exact flags. Edits such as replaceAllOpt, formatInt, formatString and
 * decodeEntities combine a search with deleteChar and insertChars, so positions shift after each
 * edit and the search is run again. normalizeGreek rebuilds the whole array, dropping or mapping
 * Greek and Hebrew marks.
 */
package app.grammar.tags;

/**
 * Mutable NUL-terminated char buffer.
 */
public final class TextBuffer implements ObjectComparer {
    /**
     * Backing array: the text fills the first length slots and a NUL follows it, so the static
     * helpers can walk it like a C string. getChars hands out this array itself.
     */
    private char[] chars;
    /**
     * Number of chars before the terminator. Searches and trims are bounded by it, while helpers
     * such as nulLength and compareStrings stop at the NUL instead.
     */
    private int length;
    /**
     * Kept equal to chars.length by allocate, resize, reallocate and normalizeGreek. Growth checks
     * compare against capacity - 1 so that one slot stays free for the terminator.
     */
    private int capacity;

    /**
     * Starts with room for 15 chars plus the terminator.
     */
    public TextBuffer() {
        allocate(16);
    }

    /**
     * size must be at least 1, because allocate writes the terminator into slot 0.
     */
    public TextBuffer(int size) {
        allocate(size);
    }

    /**
     * Copies other's text up to its first NUL; a null other leaves this buffer empty.
     */
    public TextBuffer(TextBuffer other) {
        allocate(16);
        setBuffer(other);
    }

    /**
     * Copies text up to its first NUL and grows past the initial 16 slots when needed; a null
     * array leaves the buffer empty.
     */
    public TextBuffer(char[] text) {
        allocate(16);
        assign(text);
    }

    /**
     * Sizes the array to exactly count + 1 so the copied prefix and its terminator fill it;
     * splitAt uses this for the head. copyPrefix also stops early at a NUL in text.
     */
    private TextBuffer(char[] text, int count) {
        allocate(count + 1);
        copyPrefix(chars, text, count);
        chars[count] = '\0';
        length = count;
    }

    /**
     * Copies count chars starting at offset into the front of this buffer. The emptiness test
     * measures the source from index 0, not the requested range. substring and decodeEntities pass
     * ranges that lie deep inside another buffer's array.
     */
    private void assignRange(char[] text, int offset, int count) {
        int resolvedLength = nulLength(text);
        if (resolvedLength == 0) {
            chars[0] = '\0';
        } else {
            if (count >= capacity - 1) {
                // Grows to count + 2 before copying. Dropping the old text here is harmless
                // because it is overwritten next. Example: count 40 on a 16-slot buffer gives 40
                // >= 15, so the array becomes 42 slots.
                reallocate(count + 2);
            }

            char[] value = chars;
            if (text != null) {
                for (int index = 0; index < count; index++) {
                    value[index] = text[offset + index];
                }

                value[count] = '\0';
            }

            chars[count] = '\0';
        }

        length = count;
    }

    /**
     * Called only from constructors; a size of 0 would throw on the write to slot 0.
     */
    private void allocate(int size) {
        chars = new char[size];
        length = 0;
        capacity = size;
        chars[0] = '\0';
    }

    /**
     * Grows the array while keeping the text: copyPrefix copies up to the terminator, so the
     * counted chars and a new NUL move across. length is saved around release because release
     * zeroes it. Example: appendChar at length 15 with capacity 16 calls resize(32), and the 15
     * chars plus NUL land in the new 32-slot array.
     */
    private void resize(int capacityToPreserve) {
        char[] resized = new char[capacityToPreserve];
        copyPrefix(resized, chars, capacityToPreserve);
        int savedLength = length;
        release();
        length = savedLength;
        chars = resized;
        capacity = capacityToPreserve;
    }

    /**
     * Swaps in an empty array of the given size and sets length to 0, discarding the text. Its
     * three callers, assign, setChars and assignRange, each overwrite the content right
     * afterwards.
     */
    private void reallocate(int capacity) {
        char[] assigned = new char[capacity];
        assigned[0] = '\0';
        release();
        this.chars = assigned;
        this.length = 0;
        this.capacity = capacity;
    }

    /**
     * Integer.toString with radix 16 gives lowercase digits and a leading '-' for negatives, so
     * 255 gives "ff" and -255 gives "-ff". The appended NUL lets appendChars find the end.
     */
    private void appendHex(int value) {
        appendChars((Integer.toString(value, 16) + '\0').toCharArray());
    }

    /**
     * Counts the chars before the first NUL, and null counts as 0. An array without any NUL runs
     * past its end and throws ArrayIndexOutOfBoundsException, so char[] arguments measured here
     * need a terminator.
     */
    public static int nulLength(char[] text) {
        int count = 0;
        if (text != null) {
            for (; text[count] != '\0'; count++) {
            }
        }

        return count;
    }

    /**
     * Drops the array and zeroes length and capacity. resize and normalizeGreek restore the values
     * they still need right after calling it.
     */
    private void release() {
        if (chars != null) {
            chars = null;
        }

        chars = null;
        length = 0;
        capacity = 0;
    }

    /**
     * Reads the backing array without checking against length. An offset equal to length returns
     * the NUL terminator, and an offset beyond the array throws.
     */
    public final char charAt(int offset) {
        return chars[offset];
    }

    /**
     * Counts only within the first length chars, so the terminator is never counted even when
     * value is NUL.
     */
    public final int countChar(char value) {
        int count = 0;
        for (int index = 0; index < length; index++) {
            if (chars[index] == value) {
                count++;
            }
        }

        return count;
    }

    /** With {@code exact} the letters are compared as they are, otherwise case-folded. */
    private int indexOfFrom(int start, char[] needle, int offset, int length, boolean exact) {
        // Scans start positions from left to right, stops at the first match, and keeps the window
        // start + length inside the buffer's length. The parameter length shadows the field, hence
        // this.length. Example: buffer "abcab", needle "AB", start 1, exact false: positions 1 and
        // 2 fail, position 3 matches, and the result is 3.
        int found = -1;
        int count = this.length;

        // The requested slice of needle must lie within its text; otherwise the result is -1
        // without any scanning.
        if (offset + length <= nulLength(needle)) {
            boolean match = false;

            while (!match && start + length <= count) {
                if ((exact && compareFoldedAt(chars, start, needle, offset, length) == 0)
                        || (!exact && compareNoCaseAt(chars, start, needle, offset, length) == 0)) {
                    match = true;
                    found = start;
                    continue;
                }

                start++;
            }
        }

        return found;
    }

    /**
     * A start at or past length returns -1 without scanning.
     */
    public final int indexOfChar(int start, char value) {
        int count = length;

        if (start < count) {
            for (int index = start; index < count; index++) {
                if (chars[index] == value) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Case-folded search for the whole needle from start. replaceAt and decodeEntities use it, so
     * their searches ignore letter case.
     */
    public final int indexOfFrom0(int start, char[] needle) {
        return indexOfFrom(start, needle, 0, nulLength(needle), false);
    }

    /**
     * Searches case-folded for the length chars of needle that start at needle[offset].
     */
    public final int indexOfSpan(int start, char[] needle, int offset, int length) {
        return indexOfFrom(start, needle, offset, length, false);
    }

    /**
     * Like indexOfFrom0, but the caller can ask for exact letters.
     */
    public final int indexOfCase(int start, char[] needle, boolean exact) {
        return indexOfFrom(start, needle, 0, nulLength(needle), exact);
    }

    /** Searches for {@code needle} only at the first {@code suffixLimit} positions. */
    public final int indexOfTail(char[] needle, int suffixLimit) {
        // windowSize is the number of positions where needle fits, and the scan covers the smaller
        // of that and suffixLimit, comparing exactly with compareAt. Example: length 10 and a
        // 3-char needle give windowSize 8, so suffixLimit 300 tries positions 0 to 7 and
        // suffixLimit 2 tries only 0 and 1. With a positive suffixLimit an empty needle matches at
        // 0.
        int suffixLength = nulLength(needle);
        int windowSize = length - suffixLength + 1;
        int limit;

        if (windowSize > 0) {
            limit = windowSize > suffixLimit ? suffixLimit : windowSize;

            for (int index = 0; index < limit; index++) {
                if (compareAt(chars, index, needle, suffixLength) == 0) {
                    return index;
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    /**
     * Returns the first position at or after start whose char is in set; an empty or null set
     * gives -1 at once. match is cleared after each position so one hit does not carry over.
     */
    public final int indexOfAny(int start, char[] set) {
        int limit = nulLength(set);
        boolean match = false;
        int count = 0;

        if (limit <= 0) {
            return -1;
        }

        count = length;

        if (start < count) {
            for (int index = start; index < count; index++) {
                for (int setIndex = 0; !match && setIndex < limit; setIndex++) {
                    if (chars[index] == set[setIndex]) {
                        match = true;
                    }
                }

                if (match) {
                    return index;
                }

                match = false;
            }
        }

        return -1;
    }

    /**
     * Scans backward from the last counted char; an empty buffer returns -1.
     */
    public final int lastIndexOfChar(char value) {
        for (int index = length - 1; index >= 0; index--) {
            if (chars[index] == value) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Gives the same result as indexOfAny but returns from inside the inner loop; an empty set
     * simply finds nothing.
     */
    public final int indexOfAnyFrom(int start, char[] set) {
        int count = length;
        int limit = nulLength(set);

        if (start < count) {
            for (int index = start; index < count; index++) {
                for (int setIndex = 0; setIndex < limit; setIndex++) {
                    if (chars[index] == set[setIndex]) {
                        return index;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Orders buffers case-folded through compareFolded. other must be a TextBuffer, or the cast
     * throws ClassCastException.
     */
    @Override
    public final int compareItem(Object other) {
        char[] right = ((TextBuffer) other).chars;
        return compareFolded(chars, right);
    }

    /** Moves the text before {@code delimiter} into {@code other} and keeps the text after it. */
    public final TextBuffer splitInto(char[] delimiter, TextBuffer other) {
        // The delimiter is matched exactly and only among the first 300 start positions. Example:
        // "key=value" with "=" finds 3, other becomes "key", and this buffer keeps "value" through
        // keepSlice(4, 5). With no match, both buffers stay unchanged and null is returned.
        int position = indexOfTail(delimiter, 300);
        int delimiterLength = nulLength(delimiter);

        if (position == -1) {
            return null;
        }

        other.setChars(chars, position);
        keepSlice(position + delimiterLength, length - position - delimiterLength);
        return other;
    }

    public final TextBuffer substring(int start, int finish) {
        // finish is exclusive. Returns null when start is negative or finish passes length;
        // otherwise the chars are copied into a fresh buffer through assignRange. Example: "hello"
        // with 1 and 4 gives "ell".
        if (start < 0 || finish > length) {
            return null;
        }

        TextBuffer substringBuffer = new TextBuffer();

        substringBuffer.assignRange(chars, start, finish - start);
        return substringBuffer;
    }

    /**
     * Shifts the tail left by count and writes a new terminator. The range index..index+count must
     * lie within the text, and an index at or past length changes nothing. Example: "abcdef" with
     * 1 and 2 gives "adef".
     */
    public final void deleteRange(int index, int count) {
        if (index < length) {
            for (int pos = index; pos < length - count; pos++) {
                chars[pos] = chars[pos + count];
            }

            length -= count;
            chars[length] = '\0';
        }
    }

    /**
     * Keeps the array and its capacity; only the terminator and length change.
     */
    public final void clear() {
        chars[0] = '\0';
        length = 0;
    }

    /** Copies {@code source} into {@code other}; always returns {@code null}. */
    public static char[] copyString(char[] other, char[] source) {
        // Copies through the source's NUL, so other needs room for the text plus its terminator; a
        // null source writes nothing.
        if (source != null) {
            int index = 0;
            for (index = 0; source[index] != '\0'; index++) {
                other[index] = source[index];
            }

            other[index] = '\0';
        }

        return null;
    }

    public static char[] copyPrefix(char[] other, char[] source, int count) {
        // Copies at most count chars, stops early at a NUL in source, then writes a terminator
        // after what was copied, so other needs count + 1 slots. Returns other, or returns null
        // without writing when source is null or count is not positive. Example: "hello" with
        // count 3 writes "hel" followed by NUL.
        if (source != null && count > 0) {
            int index = 0;
            for (index = 0; count > 0 && source[index] != '\0'; index++, count--) {
                other[index] = source[index];
            }

            other[index] = '\0';
            return other;
        }

        return null;
    }

    /** Lower-cases ASCII and Greek capital letters. */
    private static char foldCase(char value) {
        // upperZone supplies the bounds 'A' and 'Z'. Adding a space (32) moves 'A'..'Z' to
        // 'a'..'z' and U+0391..U+03A9 to U+03B1..U+03C9. Every other char, including lowercase and
        // accented Latin letters, passes unchanged.
        char[] upperZone = "AZ \0".toCharArray();

        if (value >= upperZone[0] && value <= upperZone[1]) {
            return (char) (value + ' ');
        }

        if (value >= '\u0391' && value <= '\u03A9') {
            return (char) (value + ' ');
        }

        return value;
    }

    /**
     * Ordinal comparison of two NUL-terminated arrays, returning -1, 0 or 1; neither array may be
     * null. A text that is a prefix of the other sorts first, because NUL is the smallest char.
     */
    public static int compareStrings(char[] left, char[] right) {
        int index = 0;
        while (left[index] == right[index] && left[index] != '\0') {
            index++;
        }

        return left[index] == right[index] ? 0 : left[index] > right[index] ? 1 : -1;
    }

    /**
     * Case-folds both sides and treats final sigma U+03C2 as U+03C3. When one text ends first, its
     * NUL folds to 0 and sorts below the other side's char. Example: "Abc" against "abD": a equals
     * a and b equals b, then c (0x63) against d (0x64) gives -1.
     */
    private static int compareFolded(char[] left, char[] right) {
        int index = 0;
        for (index = 0; left[index] != '\0' || right[index] != '\0'; index++) {
            char actual = foldCase(left[index]);
            char expected = foldCase(right[index]);

            if (actual == '\u03C2') {
                actual = '\u03C3';
            }

            if (expected == '\u03C2') {
                expected = '\u03C3';
            }

            if (actual != expected) {
                return actual > expected ? 1 : -1;
            }
        }

        // The loop exits only once both arrays reach NUL at the same index, so this expression
        // evaluates to 0.
        return left[index] != '\0' && right[index] != '\0' ? 1 : left[index] == '\0' && right[index] == '\0' ? 0 : 1;
    }

    /**
     * Compares count chars exactly; the only exception is that final sigma equals sigma, and
     * letter case is not folded. Reaching a NUL on either side ends the comparison: the result is
     * 0 when both end together and 1 otherwise, whichever side is shorter.
     */
    private static int compareFoldedAt(char[] left, int leftOffset, char[] right, int rightOffset, int count) {
        while (count-- > 0) {
            if (left[leftOffset] == '\0' || right[rightOffset] == '\0') {
                return left[leftOffset] == '\0' && right[rightOffset] == '\0' ? 0 : 1;
            }

            char actual = left[leftOffset];
            char expected = right[rightOffset];

            if (actual == '\u03C2') {
                actual = '\u03C3';
            }

            if (expected == '\u03C2') {
                expected = '\u03C3';
            }

            if (actual != expected) {
                return actual > expected ? 1 : -1;
            }

            leftOffset++;
            rightOffset++;
        }

        return 0;
    }

    /**
     * Compares count chars of left, starting at offset, exactly against right from index 0. NUL
     * handling follows compareFoldedAt, so a shorter side yields 1 rather than a sign.
     */
    private static int compareAt(char[] left, int offset, char[] right, int count) {
        int index = 0;
        while (count-- > 0) {
            if (left[index + offset] == '\0' || right[index] == '\0') {
                return left[index + offset] == '\0' && right[index] == '\0' ? 0 : 1;
            }

            if (left[index + offset] != right[index]) {
                return left[index + offset] > right[index] ? 1 : -1;
            }

            index++;
        }

        return 0;
    }

    /**
     * Compares the first count chars of both arrays exactly, with the same NUL rule as compareAt;
     * count 0 returns 0.
     */
    private static int compareN(char[] left, char[] right, int count) {
        int index = 0;
        while (count-- > 0) {
            if (left[index] == '\0' || right[index] == '\0') {
                return left[index] == '\0' && right[index] == '\0' ? 0 : 1;
            }

            if (left[index] != right[index]) {
                return left[index] > right[index] ? 1 : -1;
            }

            index++;
        }

        return 0;
    }

    /**
     * Compares count chars from the two offsets, case-folded and with the sigma forms merged. A
     * negative offset returns -1 for left or 1 for right before any array access. Example:
     * "xHELLO" at 1 against "hello" at 0 with count 5 gives 0.
     */
    public static int compareNoCaseAt(char[] left, int offset, char[] right, int compareOffset, int count) {
        if (offset < 0) {
            return -1;
        }

        if (compareOffset < 0) {
            return 1;
        }

        while (count-- > 0) {
            if (left[offset] == '\0' || right[compareOffset] == '\0') {
                return left[offset] == '\0' && right[compareOffset] == '\0' ? 0 : 1;
            }

            char actual = foldCase(left[offset]);
            char expected = foldCase(right[compareOffset]);

            if (actual == '\u03C2') {
                actual = '\u03C3';
            }

            if (expected == '\u03C2') {
                expected = '\u03C3';
            }

            if (actual != expected) {
                return actual > expected ? 1 : -1;
            }

            compareOffset++;
            offset++;
        }

        return 0;
    }

    /**
     * Exact ordinal comparison of this text with right.
     */
    public final int compareChars(char[] right) {
        return compareStrings(chars, right);
    }

    /**
     * Case-folded comparison, giving the same ordering as compareItem.
     */
    public final int compareCharsFolded(char[] right) {
        return compareFolded(chars, right);
    }

    public final int compareBufferInternal(TextBuffer other) {
        char[] right = other.chars;
        return compareFolded(chars, right);
    }

    /**
     * The length check rejects texts of a different size before any char is compared.
     * compareFolded then ignores case, so "ABC" equals "abc".
     */
    public final boolean equalsArray(char[] right) {
        if (nulLength(right) != length) {
            return false;
        }

        return compareFolded(chars, right) == 0;
    }

    /**
     * Exact, case-sensitive equality; null is never equal.
     */
    public final boolean equalsChars(char[] right) {
        if (right == null) {
            return false;
        }

        return compareStrings(chars, right) == 0;
    }

    /**
     * Exact equality of the two texts up to their terminators; a null other is unequal.
     */
    public final boolean equalsBuffer(TextBuffer other) {
        if (other == null) {
            return false;
        }

        return compareStrings(chars, other.chars) == 0;
    }

    /**
     * Case-insensitive counterpart of equalsBuffer, delegating to equalsArray.
     */
    public final boolean equalsBufferNull(TextBuffer other) {
        if (other == null) {
            return false;
        }

        return equalsArray(other.chars);
    }

    /**
     * True when right holds, from offset, exactly count chars that match this whole text ignoring
     * case; count must equal length. Example: this "abc", right "xxABCyy", offset 2, count 3 gives
     * true.
     */
    public final boolean equalsRange(char[] right, int offset, int count) {
        if (length != count) {
            return false;
        }

        return compareNoCaseAt(chars, 0, right, offset, count) == 0;
    }

    /**
     * Same as equalsRange but case-sensitive; only final sigma and sigma are treated as equal.
     */
    public final boolean matchesRange(char[] right, int offset, int count) {
        if (length != count) {
            return false;
        }

        return compareFoldedAt(chars, 0, right, offset, count) == 0;
    }

    public final boolean endsWithChars(char[] right) {
        return comparePrefix(right, nulLength(right)) == 0;
    }

    public final boolean endsWithExact(char[] right) {
        return comparePrefix(right, nulLength(right)) == 0;
    }

    /**
     * Returns a comparison result rather than a boolean; 0 means the first count chars match
     * exactly.
     */
    public final int startsWith(char[] right, int count) {
        return compareN(chars, right, count);
    }

    /**
     * Copies the last rightLength chars into a scratch array, whose two extra slots leave room for
     * the terminator, then compares exactly or case-folded. Example: "Notes.TXT" with ".txt" and
     * exact false gives offset 5 and scratch ".TXT", and the folded compare returns true. A right
     * longer than the text returns false.
     */
    public final boolean endsWith(char[] right, boolean exact) {
        int rightLength = nulLength(right);
        int count = length;

        if (count >= rightLength) {
            int offset = count - rightLength;
            int bufferSize = count - offset;

            char[] buffer = new char[bufferSize + 2];
            int index = 0;

            for (index = offset; index < count && index - offset < bufferSize + 1; index++) {
                buffer[index - offset] = chars[index];
            }

            buffer[index - offset] = '\0';
            return exact ? compareN(buffer, right, rightLength) == 0 : compareNoCaseAt(buffer, 0, right, 0, rightLength) == 0;
        }

        return false;
    }

    /**
     * Case-folded comparison of the first count chars of this text with right.
     */
    public final int comparePrefix(char[] right, int count) {
        return compareNoCaseAt(chars, 0, right, 0, count);
    }

    /** Removes the characters of {@code set} from both ends. */
    public final void trimChars(char[] set) {
        // end counts the leading run of chars found in set. The text is shifted left by that
        // amount, then trailing set chars are overwritten with NUL from the back. Example: set " "
        // on "  ab " gives end 2, then "ab ", then "ab" with length 2. The set's own NUL is never
        // matched, because limit stops before it.
        int count = length;
        int end = 0;
        int offset = 0;
        boolean match = false;
        int value = 0;
        int limit = nulLength(set);

        for (offset = 0; offset < count; offset++) {
            match = false;

            for (value = 0; !match && value < limit; value++) {
                if (chars[offset] == set[value]) {
                    match = true;
                }
            }

            if (!match) {
                break;
            }

            end++;
        }

        if (end > 0) {
            for (offset = 0; offset < count - end; offset++) {
                chars[offset] = chars[offset + end];
            }

            chars[count - end] = '\0';
            length -= end;
        }

        for (offset = length - 1; offset >= 0; offset--) {
            match = false;

            for (value = 0; !match && value < limit; value++) {
                if (chars[offset] == set[value]) {
                    match = true;
                }
            }

            if (!match) {
                break;
            }

            chars[offset] = '\0';
            length--;
        }
    }

    /**
     * The final \0 in the literal only ends the set; the chars removed are space, tab, newline and
     * carriage return.
     */
    public final void trim() {
        trimChars(" \t\n\r\0".toCharArray());
    }

    /**
     * An empty buffer is not blank; otherwise every counted char must be a space, newline, tab or
     * carriage return.
     */
    public final boolean isBlank() {
        boolean value = length > 0;
        int index = 0;

        for (index = 0; value && index < length; index++) {
            if (chars[index] != ' ' && chars[index] != '\n' && chars[index] != '\t' && chars[index] != '\r') {
                value = false;
            }
        }

        return value;
    }

    /**
     * Accepts an optional leading '-' followed by one or more ASCII digits, so "-" alone and the
     * empty text fail. No length limit applies: a digit string too long for a long passes here,
     * while toLong yields 0 for it.
     */
    public final boolean isNumber() {
        boolean digit = length > 0;
        int index = 0;

        if (chars[0] == '-') {
            if (length == 1) {
                return false;
            }

            index++;
        }

        for (; digit && index < length; index++) {
            if (chars[index] < '0' || chars[index] > '9') {
                digit = false;
            }
        }

        return digit;
    }

    /**
     * The narrowing cast keeps the low 32 bits of the long, so 4294967297 becomes 1.
     */
    public final int toInt() {
        return (int) toLong();
    }

    /** Returns 0 when the text is not a number. */
    public final long toLong() {
        // Long.parseLong rejects the empty text and surrounding spaces. Such failures yield 0, the
        // same result as a real "0".
        long value;

        try {
            value = Long.parseLong(toString());
        } catch (Throwable committed) {
            value = 0;
        }

        return value;
    }

    /**
     * Uses foldCase, so Greek capitals are lowered as well as ASCII ones.
     */
    public final void toLowerCase() {
        for (int index = 0; index < length; index++) {
            chars[index] = foldCase(chars[index]);
        }
    }

    /**
     * Only ASCII 'a'..'z' (97..122) are raised, by 32; Greek and other letters stay as they are.
     */
    public final void toUpperCase() {
        int count = length;

        for (int index = 0; index < count; index++) {
            chars[index] = (char) ((short) chars[index] >= 97 && (short) chars[index] <= 122 ? (short) chars[index] - 32 : (short) chars[index]);
        }
    }

    /**
     * Walks from the end, so deleteChar's left shift moves only chars that were already examined;
     * a forward walk would skip the char after each deletion. Example: "a-b-c" with "-" gives
     * "abc".
     */
    public final void removeChars(char[] set) {
        int limit = nulLength(set);

        for (int index = length - 1; index >= 0; index--) {
            char value = chars[index];

            for (int setIndex = 0; setIndex < limit; setIndex++) {
                if (set[setIndex] == value) {
                    deleteChar(index);
                    break;
                }
            }
        }
    }

    /**
     * Copies up to count chars and terminates them. The last slot is always forced to NUL, so at
     * most count - 1 chars survive. Example: "hello" with count 4 leaves "hel". count must be at
     * least 1, and other at least count long.
     */
    public final void copyTo(char[] other, int count) {
        int index = 0;
        int charIndex = 0;

        for (index = 0; index < count && chars[charIndex] != '\0'; index++, charIndex++) {
            other[index] = chars[charIndex];
        }

        if (index >= 0 && index < count) {
            other[index] = 0;
        }

        other[count - 1] = '\0';
    }

    /**
     * Same as copyTo with count 32; other needs at least 32 slots.
     */
    public final void copyTo32(char[] other) {
        int index = 0;
        int charIndex = 0;

        for (index = 0; index < 32 && chars[charIndex] != '\0'; index++, charIndex++) {
            other[index] = chars[charIndex];
        }

        if (index >= 0 && index < 32) {
            other[index] = 0;
        }

        other[31] = '\0';
    }

    /**
     * Same pattern with 4096 slots. Each char is narrowed to its low 8 bits, so chars above U+00FF
     * lose their high byte.
     */
    public final void toBytes(byte[] other) {
        int index = 0;
        int charIndex = 0;

        for (index = 0; index < 4096 && chars[charIndex] != '\0'; index++, charIndex++) {
            other[index] = (byte) chars[charIndex];
        }

        if (index >= 0 && index < 4096) {
            other[index] = 0;
        }

        other[4095] = '\0';
    }

    /**
     * Each byte is masked with 0xFF, so values 128..255 become chars U+0080..U+00FF instead of
     * negative numbers. The resize up front enlarges the array once; appendChar still grows it if
     * the existing text plus count needs more room.
     */
    public final void appendBytes(byte[] other, int count) {
        if (count >= capacity - 1) {
            resize(count + 2);
        }

        for (int index = 0; index < count; index++) {
            appendChar((char) (other[index] & 0xFF));
        }
    }

    /** Appends the bytes up to the first zero byte. */
    public final void appendBytes(byte[] other) {
        // other needs a zero byte to stop the loop.
        for (int index = 0; other[index] != 0; index++) {
            appendChar((char) (other[index] & 0xFF));
        }
    }

    /**
     * Grows by 16 when only the terminator's slot is left, which keeps length below capacity so
     * the NUL fits. Example: capacity 16 and length 15 resize to 32 before the write.
     */
    public final void appendChar(char value) {
        if (length >= capacity - 1) {
            resize(capacity + 16);
        }

        chars[length] = value;
        length += 1;
        chars[length] = '\0';
    }

    /**
     * String.valueOf gives decimal text with a '-' for negatives; the added NUL marks the end for
     * appendChars.
     */
    public final void appendInt(int value) {
        appendChars((String.valueOf(value) + '\0').toCharArray());
    }

    /**
     * A null array counts as empty and appends nothing.
     */
    public final void appendChars(char[] other) {
        int count = nulLength(other);

        for (int index = 0; index < count; index++) {
            appendChar(other[index]);
        }
    }

    public final void appendBuffer(TextBuffer other) {
        if (other == null) {
            return;
        }

        appendChars(other.chars);
    }

    /**
     * Appends up to count chars starting at offset and stops early at other's NUL. Example:
     * "abcdef" with offset 2 and count 10 appends "cdef".
     */
    public final void appendCharsRange(char[] other, int offset, int count) {
        int total = nulLength(other);

        for (int index = offset; index < total && index - offset < count; index++) {
            appendChar(other[index]);
        }
    }

    /**
     * Returns the backing array itself; writes through it do not update length.
     */
    public final char[] getChars() {
        return chars;
    }

    public final int getLength() {
        return length;
    }

    public final void prependBuffer(TextBuffer other) {
        insertChars(0, other.chars);
    }

    public final void prepend(char[] other) {
        insertChars(0, other);
    }

    public final void insertBuffer(int index, TextBuffer other) {
        insertChars(index, other.chars);
    }

    /**
     * Grows to exactly length + count + 1 when needed. The tail moves right starting from its last
     * char so no char is overwritten before it moves, then other fills the gap. index must be
     * between 0 and length. Example: "ad" with index 1 and "bc": 'd' moves to 3, "bc" fills 1..2,
     * and the result is "abcd". A null other inserts nothing.
     */
    public final void insertChars(int index, char[] other) {
        int count = nulLength(other);

        if (length + count >= capacity) {
            resize(length + count + 1);
        }

        for (int at = length - 1; at >= index; at--) {
            chars[at + count] = chars[at];
        }

        for (int at = 0; at < count; at++) {
            chars[at + index] = other[at];
        }

        length += count;
        chars[length] = '\0';
    }

    /**
     * Copies the first count chars of other; growth uses reallocate because the old text is
     * replaced anyway. count must not exceed the text in other, since copyPrefix stops at its NUL.
     */
    public final void setChars(char[] other, int count) {
        if (nulLength(other) == 0) {
            chars[0] = '\0';
        } else {
            if (count >= capacity - 1) {
                reallocate(count + 2);
            }

            copyPrefix(chars, other, count);
            chars[count] = '\0';
        }

        length = count;
    }

    public final void setBuffer(TextBuffer other, int count) {
        setChars(other.chars, count);
    }

    /**
     * A null other empties this buffer; otherwise the text is copied through assign.
     */
    public final void setBuffer(TextBuffer other) {
        if (other == null) {
            chars[0] = '\0';
            length = 0;
        } else {
            this.assign(other.chars);
        }
    }

    /**
     * Copies other up to its NUL. When the text needs capacity - 1 or more slots, the array is
     * replaced by one of count + 2. Example: capacity 16 and a 15-char text give 15 >= 15, so 17
     * slots.
     */
    public final void assign(char[] other) {
        int count = nulLength(other);

        if (count == 0) {
            chars[0] = '\0';
        } else {
            if (count >= capacity - 1) {
                reallocate(count + 2);
            }

            copyPrefix(chars, other, count);
            chars[count] = '\0';
        }

        length = count;
    }

    /**
     * Replaces every occurrence, ignoring letter case.
     */
    public final boolean replaceAll(char[] pattern, char[] replacement) {
        return replaceAllOpt(pattern, replacement, false);
    }

    public final boolean replaceAllOpt(char[] pattern, char[] replacement, boolean exact) {
        // The local length is the pattern's length and shadows the field.
        int index = 0;
        int length = nulLength(pattern);
        int replacementLength = nulLength(replacement);
        boolean value = false;

        if (length > 0) {
            // Each match is removed one char at a time, the replacement is inserted, and the next
            // search starts just after the inserted text, so a replacement containing the pattern
            // is not matched again. Example: "abab", pattern "ab", replacement "x": the match at 0
            // gives "xab", the search from 1 matches at 1, and the result is "xx".
            for (index = indexOfFrom(0, pattern, 0, nulLength(pattern), exact); index >= 0; index = indexOfFrom(index + replacementLength, pattern, 0, nulLength(pattern), exact)) {
                for (int nameIndex = 0; nameIndex < length; nameIndex++) {
                    deleteChar(index);
                }

                insertChars(index, replacement);
                value = true;
            }
        }

        return value;
    }

    /** Replaces the first %d (with a one-digit width) or %x directive by {@code value}. */
    public final void formatInt(int value) {
        // needle collects the directive from '%' onward during the scan. start holds the index of
        // the opening '%', and 0xffff means no directive is open. width keeps the last digit seen,
        // or becomes 0 after a non-digit.
        char[] needle = new char[this.length + 1];
        int length = 0;
        int index = 0;
        int width = 0;
        int start = 0xffff;

        for (index = 0; index < this.length; index++) {
            if (chars[index] == '%' && start != index - 1) {
                needle[length++] = chars[index];
                start = index;
            } else if (start != 0xffff) {
                // A second '%' right after the first makes an escape pair, so the directive is
                // dropped and both chars stay in the text.
                if (chars[index] == '%' && start == index - 1) {
                    length = 0;
                    start = 0xffff;
                } else {
                    needle[length++] = chars[index];

                    // The number is left-padded with spaces to width by rebuilding temporary.
                    // Example: "n=%3d" with 7 gives needle "%3d", width 3 and temporary "  7", so
                    // the text becomes "n=  7".
                    if (chars[index] == 'd') {
                        needle[length] = '\0';
                        TextBuffer temporary = new TextBuffer();
                        temporary.appendInt(value);

                        int temporaryLength = temporary.getLength();
                        if (temporaryLength < width) {
                            temporary.clear();

                            for (int padding = 0; padding < width - temporaryLength; padding++) {
                                temporary.appendChar(' ');
                            }

                            temporary.appendInt(value);
                        }

                        // replaceAt searches the whole text again and replaces the first
                        // case-folded occurrence of the needle text.
                        replaceAt(0, needle, temporary.chars);
                        return;
                    }

                    // Hex output is padded to a fixed width of 4 and ignores width. Example: 255
                    // gives "ff", padded to "  ff".
                    if (chars[index] == 'x') {
                        needle[length] = '\0';
                        TextBuffer temporary = new TextBuffer();
                        temporary.appendHex(value);

                        int temporaryLength = temporary.getLength();
                        if (temporaryLength < 4) {
                            temporary.clear();

                            for (int padding = 0; padding < 4 - temporaryLength; padding++) {
                                temporary.appendChar(' ');
                            }

                            temporary.appendHex(value);
                        }

                        replaceAt(0, needle, temporary.chars);
                        return;
                    }

                    // Only the most recent digit counts, so "%12d" gives width 2.
                    if (chars[index] <= '9' && chars[index] >= '0') {
                        width = chars[index] - '0';
                    } else {
                        width = 0;
                    }
                }
            }
        }
    }

    /** Replaces the first %s directive by {@code value}. */
    public final void formatString(char[] value) {
        // Scans for the directive the same way as formatInt and replaces everything from '%' to
        // 's' with value, without padding. Example: "Hi %-5s!" with "Bob" gives "Hi Bob!".
        char[] needle = new char[this.length + 1];
        int length = 0;
        int index = 0;
        int start = 0xffff;

        for (index = 0; index < this.length; index++) {
            if (chars[index] == '%' && start != index - 1) {
                needle[length++] = chars[index];
                start = index;
            } else if (start != 0xffff) {
                if (chars[index] == '%' && start == index - 1) {
                    length = 0;
                    start = 0xffff;
                } else {
                    needle[length++] = chars[index];

                    if (chars[index] == 's') {
                        needle[length] = '\0';
                        replaceAt(0, needle, value);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as an ASCII digit appears before length or the first NUL.
     */
    public final boolean containsDigit() {
        for (int index = 0; index < length && chars[index] != '\0'; index++) {
            char value = chars[index];
            boolean collated = value >= '0' && value <= '9';

            if (collated) {
                return true;
            }
        }

        return false;
    }

    /** Decodes decimal character references (hex ones are removed) and Latin-1 named entities. */
    public final void decodeEntities() {
        // Every reference needs both an '&' and a ';', so a buffer lacking either one is left
        // untouched.
        if (indexOfChar(0, '&') < 0 || indexOfChar(0, ';') < 0) {
            return;
        }

        // buffer[0] holds the decoded char and buffer[1] stays NUL, which makes a one-char
        // terminated string for insertChars and replaceAllOpt.
        char[] buffer = new char[2];

        // The search restarts at 0 after every replacement because deleting the reference shifts
        // every later position. "&#65;" becomes 'A'.
        int index = indexOfFrom0(0, "&#\0".toCharArray());
        if (index >= 0) {
            TextBuffer temporary = new TextBuffer();

            while (index >= 0) {
                // end is the next ';' at or after the reference; when none is found, end is -1 and
                // the loop stops.
                int end = indexOfFrom0(index, ";\0".toCharArray());

                if (end > index + 1) {
                    // chars[index + 2] is the char after "&#"; an 'x' there marks a hex reference,
                    // whose digits start one char later.
                    boolean hex = chars[index + 2] == 'x';
                    int start = hex ? index + 3 : index + 2;

                    temporary.assignRange(chars, start, end - start);

                    // Hex references decode to 0, and so does decimal text that does not parse. A
                    // 0 makes buffer an empty string, so insertChars adds nothing and the
                    // reference just disappears. The cast keeps the low 16 bits of the number.
                    buffer[0] = (char) (hex ? 0 : temporary.toLong());
                    // Removes "&#" through ';' inclusive, end - index + 1 chars. For "x&#65;y",
                    // index 1 and end 5 remove 5 chars, then 'A' goes in at 1, giving "xAy".
                    deleteRange(index, end - index + 1);
                    insertChars(index, buffer);
                } else {
                    break;
                }

                index = indexOfFrom0(0, "&#\0".toCharArray());
            }
        }

        // Numeric decoding may have consumed the last '&' or ';', so the check runs again before
        // the named pass.
        if (indexOfChar(0, '&') < 0 || indexOfChar(0, ';') < 0) {
            return;
        }

        // Named entities use exact set to true, so the search does not fold case and "&Agrave;"
        // and "&agrave;" map to different letters. Each step reuses buffer with a new char in slot
        // 0 and replaces every occurrence of its entity.
        buffer[0] = 'À';
        replaceAllOpt("&Agrave;\0".toCharArray(), buffer, true);

        buffer[0] = 'à';
        replaceAllOpt("&agrave;\0".toCharArray(), buffer, true);

        buffer[0] = 'Á';
        replaceAllOpt("&Aacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'á';
        replaceAllOpt("&aacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'Â';
        replaceAllOpt("&Acirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'â';
        replaceAllOpt("&acirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ã';
        replaceAllOpt("&Atilde;\0".toCharArray(), buffer, true);

        buffer[0] = 'ã';
        replaceAllOpt("&atilde;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ä';
        replaceAllOpt("&Auml;\0".toCharArray(), buffer, true);

        buffer[0] = 'ä';
        replaceAllOpt("&auml;\0".toCharArray(), buffer, true);

        buffer[0] = 'Å';
        replaceAllOpt("&Aring;\0".toCharArray(), buffer, true);

        buffer[0] = 'å';
        replaceAllOpt("&aring;\0".toCharArray(), buffer, true);

        buffer[0] = 'Æ';
        replaceAllOpt("&AElig;\0".toCharArray(), buffer, true);

        buffer[0] = 'æ';
        replaceAllOpt("&aelig;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ç';
        replaceAllOpt("&Ccedil;\0".toCharArray(), buffer, true);

        buffer[0] = 'ç';
        replaceAllOpt("&ccedil;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ð';
        replaceAllOpt("&ETH;\0".toCharArray(), buffer, true);

        buffer[0] = 'ð';
        replaceAllOpt("&eth;\0".toCharArray(), buffer, true);

        buffer[0] = 'È';
        replaceAllOpt("&Egrave;\0".toCharArray(), buffer, true);

        buffer[0] = 'è';
        replaceAllOpt("&egrave;\0".toCharArray(), buffer, true);

        buffer[0] = 'É';
        replaceAllOpt("&Eacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'é';
        replaceAllOpt("&eacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ê';
        replaceAllOpt("&Ecirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'ê';
        replaceAllOpt("&ecirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ë';
        replaceAllOpt("&Euml;\0".toCharArray(), buffer, true);

        buffer[0] = 'ë';
        replaceAllOpt("&euml;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ì';
        replaceAllOpt("&Igrave;\0".toCharArray(), buffer, true);

        buffer[0] = 'ì';
        replaceAllOpt("&igrave;\0".toCharArray(), buffer, true);

        buffer[0] = 'Í';
        replaceAllOpt("&Iacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'í';
        replaceAllOpt("&iacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'Î';
        replaceAllOpt("&Icirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'î';
        replaceAllOpt("&icirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ï';
        replaceAllOpt("&Iuml;\0".toCharArray(), buffer, true);

        buffer[0] = 'ï';
        replaceAllOpt("&iuml;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ñ';
        replaceAllOpt("&Ntilde;\0".toCharArray(), buffer, true);

        buffer[0] = 'ñ';
        replaceAllOpt("&ntilde;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ò';
        replaceAllOpt("&Ograve;\0".toCharArray(), buffer, true);

        buffer[0] = 'ò';
        replaceAllOpt("&ograve;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ó';
        replaceAllOpt("&Oacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'ó';
        replaceAllOpt("&oacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ô';
        replaceAllOpt("&Ocirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'ô';
        replaceAllOpt("&ocirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'Õ';
        replaceAllOpt("&Otilde;\0".toCharArray(), buffer, true);

        buffer[0] = 'õ';
        replaceAllOpt("&otilde;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ö';
        replaceAllOpt("&Ouml;\0".toCharArray(), buffer, true);

        buffer[0] = 'ö';
        replaceAllOpt("&ouml;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ø';
        replaceAllOpt("&Oslash;\0".toCharArray(), buffer, true);

        buffer[0] = 'ø';
        replaceAllOpt("&oslash;\0".toCharArray(), buffer, true);

        buffer[0] = 'Œ';
        replaceAllOpt("&OElig;\0".toCharArray(), buffer, true);

        buffer[0] = 'œ';
        replaceAllOpt("&oelig;\0".toCharArray(), buffer, true);

        buffer[0] = 'ß';
        replaceAllOpt("&szlig;\0".toCharArray(), buffer, true);

        buffer[0] = 'Þ';
        replaceAllOpt("&THORN;\0".toCharArray(), buffer, true);

        buffer[0] = 'þ';
        replaceAllOpt("&thorn;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ù';
        replaceAllOpt("&Ugrave;\0".toCharArray(), buffer, true);

        buffer[0] = 'ù';
        replaceAllOpt("&ugrave;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ú';
        replaceAllOpt("&Uacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'ú';
        replaceAllOpt("&uacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'Û';
        replaceAllOpt("&Ucirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'û';
        replaceAllOpt("&ucirc;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ü';
        replaceAllOpt("&Uuml;\0".toCharArray(), buffer, true);

        buffer[0] = 'ü';
        replaceAllOpt("&uuml;\0".toCharArray(), buffer, true);

        buffer[0] = 'Ý';
        replaceAllOpt("&Yacute;\0".toCharArray(), buffer, true);

        buffer[0] = 'ý';
        replaceAllOpt("&yacute;\0".toCharArray(), buffer, true);

        // U+0178 is written as an escape; it fills slot 0 like the letters around it.
        buffer[0] = '\u0178';
        replaceAllOpt("&Yuml;\0".toCharArray(), buffer, true);

        buffer[0] = 'ÿ';
        replaceAllOpt("&yuml;\0".toCharArray(), buffer, true);
    }

    /** Returns the text before the first {@code delimiter} and keeps the text after it. */
    public final TextBuffer splitAt(char delimiter) {
        // Scans for the first delimiter within length. Example: "a,b,c" with ',' returns "a" and
        // leaves "b,c" here. Without a delimiter, null is returned and the buffer is unchanged. A
        // trailing delimiter empties this buffer, because keepSlice gets a count of 0.
        TextBuffer head = null;
        int index = 0;

        while (index < length) {
            if (chars[index] != delimiter) {
                index++;
                continue;
            }

            head = new TextBuffer(chars, index);
            keepSlice(index + 1, length - (index + 1));
            break;
        }

        return head;
    }

    /** Returns a copy following {@code key}, cut at the first '|'. */
    public final TextBuffer valueAfter(char[] key, int limit) {
        // Finds key exactly within the first limit positions, copies the whole buffer, and skips
        // the key plus one separator char. The copy is then cut at the first '|' within its first
        // 100 positions, and this buffer is not modified. Example: "name=bob|age=3" with key
        // "name" gives position 0; the copy keeps 9 chars from index 5, "bob|age=3", and the cut
        // at 3 leaves "bob".
        int keyLength = nulLength(key);
        int position = indexOfTail(key, limit);

        if (position == -1) {
            return null;
        }

        TextBuffer value = new TextBuffer(this);
        value.keepSlice(position + keyLength + 1, length - position - keyLength - 1);
        int end = value.indexOfTail("|\0".toCharArray(), 100);
        if (end >= 0) {
            value.chars[end] = '\0';
            value.length = end;
        }
        return value;
    }

    /**
     * Moves chars index..index+count-1 to the front; copying forward is sound because each
     * destination lies at or before its source. A non-positive count empties the buffer, and a
     * range running past length leaves it unchanged.
     */
    public final void keepSlice(int index, int count) {
        if (count <= 0) {
            chars[0] = '\0';
            length = 0;
        } else if (index + count <= length) {
            for (int current = index; current < index + count; current++) {
                chars[current - index] = chars[current];
            }

            chars[count] = '\0';
            length = count;
        }
    }

    /**
     * Only leading and trailing chars from the set are removed; punctuation inside the text stays.
     */
    public final void stripPunctuation() {
        trimChars("+=!@#$%^&[]()-_?/\\|\"'<,>.:;{}[]~`\0".toCharArray());
    }

    /**
     * Shifts later chars left by one; an index at or past length does nothing.
     */
    public final void deleteChar(int index) {
        if (index < length) {
            for (int pos = index; pos < length - 1; pos++) {
                chars[pos] = chars[pos + 1];
            }

            length -= 1;
            chars[length] = '\0';
        }
    }

    /** Replaces the first occurrence of {@code other} by {@code source}. */
    private void replaceAt(int index, char[] other, char[] source) {
        // The index argument is overwritten by a case-folded search from position 0, so the first
        // occurrence anywhere in the text is replaced. An empty or null other, or no match,
        // changes nothing.
        int length = nulLength(other);

        if (length > 0 && (index = indexOfFrom0(0, other)) >= 0) {
            for (int count = 0; count < length; count++) {
                deleteChar(index);
            }

            insertChars(index, source);
        }
    }

    @Override
    public final String toString() {
        // Stops at whichever comes first, the first NUL or length, so a NUL written inside the
        // text through getChars shortens the result.
        int index = 0;
        for (index = 0; chars[index] != '\0' && index < length; index++) {
        }

        return new String(chars, 0, index);
    }

    /**
     * Drops a "_digit" just before the first '@' or '%', then reduces Greek and Hebrew
     * letters to their base forms and removes accents and points.
     */
    public final void normalizeGreek() {
        // Example: in "word_2@x" the '@' is at 6 with "_2" just before it. Deleting at 4 twice
        // removes both chars, since the first deletion shifts '2' into slot 4, and the text
        // becomes "word@x".
        int index = indexOfAnyFrom(0, "@%\0".toCharArray());
        if (index >= 2 && chars[index - 2] == '_' && chars[index - 1] >= '0' && chars[index - 1] <= '9') {
            deleteChar(index - 2);
            deleteChar(index - 2);
        }

        // other has the same capacity, and each input char yields at most one output char, so the
        // output and its NUL fit. nul is the write index: it advances with i, and a nul-- in a
        // case cancels that advance, which drops the input char.
        char[] other = new char[capacity];
        char[] ABp = {'@', '%', '\0'};
        int nul = 0;

        for (int i = 0; chars[i] != '\0'; i++, nul++) {
            // U+FB30..U+FB4A are shifted down by a fixed offset, while the five listed values are
            // dropped. The short of U+FB30 is -1232, and -1232 + 1488 - 64304 = -64048, which
            // wraps to 1488 (U+05D0) when cast to char. Each later code point lands one step
            // further.
            if (chars[i] >= '\uFB30' && chars[i] <= '\uFB4A') {
                switch (chars[i]) {
                    case '\uFB37':
                    case '\uFB3D':
                    case '\uFB3F':
                    case '\uFB42':
                    case '\uFB45':
                        nul--;
                        break;

                    default:
                        other[nul] = (char) ((short) chars[i] + 1488 - 0xfb30);
                        break;
                }
            } else {
                switch (chars[i]) {
                    // A space and the listed base letters are copied unchanged.
                    case ' ':
                    case '\u05D0':
                    case '\u05D1':
                    case '\u05D2':
                    case '\u05D3':
                    case '\u05D4':
                    case '\u05D5':
                    case '\u05D6':
                    case '\u05D7':
                    case '\u05D8':
                    case '\u05D9':
                    case '\u05DB':
                    case '\u05DC':
                    case '\u05DE':
                    case '\u05E0':
                    case '\u05E1':
                    case '\u05E2':
                    case '\u05E4':
                    case '\u05E6':
                    case '\u05E7':
                    case '\u05E8':
                    case '\u05EA':
                        other[nul] = chars[i];
                        break;

                    // A no-break space or U+05BE becomes '~' when an '@' or '%' appears anywhere
                    // later in the buffer, and a plain space otherwise.
                    case '\u00A0':
                    case '\u05BE':
                        if (indexOfAnyFrom(i + 1, ABp) >= 0) {
                            other[nul] = '~';
                        } else {
                            other[nul] = ' ';
                        }
                        break;

                    // These marks are dropped.
                    case '\u0374':
                    case '\u0375':
                    case '\u037A':
                    case '\u037E':
                    case '\u0387':
                        nul--;
                        break;

                    // Accented vowels, capital and small, collapse to the plain small vowel.
                    case '\u0386':
                    case '\u03AC':
                        other[nul] = '\u03B1';
                        break;

                    case '\u0388':
                    case '\u03AD':
                        other[nul] = '\u03B5';
                        break;

                    case '\u0389':
                    case '\u03AE':
                        other[nul] = '\u03B7';
                        break;

                    case '\u038A':
                    case '\u0390':
                    case '\u03AA':
                    case '\u03AF':
                    case '\u03CA':
                        other[nul] = '\u03B9';
                        break;

                    case '\u038C':
                    case '\u03CC':
                        other[nul] = '\u03BF';
                        break;

                    case '\u038E':
                    case '\u03AB':
                    case '\u03B0':
                    case '\u03CB':
                    case '\u03CD':
                        other[nul] = '\u03C5';
                        break;

                    case '\u038F':
                    case '\u03CE':
                        other[nul] = '\u03C9';
                        break;

                    // Final sigma becomes sigma, the same merge the comparison helpers apply.
                    case '\u03C2':
                        other[nul] = '\u03C3';
                        break;

                    // Hebrew final letter forms map to the ordinary form of the same letter.
                    case '\u05DA':
                        other[nul] = '\u05DB';
                        break;

                    case '\u05DD':
                        other[nul] = '\u05DE';
                        break;

                    case '\u05DF':
                        other[nul] = '\u05E0';
                        break;

                    case '\u05E3':
                        other[nul] = '\u05E4';
                        break;

                    case '\u05E5':
                        other[nul] = '\u05E6';
                        break;

                    // U+05E9 followed by U+05C1 or U+05C2 merges into U+FB2A or U+FB2B. Reading i
                    // + 1 stays in bounds because the terminator follows the last char. The mark
                    // that follows then falls into the default branch's U+0590..U+05FF range and
                    // is dropped.
                    case '\u05E9':
                        if (chars[i + 1] == '\u05C1') {
                            other[nul] = '\uFB2A';
                        } else if (chars[i + 1] == '\u05C2') {
                            other[nul] = '\uFB2B';
                        } else {
                            other[nul] = '\u05E9';
                        }
                        break;

                    case '\u25CC':
                        nul--;
                        break;

                    // Private-use code points map to fixed base letters.
                    case '\uE100':
                        other[nul] = '\u05DB';
                        break;
                    case '\uE101':
                        other[nul] = '\u05DB';
                        break;
                    case '\uE102':
                        other[nul] = '\u05DC';
                        break;
                    case '\uE103':
                        other[nul] = '\u05DC';
                        break;
                    case '\uE104':
                        other[nul] = '\u05D4';
                        break;
                    case '\uE105':
                        other[nul] = '\u05EA';
                        break;
                    case '\uE106':
                        other[nul] = '\u05DE';
                        break;

                    case '\uFB1D':
                        other[nul] = '\u05D9';
                        break;

                    case '\uFB20':
                        other[nul] = '\u05E2';
                        break;

                    // U+FB2A and U+FB2B are kept as they are; U+FB2C..U+FB2F below reduce to them
                    // or to U+05D0.
                    case '\uFB2A':
                    case '\uFB2B':
                        other[nul] = chars[i];
                        break;

                    case '\uFB2C':
                        other[nul] = '\uFB2A';
                        break;
                    case '\uFB2D':
                        other[nul] = '\uFB2B';
                        break;
                    case '\uFB2E':
                        other[nul] = '\u05D0';
                        break;
                    case '\uFB2F':
                        other[nul] = '\u05D0';
                        break;

                    case '\uFB4B':
                        other[nul] = '\u05D5';
                        break;

                    case '\uFB4D':
                        other[nul] = '\u05DB';
                        break;

                    default:
                        // Any other char from the Hebrew block or the presentation forms is
                        // dropped.
                        if ((chars[i] >= '\u0590' && chars[i] <= '\u05FF') || (chars[i] >= '\uFB1D' && chars[i] <= '\uFB4F')) {
                            nul--;
                        } else if ((short) chars[i] >= 0x391 && (short) chars[i] <= 0x3A9) {
                            other[nul] = (char) ((short) chars[i] + 0x20);
                        } else if ((short) chars[i] >= 0x1F00 && (short) chars[i] <= 0x1F0F || (short) chars[i] >= 0x1F80 && (short) chars[i] <= 0x1F8F || (short) chars[i] >= 0x1FB0 && (short) chars[i] <= 0x1FBC || chars[i] == '\u1F70' || chars[i] == '\u1F71') {
                            other[nul] = '\u03B1';
                        } else if ((short) chars[i] >= 0x1F10 && (short) chars[i] <= 0x1F1D || chars[i] == '\u1F72' || chars[i] == '\u1F73') {
                            other[nul] = '\u03B5';
                        } else if ((short) chars[i] >= 0x1F20 && (short) chars[i] <= 0x1F2F || (short) chars[i] >= 0x1F90 && (short) chars[i] <= 0x1F9F || (short) chars[i] >= 0x1FC2 && (short) chars[i] <= 0x1FCC || chars[i] == '\u1F74' || chars[i] == '\u1F75') {
                            other[nul] = '\u03B7';
                        } else if ((short) chars[i] >= 0x1F30 && (short) chars[i] <= 0x1F3F || (short) chars[i] >= 0x1FD0 && (short) chars[i] <= 0x1FDB || chars[i] == '\u1F76' || chars[i] == '\u1F77') {
                            other[nul] = '\u03B9';
                        } else if ((short) chars[i] >= 0x1F40 && (short) chars[i] <= 0x1F4F || chars[i] == '\u1F78' || chars[i] == '\u1F79') {
                            other[nul] = '\u03BF';
                        } else if ((short) chars[i] >= 0x1F50 && (short) chars[i] <= 0x1F5F || (short) chars[i] >= 0x1FE0 && (short) chars[i] <= 0x1FE3 || (short) chars[i] >= 0x1FE6 && (short) chars[i] <= 0x1FEB || (short) chars[i] == 0x1F7A || (short) chars[i] == 0x1F7B) {
                            other[nul] = '\u03C5';
                        } else if ((short) chars[i] >= 0x1F60 && (short) chars[i] <= 0x1F6F || (short) chars[i] >= 0x1FA0 && (short) chars[i] <= 0x1FAF || (short) chars[i] >= 0x1FF2 && (short) chars[i] <= 0x1FFC || chars[i] == '\u1F7C' || chars[i] == '\u1F7D') {
                            other[nul] = '\u03C9';
                        } else if ((short) chars[i] == 0x1FE4 || (short) chars[i] == 0x1FE5 || (short) chars[i] == 0x1FEC) {
                            other[nul] = '\u03C1';
                        } else if ((short) chars[i] >= 0x1FBD && (short) chars[i] <= 0x1FC1 || (short) chars[i] >= 0x1FCD && (short) chars[i] <= 0x1FCF || (short) chars[i] >= 0x1FDD && (short) chars[i] <= 0x1FDF || (short) chars[i] >= 0x1FED && (short) chars[i] <= 0x1FEF || (short) chars[i] >= 0x1FFD && (short) chars[i] <= 0x1FFF) {
                            nul--;
                        } else if ((short) chars[i] >= 0x0300 && (short) chars[i] <= 0x036F || (short) chars[i] >= 0x02B9 && (short) chars[i] <= 0x02E0 || (short) chars[i] >= 0x02E5 && (short) chars[i] <= 0x02FF || (short) chars[i] == 0x00B4 || (short) chars[i] == 0x0060) {
                            nul--;
                        } else {
                            other[nul] = chars[i];
                        }
                        break;
                }
            }
        }

        // Terminates the output and swaps it in. capacity is saved around release because release
        // zeroes it, and other was sized to that capacity.
        other[nul] = '\0';
        int savedCapacity = capacity;
        release();
        capacity = savedCapacity;
        length = nul;
        chars = other;
    }
}
