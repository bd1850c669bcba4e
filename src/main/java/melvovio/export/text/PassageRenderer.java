package melvovio.export.text;

import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.bookshelf.ProductEntry;
import melvovio.codec2.MarkupParser;
import melvovio.codec2.RecordBuffer;
import melvovio.codec2.TextPair;
import melvovio.codec2.TextSource;
import melvovio.formula.CellRange;
import melvovio.navdata.IntPair;

public final class PassageRenderer extends BaseSurface implements TextSource {
   private TextBuffer textBuffer;
   private MarkupParser layoutCursor;
   private RecordBuffer styleMap;
   private int pendingStyle;
   private CellRange colorState;
   private boolean forceVisible;

   public PassageRenderer() {
      this.textBuffer = new TextBuffer();
      this.layoutCursor = new MarkupParser(this);
      this.styleMap = new RecordBuffer();
      this.colorState = new CellRange();
      this.layoutCursor.enableNewlineStop();
      this.forceVisible = false;
   }

   private static int[] parseOffsets(TextBuffer str, IntRef count) {
      count.value = 0;
      if (str.getLength() == 0) {
         return null;
      } else {
         TextBuffer tempStr = new TextBuffer();
         count.value = str.countChar('|') + 1;
         int[] result = new int[count.value];
         int start = 0;

         for(int i = 0; i < count.value; ++i) {
            int end = str.indexOfChar(start + 1, '|');
            if (end < 0) {
               end = str.getLength();
            }

            tempStr.setBuffer(str);
            tempStr.keepSlice(start, end - start);
            if (!tempStr.isNumber()) {
               count.value = -2;
               return null;
            }

            result[i] = (int)tempStr.toLong();
            start = end + 1;
         }

         return result;
      }
   }

   @Override
   public final boolean isBold() {
      return this.document.beginParagraph() || this.forceVisible;
   }

   @Override
   public final boolean isItalic() {
      return this.document.closeRun() || this.forceVisible;
   }

   @Override
   public final boolean isUnderline() {
      return this.document.endBlock() || this.forceVisible;
   }

   @Override
   public final boolean isSmallCaps() {
      return this.document.skipNext() || this.forceVisible;
   }

   @Override
   public final boolean isStrikethrough() {
      return this.document.isWord() || this.forceVisible;
   }

   @Override
   public final boolean isHighlighted() {
      return this.document.isOpG() || this.forceVisible;
   }

   @Override
   public final boolean isHeading() {
      return this.document.isUpper();
   }

   @Override
   public final boolean isNoteMarked() {
      return this.document.isHeader() || this.forceVisible;
   }

   @Override
   public final void clear() {
   }

   @Override
   public final void setMode(int mode) {
   }

   @Override
   public final void setRange(int start, int end) {
      this.pendingStyle = end;
   }

   @Override
   public final void onItemSelected(ProductEntry item) {
      if (item.hasNote()) {
         this.textBuffer.setBuffer(item.getNote());
      }
   }

   @Override
   public final void setEnabled(boolean visible) {
   }

   @Override
   public final boolean acceptsChar(char c) {
      return this.document.pushChar(c) || this.forceVisible;
   }

   @Override
   public final boolean handleSelection(int x, int y, IntPair coords, boolean isSearch) {
      coords.first = 0;
      coords.second = 0;
      return true;
   }

   @Override
   public final boolean hasAlign(int flags, ObjectList params) {
      if (params.getSize() != 0) {
         for(short i = 0; i < params.getSize(); ++i) {
            TextPair param = (TextPair)params.get(i);
            if (param.first.equalsChars("halign\u0000".toCharArray())) {
               if (param.second.equalsChars("left\u0000".toCharArray())) {
                  return this.document.setFlagRange(flags, 1) || this.forceVisible;
               }

               if (param.second.equalsChars("center\u0000".toCharArray())) {
                  return this.document.setFlagRange(flags, 2) || this.forceVisible;
               }

               if (param.second.equalsChars("right\u0000".toCharArray())) {
                  return this.document.setFlagRange(flags, 3) || this.forceVisible;
               }
            }
         }
      }

      return this.document.setFlagRange(flags, 1) || this.forceVisible;
   }

   @Override
   public final boolean handleNoteAttributes(ObjectList attrs) {
      byte type = 0;
      int docId = 0;
      TextBuffer anchorRef = null;

      for(short i = 0; i < attrs.getSize(); ++i) {
         TextPair attr = (TextPair)attrs.get(i);
         if (attr.first.equalsChars("anchor\u0000".toCharArray())) {
            anchorRef = attr.second;
         } else if (attr.first.equalsChars("type\u0000".toCharArray())) {
            TextBuffer noteTypeStr = attr.second;
            if (noteTypeStr.equalsArray("PubNote\u0000".toCharArray())) {
               type = 1;
            } else if (noteTypeStr.equalsArray("Navigation\u0000".toCharArray())) {
               type = 2;
            } else if (noteTypeStr.equalsArray("KjvStrongs\u0000".toCharArray())) {
               type = 4;
            } else if (noteTypeStr.equalsArray("NasbStrongs\u0000".toCharArray())) {
               type = 5;
            } else if (noteTypeStr.equalsArray("CwsbMorphology\u0000".toCharArray())) {
               type = 6;
            } else if (noteTypeStr.equalsArray("CwsbStrongs\u0000".toCharArray())) {
               type = 7;
            }
         } else if (attr.first.equalsArray("docid\u0000".toCharArray()) && !attr.second.equalsArray("pubNoteDocId\u0000".toCharArray())) {
            docId = (int)attr.second.toLong();
         }
      }

      if (docId <= 0 || anchorRef == null) {
         return false;
      } else {
         return this.document.appendText(anchorRef, docId, type);
      }
   }

   @Override
   public final boolean acceptsText(TextBuffer buffer) {
      return this.document.appendChars(buffer.getChars()) || this.forceVisible;
   }

   @Override
   public final int getLineCount() {
      return 0;
   }

   @Override
   public final void setPosition(int start) {
   }

   @Override
   public final void onLineEnd(int type, int endPos) {
      this.forceVisible = false;
      this.layoutCursor.parseInput(this.textBuffer, this.styleMap, endPos);
      if (this.layoutCursor.getPosition() >= this.textBuffer.getLength()) {
         this.document.isOpA();
      }
   }

   @Override
   public final boolean acceptsMarkedChar(char c) {
      this.document.isHeader();
      return this.document.pushChar(c) || this.forceVisible;
   }

   @Override
   public final boolean setLanguage(ObjectList params) {
      TextBuffer lang = null;

      short scriptCode;
      for(short i = 0; i < params.getSize(); ++i) {
         TextPair param = (TextPair)params.get(i);
         lang = param.first.equalsArray("lang\u0000".toCharArray()) ? param.second : lang;
      }

      if (lang != null) {
         if (lang.equalsArray("Roman\u0000".toCharArray())) {
            scriptCode = 1;
         } else if (lang.equalsArray("ArabicUnicode\u0000".toCharArray())) {
            scriptCode = 6;
         } else if (lang.equalsArray("BiblicalHebrewGlyph\u0000".toCharArray())) {
            scriptCode = 4;
         } else if (lang.equalsArray("BiblicalHebrewUnicode\u0000".toCharArray())) {
            scriptCode = 2;
         } else if (lang.equalsArray("BiblicalGreekUnicode\u0000".toCharArray())) {
            scriptCode = 3;
         } else if (lang.equalsArray("BiblicalGreekGlyph\u0000".toCharArray())) {
            scriptCode = 3;
         } else {
            scriptCode = 0;
         }
      } else {
         scriptCode = 0;
      }

      return this.document.beginBlock(scriptCode);
   }

   @Override
   public final int getSourceOffset() {
      return this.layoutCursor.getSourceOffset();
   }

   @Override
   public final boolean onSegmentStart(int segmentLen) {
      this.forceVisible = true;
      this.layoutCursor.parseInput(this.textBuffer, this.styleMap, this.pendingStyle);
      return true;
   }

   @Override
   public final boolean isAtOrigin(int colorCode, int hlFlags) {
      return colorCode == 0 && hlFlags == 0;
   }

   @Override
   public final boolean acceptsGlyphs(ObjectList params) {
      boolean success = true;
      TextBuffer wordRef = null;
      int width = -1;
      // Glyph and offset lists must share the same element count
      int partCount = -1;
      int[] advances = null;
      int[] glyphIds = null;

      for(short i = 0; i < params.getSize(); ++i) {
         TextPair param = (TextPair)params.get(i);
         if (param.first.equalsArray("glyphs\u0000".toCharArray())) {
            TextBuffer glyphsStr = param.second;
            IntRef count = new IntRef();
            glyphIds = parseOffsets(glyphsStr, count);
            if (count.value == -2) {
               success = false;
            } else if (partCount >= 0 && count.value != partCount) {
               success = false;
            }

            partCount = count.value;
         } else if (param.first.equalsArray("offsets\u0000".toCharArray())) {
            TextBuffer offsetsStr = param.second;
            IntRef count = new IntRef();
            advances = parseOffsets(offsetsStr, count);
            if (count.value == -2) {
               success = false;
            } else if (partCount >= 0 && count.value != partCount) {
               success = false;
            }

            partCount = count.value;
         } else if (param.first.equalsArray("word\u0000".toCharArray())) {
            wordRef = param.second;
         } else if (param.first.equalsArray("width\u0000".toCharArray())) {
            width = (int)param.second.toLong();
         } else {
            success = false;
         }
      }

      if (glyphIds != null && advances != null && wordRef != null && width != 0) {
         if (!success) {
            return false;
         } else {
            int[] metrics = new int[partCount + 1];

            for(int i = 0; i < partCount; ++i) {
               metrics[i] = advances[i];
            }

            metrics[partCount] = width;
            return this.document.applyIndexes(glyphIds, metrics, partCount);
         }
      } else {
         return false;
      }
   }

   @Override
   public final int remainingWidth() {
      int count = this.layoutCursor.getCharCount();
      if (count <= 0) {
         count = this.layoutCursor.getPosition() - this.layoutCursor.getSourceOffset();
      }
      return count;
   }

   @Override
   public final int getSegmentLength(int minLen) {
      return this.textBuffer.getLength();
   }

   @Override
   public final void invalidate() {
   }

   @Override
   public final boolean isEditable(int startPos) {
      return this.document.endParagraph() || this.forceVisible;
   }

   @Override
   public final int getFirstIndex() {
      return this.textBuffer.getLength();
   }

   @Override
   public final int getLastIndex() {
      return 0;
   }

   @Override
   public final int getTotalCount() {
      return 1;
   }

   @Override
   public final boolean hasBookmark() {
      return this.document.isLower() || this.forceVisible;
   }

   @Override
   public final boolean hasLink() {
      return this.document.isImage() || this.forceVisible;
   }

   @Override
   public final boolean hasColorOverride() {
      byte r = (byte)this.colorState.getSheetIndex();
      byte g = (byte)this.colorState.getFirstRow();
      byte b = (byte)this.colorState.getFirstCol();
      return this.document.beginFrame(0, r, g, b) || this.forceVisible;
   }

   @Override
   public final boolean hasVerseNumber() {
      return this.document.isTable() || this.forceVisible;
   }

   @Override
   public final boolean hasSpecialFeature() {
      return this.document.openRun(538);
   }

   @Override
   public final boolean hasMarkup() {
      return this.document.isSpace() || this.forceVisible;
   }

   @Override
   public final boolean isCentered() {
      return this.document.isBreak() || this.forceVisible;
   }

   @Override
   public final boolean isLocked() {
      return this.document.isFooter() || this.forceVisible;
   }

   @Override
   public final boolean isOpA() {
      return this.document.isOpA() || this.forceVisible;
   }

   @Override
   public final boolean isOpB() {
      return this.document.isOpB() || this.forceVisible;
   }

   @Override
   public final boolean isWide() {
      return this.document.isOpK() || this.forceVisible;
   }

   @Override
   public final boolean isDim() {
      return this.document.isOpL() || this.forceVisible;
   }

   @Override
   public final boolean isHidden() {
      return this.document.isOpM() || this.forceVisible;
   }

   @Override
   public final boolean isPinned() {
      return this.document.isOpI() || this.forceVisible;
   }

   @Override
   public final boolean isRaised() {
      return this.document.isOpJ() || this.forceVisible;
   }

   @Override
   public final boolean isDrawn() {
      return this.document.isOpH() || this.forceVisible;
   }

   @Override
   public final boolean isSelected() {
      return this.document.isQuote() || this.forceVisible;
   }

   @Override
   public final boolean hasStyleOne() {
      return this.document.isUpperAt(1) || this.forceVisible;
   }
}
