/*
 * Keeps up to 100 reusable ContentItem objects in parallel arrays, with inUse marking which slots
 * are handed out. acquire returns the first free slot, creating its item on first use and calling
 * reset so old fields are cleared. When all 100 slots are taken it returns a fresh item the pool
 * does not track. The single instance is created on the first getInstance call and registered with
 * Registry.
 */
package melvovio.feed;

import app.grammar.tags.Registry;

public final class ItemPool implements ItemMarker {

   private boolean[] inUse =new boolean[100];
   private ContentItem[] items =new ContentItem[100];

   private static ItemPool instance =null;

   // ~ Constructors
   // -----------------------------------------------------------

   // ----------------------------------------------------------------------------
   /**
    * Constructor
    */
   public ItemPool() {
      for (short i =0; i < 100; i++) {
         inUse[i] =false;
         items[i] =null;
      }
   }

   // ~ Methods ----------------------------------------------------------------

   // ----------------------------------------------------------------------------
   /**
    * Returns the sole instance of this class.
    */
   public static ItemPool getInstance() {
      if (instance ==null) {
         instance =new ItemPool();
         Registry.getInstance().register(instance);
      }

      return instance;
   }

   // ----------------------------------------------------------------------------
   /**
    * Frees an item.
    */
   public final void release(ContentItem item) {
      boolean done =false;
      // Matches by object identity and stops at the first hit; an item the pool does not hold is
      // ignored.
      for (short i =0; i < 100 && !done; i++) {
         if (items[i] ==item) {
            inUse[i] =false;
            done =true;
         }
      }

   }

   // ----------------------------------------------------------------------------
   /**
    * Gets an item.
    */
   public final ContentItem acquire() {
      for (short i =0; i < 100; i++) {
         if (!inUse[i]) {
            if (items[i] ==null) {
               items[i] =new ContentItem();
            }
            inUse[i] =true;
            items[i].reset();

            return items[i];
         }
      }

      // Overflow items are never stored in the arrays, so releasing one has no effect.
      return new ContentItem();

   }

} // class ItemPool
