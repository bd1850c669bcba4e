/*
 * Default surface that holds a TextOps document and an ItemMarker theme. Its other hooks do
 * nothing or return 0 or false until a subclass overrides them, and only getDocument, setDocument
 * and clearTheme touch the stored state.
 */
package melvovio.export.text;

import melvovio.bookshelf.ProductEntry;
import melvovio.content.interpreter.TextOps;
import melvovio.feed.ItemMarker;
import melvovio.navdata.IntPair;

public class BaseSurface {
   protected ItemMarker theme = null;
   protected TextOps document = null;

   public final TextOps getDocument() {
      return this.document;
   }

   public void clear() {
   }

   public void setMode(int mode) {
   }

   public void setRange(int start, int end) {
   }

   public final void setDocument(TextOps document) {
      this.document = document;
   }

   public void onItemSelected(ProductEntry item) {
   }

   /**
    * The argument is not read; the theme field is set to null whatever is passed.
    */
   public final void clearTheme(ItemMarker theme) {
      this.theme = null;
   }

   public void setEnabled(boolean enabled) {
   }

   /**
    * The base version reports the selection as unhandled and leaves coords unchanged.
    */
   public boolean handleSelection(int x, int y, IntPair coords, boolean isTouch) {
      return false;
   }

   public int getLineCount() {
      return 0;
   }

   public void setPosition(int pos) {
   }

   public void onLineEnd(int lineHeight, int charIndex) {
   }

   public int getSourceOffset() {
      return 0;
   }

   public boolean onSegmentStart(int segmentIndex) {
      return false;
   }

   /**
    * Returns false for every point unless a subclass overrides it.
    */
   public boolean isAtOrigin(int x, int y) {
      return false;
   }

   public int remainingWidth() {
      return 0;
   }

   public int getSegmentLength(int segmentIndex) {
      return 0;
   }

   public void invalidate() {
   }

   public int getFirstIndex() {
      return 0;
   }

   public int getLastIndex() {
      return 0;
   }

   public int getTotalCount() {
      return 0;
   }
}
