/*
 * Turns stylesheet text held in queued blocks into StyleBundle objects, one per selector, kept in
 * a slot list that callers query by slot number or by selector text. Callers queue StyleBlock
 * objects with addPending and then call parse, which rebuilds the slot list from scratch. It
 * reserves thirty leading slots, strips comments and quotes from each block whose isDone is true,
 * and walks the text character by character, filling the current bundle's state, metrics and
 * options from each recognised property. Each closing brace hands the bundle to processTag, which
 * puts known tag selectors in fixed slots and merges them and repeated selectors through the
 * shared StyleSync builder together with the default style. getStyle, findStyle and
 * findStyleByClass only read that list, so they see rules only after parse has run.
 */
package melvovio.css;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

/**
 * One instance holds the queued blocks and the styles built by the most recent parse; parse
 * empties the whole style list and creates new bundles each time, so bundles obtained before a
 * re-parse are no longer the ones held in the list.
 */
public final class CssParser {
   /**
    * Queue of StyleBlock objects filled by addPending and emptied only by clearPending; parse
    * reads it without removing anything, so a second parse call reads the same blocks again.
    */
   private ObjectList pendingRules;
   /**
    * Slot list of StyleBundle objects: parse reserves indices 0 to 29, processTag maps known names
    * to 0 through 27, and selectors without a fixed slot are appended from index 30 on. Reserved
    * slots hold null until a rule for that name is closed.
    */
   private ObjectList tagStyles;
   /**
    * Bundle being filled for the rule whose opening brace was seen last; each '{' replaces it with
    * a new one and the matching '}' hands it to processTag.
    */
   private StyleBundle currentStyle;
   /**
    * Empty bundle made in the constructor and applied last in every processTag merge;
    * getDefaultStyle returns this same object, so whatever a caller puts into it before parse is
    * fed into every merged slot.
    */
   private StyleBundle defaultStyle;
   /**
    * Holds whatever setSelector last assigned; in this class only getWorkBuffer reads it.
    */
   private TextBuffer workBuffer;
   /**
    * Converts colour text into the values handed to addPages, addFrames and addLayers for color,
    * background-color and text-shadow colour parts.
    */
   private NamedColorParser ruleBuilder;
   /**
    * Shared merge helper; processTag clears it before each use, so nothing from one rule's merge
    * carries over into the next.
    */
   private StyleSync styleBuilder = new StyleSync();
   /**
    * Written by parse from the pending list size on every block pass and stamped on each new
    * bundle through setLevel, so all bundles from one parse get the same level, equal to the
    * number of queued blocks.
    */
   private int ruleCount;
   /**
    * Set and read only through setDepth and getDepth; parse never uses it.
    */
   private int depth;

   /**
    * Linear search by selector text that returns the first matching index or -1. Null slots are
    * skipped, so empty reserved slots never match. Bundles in fixed slots carry their selector
    * too, so a search for 'p' finds slot 0 once a p rule has been closed.
    */
   private int findStyleIndex(TextBuffer selector) {
      int index = 0;

      while (index < this.tagStyles.getSize()) {
         StyleBundle style = (StyleBundle)this.tagStyles.get(index);
         if (style != null && style.getBundle().equalsBufferNull(selector)) {
            return index;
         }

         index++;
      }

      // -1 is the not-found value that processTag, findStyle and findStyleByClass all test for.
      return -1;
   }

   // Known tag selectors use fixed slots; other selectors are looked up by name, and new ones are appended.
   private void processTag() {
      // -1 means no fixed slot was matched. Each comparison below checks a different name, so at
      // most one of them can set slot.
      int slot = -1;
      // Each fixed name is compared with the whole trimmed selector as a null-terminated char
      // array, so a selector such as 'p.note' or 'h1, h2' matches no fixed name and goes to the
      // name lookup further down.
      if (this.currentStyle.getBundle().equalsArray(new char[]{'p', 0})) {
         slot = 0;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'h', 0})) {
         slot = 1;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'h', '1', 0})) {
         slot = 2;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'h', '2', 0})) {
         slot = 3;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'h', '3', 0})) {
         slot = 4;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'h', '4', 0})) {
         slot = 5;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'h', '5', 0})) {
         slot = 6;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'h', '6', 0})) {
         slot = 7;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'h', 'r', 0})) {
         slot = 8;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'p', 'a', 'g', 'e', 0})) {
         slot = 9;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'l', 'i', 0})) {
         slot = 10;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'o', 'l', 0})) {
         slot = 11;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'u', 'l', 0})) {
         slot = 12;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'p', 'o', 'e', 't', 'r', 'y', 0})) {
         slot = 13;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'x', 'f', 0})) {
         slot = 14;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'x', 'b', 0})) {
         slot = 15;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'i', 'm', 'g', 0})) {
         slot = 16;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'i', 'n', 'p', 'u', 't', 0})) {
         slot = 17;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'V', 'e', 'r', 's', 'e', 'N', 'u', 'm', 'b', 'e', 'r', 0})) {
         slot = 18;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'s', 'p', 'a', 'n', 0})) {
         slot = 19;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'w', 'i', 'n', 'd', 'o', 'w', 0})) {
         slot = 20;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'w', 'i', 'n', 'd', 'o', 'w', '1', 0})) {
         slot = 21;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'w', 'i', 'n', 'd', 'o', 'w', '2', 0})) {
         slot = 22;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'w', 'i', 'n', 'd', 'o', 'w', '3', 0})) {
         slot = 23;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'r', 'e', 'l', 'a', 't', 'e', 'd', '_', 'c', 'o', 'n', 't', 'e', 'n', 't', 0})) {
         slot = 24;
      }

      if (this.currentStyle
         .getBundle()
         .equalsArray(new char[]{'r', 'e', 'l', 'a', 't', 'e', 'd', '_', 'c', 'o', 'n', 't', 'e', 'n', 't', '_', 'c', 'e', 'l', 'l', '_', 'v', 'i', 'e', 'w', 0})) {
         slot = 25;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'p', 'o', 'p', 'u', 'p', 0})) {
         slot = 26;
      }

      if (this.currentStyle.getBundle().equalsArray(new char[]{'d', 'r', 'o', 'p', 'c', 'a', 'p', 0})) {
         slot = 27;
      }

      // Without a fixed slot, the selector is looked up among the styles already stored.
      // processTag never picks slots 28 or 29, so those two stay null after parse.
      if (slot == -1) {
         slot = this.findStyleIndex(this.currentStyle.getBundle());
         // First time this selector text appears: the bundle is appended just as parsed, without
         // passing through the builder or the default style. A later rule with the same text is
         // found by the lookup and merged into that entry's index instead.
         if (slot == -1) {
            this.tagStyles.add(this.currentStyle);
            return;
         }
      }

      // The builder is cleared so only the three inputs below feed the snapshot: the bundle
      // already in the slot, then this rule, then the default style.
      this.styleBuilder.clearAll();
      StyleBundle existing = (StyleBundle)this.tagStyles.get(slot);
      // For the first rule of a fixed tag the slot is still null, so only this rule and the
      // default style are applied.
      if (existing != null) {
         this.styleBuilder.apply(existing);
      }

      this.styleBuilder.apply(this.currentStyle);
      this.styleBuilder.apply(this.defaultStyle);
      // The combined snapshot is folded back into the new rule's bundle rather than into the
      // stored one.
      this.currentStyle.mergeFrom(this.styleBuilder.getSnapshot());
      // The new rule's bundle replaces the old entry, so the stored object is always the bundle of
      // the most recent rule for that slot.
      this.tagStyles.set(this.currentStyle, slot);
   }

   // window1, window2, related_content and popup inherit from the window style (slot 20)
   public final StyleBundle getStyle(int slot) {
      // Returns the stored bundle for a slot, which may be null. Slots 21, 22, 24 and 26 are tied
      // to the window slot 20 as below; every other slot, window3 and related_content_cell_view
      // included, is returned as stored.
      StyleBundle style = (StyleBundle)this.tagStyles.get(slot);
      switch (slot) {
         case 21:
         case 22:
         case 24:
         case 26:
            // The window bundle is read fresh on each call, so a window rule closed later in the
            // same parse is still picked up.
            StyleBundle windowStyle = (StyleBundle)this.tagStyles.get(20);
            // When the slot has its own bundle, assignFrom is called on that stored object with
            // the window bundle on every read, so the stored bundle is changed each time the slot
            // is requested.
            if (style != null) {
               if (windowStyle != null) {
                  style.assignFrom(windowStyle);
               }
            } else {
               // With no bundle of its own the slot returns the window bundle object itself, so a
               // caller changing the result changes slot 20; if both are null the result is null.
               style = windowStyle;
            }
         // The window cases fall through to this return with the adjusted or substituted bundle.
         default:
            return style;
      }
   }

   /**
    * Exact selector lookup across every slot, fixed or appended; returns null when no stored
    * selector matches.
    */
   public final StyleBundle findStyle(TextBuffer selector) {
      int index = this.findStyleIndex(selector);
      return index != -1 ? (StyleBundle)this.tagStyles.get(index) : null;
   }

   /**
    * Tries the tag and class together first, then the class alone. For tag 'p' and class 'note' it
    * searches 'p note' and then 'note', and returns null only when neither is stored. Both
    * arguments are appended as char arrays, in the same null-terminated form this class uses for
    * its literals.
    */
   public final StyleBundle findStyleByClass(char[] tagName, char[] className) {
      int index;
      TextBuffer selector = new TextBuffer();
      selector.assign(tagName);
      // The two names are joined with one space, so the first search only matches a stored
      // selector written with exactly that text.
      selector.appendChars(new char[]{' ', 0});
      selector.appendChars(className);
      index = this.findStyleIndex(selector);
      if (index != -1) {
         return (StyleBundle)this.tagStyles.get(index);
      } else {
         // The same buffer is reused for the fallback search, now holding only the class name.
         selector.assign(className);
         index = this.findStyleIndex(selector);
         return index != -1 ? (StyleBundle)this.tagStyles.get(index) : null;
      }
   }

   /**
    * Takes every queued block off the front one at a time, then calls clear on the emptied list.
    * Styles already built by parse stay in the slot list until the next parse.
    */
   public final void clearPending() {
      while (this.pendingRules.getSize() > 0) {
         this.pendingRules.removeAt(0);
      }

      this.pendingRules.clear();
   }

   /**
    * Blocks are read by parse in the order they were added, and only those whose isDone is true at
    * parse time; a later rule for the same selector is merged with the one stored before it.
    */
   public final void addPending(StyleBlock block) {
      this.pendingRules.add(block);
   }

   /**
    * Copies the given characters into workBuffer; parse never reads that buffer.
    */
   public final void setSelector(char[] chars) {
      this.workBuffer.assign(chars);
   }

   /**
    * Returns the live default bundle held in the field, so edits to it reach later processTag
    * merges.
    */
   public final StyleBundle getDefaultStyle() {
      return this.defaultStyle;
   }

   /**
    * Stores the value in every case and reports whether it is positive, so 0 and negative values
    * are stored but return false.
    */
   public final boolean setDepth(int value) {
      this.depth = value;
      return value > 0;
   }

   /**
    * Call after queuing blocks. Every earlier style is discarded first, so a parse with an empty
    * queue or no finished blocks leaves only the thirty null slots.
    */
   public final void parse() {
      // Emptied from the front and then cleared, the same way clearPending empties the queue.
      while (this.tagStyles.getSize() > 0) {
         this.tagStyles.removeAt(0);
      }

      this.tagStyles.clear();

      // reserve the fixed slots used by the known tag selectors
      for (int slot = 0; slot <= 29; slot++) {
         // Adds 30 nulls for indices 0 to 29, so processTag can set the fixed slots by index and
         // appended selectors start at index 30.
         this.tagStyles.add(null);
      }

      int blockIndex = 0;

      // The size is read again on each pass, so every queued block is visited in order.
      while (blockIndex < this.pendingRules.getSize()) {
         this.ruleCount = this.pendingRules.getSize();
         // Blocks whose isDone is false are skipped on this call and only read by a later parse.
         if (((StyleBlock)this.pendingRules.get(blockIndex)).isDone()) {
            // The buffer object returned here is edited by deleteRange and removeChars below, so
            // whoever else holds the same object sees the text without comments and quotes.
            TextBuffer source = ((StyleBlock)this.pendingRules.get(blockIndex)).getBuffer();
            if (source != null) {
               // strip /* ... */ comments
               int commentStart = 0;

               while (commentStart != -1) {
                  commentStart = source.indexOfFrom0(commentStart, new char[]{'/', '*', 0});
                  int commentEnd = source.indexOfFrom0(commentStart, new char[]{'*', '/', 0});
                  if (commentEnd != -1) {
                     source.deleteRange(commentStart, commentEnd - commentStart + 2);
                  } else {
                     commentStart = -1;
                  }
               }

               // Every double and single quote is dropped from the whole block before scanning, so
               // a quoted font-family value reaches setItems without its quotes and url('a.png')
               // is handled like url(a.png).
               source.removeChars(new char[]{'"', '\'', 0});
               // Scanning stops at the last closing brace, so any text after it is never read.
               int lastBrace = source.lastIndexOfChar('}');
               // property stays null until the first single ':' inside a rule and is reset after
               // each ';' and '}'; tokenStart marks where the next selector, name or value begins.
               TextBuffer property = null;
               boolean inRule = false;
               int tokenStart = 0;
               int position = 0;

               // Each character is tested against '{', ':', ';' and '}' in turn; only the '::'
               // case moves position by more than one.
               while (position <= lastBrace) {
                  char current = source.charAt(position);
                  if (current == '{') {
                     // The selector is all text since the last token boundary, trimmed and kept
                     // whole: 'h1, h2' stays a single selector. A new '{' also replaces
                     // currentStyle without storing the previous one, so only bundles closed by a
                     // '}' reach the slot list.
                     TextBuffer selector = source.substring(tokenStart, position);
                     selector.trim();
                     this.currentStyle = new StyleBundle(selector);
                     this.currentStyle.setLevel(this.ruleCount);
                     tokenStart = position + 1;
                     inRule = true;
                  }

                  if (current == ':') {
                     if (source.charAt(position + 1) != ':' && inRule && property == null) {
                        property = source.substring(tokenStart, position);
                        property.trim();
                        tokenStart = position + 1;
                     } else if (source.charAt(position + 1) == ':') {
                        // skip "::"
                        position += 2;
                        // Jumps past both colons of '::', as in 'p::first-line {', which stays
                        // part of the selector text. Reading position + 1 above stays inside the
                        // buffer because scanning ends at a '}' at or after this position.
                        continue;
                     }
                  }

                  // A ';' ends one declaration. Text before a ';' that never got a property name
                  // is matched against an empty name and so applies nothing. A last declaration
                  // with no trailing ';', as in 'p { color: red }', is never applied, because the
                  // '}' branch resets property without reading a value.
                  if (current == ';') {
                     if (property == null) {
                        property = new TextBuffer();
                     }

                     // The value is trimmed but keeps its unit text; each branch below decides
                     // whether to cut the unit before reading the number.
                     TextBuffer value = source.substring(tokenStart, position);
                     value.trim();
                     if (property.equalsArray(new char[]{'v', 'i', 's', 'i', 'b', 'i', 'l', 'i', 't', 'y', 0})) {
                        // Only the exact word visible gives true; hidden, collapse or any other
                        // text gives false.
                        this.currentStyle.getMetrics().setVisible(value.equalsArray(new char[]{'v', 'i', 's', 'i', 'b', 'l', 'e', 0}));
                     }

                     if (property.equalsArray(new char[]{'f', 'o', 'n', 't', '-', 's', 'i', 'z', 'e', 0})) {
                        // Font-size sets state flags 0, 1 and 2 for %, em and pt, the same indices
                        // text-shadow sets for %, em and px. They are only ever set here, never
                        // cleared. The unit is cut off before the number is read.
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getState().setFlag(0, true);
                           value = value.substring(0, value.getLength() - 1);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getState().setFlag(1, true);
                           value = value.substring(0, value.getLength() - 2);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 't', 0}) >= 0) {
                           this.currentStyle.getState().setFlag(2, true);
                           value = value.substring(0, value.getLength() - 2);
                        }

                        // For '12pt' flag 2 is set, the value shrinks to '12' and setSize receives
                        // 12, cast from the long toLong returns; for '150%' flag 0 is set and
                        // setSize gets 150.
                        this.currentStyle.getState().setSize((int)value.toLong());
                     }

                     if (property.equalsArray(new char[]{'f', 'o', 'n', 't', '-', 'f', 'a', 'm', 'i', 'l', 'y', 0})) {
                        // The whole value, commas included, is passed on; the family list is not
                        // split here.
                        this.currentStyle.getState().setItems(value);
                     }

                     if (property.equalsArray(new char[]{'f', 'o', 'n', 't', '-', 's', 't', 'y', 'l', 'e', 0})) {
                        // "italic" and "oblique" both pass true to setItalic; every other
                        // value, "normal" included, passes false.
                        if (!value.equalsArray(new char[]{'i', 't', 'a', 'l', 'i', 'c', 0})
                           && !value.equalsArray(new char[]{'o', 'b', 'l', 'i', 'q', 'u', 'e', 0})) {
                           this.currentStyle.getState().setItalic(false);
                        } else {
                           this.currentStyle.getState().setItalic(true);
                        }
                     }

                     // Only "normal" and "bold" change the weight. Numeric weights such as 700
                     // leave it as it was.
                     if (property.equalsArray(new char[]{'f', 'o', 'n', 't', '-', 'w', 'e', 'i', 'g', 'h', 't', 0})) {
                        if (value.equalsArray(new char[]{'n', 'o', 'r', 'm', 'a', 'l', 0})) {
                           this.currentStyle.getState().setBold(false);
                        }

                        if (value.equalsArray(new char[]{'b', 'o', 'l', 'd', 0})) {
                           this.currentStyle.getState().setBold(true);
                        }
                     }

                     // left, center and right map to 0, 1 and 2 through setStart; justify or any
                     // other word leaves the earlier value in place.
                     if (property.equalsArray(new char[]{'t', 'e', 'x', 't', '-', 'a', 'l', 'i', 'g', 'n', 0})) {
                        if (value.equalsArray(new char[]{'l', 'e', 'f', 't', 0})) {
                           this.currentStyle.getMetrics().setStart(0);
                        }

                        if (value.equalsArray(new char[]{'r', 'i', 'g', 'h', 't', 0})) {
                           this.currentStyle.getMetrics().setStart(2);
                        }

                        if (value.equalsArray(new char[]{'c', 'e', 'n', 't', 'e', 'r', 0})) {
                           this.currentStyle.getMetrics().setStart(1);
                        }
                     }

                     if (property.equalsArray(new char[]{'c', 'o', 'l', 'o', 'r', 0})) {
                        // The colour text goes through the shared colour parser and its result is
                        // added to the state with addPages.
                        this.currentStyle.getState().addPages(this.ruleBuilder.parseColor(value));
                     }

                     // Each margin side has three metrics flags in the order px, %, em: left 3 to
                     // 5, right 6 to 8, top 9 to 11, bottom 12 to 14. The checks here are separate
                     // ifs, so one value can set more than one, and unlike font-size the unit
                     // stays in the text passed to toInt.
                     if (property.equalsArray(new char[]{'m', 'a', 'r', 'g', 'i', 'n', '-', 'l', 'e', 'f', 't', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(4, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(5, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(3, true);
                        }

                        // margin-left is stored through setPadding, the same setter the margin
                        // shorthand uses for its left value.
                        this.currentStyle.getMetrics().setPadding(value.toInt());
                     }

                     if (property.equalsArray(new char[]{'m', 'a', 'r', 'g', 'i', 'n', '-', 'r', 'i', 'g', 'h', 't', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(7, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(8, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(6, true);
                        }

                        // margin-right is stored through setMargin, matching the shorthand's right
                        // value.
                        this.currentStyle.getMetrics().setMargin(value.toInt());
                     }

                     if (property.equalsArray(new char[]{'m', 'a', 'r', 'g', 'i', 'n', '-', 't', 'o', 'p', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(10, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(11, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(9, true);
                        }

                        // margin-top is stored through setIndent, matching the shorthand's top
                        // value.
                        this.currentStyle.getMetrics().setIndent(value.toInt());
                     }

                     if (property.equalsArray(new char[]{'m', 'a', 'r', 'g', 'i', 'n', '-', 'b', 'o', 't', 't', 'o', 'm', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(13, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(14, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(12, true);
                        }

                        // margin-bottom is stored through setBorder, matching the shorthand's
                        // bottom value.
                        this.currentStyle.getMetrics().setBorder(value.toInt());
                     }

                     // shorthand with 1 to 4 values: top, right, bottom, left
                     if (property.equalsArray(new char[]{'m', 'a', 'r', 'g', 'i', 'n', 0})) {
                        // Parts are counted by spaces, so two spaces between parts count as an
                        // extra part; a count above four falls to the default case.
                        int valueCount = value.countChar(' ') + 1;
                        int right = 0;
                        int top;
                        int bottom;
                        int left;
                        switch (valueCount) {
                           // One part sets all four sides and the flag of its unit on each side.
                           // The unit checks here are else-ifs tested in the order %, em, px, so
                           // at most one unit is flagged per side.
                           case 1:
                              if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(4, true);
                                 this.currentStyle.getMetrics().setFlag(7, true);
                                 this.currentStyle.getMetrics().setFlag(10, true);
                                 this.currentStyle.getMetrics().setFlag(13, true);
                              } else if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(5, true);
                                 this.currentStyle.getMetrics().setFlag(8, true);
                                 this.currentStyle.getMetrics().setFlag(11, true);
                                 this.currentStyle.getMetrics().setFlag(14, true);
                              } else if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(3, true);
                                 this.currentStyle.getMetrics().setFlag(6, true);
                                 this.currentStyle.getMetrics().setFlag(9, true);
                                 this.currentStyle.getMetrics().setFlag(12, true);
                              }

                              left = value.toInt();
                              bottom = left;
                              right = left;
                              top = left;
                              break;
                           // Two parts: the first is top and bottom, the second left and right.
                           // For '5px 10px' the split is at 3, flags 9 and 12 mark px for top and
                           // bottom, flags 3 and 6 for left and right, and the sides get toInt of
                           // '5px' and '10px'.
                           case 2: {
                              int split = value.indexOfChar(0, ' ');
                              TextBuffer vertical = value.substring(0, split);
                              if (vertical.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(10, true);
                                 this.currentStyle.getMetrics().setFlag(13, true);
                              } else if (vertical.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(11, true);
                                 this.currentStyle.getMetrics().setFlag(14, true);
                              } else if (vertical.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(9, true);
                                 this.currentStyle.getMetrics().setFlag(12, true);
                              }

                              bottom = vertical.toInt();
                              split++;
                              // The second part runs from just past the space to the end of the
                              // value.
                              TextBuffer horizontal = value.substring(split, value.getLength());
                              if (horizontal.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(4, true);
                                 this.currentStyle.getMetrics().setFlag(7, true);
                              } else if (horizontal.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(5, true);
                                 this.currentStyle.getMetrics().setFlag(8, true);
                              } else if (horizontal.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(3, true);
                                 this.currentStyle.getMetrics().setFlag(6, true);
                              }

                              right = horizontal.toInt();
                              left = right;
                              top = bottom;
                              break;
                           }
                           // Three parts: top, then one value for both left and right, then
                           // bottom.
                           case 3: {
                              int firstSplit = value.indexOfChar(0, ' ');
                              TextBuffer topValue = value.substring(0, firstSplit);
                              if (topValue.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(10, true);
                              } else if (topValue.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(11, true);
                              } else if (topValue.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(9, true);
                              }

                              top = topValue.toInt();
                              firstSplit++;
                              // The second space is searched from just past the first, so the
                              // middle part lies between the two spaces.
                              int secondSplit = value.indexOfChar(firstSplit, ' ');
                              TextBuffer horizontal = value.substring(firstSplit, secondSplit);
                              if (horizontal.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(4, true);
                                 this.currentStyle.getMetrics().setFlag(7, true);
                              } else if (horizontal.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(5, true);
                                 this.currentStyle.getMetrics().setFlag(8, true);
                              } else if (horizontal.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(3, true);
                                 this.currentStyle.getMetrics().setFlag(6, true);
                              }

                              left = horizontal.toInt();
                              secondSplit++;
                              TextBuffer bottomValue = value.substring(secondSplit, value.getLength());
                              if (bottomValue.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(13, true);
                              } else if (bottomValue.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(14, true);
                              } else if (bottomValue.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(12, true);
                              }

                              bottom = bottomValue.toInt();
                              // right copies left because the middle part stands for both
                              // horizontal sides.
                              right = left;
                              break;
                           }
                           // Four parts in top, right, bottom, left order, each with its own unit
                           // flag.
                           case 4: {
                              int firstSplit = value.indexOfChar(0, ' ');
                              TextBuffer topValue = value.substring(0, firstSplit);
                              if (topValue.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(10, true);
                              } else if (topValue.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(11, true);
                              } else if (topValue.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(9, true);
                              }

                              top = topValue.toInt();
                              firstSplit++;
                              int secondSplit = value.indexOfChar(firstSplit, ' ');
                              TextBuffer rightValue = value.substring(firstSplit, secondSplit);
                              if (rightValue.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(7, true);
                              } else if (rightValue.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(8, true);
                              } else if (rightValue.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(6, true);
                              }

                              right = rightValue.toInt();
                              secondSplit++;
                              int thirdSplit = value.indexOfChar(secondSplit, ' ');
                              TextBuffer bottomValue = value.substring(secondSplit, thirdSplit);
                              if (bottomValue.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(13, true);
                              } else if (bottomValue.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(14, true);
                              } else if (bottomValue.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(12, true);
                              }

                              bottom = bottomValue.toInt();
                              thirdSplit++;
                              // The last part runs to the end of the value, since no space follows
                              // it.
                              TextBuffer leftValue = value.substring(thirdSplit, value.getLength());
                              if (leftValue.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(4, true);
                              } else if (leftValue.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(5, true);
                              } else if (leftValue.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getMetrics().setFlag(3, true);
                              }

                              left = leftValue.toInt();
                              break;
                           }
                           // right already starts at 0, so with more than four counted parts every
                           // side becomes 0.
                           default:
                              left = 0;
                              top = 0;
                              bottom = 0;
                              break;
                        }

                        // Same setters as the single-side margin properties, so a shorthand and a
                        // later single-side rule write the same fields.
                        this.currentStyle.getMetrics().setIndent(top);
                        this.currentStyle.getMetrics().setMargin(right);
                        this.currentStyle.getMetrics().setBorder(bottom);
                        this.currentStyle.getMetrics().setPadding(left);
                     }

                     // All four padding properties and the padding shorthand write the same three
                     // flags, 15 for px, 16 for % and 17 for em, whichever side they name.
                     if (property.equalsArray(new char[]{'p', 'a', 'd', 'd', 'i', 'n', 'g', '-', 'l', 'e', 'f', 't', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(16, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(17, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(15, true);
                        }

                        // padding-left is stored with setWeight, the setter the shorthand uses for
                        // its left value.
                        this.currentStyle.getMetrics().setWeight(value.toInt());
                     }

                     if (property.equalsArray(new char[]{'p', 'a', 'd', 'd', 'i', 'n', 'g', '-', 'r', 'i', 'g', 'h', 't', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(16, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(17, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(15, true);
                        }

                        // padding-right is stored with setAlignment, the setter the shorthand uses
                        // for its right value.
                        this.currentStyle.getMetrics().setAlignment(value.toInt());
                     }

                     if (property.equalsArray(new char[]{'p', 'a', 'd', 'd', 'i', 'n', 'g', '-', 't', 'o', 'p', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(16, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(17, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(15, true);
                        }

                        // padding-top is stored with setSpacing, the setter the shorthand uses for
                        // its top value.
                        this.currentStyle.getMetrics().setSpacing(value.toInt());
                     }

                     if (property.equalsArray(new char[]{'p', 'a', 'd', 'd', 'i', 'n', 'g', '-', 'b', 'o', 't', 't', 'o', 'm', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(16, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(17, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(15, true);
                        }

                        // padding-bottom is stored with setHeight, the setter the shorthand uses
                        // for its bottom value.
                        this.currentStyle.getMetrics().setHeight(value.toInt());
                     }

                     // shorthand with 1 to 4 values: top, right, bottom, left
                     if (property.equalsArray(new char[]{'p', 'a', 'd', 'd', 'i', 'n', 'g', 0})) {
                        // Unlike the margin shorthand, units are tested on the whole value at
                        // once, so '5px 2em' sets both flag 15 and flag 17.
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(16, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(17, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(15, true);
                        }

                        // Parts are split as in the margin shorthand, but each goes straight to
                        // toInt with no per-part unit test; more than four counted parts set every
                        // side to 0.
                        int valueCount = value.countChar(' ') + 1;
                        int right = 0;
                        int top;
                        int bottom;
                        int left;
                        switch (valueCount) {
                           case 1:
                              left = value.toInt();
                              bottom = left;
                              right = left;
                              top = left;
                              break;
                           case 2: {
                              int split = value.indexOfChar(0, ' ');
                              // Two parts: '4px 8px' gives top and bottom the toInt of '4px', left
                              // and right the toInt of '8px'.
                              bottom = value.substring(0, split).toInt();
                              left = value.substring(split + 1, value.getLength()).toInt();
                              right = left;
                              top = bottom;
                              break;
                           }
                           // Three parts: top, then one value for left and right, then bottom.
                           case 3: {
                              int firstSplit = value.indexOfChar(0, ' ');
                              top = value.substring(0, firstSplit).toInt();
                              int secondStart = firstSplit + 1;
                              int secondSplit = value.indexOfChar(secondStart, ' ');
                              left = value.substring(secondStart, secondSplit).toInt();
                              bottom = value.substring(secondSplit + 1, value.getLength()).toInt();
                              right = left;
                              break;
                           }
                           // Four parts, read between successive spaces in top, right, bottom,
                           // left order.
                           case 4: {
                              int firstSplit = value.indexOfChar(0, ' ');
                              top = value.substring(0, firstSplit).toInt();
                              int secondStart = firstSplit + 1;
                              int secondSplit = value.indexOfChar(secondStart, ' ');
                              right = value.substring(secondStart, secondSplit).toInt();
                              int thirdStart = secondSplit + 1;
                              int thirdSplit = value.indexOfChar(thirdStart, ' ');
                              bottom = value.substring(thirdStart, thirdSplit).toInt();
                              left = value.substring(thirdSplit + 1, value.getLength()).toInt();
                              break;
                           }
                           default:
                              left = 0;
                              top = 0;
                              bottom = 0;
                              break;
                        }

                        // top goes to setSpacing, right to setAlignment, bottom to setHeight and
                        // left to setWeight, the same setters as the single-side padding
                        // properties.
                        this.currentStyle.getMetrics().setSpacing(top);
                        this.currentStyle.getMetrics().setAlignment(right);
                        this.currentStyle.getMetrics().setHeight(bottom);
                        this.currentStyle.getMetrics().setWeight(left);
                     }

                     // text-indent sets flags 0 to 2 on the metrics object in the order px, %, em,
                     // not the state flags used by font-size and text-shadow; the unit is not cut
                     // before toInt and the result goes to setEnd.
                     if (property.equalsArray(new char[]{'t', 'e', 'x', 't', '-', 'i', 'n', 'd', 'e', 'n', 't', 0})) {
                        if (value.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(1, true);
                        }

                        if (value.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(2, true);
                        }

                        if (value.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                           this.currentStyle.getMetrics().setFlag(0, true);
                        }

                        this.currentStyle.getMetrics().setEnd(value.toInt());
                     }

                     // The value is split on single spaces and each part is read either as a
                     // colour or as an offset length.
                     if (property.equalsArray(new char[]{'t', 'e', 'x', 't', '-', 's', 'h', 'a', 'd', 'o', 'w', 0})) {
                        // As in the shorthands, the part count is spaces plus one; offsetIndex
                        // counts only the offset parts read so far and partStart is where the next
                        // part begins.
                        int partCount = value.countChar(' ') + 1;
                        int offsetIndex = 0;
                        int partStart = 0;

                        for (int part = 0; part < partCount; part++) {
                           int partEnd = value.indexOfChar(partStart, ' ');
                           TextBuffer token;
                           // Every part except the last ends at the next space; the last runs to
                           // the end of the value, since no space follows it.
                           if (part < partCount - 1) {
                              token = value.substring(partStart, partEnd);
                           } else {
                              token = value.substring(partStart, value.getLength());
                           }

                           // partEnd now points just past the space, which is where the next part
                           // starts once the loop body ends.
                           partEnd++;
                           // a '#' value or a named colour is the shadow colour; other parts are offsets
                           boolean isColor = token.charAt(0) == '#'
                              || token.equalsArray(new char[]{'A', 'l', 'i', 'c', 'e', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'A', 'n', 't', 'i', 'q', 'u', 'e', 'W', 'h', 'i', 't', 'e', 0})
                              || token.equalsArray(new char[]{'A', 'q', 'u', 'a', 0})
                              || token.equalsArray(new char[]{'A', 'q', 'u', 'a', 'm', 'a', 'r', 'i', 'n', 'e', 0})
                              || token.equalsArray(new char[]{'A', 'z', 'u', 'r', 'e', 0})
                              || token.equalsArray(new char[]{'B', 'e', 'i', 'g', 'e', 0})
                              || token.equalsArray(new char[]{'B', 'i', 's', 'q', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'B', 'l', 'a', 'c', 'k', 0})
                              || token.equalsArray(new char[]{'B', 'l', 'a', 'n', 'c', 'h', 'e', 'd', 'A', 'l', 'm', 'o', 'n', 'd', 0})
                              || token.equalsArray(new char[]{'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'B', 'l', 'u', 'e', 'V', 'i', 'o', 'l', 'e', 't', 0})
                              || token.equalsArray(new char[]{'B', 'r', 'o', 'w', 'n', 0})
                              || token.equalsArray(new char[]{'B', 'u', 'r', 'l', 'y', 'W', 'o', 'o', 'd', 0})
                              || token.equalsArray(new char[]{'C', 'a', 'd', 'e', 't', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'C', 'h', 'a', 'r', 't', 'r', 'e', 'u', 's', 'e', 0})
                              || token.equalsArray(new char[]{'C', 'h', 'o', 'c', 'o', 'l', 'a', 't', 'e', 0})
                              || token.equalsArray(new char[]{'C', 'o', 'r', 'a', 'l', 0})
                              || token.equalsArray(new char[]{'C', 'o', 'r', 'n', 'f', 'l', 'o', 'w', 'e', 'r', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'C', 'o', 'r', 'n', 's', 'i', 'l', 'k', 0})
                              || token.equalsArray(new char[]{'C', 'r', 'i', 'm', 's', 'o', 'n', 0})
                              || token.equalsArray(new char[]{'C', 'y', 'a', 'n', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'C', 'y', 'a', 'n', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'G', 'o', 'l', 'd', 'e', 'n', 'R', 'o', 'd', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'G', 'r', 'a', 'y', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'K', 'h', 'a', 'k', 'i', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'M', 'a', 'g', 'e', 'n', 't', 'a', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'O', 'l', 'i', 'v', 'e', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'o', 'r', 'a', 'n', 'g', 'e', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'O', 'r', 'c', 'h', 'i', 'd', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'R', 'e', 'd', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'S', 'a', 'l', 'm', 'o', 'n', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'S', 'e', 'a', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'S', 'l', 'a', 't', 'e', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'S', 'l', 'a', 't', 'e', 'G', 'r', 'a', 'y', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'T', 'u', 'r', 'q', 'u', 'o', 'i', 's', 'e', 0})
                              || token.equalsArray(new char[]{'D', 'a', 'r', 'k', 'V', 'i', 'o', 'l', 'e', 't', 0})
                              || token.equalsArray(new char[]{'D', 'e', 'e', 'p', 'P', 'i', 'n', 'k', 0})
                              || token.equalsArray(new char[]{'D', 'e', 'e', 'p', 'S', 'k', 'y', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'D', 'i', 'm', 'G', 'r', 'a', 'y', 0})
                              || token.equalsArray(new char[]{'D', 'o', 'd', 'g', 'e', 'r', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'F', 'i', 'r', 'e', 'B', 'r', 'i', 'c', 'k', 0})
                              || token.equalsArray(new char[]{'F', 'l', 'o', 'r', 'a', 'l', 'W', 'h', 'i', 't', 'e', 0})
                              || token.equalsArray(new char[]{'F', 'o', 'r', 'e', 's', 't', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'F', 'u', 'c', 'h', 's', 'i', 'a', 0})
                              || token.equalsArray(new char[]{'G', 'a', 'i', 'n', 's', 'b', 'o', 'r', 'o', 0})
                              || token.equalsArray(new char[]{'G', 'h', 'o', 's', 't', 'W', 'h', 'i', 't', 'e', 0})
                              || token.equalsArray(new char[]{'G', 'o', 'l', 'd', 0})
                              || token.equalsArray(new char[]{'G', 'o', 'l', 'd', 'e', 'n', 'R', 'o', 'd', 0})
                              || token.equalsArray(new char[]{'G', 'r', 'a', 'y', 0})
                              || token.equalsArray(new char[]{'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'G', 'r', 'e', 'e', 'n', 'Y', 'e', 'l', 'l', 'o', 'w', 0})
                              || token.equalsArray(new char[]{'H', 'o', 'n', 'e', 'y', 'D', 'e', 'w', 0})
                              || token.equalsArray(new char[]{'H', 'o', 't', 'P', 'i', 'n', 'k', 0})
                              || token.equalsArray(new char[]{'I', 'n', 'd', 'i', 'a', 'n', 'R', 'e', 'd', 0})
                              || token.equalsArray(new char[]{'I', 'n', 'd', 'i', 'g', 'o', 0})
                              || token.equalsArray(new char[]{'I', 'v', 'o', 'r', 'y', 0})
                              || token.equalsArray(new char[]{'K', 'h', 'a', 'k', 'i', 0})
                              || token.equalsArray(new char[]{'L', 'a', 'v', 'e', 'n', 'd', 'e', 'r', 0})
                              || token.equalsArray(new char[]{'L', 'a', 'v', 'e', 'n', 'd', 'e', 'r', 'B', 'l', 'u', 's', 'h', 0})
                              || token.equalsArray(new char[]{'L', 'a', 'w', 'n', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'L', 'e', 'm', 'o', 'n', 'C', 'h', 'i', 'f', 'f', 'o', 'n', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'C', 'o', 'r', 'a', 'l', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'C', 'y', 'a', 'n', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'G', 'o', 'l', 'd', 'e', 'n', 'R', 'o', 'd', 'Y', 'e', 'l', 'l', 'o', 'w', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'G', 'r', 'e', 'y', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'P', 'i', 'n', 'k', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'S', 'a', 'l', 'm', 'o', 'n', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'S', 'e', 'a', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'S', 'k', 'y', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'S', 'l', 'a', 't', 'e', 'G', 'r', 'a', 'y', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'S', 't', 'e', 'e', 'l', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'g', 'h', 't', 'Y', 'e', 'l', 'l', 'o', 'w', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'm', 'e', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'm', 'e', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'L', 'i', 'n', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'M', 'a', 'g', 'e', 'n', 't', 'a', 0})
                              || token.equalsArray(new char[]{'M', 'a', 'r', 'o', 'o', 'n', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'A', 'q', 'u', 'a', 'M', 'a', 'r', 'i', 'n', 'e', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'O', 'r', 'c', 'h', 'i', 'd', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'P', 'u', 'r', 'p', 'l', 'e', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'S', 'e', 'a', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'S', 'l', 'a', 't', 'e', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'S', 'p', 'r', 'i', 'n', 'g', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'T', 'u', 'r', 'q', 'u', 'o', 'i', 's', 'e', 0})
                              || token.equalsArray(new char[]{'M', 'e', 'd', 'i', 'u', 'm', 'V', 'i', 'o', 'l', 'e', 't', 'R', 'e', 'd', 0})
                              || token.equalsArray(new char[]{'M', 'i', 'd', 'n', 'i', 'g', 'h', 't', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'M', 'i', 'n', 't', 'C', 'r', 'e', 'a', 'm', 0})
                              || token.equalsArray(new char[]{'M', 'i', 's', 't', 'y', 'R', 'o', 's', 'e', 0})
                              || token.equalsArray(new char[]{'M', 'o', 'c', 'c', 'a', 's', 'i', 'n', 0})
                              || token.equalsArray(new char[]{'N', 'a', 'v', 'a', 'j', 'o', 'W', 'h', 'i', 't', 'e', 0})
                              || token.equalsArray(new char[]{'N', 'a', 'v', 'y', 0})
                              || token.equalsArray(new char[]{'O', 'l', 'd', 'L', 'a', 'c', 'e', 0})
                              || token.equalsArray(new char[]{'O', 'l', 'i', 'v', 'e', 0})
                              || token.equalsArray(new char[]{'O', 'l', 'i', 'v', 'e', 'D', 'r', 'a', 'b', 0})
                              || token.equalsArray(new char[]{'O', 'r', 'a', 'n', 'g', 'e', 0})
                              || token.equalsArray(new char[]{'O', 'r', 'a', 'n', 'g', 'e', 'R', 'e', 'd', 0})
                              || token.equalsArray(new char[]{'O', 'r', 'c', 'h', 'i', 'd', 0})
                              || token.equalsArray(new char[]{'P', 'a', 'l', 'e', 'G', 'o', 'l', 'd', 'e', 'n', 'R', 'o', 'd', 0})
                              || token.equalsArray(new char[]{'P', 'a', 'l', 'e', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'P', 'a', 'l', 'e', 'T', 'u', 'r', 'q', 'u', 'o', 'i', 's', 'e', 0})
                              || token.equalsArray(new char[]{'P', 'a', 'l', 'e', 'V', 'i', 'o', 'l', 'e', 't', 'R', 'e', 'd', 0})
                              || token.equalsArray(new char[]{'P', 'a', 'p', 'a', 'y', 'a', 'W', 'h', 'i', 'p', 0})
                              || token.equalsArray(new char[]{'P', 'e', 'a', 'c', 'h', 'P', 'u', 'f', 'f', 0})
                              || token.equalsArray(new char[]{'P', 'e', 'r', 'u', 0})
                              || token.equalsArray(new char[]{'P', 'i', 'n', 'k', 0})
                              || token.equalsArray(new char[]{'P', 'l', 'u', 'm', 0})
                              || token.equalsArray(new char[]{'P', 'o', 'w', 'd', 'e', 'r', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'P', 'u', 'r', 'p', 'l', 'e', 0})
                              || token.equalsArray(new char[]{'R', 'e', 'd', 0})
                              || token.equalsArray(new char[]{'R', 'o', 's', 'y', 'B', 'r', 'o', 'w', 'n', 0})
                              || token.equalsArray(new char[]{'R', 'o', 'y', 'a', 'l', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'S', 'a', 'd', 'd', 'l', 'e', 'B', 'r', 'o', 'w', 'n', 0})
                              || token.equalsArray(new char[]{'S', 'a', 'l', 'm', 'o', 'n', 0})
                              || token.equalsArray(new char[]{'S', 'a', 'n', 'd', 'y', 'B', 'r', 'o', 'w', 'n', 0})
                              || token.equalsArray(new char[]{'S', 'e', 'a', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'S', 'e', 'a', 'S', 'h', 'e', 'l', 'l', 0})
                              || token.equalsArray(new char[]{'S', 'i', 'e', 'n', 'n', 'a', 0})
                              || token.equalsArray(new char[]{'S', 'i', 'l', 'v', 'e', 'r', 0})
                              || token.equalsArray(new char[]{'S', 'k', 'y', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'S', 'l', 'a', 't', 'e', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'S', 'l', 'a', 't', 'e', 'G', 'r', 'a', 'y', 0})
                              || token.equalsArray(new char[]{'S', 'n', 'o', 'w', 0})
                              || token.equalsArray(new char[]{'S', 'p', 'r', 'i', 'n', 'g', 'G', 'r', 'e', 'e', 'n', 0})
                              || token.equalsArray(new char[]{'S', 't', 'e', 'e', 'l', 'B', 'l', 'u', 'e', 0})
                              || token.equalsArray(new char[]{'T', 'a', 'n', 0})
                              || token.equalsArray(new char[]{'T', 'e', 'a', 'l', 0})
                              || token.equalsArray(new char[]{'T', 'h', 'i', 's', 't', 'l', 'e', 0})
                              || token.equalsArray(new char[]{'T', 'o', 'm', 'a', 't', 'o', 0})
                              || token.equalsArray(new char[]{'T', 'u', 'r', 'q', 'u', 'o', 'i', 's', 'e', 0})
                              || token.equalsArray(new char[]{'V', 'i', 'o', 'l', 'e', 't', 0})
                              || token.equalsArray(new char[]{'W', 'h', 'e', 'a', 't', 0})
                              || token.equalsArray(new char[]{'W', 'h', 'i', 't', 'e', 0})
                              || token.equalsArray(new char[]{'W', 'h', 'i', 't', 'e', 'S', 'm', 'o', 'k', 'e', 0})
                              || token.equalsArray(new char[]{'Y', 'e', 'l', 'l', 'o', 'w', 0})
                              || token.equalsArray(new char[]{'Y', 'e', 'l', 'l', 'o', 'w', 'G', 'r', 'e', 'e', 'n', 0});

                           // The colour goes to the state's shadow layer and does not advance
                           // offsetIndex. In "#000 2px 3px" the offsets are still read as the
                           // first and second.
                           if (isColor) {
                              // Each colour part is converted by the shared colour parser and
                              // passed to addLayers in turn.
                              this.currentStyle.getState().addLayers(this.ruleBuilder.parseColor(token));
                           } else {
                              // Only a leading '#' or one of the names listed above, spelled
                              // exactly as written there, makes a part a colour; any other part
                              // has its unit flagged and cut off by length before toInt.
                              if (token.indexOfAny(0, new char[]{'%', 0}) >= 0) {
                                 this.currentStyle.getState().setFlag(0, true);
                                 token = token.substring(0, token.getLength() - 1);
                              }

                              if (token.indexOfAny(0, new char[]{'e', 'm', 0}) >= 0) {
                                 this.currentStyle.getState().setFlag(1, true);
                                 token = token.substring(0, token.getLength() - 2);
                              }

                              if (token.indexOfAny(0, new char[]{'p', 'x', 0}) >= 0) {
                                 this.currentStyle.getState().setFlag(2, true);
                                 token = token.substring(0, token.getLength() - 2);
                              }

                              // The first offset goes to setLeft, the second to setTop and the
                              // third to setRight; a fourth or later offset is counted but not
                              // stored. For '2px 3px 5px' the state gets left 2, top 3 and right
                              // 5, with flag 2 set.
                              switch (offsetIndex) {
                                 case 0:
                                    this.currentStyle.getState().setLeft(token.toInt());
                                    break;
                                 case 1:
                                    this.currentStyle.getState().setTop(token.toInt());
                                    break;
                                 case 2:
                                    this.currentStyle.getState().setRight(token.toInt());
                              }

                              offsetIndex++;
                           }

                           // The next part begins just past the space found at the start of this
                           // pass.
                           partStart = partEnd;
                        }
                     }

                     if (property.equalsArray(new char[]{'c', 'o', 'n', 't', 'e', 'n', 't', 0})) {
                        // content is read as a number with toInt and stored as the width.
                        this.currentStyle.getMetrics().setWidth(value.toInt());
                     }

                     if (property.equalsArray(new char[]{'b', 'a', 'c', 'k', 'g', 'r', 'o', 'u', 'n', 'd', '-', 'c', 'o', 'l', 'o', 'r', 0})) {
                        // background-color is converted like color but added with addFrames.
                        this.currentStyle.getState().addFrames(this.ruleBuilder.parseColor(value));
                     }

                     if (property.equalsArray(new char[]{'b', 'a', 'c', 'k', 'g', 'r', 'o', 'u', 'n', 'd', '-', 'i', 'm', 'a', 'g', 'e', 0})) {
                        // drop the parentheses and the leading "url"
                        value.removeChars(new char[]{'(', ')', 0});
                        // Three characters are cut from the front after the parentheses go:
                        // 'url(pic.png)' becomes 'urlpic.png' and then 'pic.png'. Since quotes
                        // were stripped earlier, url('pic.png') gives the same result.
                        this.currentStyle.getOptions().setPatterns(value.substring(3, value.getLength()));
                     }

                     if (property.equalsArray(new char[]{'b', 'a', 'c', 'k', 'g', 'r', 'o', 'u', 'n', 'd', '-', 'a', 't', 't', 'a', 'c', 'h', 'm', 'e', 'n', 't', 0})) {
                        // Only 'scroll' gives 0; fixed, local or any other word gives 1, stored
                        // through setMaxLen.
                        int attachment = 1;
                        if (value.equalsArray(new char[]{'s', 'c', 'r', 'o', 'l', 'l', 0})) {
                           attachment = 0;
                        }

                        this.currentStyle.getOptions().setMaxLen(attachment);
                     }

                     // Reset so the next declaration must supply its own name and colon before its
                     // ';' applies anything.
                     property = null;
                     tokenStart = position + 1;
                  }

                  // A '}' closes the rule: the filled bundle goes to processTag, and the scan
                  // state is reset for the next selector.
                  if (current == '}') {
                     this.processTag();
                     tokenStart = position + 1;
                     inRule = false;
                     property = null;
                  }

                  position++;
               }
            }
         }

         // The index advances for every block, whether or not it was parsed.
         blockIndex++;
      }
   }

   /**
    * Returns the same buffer that setSelector writes into.
    */
   public final TextBuffer getWorkBuffer() {
      return this.workBuffer;
   }

   public final int getDepth() {
      return this.depth;
   }

   /**
    * Only creates empty containers and the default bundle; tagStyles gets its thirty reserved
    * slots only when parse runs.
    */
   public CssParser() {
      this.pendingRules = new ObjectList();
      this.tagStyles = new ObjectList();
      this.defaultStyle = new StyleBundle();
      this.workBuffer = new TextBuffer();
      this.ruleBuilder = new NamedColorParser();
      this.depth = 0;
   }
}
