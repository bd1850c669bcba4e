/*
 * Bounded stack of integer triples, kept in three parallel arrays sized once at construction, with
 * size marking the top. push stores its two arguments after a fixed first value of 37, while
 * pushOrWarn stores all three values; pop and popChecked remove entries. copyTo and loadFrom move
 * the whole stack to and from a SearchState's three value arrays, using a zero first value as the
 * end marker. copyFrom and copyTopTo copy into another stack or into caller buffers.
 */
package melvovio.export.text;

import app.resources.ResourceStrings;
import melvovio.view.DocumentController;

public final class TripleStack {
   private int capacity;
   private int size;
   private int[] firsts;
   private int[] seconds;
   private int[] thirds;
   private boolean overflowWarned;

   public TripleStack(int capacity) {
      this.capacity = capacity;
      this.size = 0;
      this.firsts = new int[this.capacity];
      this.seconds = new int[this.capacity];
      this.thirds = new int[this.capacity];
      this.overflowWarned = false;
   }

   // Returns 1 when empty, 0 when the popped entry matches, 2 otherwise.
   public final int popChecked(int expectedFirst) {
      byte result = 1;
      if (this.size == 0) {
         result = 1;
      } else {
         --this.size;
         int topFirst = this.firsts[this.size];
         // Because push stores 37 as the first value, a push followed by popChecked(537) gives 0
         // and popChecked(37) gives 2; the entry is removed in both cases.
         result = (byte)(topFirst + 500 == expectedFirst ? 0 : 2);
      }
      return result;
   }

   public final int push(int first, int second) {
      byte result = 1;
      // When the stack is full nothing is stored and 1 is returned; otherwise the entry is added
      // and 0 is returned.
      if (this.size >= this.capacity) {
         result = 1;
      } else {
         this.firsts[this.size] = 37;
         this.seconds[this.size] = first;
         this.thirds[this.size] = second;
         ++this.size;
         result = 0;
      }
      return result;
   }

   public final void pop() {
      if (this.size != 0) {
         --this.size;
      }
   }

   public final void pushOrWarn(int first, int second, int third) {
      if (this.size >= this.capacity) {
         // An overflowing entry is dropped. The error text goes to the listener once per instance,
         // since overflowWarned is never cleared, not even by clear.
         if (!this.overflowWarned) {
            DocumentController.getInstance().getListener().appendChars(ResourceStrings.errorTagStackDepth);
            this.overflowWarned = true;
         }
      } else {
         this.firsts[this.size]  = first;
         this.seconds[this.size] = second;
         this.thirds[this.size]  = third;
         ++this.size;
      }
   }

   public final void copyTo(SearchState dest) {
      // Writes all capacity slots, so the destination arrays must hold at least capacity values;
      // slots above size are zeroed, which loadFrom reads as the end.
      for(int i = 0; i < this.capacity; ++i) {
         if (i >= this.size) {
            dest.valuesA[i] = 0;
            dest.valuesB[i] = 0;
            dest.valuesC[i] = 0;
         } else {
            dest.valuesA[i] = this.firsts[i];
            dest.valuesB[i] = this.seconds[i];
            dest.valuesC[i] = this.thirds[i];
         }
      }
   }

   public final void copyFrom(TripleStack src) {
      // Requires this stack's capacity to be at least src.size, because the arrays are not
      // resized.
      for(int i = 0; i < src.size; ++i) {
         this.firsts[i]  = src.firsts[i];
         this.seconds[i] = src.seconds[i];
         this.thirds[i]  = src.thirds[i];
      }
      this.size = src.size;
   }

   public final void copyTopTo(int[] firstBuf, int[] secondBuf, int[] thirdBuf) {
      int i;
      // Copies at most seven entries from the bottom, then writes 0 after the last copied first
      // value, so firstBuf needs one more slot than the number of entries copied.
      for(i = 0; i < 7 && i < this.size; ++i) {
         firstBuf[i]  = this.firsts[i];
         secondBuf[i] = this.seconds[i];
         thirdBuf[i]  = this.thirds[i];
      }
      firstBuf[i] = 0;   // Sentinel terminator
   }

   public final int peekFirst() {
      return this.size == 0 ? 0 : this.firsts[this.size - 1];
   }

   public final int firstAt(int index) {
      return this.firsts[index];
   }

   public final void loadFrom(SearchState source) {
      // Size stays at capacity only when no zero appears; an entry whose first value is 0 ends the
      // load, so that entry and every one above it are not restored.
      this.size = this.capacity;
      for(int i = 0; i < this.capacity; ++i) {
         if (source.valuesA[i] == 0) {
            this.size = i;
            break;
         }
         this.firsts[i]  = source.valuesA[i];
         this.seconds[i] = source.valuesB[i];
         this.thirds[i]  = source.valuesC[i];
      }
   }

   public final int peekSecond() {
      return this.size == 0 ? 0 : this.seconds[this.size - 1];
   }

   public final int secondAt(int index) {
      return this.seconds[index];
   }

   public final int peekThird() {
      return this.size == 0 ? 0 : this.thirds[this.size - 1];
   }

   public final int thirdAt(int index) {
      return this.thirds[index];
   }

   public final void clear() {
      this.size = 0;
   }

   public final int size() {
      return this.size;
   }
}
