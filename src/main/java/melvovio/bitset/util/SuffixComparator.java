package melvovio.bitset.util;

import app.grammar.tags.TextBuffer;
import melvovio.codec3.FrontCodedDictionary;

public final class SuffixComparator {
    private FrontCodedDictionary dictionary;
    /**
     * Word buffers and rotated-word buffers. They only grow and are kept between calls.
     */
    private byte[] a, b, cta, ctb;
    private int boduta, bodutb;
    private TextBuffer textBuffer;

    public SuffixComparator(FrontCodedDictionary dictionary, TextBuffer textBuffer) {
        this.dictionary = dictionary;
        this.textBuffer = textBuffer;
        this.boduta = 256;
        this.bodutb = 256;
        this.a = new byte[boduta];
        this.b = new byte[bodutb];
        this.cta = new byte[boduta];
        this.ctb = new byte[bodutb];
    }

    public final int compare(int a, int b) {
        int lrw1 = dictionary.readWord(a, this.a, boduta);
        // A negative result gives the required length. The buffers are regrown to one more than
        // that and the word is read again.
        if (lrw1 < 0) {
            boduta = (-lrw1) + 1;
            this.a = new byte[boduta];
            this.cta = new byte[boduta];
            lrw1 = dictionary.readWord(a, this.a, boduta);
        }
        int lrw2 = dictionary.readWord(b, this.b, bodutb);
        if (lrw2 < 0) {
            bodutb = (-lrw2) + 1;
            this.b = new byte[bodutb];
            this.ctb = new byte[bodutb];
            lrw2 = dictionary.readWord(b, this.b, bodutb);
        }
        // rotate each word so that it starts at its first character found in textBuffer
        boolean stopSearching = false;
        int i = 0;
        // Finds the first byte of the word that equals any character of textBuffer. Bytes are
        // sign-extended, so only bytes 0 to 127 can match.
        while (!stopSearching && i < lrw1) {
            int j = 0;
            while (!stopSearching && j < textBuffer.getLength()) {

                if (this.a[i] == textBuffer.charAt(j))
                    stopSearching = true;
                j++;
            }
            if (!stopSearching)
                i++;
        }
        int ndx1 = i;
        {
            i = ndx1;
            int k = 0;
            // Copies from the found byte to the end, then the bytes before it. With 'a' found
            // first, "xaby" becomes "abyx".
            while (i < lrw1) {
                cta[k] = this.a[i];
                k++;
                i++;
            }
            i = 0;
            while (i < ndx1) {
                cta[k] = this.a[i];
                i++;
                k++;
            }

        }
        stopSearching = false;
        i = 0;
        while (!stopSearching && i < lrw2) {
            int j = 0;
            while (!stopSearching && j < textBuffer.getLength()) {

                if (this.b[i] == textBuffer.charAt(j))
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
            while (i < lrw2) {
                ctb[k] = this.b[i];
                k++;
                i++;
            }
            i = 0;
            while (i < ndx2) {
                ctb[k] = this.b[i];
                i++;
                k++;
            }

        }
        // Compares the rotated words byte by byte. Bytes are signed, so 128 to 255 sort before 0
        // to 127. On an equal prefix the shorter word comes first.
        int result = 0;
        stopSearching = false;
        i = 0;
        while (!stopSearching) {
            if (lrw1 == i && lrw2 == i)
                return 0;
            else if (lrw1 == i) {
                return -1; // a comes first when it is shorter
            } else if (lrw2 == i) {
                return 1; // b comes first when it is shorter
            } else if (this.cta[i] < this.ctb[i]) {
                return -1;
            } else if (this.cta[i] == this.ctb[i]) {
                stopSearching = false;
            } else {
                return 1;
            }
            i++;
        }
        return result;
    }
}
