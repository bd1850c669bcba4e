/*
 * Looks up wildcard patterns in a FrontCodedDictionary and decodes each matching word's list of
 * values from a Rice-coded data section. load reads delta-coded bit offsets and a Rice parameter
 * for each word. The data section is then held in a RiceIntCodec in memory or, after useStream,
 * located inside the Decoder. search rewrites the pattern and then either sends one rotated key to
 * findPrefixMatches or filters the smallest hit list of its literal pieces with the
 * WildcardMatcher. readBlocks turns the word ids into one concatenated value list. setSource must
 * come before load.
 */
package melvovio.codec3;

import app.pages.Decoder;
import app.grammar.tags.TextBuffer;

import melvovio.bitset.util.FixedWidthCodec;
import melvovio.bitset.util.RiceCodec;
import melvovio.bitset.util.RiceIntCodec;
import melvovio.bitset.util.SortMath;
import melvovio.bitset.util.WildcardMatcher;

public final class SearchIndex {
  private WildcardMatcher     matcher = new WildcardMatcher();
  private SortMath            sorter = new SortMath();
  private FrontCodedDictionary dictionary = null;

  /**
   * Holds the bit offset of each word's block in rows of offsetBlockSize: word w sits at [w /
   * 2048][w % 2048].
   */
  private int[][] offsets = null;
  private int offsetBlocks = 0;
  private int offsetBlockSize = 2048;

  /**
   * Holds the Rice parameter of each word, split into rows the same way as offsets.
   */
  private int[][] wordParams = null;
  private int paramBlocks = 0;
  private int paramBlockSize = 2048;
  private RiceIntCodec codec = null;
  /**
   * When true, readBlocks decodes from codec. useStream clears it before load, and values are then
   * read from the stream on demand.
   */
  private boolean inMemory = true;

  private int dataLength = 0;
  private int dataStart = 0;
  private Decoder stream = null;

  /**
   * In stream mode these cache the last byte of the previously read block and its absolute
   * position, so a block starting inside that byte needs no seek back.
   */
  private byte lastByte = 0;
  private int lastPosition = 0;
  private boolean hasLastByte = false;

  /**
   * Call this before load: load and readBlocks both branch on inMemory.
   */
  public final void useStream() {
    this.inMemory = false;
  }

  public final void load(Decoder input) {
    byte[] x = new byte[4];
    int deciL = SortMath.readBigEndianInt(input, x);
    int blocksL = SortMath.readBigEndianInt(input, x);
    RiceIntCodec deci = new RiceIntCodec(input, blocksL);
    deci.setParameter(deciL);
    // The dictionary's word count sizes both per-word tables, so setSource must already have run.
    int dictL = this.dictionary.getWordCount();
    // 5000 words give 3 rows with 904 entries in the last; 4096 words give 2 rows with a full last
    // row of 2048.
    this.offsetBlocks = SortMath.ceilToInt((double) dictL / this.offsetBlockSize);
    this.offsets = new int[this.offsetBlocks][];
    for (int y = 0; y < this.offsetBlocks - 1; ++y)
      this.offsets[y] = new int[this.offsetBlockSize];
    int dictBL = dictL % this.offsetBlockSize;
    if (dictBL == 0 && dictL > 0)
      dictBL = this.offsetBlockSize;
    this.offsets[this.offsetBlocks - 1] = new int[dictBL];
    // Offsets are delta-coded: the first is stored plus one and the rest as gaps. Reads of 5, 3, 4
    // give offsets 4, 7, 11.
    this.offsets[0][0] = deci.readInt() - 1;
    for (int z = 1; z < dictL; ++z)
      this.offsets[z / this.offsetBlockSize][z % this.offsetBlockSize] =
        deci.readInt()
        + this.offsets[(z - 1) / this.offsetBlockSize][(z - 1) % this.offsetBlockSize];
    // This table maps a word's count to a Rice parameter.
    int ncounts = SortMath.readBigEndianInt(input, x);
    int[] counts = new int[ncounts];
    for (int y = 0; y < ncounts; ++y)
      counts[y] = SortMath.readBigEndianInt(input, x);
    int nblocks = SortMath.readBigEndianInt(input, x);
    int bitsper = SortMath.readBigEndianInt(input, x);
    FixedWidthCodec deco = new FixedWidthCodec(input, bitsper, nblocks);
    int words = this.dictionary.getWordCount();
    this.paramBlocks = SortMath.ceilToInt((double) words / this.paramBlockSize);
    this.wordParams = new int[this.paramBlocks][];
    for (int y = 0; y < this.paramBlocks - 1; ++y)
      this.wordParams[y] = new int[this.paramBlockSize];
    int wordsB = words % this.paramBlockSize;
    if (wordsB == 0 && words > 0)
      wordsB = this.paramBlockSize;
    this.wordParams[this.paramBlocks - 1] = new int[wordsB];
    // getOffset(z) is also the number of values readBlocks decodes for word z. Counts from 1 to
    // ncounts take their parameter from the table; any other count takes the next fixed-width
    // value, in word order.
    for (int z = 0; z < words; ++z) {
      int offset = this.dictionary.getOffset(z);
      if (offset > ncounts
          || offset <= 0) {
        this.wordParams[z / this.paramBlockSize][z % this.paramBlockSize] = deco.readInt();
      } else {
        this.wordParams[z / this.paramBlockSize][z % this.paramBlockSize] = counts[offset - 1];
      }
    }
    // getLength serves here as the current read position. Stream mode records where the data
    // starts and moves past the section, so the caller can go on reading after it.
    this.dataLength = SortMath.readBigEndianInt(input, x);
    if (this.inMemory) this.codec = new RiceIntCodec(input, this.dataLength);
    else {
      this.stream = input;
      this.dataStart = input.getLength();
      input.setPosition(this.dataStart+this.dataLength);
    }
  }

  public final void setSource(FrontCodedDictionary v) {
    this.dictionary = v;
  }
  
  /**
   * Returns word ids in a header array (slot 0 is length plus one), the result of
   * findPrefixMatches, or null when a literal piece has no match.
   */
  public final int[] search(TextBuffer terms, int suffix) {
    TextBuffer wildcards = new TextBuffer();
    char[] customWild = new char[] {'*','?',0};
    char[] customWild2 = new char[] {'?','*',0};
    wildcards.clear();
    wildcards.setBuffer(terms);
    // move '?' in front of '*', then collapse repeated '*'
    boolean replaced = true;
    // The replacement repeats until replaceAllOpt reports no change, because moving one '?'
    // forward can form a new "*?".
    while (replaced) {
      replaced = wildcards.replaceAllOpt(customWild, customWild2, false);
    }
    // The same arrays are reused to collapse "**" to "*": "a*?*b" becomes "a?**b" and then "a?*b".
    customWild[1] = '*';
    customWild2[0] = '*';
    customWild2[1] = 0;
    replaced = true;
    while (replaced) {
      replaced = wildcards.replaceAllOpt(customWild, customWild2, false);
    }
    // In suffix mode characters above 255 are treated apart from the rest. A pattern starting with
    // an ordinary character, or with '?' and then one, gets "*@" in front. Otherwise a pattern
    // ending in a character above 255, alone or followed by '?', gets "@*" at the end.
    if (suffix==1) {
      char[] customWild3 = new char[] {'*','@',0};
      char[] customWild4 = new char[] {'@','*',0};
      if (wildcards.getLength()>=2) {
        int truncquery = 0;
        if (wildcards.charAt(0)<=255) {
          if (wildcards.charAt(0)=='?'
              && wildcards.charAt(1)<=255
              && wildcards.charAt(1)!='?'
              && wildcards.charAt(1)!='*') {
            wildcards.prepend(customWild3);
            truncquery = 1;
          } else if (wildcards.charAt(0)!='?'
                     && wildcards.charAt(0)!='*') {
            truncquery = 1;
            wildcards.prepend(customWild3);
          }
        }
        if (truncquery==0&&wildcards.charAt(wildcards.getLength()-1)>255) {
          wildcards.appendChars(customWild4);
        } else if (truncquery==0
                   && wildcards.charAt(wildcards.getLength()-1)=='?'
                   && wildcards.charAt(wildcards.getLength()-2)>255) {
          wildcards.appendChars(customWild4);
        }
      } else if (wildcards.getLength()==1) {
        // A single character above 255 gets "@*" after it, and any other single character except
        // '*' gets "*@" in front.
        if (wildcards.charAt(0)>255) {
          wildcards.appendChars(customWild4);
        } else if (wildcards.charAt(0)!='*') {
          wildcards.prepend(customWild3);
        }
      }
    }
    char[] customWildCards = {'*','?',0};
    int[] found = new int[100];
    int fo = 0;
    int start = 0;
    int end;
    boolean done = false;
    boolean searchIndex = false;
    // At most 100 wildcard positions are recorded. After normalizing, adjacent wildcards can only
    // be a run of '?' that may end in one '*'.
    while (!done && fo<100) {
      found[fo] = wildcards.indexOfAnyFrom(start, customWildCards);
      if (found[fo]==-1) {
        done = true;
      } else {
        start = found[fo] + 1;
        ++fo;
      }
    }
    switch (fo) {
      case 0: {
        searchIndex = true;
        start = 0;
        end = 0;
        return this.dictionary.findPrefixMatches(wildcards, false, false, false, start, end);
      }
      case 1: {
        searchIndex = true;
        start = 0;
        end = 0;
        TextBuffer query = new TextBuffer(wildcards);
        boolean hasPrefix = false;
        boolean hasSuffix = false;
        // With one wildcard in the middle, the key is rotated: "ab*cd" becomes "cd", the
        // separator, then "ab", with both flags set. A leading wildcard is cut off and sets
        // hasSuffix; a trailing one sets hasPrefix.
        if (found[0]==0) {
          query.keepSlice(1,query.getLength()-1);
          hasPrefix = false;
          hasSuffix = true;
        } else if (found[0]==wildcards.getLength()-1) {
          query.keepSlice(0,query.getLength()-1);
          hasPrefix = true;
          hasSuffix = false;
        } else {
          query.keepSlice(found[0]+1,wildcards.getLength()-(found[0]+1));
          query.appendChar(this.dictionary.getSeparator());
          query.appendCharsRange(wildcards.getChars(),0,found[0]);
          hasPrefix = true;
          hasSuffix = true;
        }
        // A '?' passes the pattern length as both bounds and sets the third flag; a '*' passes 0,
        // 0 and false.
        if (wildcards.charAt(found[0])=='?') {
          start = wildcards.getLength();
          end = wildcards.getLength();
          return this.dictionary.findPrefixMatches(query, hasSuffix, hasPrefix, true, start, end);
        } else {
          return this.dictionary.findPrefixMatches(query, hasSuffix, hasPrefix, false, start, end);
        }
      }
      case 2:
        // "*x*" searches x with both flags set, and an adjacent pair is sliced like one run. Any
        // other two-wildcard layout breaks out to the piece search.
        if (found[0]==0 && found[1]==wildcards.getLength()-1
            && wildcards.charAt(found[0])=='*'
            && wildcards.charAt(found[1])=='*') {
          TextBuffer query = new TextBuffer(wildcards);
          query.keepSlice(1,wildcards.getLength()-2);
          return this.dictionary.findPrefixMatches(query, true, true, false, 0, 0);
        } else if (found[1]==found[0]+1) {
          // Ending the run with '?' passes the pattern length as both bounds; ending it with '*'
          // passes length - 1 and Integer.MAX_VALUE.
          if (wildcards.charAt(found[1])=='?') {
            start = wildcards.getLength();
            end = wildcards.getLength();
          } else {
            start = wildcards.getLength()-1;
            end = Integer.MAX_VALUE;
          }
          TextBuffer query = new TextBuffer(wildcards);
          boolean hasPrefix = false;
          boolean hasSuffix = false;
          if (found[0]==0) {
            query.keepSlice(2,query.getLength()-2);
            hasPrefix = false;
            hasSuffix = true;
          } else if (found[0]==wildcards.getLength()-2) {
            query.keepSlice(0,query.getLength()-2);
            hasPrefix = true;
            hasSuffix = false;
          } else {
            query.keepSlice(found[0]+2,wildcards.getLength()-(found[0]+2));
            query.appendChar(this.dictionary.getSeparator());
            query.appendCharsRange(wildcards.getChars(),0,found[0]);
            hasPrefix = true;
            hasSuffix = true;
          }
          return this.dictionary.findPrefixMatches(query, hasSuffix, hasPrefix, true, start, end);
        }
        break;
      default: {
        boolean nonTerminal = false;
        int fnt = 1;
        // With three or more wildcards, a single consecutive run is handled like case 2 using run
        // length fo. Scattered wildcards leave the switch and go to the piece search.
        while (!nonTerminal && fnt<fo) {
          nonTerminal = (found[fnt]!=found[fnt-1]+1) ? true : nonTerminal;
          ++fnt;
        }
        if (!nonTerminal) {
          searchIndex = true;
          if (wildcards.charAt(found[fo-1])=='?') {
            start = wildcards.getLength();
            end = wildcards.getLength();
          } else {
            start = wildcards.getLength()-1;
            end = Integer.MAX_VALUE;
          }
          TextBuffer query = new TextBuffer(wildcards);
          boolean hasPrefix = false;
          boolean hasSuffix = false;
          if (found[0]==0) {
            query.keepSlice(fo,query.getLength()-fo);
            hasPrefix = false;
            hasSuffix = true;
          } else if (found[0]==wildcards.getLength()-fo) {
            query.keepSlice(0,query.getLength()-fo);
            hasPrefix = true;
            hasSuffix = false;
          } else {
            query.keepSlice(found[0]+fo,wildcards.getLength()-(found[0]+fo));
            query.appendChar(this.dictionary.getSeparator());
            query.appendCharsRange(wildcards.getChars(),0,found[0]);
            hasPrefix = true;
            hasSuffix = true;
          }
          return this.dictionary.findPrefixMatches(query, hasSuffix, hasPrefix, true, start, end);
        }
      }
    }
    int[] results = null;
    if (!searchIndex) {
      // search each literal piece, keep the smallest hit list and filter it by the full pattern
      int poss = 0;
      // There is one piece between each pair of neighbouring wildcards. A rotated piece (tail,
      // separator, head) is added unless the pattern both starts and ends with a wildcard:
      // "ab*cd?ef" gives "cd" and "ef"+separator+"ab", so poss is 2.
      if (found[0]==0 && found[fo-1]==wildcards.getLength()-1) {
        poss = fo-1;
      } else {
        poss = fo;
      }
      TextBuffer[] pieces = new TextBuffer[poss];
      for (int fx=1; fx<fo; ++fx) {
        pieces[fx-1] = new TextBuffer(wildcards);
        pieces[fx-1].keepSlice(found[fx-1]+1,found[fx]-(found[fx-1]+1));
      }
      if (found[0]!=0
          || found[fo-1]!=wildcards.getLength()-1) {
        pieces[poss-1] = new TextBuffer(wildcards.getLength());
        if (found[fo-1]!=wildcards.getLength()-1) {
          pieces[poss-1].appendCharsRange(wildcards.getChars(),found[fo-1]+1,wildcards.getLength()-(found[fo-1]+1));
        }
        pieces[poss-1].appendChar(this.dictionary.getSeparator());
        if (found[0]!=0) {
          pieces[poss-1].appendCharsRange(wildcards.getChars(),0,found[0]);
        }
      }
      boolean batend = false;
      int fpi = 0;
      int[] matches = null;
      // The list with the smallest slot 0, and so the fewest ids, is kept. A piece with no match
      // ends the loop, and search then returns null.
      while (!batend && fpi<poss) {
        matches = this.dictionary.findPrefixMatches(pieces[fpi], true, true, false,
                                           0, 0);
        if (matches!=null) {
          if (results==null
              || matches[0]<results[0]) {
            results = matches;
          }
          ++fpi;
        } else {
          batend = true;
          if (matches!=null||results!=null) results = null;
        }
      }
      for (fpi=0;fpi<poss; ++fpi) {
        if (pieces[fpi]==null) continue;
        pieces[fpi] = null;
      }
      // Each word of the kept list is tested against the whole pattern. Misses are marked -1 and
      // then left out of the compacted header array.
      int actuals = 0;
      if (!batend) {
        for (int fx=1; fx<results[0]; ++fx) {
          TextBuffer word = this.dictionary.getWord(results[fx]);
          if (this.matcher.match(word, wildcards, 0, 0)) {
            ++actuals;
          } else {
            results[fx] = -1;
          }
        }
        int[] actualMatches = new int[actuals+1];
        actualMatches[0] = actuals+1;
        int actualPos = 1;
        for (int fx=1; fx<results[0]; ++fx) {
          if (results[fx]<0) continue;
          actualMatches[actualPos] = results[fx];
          ++actualPos;
        }
        results = actualMatches;
      } else {
        return null;
      }
    }
    return results;
  }

  /**
   * goodmatch is passed as resort, so it decides whether the decoded values come back sorted.
   */
  public final int[] search(TextBuffer terms, int suffix, boolean goodmatch) {
    int[] results = search(terms, suffix);
    if (results!=null)
      return readBlocks(results, true, goodmatch);
    else
      return null;
  }

  /**
   * results uses the header layout. reinforce sorts the ids so that duplicates sit next to each
   * other and are skipped; negative ids are skipped too. The first pass adds up each word's count
   * to size the output.
   */
  public final int[] readBlocks(int[] results, boolean reinforce, boolean resort) {
    if (reinforce)
      this.sorter.sortInts(results, 1, results[0]-1);
    int bufferpos = 0;
    for (int pos=1; pos<results[0]; ++pos) {
      if (results[pos]<0) continue;
      else if (pos!=1
               && results[pos]
                  ==results[pos-1])
        continue;
      bufferpos += this.dictionary.getOffset(results[pos]);
    }
    int[] newID = new int[bufferpos+1];
    newID[0] = bufferpos+1;
    int wc = 0;
    int bpos = 1;
    for (int pos=1; pos<results[0]; ++pos) {
      if (results[pos]<0) continue;
      else if (pos!=1
               && results[pos]
                  ==results[pos-1])
        continue;
      int word = results[pos];
      wc = this.dictionary.getOffset(word);
      if (this.inMemory) {
        // The codec is placed at the word's bit offset and given its parameter. The first value is
        // stored plus one and the later ones as gaps.
        this.codec.setPosition(this.offsets[word/this.offsetBlockSize][word%this.offsetBlockSize]+0);
        this.codec.setParameter(
          this.wordParams[word/this.paramBlockSize][word%this.paramBlockSize]);
        newID[bpos] = this.codec.readInt() - 1;
        for (int j=1; j<wc; ++j)
          newID[bpos+j] =
            this.codec.readInt()
            + newID[bpos+j-1];          
      } else {
        // ofs is a bit offset. The block spans bytes first to last, where last comes from the next
        // word's offset or, for the final word, from the end of the data: ofs 83 and a next offset
        // of 150 give bytes 10 to 18, starting at bit 3.
        int ofs = this.offsets[word/this.offsetBlockSize][word%this.offsetBlockSize];
        int first = ofs/8;
        int last = (word==this.dictionary.getWordCount()-1)
                   ?   this.dataLength-1
                     : (this.offsets[(word+1)/this.offsetBlockSize][(word+1)%this.offsetBlockSize]-1)/8;
        int pos2 = this.dataStart+first;
        int current = this.stream.getLength();
        RiceCodec vv;
        // when the block starts in the byte read last, reuse that byte instead of seeking back
        if (pos2==current-1
            && this.hasLastByte
            && this.lastPosition == pos2) {
          // The stream already sits just after the cached byte, so that byte becomes raw[0] and
          // only the remaining last - first bytes are read.
          byte[] raw = new byte[last-first+1];
          raw[0] = this.lastByte;
          this.stream.readRange(raw, 1, last-first);
          vv = new RiceCodec(raw, last-first+1);
          vv.seek(0);
          vv.seek(vv.position()+ofs%8);
          // The block's last byte is cached because the next word's block may begin inside it.
          this.lastByte = raw[last-first];
          this.lastPosition = this.dataStart+last;
          this.hasLastByte = true;
        } else {
          // The stream seeks only when it isn't already at the block's first byte.
          if (pos2!=current)
            this.stream.setPosition(this.dataStart+first);
          vv = new RiceCodec(this.stream, last-first+1);
          vv.seek(0);
          vv.seek(vv.position()+ofs%8);
          this.lastByte = vv.getBytes()[last-first];
          this.lastPosition = this.dataStart+last;
          this.hasLastByte = true;
        }
        vv.setParameter(
          this.wordParams[word/this.paramBlockSize][word%this.paramBlockSize]
        );
        newID[bpos] = vv.readInt() - 1;
        for (int j=1; j<wc; ++j)
          newID[bpos+j] =
            vv.readInt()
            + newID[bpos+j-1];
      }
      bpos+=wc;
    }
    // Without resort, values stay grouped by word in ascending id order.
    if (resort)
      this.sorter.sortInts(newID, 1, newID[0]-1);
    return newID;

  }

  public final FrontCodedDictionary getSource() {
    return this.dictionary;
  }

  // Skips the index sections without decoding them.
  public final void skipHeader(Decoder input) {
    byte[] buffer = new byte[4];
    // In each coded section the first header int is skipped and the second, which load passes to
    // the codec constructor right after the stream, gives the bytes to jump.
    SortMath.readBigEndianInt(input, buffer);
    int idxL1 = SortMath.readBigEndianInt(input, buffer);
    input.setPosition(idxL1+input.getLength());
    idxL1 = SortMath.readBigEndianInt(input, buffer);
    // The count table is skipped at 4 bytes per entry.
    input.setPosition(4*idxL1+input.getLength());
    SortMath.readBigEndianInt(input, buffer);
    idxL1 = SortMath.readBigEndianInt(input, buffer);
    input.setPosition(idxL1+input.getLength());
    // Only dataLength is set here; offsets and parameters stay unloaded.
    this.dataLength = SortMath.readBigEndianInt(input, buffer);
    input.setPosition(input.getLength()+this.dataLength);
  }
}
