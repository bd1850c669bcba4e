/*
 * Keeps two text values per host in three parallel lists, where index i of each list belongs to
 * the same host. Every insert and lookup first reduces the URL to a lowercase host of at most two
 * dot-separated labels, so URLs with the same reduced host share one entry. The get methods add an
 * empty entry when the host is missing and return the stored buffer itself, so callers can fill it
 * in place. writeTo and readFrom carry the entries as tagged records that end with 33868.
 */
package melvovio.a.script;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

public final class UrlStateMap {
  
  /**
   * Every add path here appends to all three lists together, which keeps their indexes aligned.
   */
  private ObjectList keys;
  private ObjectList healthyValues;
  private ObjectList hmmSecond;
  private TextBuffer urlBuffer;  // scratch for normalization
  
  public UrlStateMap() {
    this.keys = new ObjectList();
    this.healthyValues = new ObjectList();
    this.hmmSecond = new ObjectList();
    this.urlBuffer = new TextBuffer();
  }

  public final void put(TextBuffer key, TextBuffer first, TextBuffer second) {
    putNormalized(key.getChars(), first, second);
  }

  private void putNormalized(char[] rawUrl, TextBuffer first, TextBuffer second) {
    // normalized is the shared scratch buffer and is valid only until the next normalizeUrl call;
    // a new key is filled from it before that can happen.
    TextBuffer normalized = this.normalizeUrl(rawUrl);
    boolean found = false;
    for (int i = 0; i < this.keys.getSize(); i = i + 1) {
      TextBuffer key = (TextBuffer) this.keys.get(i);
      // A linear search by characters, so its cost grows with the number of stored hosts.
      if (key.equalsChars(normalized.getChars())) {
        TextBuffer firstValue = (TextBuffer) this.healthyValues.get(i);
        TextBuffer secondValue = (TextBuffer) this.hmmSecond.get(i);
        firstValue.setBuffer(first);
        secondValue.setBuffer(second);
        found = true;
        break;
      }
    }
    if (!found) {
      TextBuffer newKey = new TextBuffer();
      TextBuffer newFirst = new TextBuffer();
      TextBuffer newSecond = new TextBuffer();
      newKey.setBuffer(normalized);
      newFirst.setBuffer(first);
      newSecond.setBuffer(second);
      this.keys.add(newKey);
      this.healthyValues.add(newFirst);
      this.hmmSecond.add(newSecond);
    }
  }

  /**
   * Returns the stored first-value buffer. A missing host gets a new entry with empty values, so a
   * plain lookup also adds to what writeTo saves.
   */
  public final TextBuffer getFirst(TextBuffer url) {
    TextBuffer normalized = this.normalizeUrl(url.getChars());
    for (int i = 0; i < this.keys.getSize(); i = i + 1) {
      TextBuffer key = (TextBuffer) this.keys.get(i);
      if (key.equalsChars(normalized.getChars())) {
        TextBuffer value = (TextBuffer) this.healthyValues.get(i);
        return value;
      }
    }
    TextBuffer newKey = new TextBuffer();
    newKey.setBuffer(normalized);
    this.keys.add(newKey);
    TextBuffer newFirst = new TextBuffer();
    this.healthyValues.add(newFirst);
    TextBuffer newSecond = new TextBuffer();
    this.hmmSecond.add(newSecond);
    return newFirst;
  }

  /**
   * Wraps the array in a new TextBuffer and delegates, so it behaves like getFirst, including
   * adding a missing host.
   */
  public final TextBuffer getFirstForChars(char[] url) {
    TextBuffer text = new TextBuffer();
    text.assign(url);
    return this.getFirst(text);
  }

  /**
   * Mirrors getFirst but returns the second value; a missing host likewise gets an entry with both
   * values empty.
   */
  public final TextBuffer getSecond(TextBuffer url) {
    TextBuffer normalized = this.normalizeUrl(url.getChars());
    for (int i = 0; i < this.keys.getSize(); i = i + 1) {
      TextBuffer key = (TextBuffer) this.keys.get(i);
      if (key.equalsChars(normalized.getChars())) {
        TextBuffer value = (TextBuffer) this.hmmSecond.get(i);
        return value;
      }
    }
    TextBuffer newKey = new TextBuffer();
    newKey.setBuffer(normalized);
    this.keys.add(newKey);
    TextBuffer newFirst = new TextBuffer();
    this.healthyValues.add(newFirst);
    TextBuffer newSecond = new TextBuffer();
    this.hmmSecond.add(newSecond);
    return newSecond;
  }

  public final TextBuffer getSecondForChars(char[] url) {
    TextBuffer text = new TextBuffer();
    text.assign(url);
    return this.getSecond(text);
  }

  public final boolean writeTo(ByteWriter writer) {
    for (int i = 0; i < this.keys.getSize(); i = i + 1) {
      TextBuffer key = (TextBuffer) this.keys.get(i);
      TextBuffer first = (TextBuffer) this.healthyValues.get(i);
      TextBuffer second = (TextBuffer) this.hmmSecond.get(i);
      int charCount = key.getLength() + first.getLength() + second.getLength();
      // The length counts the three length shorts as 6 bytes plus 2 bytes per character; for
      // example, a 9-character key with values of 3 and 0 characters gives 12 * 2 + 6 = 30.
      int recordLength = charCount * 2 + 6;
      // entry record: tag, length, the three text lengths, then the characters
      writer.writeShort(1101);
      writer.writeShort(recordLength);
      // Lengths and characters are read back with readUnsignedShort, so each must fit in 16 bits
      // to survive the round trip.
      writer.writeShort(key.getLength());
      writer.writeShort(first.getLength());
      writer.writeShort(second.getLength());
      for (int k = 0; k < key.getLength(); k = k + 1) writer.writeShort(key.charAt(k));
      for (int k = 0; k < first.getLength(); k = k + 1) writer.writeShort(first.charAt(k));
      for (int k = 0; k < second.getLength(); k = k + 1) writer.writeShort(second.charAt(k));
    }
    // end marker
    writer.writeShort(33868);
    // The 0 after 33868 matters because readFrom reads every record header as a tag and a length
    // together.
    writer.writeShort(0);
    return true;
  }

  /**
   * Adds each record through putNormalized, so keys are normalized again and a host already
   * present has its values replaced. Returns true only when 33868 is reached.
   */
  public final boolean readFrom(ByteReader reader) {
    TextBuffer key = new TextBuffer();
    TextBuffer first = new TextBuffer();
    TextBuffer second = new TextBuffer();
    int tag = reader.readUnsignedShort();
    int length = reader.readUnsignedShort();
    boolean done = false;
    // At most 500 records are read; if the guard runs out first, the method returns false.
    int guard = 500;
    while ((done == false) && (guard > 0)) {
      guard = guard - 1;
      if (tag == 1101) {
        int keyLength = reader.readUnsignedShort();
        int firstLength = reader.readUnsignedShort();
        int secondLength = reader.readUnsignedShort();
        for (int k = 0; k < keyLength; k = k + 1) {
          key.appendChar((char) reader.readUnsignedShort());
        }
        for (int k = 0; k < firstLength; k = k + 1) {
          first.appendChar((char) reader.readUnsignedShort());
        }
        for (int k = 0; k < secondLength; k = k + 1) {
          second.appendChar((char) reader.readUnsignedShort());
        }
        this.putNormalized(key.getChars(), first, second);
        // The three buffers are reused for every record and are cleared after each insert, so the
        // next record's characters are not appended to this one's.
        key.clear();
        first.clear();
        second.clear();
      } else if (tag == 33868) {
        done = true;
      } else {
        // Unknown record tags are skipped by their length instead of stopping the read.
        reader.skip(length);
      }
      if (done == false) {
        tag = reader.readUnsignedShort();
        length = reader.readUnsignedShort();
      }
    }
    return done;
  }

  private TextBuffer normalizeUrl(char[] rawUrl) {
    this.urlBuffer.assign(rawUrl);
    // drop the scheme
    int schemeIndex = this.urlBuffer.indexOfCase(0, "://\0".toCharArray(), false);
    if (schemeIndex >= 0) {
      this.urlBuffer.keepSlice(schemeIndex + 3, this.urlBuffer.getLength() - schemeIndex - 3);
    }
    // drop the query
    int queryIndex = this.urlBuffer.indexOfFrom0(0, "?\0".toCharArray());
    // A ? at index 0 is left in place, because only a positive index cuts the text.
    if (queryIndex > 0) {
      this.urlBuffer.keepSlice(0, queryIndex);
    }
    // keep the host up to the first slash or backslash
    int slashIndex = this.urlBuffer.indexOfChar(0, '/');
    int backslashIndex = this.urlBuffer.indexOfChar(0, '\\');
    // Picks whichever separator comes first. When there is no slash the backslash index is used,
    // and that index can also be -1.
    if (((backslashIndex < slashIndex) && (backslashIndex >= 0)) || (slashIndex < 0)) {
      slashIndex = backslashIndex;
    }
    // A separator at index 0 cuts nothing, so text that starts with a slash keeps all of its
    // content.
    if (slashIndex > 0) {
      this.urlBuffer.keepSlice(0, slashIndex);
    }
    // strip leading labels until only two remain
    while (this.urlBuffer.countChar('.') > 1) {
      int dotIndex = this.urlBuffer.indexOfChar(0, '.');
      this.urlBuffer.keepSlice(dotIndex + 1, this.urlBuffer.getLength() - dotIndex - 1);
    }
    this.urlBuffer.toLowerCase();
    // the legacy host is stored under the main host
    int legacyIndex = this.urlBuffer.indexOfCase(0, "legacy-host.example\0".toCharArray(), false);
    if (legacyIndex >= 0) {
      this.urlBuffer.assign("main-host.example\0".toCharArray());
    }
    return this.urlBuffer;
  }
}
