/*
 * Orders two dictionary entries by id, comparing each word after rotating it so that it begins at
 * its first byte that appears anywhere in textBuffer. compare loads both words into reusable
 * buffers, growing them when the dictionary reports that a word did not fit, builds the rotated
 * copies, then compares those byte by byte with the shorter of two equal prefixes first. The
 * buffers are instance state reused by every call.
 */
package melvovio.bitset.util;

import app.grammar.tags.TextBuffer;
import melvovio.codec3.FrontCodedDictionary;

public final class SuffixComparator {
    private FrontCodedDictionary dictionary;
    private byte[] wordA, wordB, rotatedA, rotatedB;
    /**
     * Current sizes of the A and B buffer pairs; each word buffer is replaced together with its
     * rotated buffer.
     */
    private int capacityA, capacityB;
    private TextBuffer textBuffer;

    public SuffixComparator(FrontCodedDictionary dictionary, TextBuffer textBuffer) {
        this.dictionary = dictionary;
        this.textBuffer = textBuffer;
        this.capacityA = 256;
        this.capacityB = 256;
        this.wordA = new byte[capacityA];
        this.wordB = new byte[capacityB];
        this.rotatedA = new byte[capacityA];
        this.rotatedB = new byte[capacityB];
    }

    public final int compare(int a, int b) {
        // A negative length is taken to mean the word did not fit, its magnitude giving the size
        // needed; both buffers are replaced with that size plus one and the word is read again.
        int lengthA = dictionary.readWord(a, this.wordA, capacityA);
        if (lengthA < 0) {
            capacityA = (-lengthA) + 1;
            this.wordA = new byte[capacityA];
            this.rotatedA = new byte[capacityA];
            lengthA = dictionary.readWord(a, this.wordA, capacityA);
        }
        int lengthB = dictionary.readWord(b, this.wordB, capacityB);
        if (lengthB < 0) {
            capacityB = (-lengthB) + 1;
            this.wordB = new byte[capacityB];
            this.rotatedB = new byte[capacityB];
            lengthB = dictionary.readWord(b, this.wordB, capacityB);
        }
        // rotate each word so that it starts at its first character found in textBuffer
        boolean stopSearching = false;
        int i = 0;
        // textBuffer serves as a set of characters: i stops at the first word byte equal to any of
        // them, or reaches lengthA when none matches, which leaves the word unrotated. Each byte
        // scans the whole of textBuffer, so the cost is word length times buffer length.
        while (!stopSearching && i < lengthA) {
            int j = 0;
            while (!stopSearching && j < textBuffer.getLength()) {

                if (this.wordA[i] == textBuffer.charAt(j))
                    stopSearching = true;
                j++;
            }
            if (!stopSearching)
                i++;
        }
        int ndx1 = i;
        {
            // Copies word[i..length) and then word[0..i): with 'c' as the first matching byte,
            // abcde becomes cdeab.
            i = ndx1;
            int k = 0;
            while (i < lengthA) {
                rotatedA[k] = this.wordA[i];
                k++;
                i++;
            }
            i = 0;
            while (i < ndx1) {
                rotatedA[k] = this.wordA[i];
                i++;
                k++;
            }

        }
        // Same search and rotation for word B.
        stopSearching = false;
        i = 0;
        while (!stopSearching && i < lengthB) {
            int j = 0;
            while (!stopSearching && j < textBuffer.getLength()) {

                if (this.wordB[i] == textBuffer.charAt(j))
                    stopSearching = true;
                j++;
            }
            if (!stopSearching)
                i++;
        }
        int ndx2 = i;
        {
            i = ndx2;
            int k = 0;
            while (i < lengthB) {
                rotatedB[k] = this.wordB[i];
                k++;
                i++;
            }
            i = 0;
            while (i < ndx2) {
                rotatedB[k] = this.wordB[i];
                i++;
                k++;
            }

        }
        // Rotation keeps each length, so the length checks still hold. Bytes compare as signed
        // Java values, so bytes 0x80 to 0xFF sort before 0x00 to 0x7F.
        int result = 0;
        stopSearching = false;
        i = 0;
        while (!stopSearching) {
            if (lengthA == i && lengthB == i)
                return 0;
            else if (lengthA == i) {
                return -1; // a comes first when it is shorter
            } else if (lengthB == i) {
                return 1; // b comes first when it is shorter
            } else if (this.rotatedA[i] < this.rotatedB[i]) {
                return -1;
            } else if (this.rotatedA[i] == this.rotatedB[i]) {
                stopSearching = false;
            } else {
                return 1;
            }
            i++;
        }
        return result;
    }
}
