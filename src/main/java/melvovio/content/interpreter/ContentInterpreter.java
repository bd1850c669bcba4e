/*
 * Walks a word stream kept in numbered blocks of a TextStore and turns each token into calls on
 * the inherited document surface. loadBlock points the shared ByteReader at one block, whose six
 * header words include five anchor positions; offset counts words after that header, so every seek
 * adds 6. onLineEnd is the main loop: it reads a token, dispatches it by numeric range (opcodes
 * below 500 go through onSegmentStart) and crosses blocks through advanceBlock until the document
 * halts or the stop position set by setMode and setPosition is reached. handleSelection and
 * isAtOrigin use the anchors to find token starts.
 */
package melvovio.content.interpreter;

import app.tablestore.ByteReader;
import app.graphics.Color;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.bookshelf.ProductEntry;
import melvovio.export.text.BaseSurface;
import melvovio.formula.TextDiffer;
import melvovio.formula.Word;
import melvovio.formula.MorphLookup;
import melvovio.navdata.IntPair;
import melvovio.navdata.NavHandler;
import melvovio.navdata.NavIndexes;
import melvovio.navdata.TextStore;

/**
 * The token handlers keep the reader and offset in step: after a seek the reader stands at word
 * offset + 6 of block index, and each handler adds to offset exactly the words it reads. Until
 * onItemSelected supplies a source, loadBlock does nothing and handleSelection, isAtOrigin,
 * getSegmentLength, getLastIndex and getTotalCount return false or 0.
 */
public final class ContentInterpreter extends BaseSurface {

   /**
    * Null until onItemSelected, and null again after clear.
    */
   private TextStore source = null;
   /**
    * Bytes of the current block, handed back through source.releaseBuffer before another block
    * replaces them. It is set only while source is non-null, and clear nulls it before dropping
    * source, so clear can release it without checking source.
    */
   private byte[] buffer = null;
   /**
    * Header slots of the block in buffer, rewritten by every loadBlock.
    */
   private NavIndexes anchors = new NavIndexes();
   /**
    * Body length of the current block: the block count minus the six header words. onLineEnd and
    * isAtOrigin move to the next block once offset reaches it, and advanceBlock sets it to 0.
    */
   private int blockLimit = 0;
   /**
    * Set by onLineEnd once the stop position is passed while allowBreak is on. The next text
    * token, a character token read while isOpC is true, or opcode 24 then resets the document and
    * halts. Cleared when onLineEnd ends through its loop.
    */
   private boolean stopping = false;
   /**
    * Block the reader is in. loadBlock does not set it, so each caller assigns it after loading.
    */
   private int index;
   /**
    * Word position of the next token within the block body.
    */
   private int offset;
   /**
    * Block of the stop position; 0 turns the stop check in onLineEnd off.
    */
   private int stopIndex;
   /**
    * Body offset of the stop position inside block stopIndex.
    */
   private int stopOffset;
   /**
    * Read back through remainingWidth.
    */
   private int consumed;
   /**
    * Reusable buffer for the first list of opcode 23. It is grown to count + 10 only when too
    * small, so slots past count can still hold values from earlier tokens.
    */
   private int tableSize;
   private int[] table;
   /**
    * Capacity shared by keys, dataA and dataB, the parallel lists of opcode 23; they grow together
    * to count2 + 10.
    */
   private int extSize;
   private int[] keys;
   private int[] dataA;
   private int[] dataB;
   /**
    * Chosen through setEnabled: when true, passing the stop position sets stopping and reading
    * goes on to the next break point; when false the document is reset at once.
    */
   private boolean allowBreak;
   /**
    * Reused to format the number of a 60612..60867 token into characters.
    */
   private TextBuffer textBuilder;
   /**
    * Reusable lists for opcode 24: count labels and count + 1 offsets, with labelCount as their
    * shared capacity.
    */
   private int[] labels;
   private int[] offsets;
   private int labelCount;
   /**
    * Obtained once from the note session, so loadBlock and every seek here move that shared
    * object's buffer and position.
    */
   private ByteReader reader;

   public ContentInterpreter() {
      this.document = null;
      this.index = 0;
      this.offset = 0;
      this.stopIndex = 0;
      this.stopOffset = 0;
      this.consumed = 0;
      this.tableSize = 0;
      this.table = null;
      this.extSize = 0;
      this.keys = null;
      this.dataA = null;
      this.dataB = null;
      this.theme = null;
      this.allowBreak = false;
      this.textBuilder = new TextBuffer();
      this.labels = null;
      this.offsets = null;
      this.labelCount = 0;
      // The reader comes from the DocumentController singleton, which must already have a note
      // session when this constructor runs.
      this.reader = DocumentController.getInstance().getNoteSession().getByteReader();
   }

   /**
    * Releases the held buffer, fetches block blockIndex, and reads its six header words, which
    * leaves the reader at body offset 0. With no source nothing changes. index and offset are left
    * for the caller to set.
    */
   private void loadBlock(int blockIndex) {
      if (this.source != null) {
         if (this.buffer != null) {
            this.source.releaseBuffer(this.buffer);
         }
         this.buffer = this.source.getBytes(blockIndex);
         this.reader.setBuffer(this.buffer);
         // Skip the first header word, then read the five anchor offsets.
         this.reader.readUnsignedShort();
         for (int idx = 0; idx < 5; idx++) {
            // Slots hold header-relative word positions, and 65535 marks an empty slot. handleSelection
            // reads them as ascending, ending at the first empty slot.
            this.anchors.indexes[idx] = this.reader.readUnsignedShort();
         }
         this.blockLimit = this.source.getCount(blockIndex);
         // Example: a block count of 100 gives blockLimit 94, so body offsets 0 to 93 are read
         // before onLineEnd moves to the next block.
         this.blockLimit = this.blockLimit - 6;
      }
   }

   /**
    * Opcodes 6..11 map to groups 1..6. The optional 498 form is 498, an ignored word, a flag, and
    * a value word only when the flag is 1. offset grows by 3, or by 4 with the value, and setFlagRange
    * is only called for flag 1. Without the prefix nothing is read and the level is 0.
    */
   private boolean handleGroup(int group) {
      boolean result;
      // peekUnsignedShort leaves the word unread, so without the prefix the reader stays on the
      // next token.
      if (this.reader.peekUnsignedShort() == 498) {
         this.reader.readUnsignedShort();
         this.reader.readUnsignedShort();
         int flag = this.reader.readUnsignedShort();
         this.consumed += 3;
         if (flag == 1) {
            int value = this.reader.readUnsignedShort();
            this.consumed += 1;
            result = document != null ? document.setFlagRange(group, value) : false;
            this.offset += 1;
         } else {
            result = false;
         }
         this.offset += 3;
      } else {
         result = document != null ? document.setFlagRange(group, 0) : false;
      }
      return result;
   }

   /**
    * The opcodes for which isAtOrigin answers true. All listed values are below 100, so opcodes
    * 500..999 never qualify.
    */
   private static boolean isSimpleOp(int opcode) {
      boolean result;
      switch (opcode) {
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 33:
         case 41:
         case 99:
            result = true;
            break;
         default:
            result = false;
            break;
      }
      return result;
   }

   /**
    * Drops the current block and loads the next one. It returns true only at the end of the
    * stream; it then leaves index one past the last block and buffer null, so the next setRange or
    * handleSelection reloads. Returns false when a block was loaded or when there is no source.
    */
   private boolean advanceBlock() {
      boolean result;
      if (this.source == null) {
         result = false;
      } else {
         if (this.buffer != null) {
            this.source.releaseBuffer(this.buffer);
         }
         this.buffer = null;
         this.blockLimit = 0;
         this.index += 1;
         this.offset = 0;
         int positionLimit = this.source.getVersionPosition();
         int valueLimit = this.source.getVersionValue();
         // Blocks run from getVersionPosition for getVersionValue blocks. Example: position 3 and
         // value 10 load blocks up to 12, and moving from 12 to 13 returns true.
         if (this.index < positionLimit + valueLimit) {
            this.loadBlock(this.index);
            result = false;
         } else {
            result = true;
         }
      }
      return result;
   }

   /**
    * Leaves index and offset as they are; because buffer becomes null, the next positioning call
    * reloads its block even when the index matches.
    */
   @Override
   public final void clear() {
      if (this.buffer != null) {
         this.source.releaseBuffer(this.buffer);
      }
      this.buffer = null;
      this.source = null;
   }

   @Override
   public final void setMode(int stop) {
      // A value of 0 disables the stop check in onLineEnd.
      this.stopIndex = stop;
   }

   @Override
   public final void setRange(int targetIndex, int targetOffset) {
      // The block is fetched again only when it changes or none is held, so repeated seeks in one
      // block reuse its bytes.
      if (this.index != targetIndex || this.buffer == null) {
         this.loadBlock(targetIndex);
      }
      this.index = targetIndex;
      this.offset = targetOffset;
      // The six header words come before body offset 0, so body offset 0 is reader word 6.
      this.reader.seekWord(targetOffset + 6);
   }

   @Override
   public final void onItemSelected(ProductEntry entry) {
      // clear runs before source is replaced, so the old buffer goes back to the store that issued
      // it.
      NavHandler handler = entry.getPages();
      this.clear();
      this.source = (TextStore) handler;
   }

   @Override
   public final void setEnabled(boolean allow) {
      this.allowBreak = allow;
   }

   /**
    * Finds the anchor at or before targetOffset and puts its block and body offset into pos,
    * stepping back through earlier blocks if needed. Returns false when an anchor was found and
    * true when the walk hit the first block, where pos becomes (getVersionPosition, 0). exact lets
    * an anchor equal to the target count as a match. Without a source pos is untouched and false
    * is returned.
    */
   @Override
   public final boolean handleSelection(int targetIndex, int targetOffset, IntPair pos, boolean exact) {
      if (this.source != null) {
         if (this.index != targetIndex || this.buffer == null) {
            this.loadBlock(targetIndex);
         }
         this.index = targetIndex;
         this.offset = 0;
         // Anchor values are header-relative, so the target is shifted by the same six words
         // before comparing.
         int adjusted = targetOffset + 6;
         pos.first = 0;
         pos.second = 0;
         boolean isLast = false;
         boolean found = false;
         // Example with anchors 10, 40, 70, empty, empty: targetOffset 30 gives 36, and slot 0
         // matches as 10 < 36 <= 40, so pos.second is 4. targetOffset 70 gives 76; slot 2 is the
         // last filled one and 76 > 70, so pos.second is 64. targetOffset 4 gives 10, which
         // matches slot 0 only with exact; otherwise the search goes to the previous block.
         for (int slot = 0; !isLast && !found && slot < 5; slot++) {
            isLast = slot == 4;
            if (slot < 4) {
               isLast = this.anchors.indexes[slot + 1] == 65535;
            }
            if (isLast) {
               if (this.anchors.indexes[slot] != 65535) {
                  // The last filled slot has no upper bound, so any target beyond it matches.
                  if ((exact && adjusted == this.anchors.indexes[slot]) || adjusted > this.anchors.indexes[slot]) {
                     pos.first = this.index;
                     pos.second = this.anchors.indexes[slot] - 6;
                     found = true;
                  }
               }
            } else {
               if (((exact && adjusted == this.anchors.indexes[slot]) || adjusted > this.anchors.indexes[slot]) && adjusted <= this.anchors.indexes[slot + 1]) {
                  pos.first = this.index;
                  pos.second = this.anchors.indexes[slot] - 6;
                  found = true;
               }
            }
         }
         // No anchor of the current block lies before the target, so earlier blocks are tried from
         // their last filled slot; a block with all five slots empty sends the loop one block
         // further back.
         while (!found) {
            boolean done;
            if (this.source == null) {
               done = false;
            } else {
               if (this.buffer != null) {
                  this.source.releaseBuffer(this.buffer);
               }
               this.buffer = null;
               this.blockLimit = 0;
               // getVersionPosition is the lowest block index, so a previous block exists only
               // while index is above it.
               if (this.index > this.source.getVersionPosition()) {
                  this.index -= 1;
                  this.offset = 0;
                  this.loadBlock(this.index);
                  done = false;
               } else {
                  done = true;
               }
            }
            // At the first block the buffer has already been released, so the next positioning
            // call loads it again.
            if (done) {
               pos.first = this.source.getVersionPosition();
               pos.second = 0;
               return true;
            }
            // Scanning from slot 4 down picks the highest filled anchor of the earlier block.
            for (int back = 4; back >= 0 && !found; back--) {
               if (this.anchors.indexes[back] != 65535) {
                  pos.first = this.index;
                  pos.second = this.anchors.indexes[back] - 6;
                  found = true;
               }
            }
         }
         return false;
      } else {
         return false;
      }
   }

   @Override
   public final int getLineCount() {
      return this.index;
   }

   @Override
   public final void setPosition(int stop) {
      this.stopOffset = stop;
   }

   /**
    * Seeks to targetOffset in block targetIndex and feeds tokens to the document until the
    * document halts, the stream ends, or the stop position is reached. Opcode words go through
    * advance and operand words straight into offset, so offset tracks the reader across blocks.
    */
   @Override
   public final void onLineEnd(int targetIndex, int targetOffset) {
      if (this.theme != null && this.source != null) {
         this.source.getCount(targetIndex);
      }
      // Everything below calls document methods such as isOpC without checking for null, so both
      // source and document must be present.
      if (this.source == null || this.document == null) {
         return;
      }
      if (this.index != targetIndex || this.buffer == null) {
         this.loadBlock(targetIndex);
      }
      this.index = targetIndex;
      this.offset = targetOffset;
      this.reader.seekWord(targetOffset + 6);
      boolean halt = false;
      while (!halt) {
         // Reaching the body length moves to the next block; the reader is already at that block's
         // first body word after loadBlock.
         if (this.offset >= this.blockLimit) {
            halt = this.advanceBlock();
            if (halt && this.document != null) {
               // isOpA is called once when the stream runs out, before the loop ends.
               this.document.isOpA();
            }
         }
         if (!halt) {
            int op = this.reader.readUnsignedShort();
            // consumed restarts at 1 for each token and grows by its operand words, so remainingWidth
            // reports the size of the last token only.
            this.consumed = 1;
            // This word only advances offset; continue skips the stop-position check and the halt
            // override further down.
            if (op == 52685) {
               this.offset += 1;
               continue;
            }
            int advance;
            // Values 3000..59999 are text ids; in isOpC mode the id's characters are appended,
            // otherwise endSpan receives the id.
            if (op >= 3000 && op <= 59999) {
               // Codes from 59000 on take a second word.
               if (op >= 59000) {
                  int low = this.reader.readUnsignedShort();
                  this.consumed += 1;
                  // The first word goes into the upper 16 bits and the second into the lower 16,
                  // so 59000 followed by 7 gives 59000 * 65536 + 7, which is passed as one int id.
                  op = (op << 16) + low;
                  advance = 1 + 1;
               } else {
                  advance = 1;
               }
               if (this.document.isOpC()) {
                  char[] chars = this.source.getText(op, false);
                  if (chars == null) {
                     // A null text ends onLineEnd at once: isOpA is not called and stopping keeps
                     // its value.
                     return;
                  }
                  if (this.document != null) {
                     halt = this.document.appendChars(chars);
                  }
               } else {
                  if (this.document != null) {
                     halt = this.document.endSpan(op);
                  }
               }
               // Once the stop position has been passed with allowBreak on, the first text token
               // after it resets the document and ends the walk.
               if (this.stopping && this.document != null) {
                  if (this.document != null) {
                     this.document.reset();
                     halt = true;
                  } else {
                     halt = true;
                  }
               }
            } else if (op == 19) {
               int packed = this.reader.readLittleEndianInt();
               this.consumed += 2;
               // Example: packed 0x0A0B0C0D gives pushTriple(0x0C, 0x0D, 0x0A); bits 16 to 23 are
               // not used. The two operand words go into offset here and the opcode word through
               // advance, three words in all.
               halt = this.document != null ? this.document.pushTriple((packed & 65280) >> 8, packed & 255, (packed & -16777216) >> 24 & 255) : false;
               this.offset += 2;
               advance = 1;
            } else if (op > 0 && op <= 499) {
               // onSegmentStart adds only operand words to offset; the opcode word is added through
               // advance below.
               halt = this.onSegmentStart(op);
               // After the stop position has been passed with allowBreak on, an opcode 24 token
               // still runs onSegmentStart, reading its lists, before the reset.
               if (op == 24 && this.stopping) {
                  if (this.document != null) {
                     this.document.reset();
                     advance = 1;
                     halt = true;
                  } else {
                     advance = 1;
                     halt = true;
                  }
               } else {
                  advance = 1;
               }
            } else if (op >= 500 && op <= 999) {
               // Only 530, 531, 532 and 537 read operand words; every other code here, listed or
               // not, is one word long.
               switch (op) {
                  case 37:
                     halt = false;
                     break;
                  case 502:
                     if (this.document != null) {
                        halt = this.document.endBlock();
                     } else {
                        halt = false;
                     }
                     break;
                  case 503:
                     if (this.document != null) {
                        halt = this.document.skipNext();
                     } else {
                        halt = false;
                     }
                     break;
                  // Codes 506 through 511 all map to endParagraph.
                  case 506:
                     if (this.document != null) {
                        halt = this.document.endParagraph();
                     } else {
                        halt = false;
                     }
                     break;
                  case 507:
                     if (this.document != null) {
                        halt = this.document.endParagraph();
                     } else {
                        halt = false;
                     }
                     break;
                  case 508:
                     if (this.document != null) {
                        halt = this.document.endParagraph();
                     } else {
                        halt = false;
                     }
                     break;
                  case 509:
                     if (this.document != null) {
                        halt = this.document.endParagraph();
                     } else {
                        halt = false;
                     }
                     break;
                  case 510:
                     if (this.document != null) {
                        halt = this.document.endParagraph();
                     } else {
                        halt = false;
                     }
                     break;
                  case 511:
                     if (this.document != null) {
                        halt = this.document.endParagraph();
                     } else {
                        halt = false;
                     }
                     break;
                  case 512:
                     if (this.document != null) {
                        halt = this.document.hasMore();
                     } else {
                        halt = false;
                     }
                     break;
                  case 513:
                     if (this.document != null) {
                        halt = this.document.isLower();
                     } else {
                        halt = false;
                     }
                     break;
                  case 514:
                     if (this.document != null) {
                        halt = this.document.isTag();
                     } else {
                        halt = false;
                     }
                     break;
                  case 515:
                     if (this.document != null) {
                        halt = this.document.isStart();
                     } else {
                        halt = false;
                     }
                     break;
                  case 516:
                     if (this.document != null) {
                        halt = this.document.isOpH();
                     } else {
                        halt = false;
                     }
                     break;
                  case 517:
                     if (this.document != null) {
                        halt = this.document.isOpJ();
                     } else {
                        halt = false;
                     }
                     break;
                  // openRun receives the opcode, letting it tell these four codes apart.
                  case 520:
                  case 521:
                  case 538:
                  case 539:
                     if (this.document != null) {
                        halt = this.document.openRun(op) | false;
                     } else {
                        halt = false;
                     }
                     break;
                  // Results of isOpE, isOpF and isOpM are ignored, so these codes never halt.
                  case 522:
                     if (this.document != null) {
                        this.document.isOpE();
                     }
                     halt = false;
                     break;
                  case 523:
                     if (this.document != null) {
                        this.document.isOpF();
                     }
                     halt = false;
                     break;
                  case 530: {
                     int arg = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     halt = this.document != null ? this.document.hasMoreAt(arg) : false;
                     this.offset += 1;
                     break;
                  }
                  case 531: {
                     int arg = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     halt = this.document != null ? this.document.isSpaceAt(arg) : false;
                     this.offset += 1;
                     break;
                  }
                  case 532: {
                     int arg = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     halt = this.document != null ? this.document.isDigitAt(arg) : false;
                     this.offset += 1;
                     break;
                  }
                  case 534:
                     if (this.document != null) {
                        this.document.isOpM();
                     }
                     halt = false;
                     break;
                  case 536:
                     if (this.document != null) {
                        halt = this.document.isOpL();
                     } else {
                        halt = false;
                     }
                     break;
                  // One word and one 32-bit int follow, three operand words.
                  case 537: {
                     int first = this.reader.readUnsignedShort();
                     int second = this.reader.readLittleEndianInt();
                     this.consumed += 3;
                     halt = this.document != null ? this.document.hasMoreRange(first, second) : false;
                     this.offset += 3;
                     break;
                  }
                  case 540:
                     if (this.document != null) {
                        halt = this.document.isBreak();
                     } else {
                        halt = false;
                     }
                     break;
                  case 541:
                     if (this.document != null) {
                        halt = this.document.isWord();
                     } else {
                        halt = false;
                     }
                     break;
                  case 543:
                     if (this.document != null) {
                        halt = this.document.isHeader();
                     } else {
                        halt = false;
                     }
                     break;
                  case 544:
                     if (this.document != null) {
                        halt = this.document.isFooter();
                     } else {
                        halt = false;
                     }
                     break;
                  case 545:
                     if (this.document != null) {
                        halt = this.document.isImage();
                     } else {
                        halt = false;
                     }
                     break;
                  case 546:
                     if (this.document != null) {
                        halt = this.document.isTable();
                     } else {
                        halt = false;
                     }
                     break;
                  case 550:
                     if (this.document != null) {
                        halt = this.document.isList();
                     } else {
                        halt = false;
                     }
                     break;
                  case 551:
                     halt = this.document != null ? false : false;
                     break;
                  case 599:
                     if (this.document != null) {
                        halt = this.document.isQuote();
                     } else {
                        halt = false;
                     }
                     break;
                  case 600:
                     halt = false;
                     break;
                  case 601:
                     if (this.document != null) {
                        halt = this.document.isOpB();
                     } else {
                        halt = false;
                     }
                     break;
                  default:
                     halt = false;
                     break;
               }
               advance = 1;
            } else if (op >= 60612 && op <= 60867) {
               if (this.document.isOpC()) {
                  if (this.document != null) {
                     boolean flag = this.document.finishRun();
                     this.textBuilder.clear();
                     // Example: op 60650 puts the number 38 into textBuilder through appendInt.
                     this.textBuilder.appendInt(op - 60612);
                     // The non-short-circuit | makes finishRun, appendChars, hasMore and isLink
                     // all run in that order, and halt is true if any returned true.
                     halt = flag | this.document.appendChars(this.textBuilder.getChars()) | this.document.hasMore() | this.document.isLink();
                     advance = 1;
                  } else {
                     advance = 1;
                  }
               } else {
                  if (this.document != null) {
                     halt = this.document.isLowerAt(op - 60612);
                     advance = 1;
                  } else {
                     advance = 1;
                  }
               }
            } else if (op >= 60000 && op <= 60255) {
               // Example: op 60065 gives char 65, 'A'.
               char ch = (char) (op - 60000);
               if (this.document.isOpC()) {
                  if (this.document != null) {
                     halt = this.document.pushChar(ch);
                  }
                  if (this.stopping) {
                     if (this.document != null) {
                        this.document.reset();
                        advance = 1;
                        halt = true;
                     } else {
                        halt = true;
                        advance = 1;
                     }
                  } else {
                     advance = 1;
                  }
               } else {
                  if (this.document != null) {
                     // Outside isOpC mode endSpan receives the raw token, not the character.
                     halt = this.document.endSpan(op);
                  }
                  advance = 1;
               }
            } else if (op >= 60256 && op <= 60511) {
               // Example: op 60321 gives char 65, 'A'.
               char ch = (char) (op - 60256);
               if (this.document.isOpC()) {
                  if (this.document != null) {
                     // isLink runs before pushChar, and | keeps both calls even when the
                     // first returns true.
                     halt = this.document.isLink() | this.document.pushChar(ch);
                     if (this.stopping) {
                        this.document.reset();
                        advance = 1;
                        halt = true;
                     } else {
                        advance = 1;
                     }
                  } else {
                     advance = 1;
                  }
               } else {
                  if (this.document != null) {
                     halt = this.document.endSpan(op);
                  }
                  advance = 1;
               }
            } else {
               // Remaining values, such as 0, 1000..2999 and 60868 upward, take one word and do
               // nothing; only 60611 calls isLink.
               if (op == 60611) {
                  if (this.document != null) {
                     this.document.isLink();
                  }
               }
               advance = 1;
            }
            // While a stop position is set but not yet passed, any halt from the document is
            // overridden, so only the stop position, the end of the stream or a null text ends the
            // walk.
            if (this.stopIndex > 0 && !this.stopping) {
               halt = false;
            }
            // Operand words were already added by the branches above; advance adds the one or two
            // words of the token itself.
            this.offset = advance + this.offset;
         }
         // Example: with stopIndex 4 and stopOffset 10, the check fires from offset 10 of block 4
         // on, and in every later block. It also runs after the end of the stream has set halt.
         if (this.stopIndex > 0 && (this.index > this.stopIndex || (this.index == this.stopIndex && this.offset >= this.stopOffset))) {
            // With allowBreak, reading continues with halt false until a later token halts the
            // loop.
            if (this.allowBreak) {
               this.stopping = true;
               continue;
            }
            if (this.document != null) {
               // Without allowBreak the document is reset and halt ends the loop at the next loop
               // test.
               this.document.reset();
               halt = true;
               continue;
            }
            halt = true;
         }
      }
      // Cleared so the next call starts without a pending stop.
      this.stopping = false;
   }

   @Override
   public final int getSourceOffset() {
      // Body offset of the next word to read in the current block.
      return this.offset;
   }

   /**
    * Handles one opcode below 500 whose word has just been read: reads its operands, adds their
    * count to consumed and offset (the opcode word is counted by the caller), and returns the
    * document's answer as the halt flag. Codes 19, 42 and 100, as well as codes with no case, read
    * nothing and return false.
    */
   @Override
   public final boolean onSegmentStart(int opcode) {
      int lastArg = -1;
      boolean result;
      switch (opcode) {
         case 2:
            if (this.document != null) {
               return this.document.beginParagraph();
            }
            return false;
         case 3:
            if (this.document != null) {
               return this.document.closeRun();
            }
            return false;
         case 4:
            if (this.document != null) {
               return this.document.isSpace();
            }
            return false;
         case 5:
            if (this.document != null) {
               return this.document.isDigit();
            }
            return false;
         // Opcodes 6 to 11 go to handleGroup, which reads their optional 498 prefix.
         case 6:
            return this.handleGroup(1);
         case 7:
            return this.handleGroup(2);
         case 8:
            return this.handleGroup(3);
         case 9:
            return this.handleGroup(4);
         case 10:
            return this.handleGroup(5);
         case 11:
            return this.handleGroup(6);
         case 12:
            if (this.document != null) {
               return this.document.finishRun();
            }
            return false;
         case 13:
            if (this.document != null) {
               return this.document.isUpper();
            }
            return false;
         case 14:
            if (this.document != null) {
               return this.document.isCode();
            }
            return false;
         case 15:
            if (this.document != null) {
               return this.document.isEnd();
            }
            return false;
         case 16:
            if (this.document != null) {
               return this.document.isOpG();
            }
            return false;
         case 17:
            if (this.document != null) {
               return this.document.isOpI();
            }
            return false;
         case 20:
         // Both read three words; 21 also reads a 32-bit int, five operand words in all, and
         // pushQuint gets 0 as extra for 20 and the opcode to tell them apart.
         case 21: {
            int arg0 = this.reader.readUnsignedShort();
            int arg1 = this.reader.readUnsignedShort();
            int arg2 = this.reader.readUnsignedShort();
            int extra = opcode == 21 ? this.reader.readLittleEndianInt() : 0;
            this.consumed += 3;
            if (opcode == 21) {
               this.consumed += 2;
            }
            result = this.document != null ? this.document.pushQuint(arg0, arg1, arg2, extra, opcode) : false;
            this.offset += 3;
            if (opcode == 21) {
               this.offset += 2;
            }
            return result;
         }
         // The skipCount result is not used; this opcode never halts.
         case 22: {
            int arg = this.reader.readUnsignedShort();
            this.consumed += 1;
            if (this.document != null) {
               this.document.skipCount(arg);
            }
            this.offset += 1;
            return false;
         }
         // Layout: first word, count, count two-word ints, count2, a flags word, then for each
         // item i two data ints when bit i of flags is set, followed by a two-word key. pos counts
         // each of these from the token start, each readMixedInt as two words.
         case 23: {
            int start = this.offset;
            int first = this.reader.readUnsignedShort();
            int count = this.reader.readUnsignedShort();
            int pos = start + 2;
            // The table is replaced only when count exceeds its capacity, leaving ten spare slots
            // for later tokens.
            if (this.tableSize < count) {
               if (this.table != null) {
                  this.table = null;
               }
               this.tableSize = count + 10;
               this.table = new int[this.tableSize];
            }
            for (int i = 0; i < count; i++) {
               this.table[i] = this.reader.readMixedInt();
               pos += 2;
            }
            int count2 = this.reader.readUnsignedShort();
            pos += 1;
            if (this.extSize < count2) {
               if (this.keys != null) {
                  this.keys = null;
               }
               if (this.dataA != null) {
                  this.dataA = null;
               }
               if (this.dataB != null) {
                  this.dataB = null;
               }
               this.extSize = count2 + 10;
               this.keys = new int[this.extSize];
               this.dataA = new int[this.extSize];
               this.dataB = new int[this.extSize];
            }
            int flags = this.reader.readUnsignedShort();
            pos += 1;
            for (int i = 0; i < count2; i++) {
               // Items whose flag bit is clear get 0 in both data lists, so the three lists stay
               // aligned by index.
               if ((flags >> i & 1) != 0) {
                  this.dataA[i] = this.reader.readMixedInt();
                  this.dataB[i] = this.reader.readMixedInt();
                  pos += 4;
               } else {
                  this.dataA[i] = 0;
                  this.dataB[i] = 0;
               }
               this.keys[i] = this.reader.readMixedInt();
               pos += 2;
            }
            // Example: count 2, count2 1 and flags 1 give 2 + 4 + 1 + 1 + 4 + 2 = 14 operand
            // words, so offset moves to offset + 14.
            this.consumed += pos - this.offset;
            if (this.document != null) {
               // The reusable arrays themselves are passed, and the next opcode 23 token refills
               // them; count and count2 tell how many slots are current.
               this.document.applyRuns(this.table, count, first, this.keys, count2, this.dataA, this.dataB);
            }
            this.offset = pos;
            return false;
         }
         // Layout: count, count labels, then count + 1 offsets, so the offsets list is one longer
         // than the labels.
         case 24: {
            int start = this.offset;
            int count = this.reader.readUnsignedShort();
            int pos = start + 1;
            // The count + 2 test keeps room for the extra offset; new lists get twenty spare
            // slots.
            if (this.labelCount < count + 2) {
               if (this.labels != null) {
                  this.labels = null;
               }
               if (this.offsets != null) {
                  this.offsets = null;
               }
               this.labelCount = count + 20;
               this.labels = new int[this.labelCount];
               this.offsets = new int[this.labelCount];
            }
            for (int i = 0; i < count; i++) {
               this.labels[i] = this.reader.readUnsignedShort();
               pos += 1;
            }
            for (int i = 0; i < count + 1; i++) {
               this.offsets[i] = this.reader.readUnsignedShort();
               pos += 1;
            }
            // Example: count 3 gives 1 + 3 + 4 = 8 operand words.
            this.consumed += pos - this.offset;
            result = this.document != null ? this.document.applyIndexes(this.labels, this.offsets, count) : false;
            this.offset = pos;
            return result;
         }
         // Two words are read and dropped.
         case 25:
            this.reader.readUnsignedShort();
            this.reader.readUnsignedShort();
            this.consumed += 2;
            this.offset += 1;
            this.offset += 1;
            return false;
         case 26: {
            int arg0 = this.reader.readUnsignedShort();
            int arg1 = this.reader.readUnsignedShort();
            int arg2 = this.reader.readUnsignedShort();
            int arg3 = this.reader.readUnsignedShort();
            int arg4 = this.reader.readUnsignedShort();
            this.consumed += 5;
            // beginBox takes the fourth and fifth words first and the first word last.
            result = this.document != null ? this.document.beginBox(arg3, arg4, arg1, arg2, arg0) : false;
            this.offset += 5;
            return result;
         }
         // Three words are read and dropped.
         case 28:
            for (int step = 0; step < 3; step++) {
               this.reader.readUnsignedShort();
               this.offset += 1;
               this.consumed += 1;
            }
            return false;
         case 29:
            if (this.document != null) {
               return this.document.isNote();
            }
            return false;
         // The second operand word is read but not passed on.
         case 30: {
            int arg = this.reader.readUnsignedShort();
            this.reader.readUnsignedShort();
            this.consumed += 2;
            result = this.document != null ? this.document.finishCount(arg) : false;
            this.offset += 1;
            this.offset += 1;
            return result;
         }
         case 31: {
            int arg = this.reader.readUnsignedShort();
            this.consumed += 1;
            result = this.document != null ? this.document.isBreakAt(arg) : false;
            this.offset += 1;
            return result;
         }
         case 32: {
            int arg = this.reader.readUnsignedShort();
            this.consumed += 1;
            result = this.document != null ? this.document.isWordAt(arg) : false;
            this.offset += 1;
            return result;
         }
         // Four words go to beginFrame in their stored order.
         case 33: {
            int arg0 = this.reader.readUnsignedShort();
            int arg1 = this.reader.readUnsignedShort();
            int arg2 = this.reader.readUnsignedShort();
            int arg3 = this.reader.readUnsignedShort();
            this.consumed += 4;
            result = this.document != null ? this.document.beginFrame(arg0, arg1, arg2, arg3) : false;
            this.offset += 4;
            return result;
         }
         // One word and a 32-bit int are read; the isSpaceRange result is not used, so this opcode
         // never halts.
         case 34: {
            int arg = this.reader.readUnsignedShort();
            int value = this.reader.readLittleEndianInt();
            if (this.document != null) {
               this.document.isSpaceRange(arg, value);
            }
            this.consumed += 3;
            this.offset += 1;
            this.offset += 1;
            this.offset += 1;
            return false;
         }
         // Without the 498 prefix one word gives first and second stays 85. With it, the word
         // after the prefix minus 60000 is a pair count, and each pair is a key minus 1000 and a
         // value minus 60000: key 1 sets first, key 2 sets second, other keys are dropped.
         // Example: 498, 60002, 1001, 60003, 1002, 60040 gives first 3, second 40 and six words.
         case 35: {
            int first;
            int second = 85;
            int size = 0;
            if (this.reader.peekUnsignedShort() != 498) {
               first = this.reader.readUnsignedShort();
               this.consumed += 1;
               size += 1;
            } else {
               this.reader.readUnsignedShort();
               int count = this.reader.readUnsignedShort() - 60000;
               this.consumed += 2;
               size += 2;
               first = 1;
               second = 85;
               for (int n = 0; n < count; n++, n = (short) n) {
                  switch (this.reader.readUnsignedShort() - 1000) {
                     case 1:
                        first = this.reader.readUnsignedShort() - 60000;
                        break;
                     case 2:
                        second = this.reader.readUnsignedShort() - 60000;
                        break;
                     default:
                        this.reader.readUnsignedShort();
                        break;
                  }
                  this.consumed += 2;
                  size += 2;
               }
            }
            if (this.document != null) {
               this.document.openRange(first, second);
            }
            this.offset = size + this.offset;
            return false;
         }
         case 36:
            if (this.document != null) {
               return this.document.isOpK();
            }
            return false;
         case 37: {
            int arg = this.reader.readUnsignedShort();
            int value = this.reader.readLittleEndianInt();
            this.consumed += 3;
            result = this.document != null ? this.document.finishRange(arg, value) : false;
            this.offset += 3;
            return result;
         }
         // The first operand is one word, or the marker 1002 followed by a 32-bit int; a 32-bit
         // int and one word follow. Example: without the marker the token has 4 operand words,
         // with it 6.
         case 38: {
            int first;
            int size;
            if (this.reader.peekUnsignedShort() != 1002) {
               first = this.reader.readUnsignedShort();
               this.consumed += 1;
               size = 0 + 1;
            } else {
               this.reader.readUnsignedShort();
               first = this.reader.readLittleEndianInt();
               this.consumed += 3;
               size = 0 + 3;
            }
            int second = this.reader.readLittleEndianInt();
            int third = this.reader.readUnsignedShort();
            this.consumed += 3;
            size += 3;
            result = this.document != null ? this.document.beginSpan(first, second, third) : false;
            this.offset = size + this.offset;
            return result;
         }
         // Same first operand as opcode 38, followed by one word: 2 operand words, or 4 with the
         // 1002 marker.
         case 39: {
            int first;
            int size;
            if (this.reader.peekUnsignedShort() != 1002) {
               first = this.reader.readUnsignedShort();
               this.consumed += 1;
               size = 0 + 1;
            } else {
               this.reader.readUnsignedShort();
               first = this.reader.readLittleEndianInt();
               this.consumed += 3;
               size = 0 + 3;
            }
            int second = this.reader.readUnsignedShort();
            this.consumed += 1;
            size += 1;
            result = this.document != null ? this.document.skipRange(first, second) : false;
            this.offset = size + this.offset;
            return result;
         }
         // Only the 498 form reads anything: 498, an ignored word and a flag. Flag 1 adds a kind
         // word, and kinds 1, 4, 6, 8 and 10 add a value and call endRange, five words in all. Any
         // other kind stops at four words, and a flag other than 1 at three; none of these halt.
         case 40:
            if (this.reader.peekUnsignedShort() == 498) {
               this.reader.readUnsignedShort();
               this.reader.readUnsignedShort();
               if (this.reader.readUnsignedShort() == 1) {
                  int kind = this.reader.readUnsignedShort();
                  switch (kind) {
                     case 1:
                     case 4:
                     case 6:
                     case 8:
                     case 10: {
                        int value = this.reader.readUnsignedShort();
                        this.consumed += 5;
                        result = this.document != null ? this.document.endRange(kind, value) : false;
                        this.offset += 5;
                        return result;
                     }
                  }
                  this.consumed += 4;
                  this.offset += 4;
               } else {
                  this.consumed += 3;
                  this.offset += 3;
               }
            }
            return false;
         // Same layout as handleGroup, so isBreakRange always receives 1 as kind.
         case 41:
            if (this.reader.peekUnsignedShort() == 498) {
               this.reader.readUnsignedShort();
               this.reader.readUnsignedShort();
               int kind = this.reader.readUnsignedShort();
               this.consumed += 3;
               if (kind == 1) {
                  int value = this.reader.readUnsignedShort();
                  this.consumed += 1;
                  result = this.document != null ? this.document.isBreakRange(kind, value) : false;
                  this.offset += 1;
               } else {
                  result = false;
               }
               this.offset += 3;
               return result;
            }
            return false;
         case 42:
            return false;
         // Same layout as opcode 41, with the value going to pushCode.
         case 43:
            if (this.reader.peekUnsignedShort() == 498) {
               this.reader.readUnsignedShort();
               this.reader.readUnsignedShort();
               int kind = this.reader.readUnsignedShort();
               this.consumed += 3;
               if (kind == 1) {
                  int value = this.reader.readUnsignedShort();
                  this.consumed += 1;
                  result = this.document != null ? this.document.pushCode(value) : false;
                  this.offset += 1;
               } else {
                  result = false;
               }
               this.offset += 3;
               return result;
            }
            return false;
         // Defaults are 2, 100, 2 and 0. The 498 form has a count of kind words; kinds 1 to 4 are
         // followed by a value replacing the matching default, other kinds have none. Example:
         // 498, 2, 2, 150, 5 sets second to 150 and takes five words.
         case 44: {
            int first;
            int second;
            int third;
            int fourth;
            int size;
            if (this.reader.peekUnsignedShort() != 498) {
               first = 2;
               second = 100;
               third = 2;
               fourth = 0;
            } else {
               this.reader.readUnsignedShort();
               int count = this.reader.readUnsignedShort();
               this.consumed += 2;
               size = 0 + 2;
               first = 2;
               second = 100;
               third = 2;
               fourth = 0;
               for (int n = 0; n < count; n++) {
                  int kind = this.reader.readUnsignedShort();
                  this.consumed += 1;
                  size += 1;
                  if (kind == 1) {
                     first = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     size += 1;
                  }
                  if (kind == 2) {
                     second = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     size += 1;
                  }
                  if (kind == 3) {
                     third = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     size += 1;
                  }
                  if (kind == 4) {
                     fourth = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     size += 1;
                  }
               }
               this.offset += size;
            }
            // endFrame is called with or without the prefix, and this opcode never halts.
            this.document.endFrame(first, second, third, fourth);
            return false;
         }
         // In the 498 list only kind 1005 has a value, a 32-bit int; the last one read reaches
         // beginBlock, and -1 is passed when none appears.
         case 45: {
            if (this.reader.peekUnsignedShort() == 498) {
               this.reader.readUnsignedShort();
               int count = this.reader.readUnsignedShort();
               this.consumed += 2;
               int size = 0 + 2;
               for (int n = 0; n < count; n++) {
                  int kind = this.reader.readUnsignedShort();
                  this.consumed += 1;
                  size += 1;
                  if (kind == 1005) {
                     lastArg = this.reader.readLittleEndianInt();
                     this.consumed += 2;
                     size += 2;
                  }
               }
               this.offset += size;
            }
            this.document.beginBlock(lastArg);
            return false;
         }
         // Kind 1005 sets first from a 32-bit int and kind 1 sets lastArg from one word; each is
         // -1 when absent.
         case 46: {
            int first = -1;
            if (this.reader.peekUnsignedShort() == 498) {
               this.reader.readUnsignedShort();
               int count = this.reader.readUnsignedShort();
               this.consumed += 2;
               int size = 0 + 2;
               for (int n = 0; n < count; n++) {
                  int kind = this.reader.readUnsignedShort();
                  this.consumed += 1;
                  size += 1;
                  if (kind == 1005) {
                     first = this.reader.readLittleEndianInt();
                     this.consumed += 2;
                     size += 2;
                  }
                  if (kind == 1) {
                     lastArg = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     size += 1;
                  }
               }
               this.offset += size;
            } else {
               lastArg = -1;
            }
            this.document.beginRange(first, lastArg);
            return false;
         }
         // Each kind 1 entry reads three colour words and calls applyStyle with the lastArg set by
         // the latest 1005 entry before it, or -1 if none came earlier. The returned flag is that
         // of the last applyStyle call, false when the list has no colour.
         case 50:
            if (this.reader.peekUnsignedShort() == 498) {
               this.reader.readUnsignedShort();
               int count = this.reader.readUnsignedShort();
               this.consumed += 2;
               int size = 0 + 2;
               result = false;
               for (int n = 0; n < count; n++) {
                  int kind = this.reader.readUnsignedShort();
                  this.consumed += 1;
                  size += 1;
                  if (kind == 1) {
                     Color paint = new Color();
                     paint.setRgb(this.reader.readUnsignedShort(), this.reader.readUnsignedShort(), this.reader.readUnsignedShort());
                     this.consumed += 3;
                     size += 3;
                     result = this.document.applyStyle(paint, lastArg);
                  }
                  if (kind == 1005) {
                     lastArg = this.reader.readLittleEndianInt();
                     this.consumed += 2;
                     size += 2;
                  }
               }
               this.offset += size;
               return result;
            }
            // Without the prefix applyStyle still runs, with no colour and -1.
            return this.document.applyStyle(null, -1);
         // Kinds 1005 and 2 are followed by 32-bit ints that are read and dropped. Kind 1 is
         // followed by four words building two Word values; the token always returns false.
         case 51:
            MorphLookup context = new MorphLookup();
            Word firstWord = new Word(context);
            Word secondWord = new Word(context);
            if (this.reader.peekUnsignedShort() == 498) {
               this.reader.readUnsignedShort();
               int count = this.reader.readUnsignedShort();
               this.consumed += 2;
               int size = 0 + 2;
               for (int n = 0; n < count; n++) {
                  int kind = this.reader.readUnsignedShort();
                  this.consumed += 1;
                  size += 1;
                  if (kind == 1005) {
                     this.reader.readLittleEndianInt();
                     this.consumed += 2;
                     size += 2;
                  }
                  if (kind == 2) {
                     this.reader.readLittleEndianInt();
                     this.consumed += 2;
                     size += 2;
                  }
                  if (kind == 1) {
                     int packed = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     size += 1;
                     // Only the high byte of the second word is used. Example: words 0x0305 and
                     // 0x0700 set book 3, chapter 5 and verse 7.
                     int verse = (this.reader.readUnsignedShort() & 65280) >> 8;
                     firstWord.setBook((packed & 65280) >> 8);
                     firstWord.setChapter(packed & 255);
                     firstWord.setVerse(verse);
                     this.consumed += 1;
                     int packed1 = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     int verse1 = (this.reader.readUnsignedShort() & 65280) >> 8;
                     secondWord.setBook((packed1 & 65280) >> 8);
                     secondWord.setChapter(packed1 & 255);
                     secondWord.setVerse(verse1);
                     this.consumed += 1;
                     size = size + 1 + 1 + 1;
                  }
               }
               this.offset += size;
            }
            new TextDiffer(firstWord, secondWord);
            return false;
         // The 498 list is scanned only when a document is present; the last kind 1005 value goes
         // to isUpperAt, -1 when there is none.
         case 99:
            if (this.document != null) {
               if (this.reader.peekUnsignedShort() == 498) {
                  this.reader.readUnsignedShort();
                  int count = this.reader.readUnsignedShort();
                  this.consumed += 2;
                  int size = 0 + 2;
                  for (int n = 0; n < count; n++) {
                     int kind = this.reader.readUnsignedShort();
                     this.consumed += 1;
                     size += 1;
                     if (kind == 1005) {
                        lastArg = this.reader.readLittleEndianInt();
                        this.consumed += 2;
                        size += 2;
                     }
                  }
                  this.offset += size;
               }
               return this.document.isUpperAt(lastArg);
            }
            return false;
         case 100:
            return false;
         // A 32-bit int and two words: the first word is split into its high and low bytes, and
         // only the high byte of the second is kept, four operand words in all.
         case 101: {
            int value = this.reader.readLittleEndianInt();
            int packed = this.reader.readUnsignedShort();
            int extra = (this.reader.readUnsignedShort() & 0xff00) >> 8;
            this.consumed += 4;
            result = this.document != null ? this.document.pushQuad(value, (packed & 0xff00) >> 8, packed & 0xff, extra) : false;
            this.offset += 4;
            return result;
         }
      }
      return false;
   }

   /**
    * Reports whether a token starts at targetOffset of block targetIndex. An offset equal to a
    * filled anchor answers true at once. Otherwise the walk seeks there and returns isSimpleOp of
    * the first opcode reached; text, combined, character, number, 19 and 24 tokens answer false.
    * The walk moves index, offset and the reader.
    */
   @Override
   public final boolean isAtOrigin(int targetIndex, int targetOffset) {
      if (this.source != null) {
         int target = targetOffset + 6;
         if (this.index != targetIndex || this.buffer == null) {
            this.loadBlock(targetIndex);
         }
         for (int slot = 0; slot < 5; slot++) {
            if (this.anchors.indexes[slot] != 65535 && this.anchors.indexes[slot] == target) {
               return true;
            }
         }
         // Words outside every range tested below (0, 1000..2999, 58991..58999, 60512..60611 and
         // 60868 upward) set neither flag, so the walk goes on to the next word. Example: body
         // words 0, 1500, 33 answer true at the third word.
         this.reader.seekWord(target);
         this.index = targetIndex;
         this.offset = targetOffset;
         boolean result = false;
         boolean done = false;
         while (!done) {
            if (this.offset >= this.blockLimit) {
               done = this.advanceBlock();
            }
            if (!done) {
               int op = this.reader.readUnsignedShort();
               boolean wide;
               // A word in 59000..59999 is combined with the following one, as onLineEnd does, and
               // the combined token always answers false.
               if (op >= 59000 && op <= 59999) {
                  op = (op << 16) + this.reader.readUnsignedShort();
                  wide = true;
               } else {
                  wide = false;
               }
               if (op >= 3000 && op <= 58990) {
                  result = false;
                  done = true;
               } else if (wide) {
                  result = false;
                  done = true;
               } else if (op == 24) {
                  result = false;
                  done = true;
               } else if (op == 19) {
                  result = false;
                  done = true;
               } else if (op > 0 && op <= 499) {
                  result = isSimpleOp(op);
                  done = true;
               } else if (op >= 500 && op <= 999) {
                  result = isSimpleOp(op);
                  done = true;
               } else if (op >= 60612 && op <= 60867) {
                  result = false;
                  done = true;
               } else if (op >= 60000 && op <= 60255) {
                  result = false;
                  done = true;
               } else if (op >= 60256 && op <= 60511) {
                  result = false;
                  done = true;
               }
               // Operand words are never read here, since the walk ends at the first opcode it
               // decides on.
               this.offset += 1;
               if (wide) {
                  this.offset += 1;
               }
            }
         }
         return result;
      } else {
         return false;
      }
   }

   /**
    * Operand words plus one for the last token that onLineEnd read, two for a combined text id,
    * and 1 for a skipped 52685 word.
    */
   @Override
   public final int remainingWidth() {
      return this.consumed;
   }

   /**
    * Raw count from the store, including the six header words that blockLimit leaves out; 0
    * without a source.
    */
   @Override
   public final int getSegmentLength(int blockIndex) {
      return this.source == null ? 0 : this.source.getCount(blockIndex);
   }

   /**
    * Reads and drops one word, moving the shared reader ahead without changing offset or consumed;
    * setRange and onLineEnd seek again before reading.
    */
   @Override
   public final void invalidate() {
      this.reader.readUnsignedShort();
   }

   /**
    * Returns blockLimit: the body length of the current block, or 0 before a block is loaded and
    * after advanceBlock reaches the end.
    */
   @Override
   public final int getFirstIndex() {
      return this.blockLimit;
   }

   /**
    * Lowest block index: handleSelection stops stepping back here and advanceBlock counts its
    * range from it; 0 without a source.
    */
   @Override
   public final int getLastIndex() {
      return this.source == null ? 0 : this.source.getVersionPosition();
   }

   /**
    * Number of blocks starting at getVersionPosition that advanceBlock will load; 0 without a
    * source.
    */
   @Override
   public final int getTotalCount() {
      return this.source == null ? 0 : this.source.getVersionValue();
   }
}
