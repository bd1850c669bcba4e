package melvovio.formula;

import app.tablestore.ByteReader;
import app.grammar.tags.CodeDescriber;
import app.grammar.tags.GrammarTagExpander;
import app.grammar.tags.GreekTagDescriber;
import app.grammar.tags.HebrewMorphDescriber;
import app.grammar.tags.IntRef;
import app.grammar.tags.MorphDescriber;
import app.grammar.tags.TagDescriber;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ProductEntry;
import melvovio.export.text.Document;
import melvovio.navdata.TextStore;

public final class MorphFormatter {
    private CodeDescriber primaryRules;
    private GreekTagDescriber secondaryRules;
    private HebrewMorphDescriber tertiaryRules;
    private GrammarTagExpander quaternaryRules;
    private MorphDescriber quinaryRules;
    private TextBuffer tagBuffer;
    private TextBuffer wordBuffer;

    public MorphFormatter() {
        this.primaryRules = new CodeDescriber();
        this.secondaryRules = new GreekTagDescriber();
        this.tertiaryRules = new HebrewMorphDescriber();
        this.quaternaryRules = new GrammarTagExpander();
        this.quinaryRules = new MorphDescriber();
        this.tagBuffer = new TextBuffer();
        this.wordBuffer = new TextBuffer();
    }

    private boolean appendCodeWord(Document doc, int entryIndex, IntRef pos, TextBuffer output, boolean followedByBlank) {
        byte[] data;
        ByteReader reader;
        int wordValue;
        int glyph0;
        char[] text;

        data = doc.getTextStore().getBytes(entryIndex);
        reader = ByteReader.obtain();
        reader.setBuffer(data);
        reader.seekWord(pos.value);

        glyph0 = reader.readUnsignedShort();
        // 59000-59999: high half of a two-word text index
        if (glyph0 >= 59000 && glyph0 <= 59999) {
            wordValue = reader.readUnsignedShort() + (glyph0 << 16);
            doc.getTextStore().releaseBuffer(data);
            pos.value++;
            pos.value++;
            text = doc.getTextStore().getText(wordValue, false);
            if (text != null) {
                if (followedByBlank) {
                    output.appendChar(' ');
                }
                output.appendChars(text);
                return true;
            }
            return false;
        }

        // 60000-60255: a single character, optionally preceded by a space
        if (glyph0 >= 60000 && glyph0 <= 60255) {
            doc.getTextStore().releaseBuffer(data);
            if (followedByBlank) {
                output.appendChar(' ');
            }
            output.appendChar((char) (glyph0 - 60000));
            pos.value++;
            return true;
        }

        // 60256-60511: a single character appended without a space
        if (glyph0 >= 60256 && glyph0 <= 60511) {
            doc.getTextStore().releaseBuffer(data);
            output.appendChar((char) (glyph0 - 60256));
            pos.value++;
            return true;
        }

        // 60611: joins the next word without a space
        if (glyph0 == 60611) {
            doc.getTextStore().releaseBuffer(data);
            pos.value++;
            return appendCodeWord(doc, entryIndex, pos, output, false);
        }

        wordValue = glyph0;
        doc.getTextStore().releaseBuffer(data);
        pos.value++;
        text = doc.getTextStore().getText(wordValue, false);
        if (text != null) {
            if (followedByBlank) {
                output.appendChar(' ');
            }
            output.appendChars(text);
            return true;
        }
        return false;
    }

    public final void formatMorphs(TextStore store, ProductEntry entry, int morphTypeCode, int[] morphIds, int morphCount, int[] wordIds, int wordCount, int[] glyphIds, int[] offsetIds, Document doc) {
        Document wordDoc;
        char[] dataRoot;
        TagDescriber describer;
        boolean stripSuffix;
        boolean isGlossHebrew;
        int limit;
        int total;
        int[] order;
        int moved;
        int found;
        int k;
        int c;
        int ch;
        short m;
        int handle;
        int offsetCount;
        char[] entryBytes;
        int lexiconRef;
        ProductEntry docEntry;
        char[] srcVerse;
        TextBuffer glossBuf;
        IntRef wordRef;
        IntRef posRef;
        int docRef;
        TextBuffer typeBuf;
        TextBuffer srcVerseBuf;
        TextBuffer fieldBuf;
        TextBuffer termBuf;
        TextBuffer headingBuf;
        TextBuffer glossDocId;
        byte[] data;
        ByteReader codeReader;
        int n;
        int[] fieldRef;
        int[] countRef;
        boolean nextByteBefore;
        boolean done;
        TextBuffer result;
        TextBuffer texMorpheme;
        char[] linkId;
        TextBuffer verseEnd;
        TextBuffer verseBuf;
        boolean prefixed;
        int wCode;
        int s;
        TextBuffer glossTxt;

        if (store == doc.getTextStore()) {
            wordDoc = DocumentController.getInstance().getWindowTree().findWidgetByKind(10);
            if (wordDoc == null) {
                wordDoc = DocumentController.getInstance().getWindowTree().createWidget(10);
            }
        } else {
            wordDoc = doc;
        }
        dataRoot = store.getReader().header.text7;
        new TextBuffer(dataRoot);
        isGlossHebrew = false;
        describer = null;
        stripSuffix = false;
        if (morphTypeCode == 1) {
            describer = this.primaryRules;
            this.primaryRules.setLevel(store.getReader().header.wordH);
        } else if (morphTypeCode == 3) {
            describer = this.tertiaryRules;
            isGlossHebrew = true;
        } else if (morphTypeCode == 2) {
            describer = this.secondaryRules;
        } else if (morphTypeCode == 4) {
            describer = this.quaternaryRules;
            stripSuffix = true;
        } else if (morphTypeCode == 5) {
            describer = this.quinaryRules;
        }
        limit = wordCount;
        if (wordCount >= morphCount) {
            limit = morphCount;
        }
        order = null;
        // Words tagged as article, preposition or conjunction are moved to the end of the order
        if (limit >= 2 && describer != null) {
            order = new int[limit];
            k = 0;
            while (k < limit) {
                order[k] = k;
                k++;
            }
            moved = 0;
            k = 0;
            while (k < limit - 1) {
                this.wordBuffer.clear();
                this.wordBuffer.appendChars(store.getText(morphIds[k], false));
                this.tagBuffer.clear();
                describer.describe(this.wordBuffer, this.tagBuffer);
                found = this.tagBuffer.indexOfCase(0, "article\u0000".toCharArray(), false);
                if (found < 0) {
                    found = this.tagBuffer.indexOfCase(0, "preposition\u0000".toCharArray(), false);
                }
                if (found < 0) {
                    found = this.tagBuffer.indexOfCase(0, "conjunction\u0000".toCharArray(), false);
                }
                if (found >= 0) {
                    s = k - moved;
                    while (s < limit - 1) {
                        order[s] = order[s + 1];
                        s++;
                    }
                    order[limit - 1] = k;
                    moved++;
                }
                k++;
            }
        }
        result = new TextBuffer();
        total = wordCount;
        if (wordCount <= morphCount) {
            total = morphCount;
        }
        c = 0;
        while (c < total) {
            ch = c;
            if (order != null && c < limit) {
                ch = order[c];
            }
            texMorpheme = null;
            if (c < wordCount) {
                if (glyphIds[ch] != 0 && !stripSuffix) {
                    if (isGlossHebrew) {
                        result.appendChars("<font lang=BiblicalHebrewGlyph>\u0000".toCharArray());
                    }
                    result.appendChars("<glyphword word=\"\u0000".toCharArray());
                    result.appendChars(store.getText(wordIds[ch], true));
                    entryBytes = store.getText(glyphIds[ch], true);
                    handle = (short) entryBytes[0];
                    result.appendChars("\" glyphs=\u0000".toCharArray());
                    m = 1;
                    while (m <= handle) {
                        if (m != 1) {
                            result.appendChars("|\u0000".toCharArray());
                        }
                        result.appendInt(entryBytes[m]);
                        m = (short) (m + 1);
                    }
                    result.appendChars(" offsets=\u0000".toCharArray());
                    entryBytes = store.getText(offsetIds[ch], true);
                    offsetCount = (short) entryBytes[0];
                    m = 1;
                    while (m < offsetCount) {
                        if (m != 1) {
                            result.appendChars("|\u0000".toCharArray());
                        }
                        result.appendInt((short) entryBytes[m]);
                        m = (short) (m + 1);
                    }
                    result.appendChars(" width=\u0000".toCharArray());
                    result.appendInt((short) entryBytes[offsetCount]);
                    result.appendChars(">\u0000".toCharArray());
                    if (isGlossHebrew) {
                        result.appendChars("</font>\u0000".toCharArray());
                    }
                } else if (!stripSuffix) {
                    if (c > 0) {
                        result.appendChars("; <br>\u0000".toCharArray());
                    }
                    if (isGlossHebrew) {
                        result.appendChars("<font lang=BiblicalHebrewUnicode>\u0000".toCharArray());
                    } else {
                        result.appendChars("<font lang=BiblicalGreekUnicode>\u0000".toCharArray());
                    }
                    result.appendChars(store.getText(wordIds[ch], false));
                    result.appendChars("</font>\u0000".toCharArray());
                }
                lexiconRef = store.getReader().header.wordM;
                docEntry = Bookshelf.getInstance().findById(lexiconRef);
                if (docEntry != null) {
                    wordDoc.loadProduct(docEntry);
                    srcVerse = store.getText(wordIds[ch], false);
                    glossBuf = new TextBuffer();
                    glossBuf.appendChars(srcVerse);
                    if (isGlossHebrew && ch < morphCount) {
                        glossBuf.appendChar(store.getText(morphIds[ch], false)[0]);
                    }
                    wordRef = new IntRef();
                    posRef = new IntRef();
                    if (wordDoc.lookupWord(glossBuf, wordRef, posRef, true)) {
                        wordRef.value += wordDoc.getTextStore().getVersionPosition();
                        if (stripSuffix) {
                            if (c > 0) {
                                result.appendChars("; <br>\u0000".toCharArray());
                            }
                            docRef = wordRef.value;
                            typeBuf = new TextBuffer();
                            srcVerseBuf = new TextBuffer();
                            fieldBuf = new TextBuffer();
                            termBuf = new TextBuffer();
                            headingBuf = new TextBuffer();
                            appendCodeWord(wordDoc, docRef, posRef, headingBuf, false);
                            data = wordDoc.getTextStore().getBytes(docRef);
                            codeReader = ByteReader.obtain();
                            codeReader.setBuffer(data);
                            codeReader.seekWord(posRef.value);
                            codeReader.readUnsignedShort();
                            posRef.value += 2;
                            if (codeReader.readUnsignedShort() == 4) {
                                typeBuf.appendChars("<font lang=\"BiblicalHebrewGlyph\">\u0000".toCharArray());
                                codeReader.readUnsignedShort();
                                n = codeReader.readUnsignedShort();
                                posRef.value += 2;
                                fieldRef = new int[n + 20];
                                countRef = new int[n + 20];
                                k = 0;
                                while (k < n) {
                                    fieldRef[k] = codeReader.readUnsignedShort();
                                    posRef.value++;
                                    k++;
                                }
                                k = 0;
                                while (k < n + 1) {
                                    countRef[k] = codeReader.readUnsignedShort();
                                    posRef.value++;
                                    k++;
                                }
                                typeBuf.appendChars("<glyphword word=\u0000".toCharArray());
                                typeBuf.appendBuffer(headingBuf);
                                typeBuf.appendChars(" glyphs=\u0000".toCharArray());
                                m = 0;
                                while (m < n) {
                                    if (m != 0) {
                                        typeBuf.appendChars("|\u0000".toCharArray());
                                    }
                                    typeBuf.appendInt(fieldRef[m]);
                                    m = (short) (m + 1);
                                }
                                typeBuf.appendChars(" offsets=\u0000".toCharArray());
                                m = 0;
                                while (m < n) {
                                    if (m != 0) {
                                        typeBuf.appendChars("|\u0000".toCharArray());
                                    }
                                    typeBuf.appendInt((short) countRef[m]);
                                    m = (short) (m + 1);
                                }
                                typeBuf.appendChars(" width=\u0000".toCharArray());
                                typeBuf.appendInt((short) countRef[n]);
                                typeBuf.appendChars(">\u0000".toCharArray());
                                typeBuf.appendChars("</font>\u0000".toCharArray());
                            } else {
                                fieldBuf.clear();
                                appendCodeWord(wordDoc, docRef, posRef, fieldBuf, false);
                                typeBuf.appendChars("<font lang=\"BiblicalGreekUnicode\">\u0000".toCharArray());
                                typeBuf.appendBuffer(fieldBuf);
                                typeBuf.appendChars("</font>\u0000".toCharArray());
                            }
                            wordDoc.getTextStore().releaseBuffer(data);
                            termBuf.assign(" transliteration\u0000".toCharArray());
                            fieldBuf.clear();
                            appendCodeWord(wordDoc, docRef, posRef, fieldBuf, false);
                            while (fieldBuf.compareItem(termBuf) != 0) {
                                fieldBuf.clear();
                                appendCodeWord(wordDoc, docRef, posRef, fieldBuf, true);
                            }
                            fieldBuf.clear();
                            appendCodeWord(wordDoc, docRef, posRef, fieldBuf, false);
                            termBuf.assign(" lexicon\u0000".toCharArray());
                            while (fieldBuf.compareItem(termBuf) != 0) {
                                srcVerseBuf.appendBuffer(fieldBuf);
                                fieldBuf.clear();
                                appendCodeWord(wordDoc, docRef, posRef, fieldBuf, true);
                            }
                            typeBuf.appendChars(" : <b>\u0000".toCharArray());
                            typeBuf.appendBuffer(srcVerseBuf);
                            typeBuf.appendChars("</b> \u0000".toCharArray());
                            result.appendBuffer(typeBuf);
                        }
                        glossBuf = new TextBuffer();
                        appendCodeWord(wordDoc, wordRef.value, posRef, glossBuf, false);
                        glossDocId = new TextBuffer();
                        headingBuf = new TextBuffer();
                        termBuf = new TextBuffer("gloss\u0000".toCharArray());
                        for (; glossBuf.compareItem(termBuf) != 0; glossBuf.clear(), appendCodeWord(wordDoc, wordRef.value, posRef, glossBuf, false)) {
                            glossDocId.clear();
                            appendCodeWord(wordDoc, wordRef.value, posRef, glossDocId, false);
                            headingBuf.clear();
                            appendCodeWord(wordDoc, wordRef.value, posRef, headingBuf, false);
                            result.appendChars(" (\u0000".toCharArray());
                            result.appendChars("<xf anchor=\"\u0000".toCharArray());
                            result.appendBuffer(headingBuf);
                            result.appendChars("\" docid=\u0000".toCharArray());
                            result.appendBuffer(glossDocId);
                            result.appendChars(" type=navigation>\u0000".toCharArray());
                            result.appendBuffer(glossBuf);
                            result.appendChars("</xf>\u0000".toCharArray());
                            result.appendChars(")\u0000".toCharArray());
                        }
                        if (!stripSuffix) {
                            texMorpheme = new TextBuffer();
                            nextByteBefore = false;
                            done = false;
                            while (!done) {
                                if (appendCodeWord(wordDoc, wordRef.value, posRef, texMorpheme, nextByteBefore)) {
                                    nextByteBefore = true;
                                } else {
                                    done = true;
                                }
                            }
                        }
                    } else {
                        texMorpheme = new TextBuffer("gloss and lexicon info unavailable\u0000".toCharArray());
                    }
                }
            }
            if (c < morphCount) {
                linkId = store.getText(morphIds[ch], false);
                if (linkId != null) {
                    m = 0;
                    if (stripSuffix) {
                        m = 3;
                    }
                    if (texMorpheme != null) {
                        if (isGlossHebrew) {
                            verseEnd = new TextBuffer();
                            verseEnd.appendCharsRange(linkId, m, TextBuffer.nulLength(linkId) - m);
                            if (verseEnd.getLength() >= 3 && verseEnd.charAt(1) == 118) {
                                prefixed = false;
                                if (verseEnd.charAt(0) == 64) {
                                    prefixed = true;
                                }
                                verseBuf = new TextBuffer();
                                HebrewMorphDescriber.describeStem(verseEnd.charAt(2), prefixed, verseBuf);
                                verseBuf.trimChars(", \u0000".toCharArray());
                                wCode = texMorpheme.indexOfCase(0, verseBuf.getChars(), false);
                                if (wCode >= 0) {
                                    s = wCode + verseBuf.getLength() + 2;
                                    texMorpheme.keepSlice(s, texMorpheme.getLength() - s);
                                    wCode = texMorpheme.indexOfCase(0, ";; \u0000".toCharArray(), false);
                                    if (wCode >= 0) {
                                        texMorpheme.keepSlice(0, wCode);
                                    }
                                }
                            }
                        }
                        result.appendChars(" \"\u0000".toCharArray());
                        result.appendBuffer(texMorpheme);
                        result.appendChars("\" \u0000".toCharArray());
                        texMorpheme = null;
                    }
                    if (c >= wordCount) {
                        result.appendChars(";\u0000".toCharArray());
                    }
                    result.appendChars(" \u0000".toCharArray());
                    result.appendCharsRange(linkId, m, TextBuffer.nulLength(linkId) - m);
                    result.appendChars(" \u0000".toCharArray());
                    this.wordBuffer.clear();
                    this.wordBuffer.appendChars(store.getText(morphIds[ch], false));
                    this.tagBuffer.clear();
                    if (describer != null) {
                        glossTxt = describer.describe(this.wordBuffer, this.tagBuffer);
                        result.appendChars(glossTxt.getChars());
                    }
                }
            }
            if (texMorpheme != null) {
                result.appendChars(" \"\u0000".toCharArray());
                result.appendBuffer(texMorpheme);
                result.appendChars("\"\u0000".toCharArray());
            }
            c++;
        }
        entry.setNote(result.getChars());
        entry.appendAbbreviation(new TextBuffer("Morph\u0000".toCharArray()));
    }
}
