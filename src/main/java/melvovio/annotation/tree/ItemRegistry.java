/*
 * A single shared store that keeps, per window key, a current HistoryEntry describing a cell range
 * and files every new entry into a tree of folders named after the current date. Two parallel
 * lists map each key to its current entry; when a key records a range at a new place, the new
 * entry becomes current and is chained to the old one through previous/next links. takeEntry and
 * removeEntry move the current entry along that chain, openRoIndex and isStale tell whether such a
 * move is possible, trimHistory moves old date folders into an archive folder and openBibleIndex
 * empties everything.
 */
package melvovio.annotation.tree;

import app.resources.ResourceStrings;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.SimpleDate;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.export.text.Document;
import melvovio.formula.CellRange;
import melvovio.formula.MorphPool;

public final class ItemRegistry extends UserDataStore
{
    /**
     * Created and registered with Registry on the first openStorage call only.
     */
    private static ItemRegistry instance = null;   

    /**
     * keys holds IntRef keys and values the current HistoryEntry at the same index; every add and
     * remove touches both lists so indices stay aligned.
     */
    private ObjectList keys = new ObjectList();
    private ObjectList values = new ObjectList();

    public ItemRegistry()
    {
        super(3);      
    }
    
    /**
     * Files the entry under today's date folder and records it by its revision.
     */
    private void insertEntry(HistoryEntry e,boolean NoGen)
    {
        
        // Without a tree the entry is dropped entirely and not recorded under its key.
        if (getTree() == null) {
            return;
        }
        
        SimpleDate sd = new SimpleDate(true);
        
        e.setScale(sd.getEpochSeconds());
          
        TextBuffer dateTag = sd.formatDate();
        // Turns every slash of the date into a dash, as ExpandableNode.copyFrom does, so both
        // build the same folder name.
        while (dateTag.indexOfAny(0,"/\0".toCharArray()) >= 0) {
            dateTag.replaceAllOpt("/\0".toCharArray(),"-\0".toCharArray(), false);
        }
        ExpandableNode root = (ExpandableNode) getTree().ensureCategoryPath(dateTag);
        ((ExpandableNode) getTree()).markExpanded();
 
         

        int k = e.getRevision();
        int p = indexOfKey(k);         
        
        
        // A new key records either a recent matching entry already in the date folder, one with
        // the same start and item id, or else e itself.
        if (p == -1) {
           
            
            HistoryEntry existing = null;

            int n = root.getChildCount();
            
            // only the first five children are checked for a matching entry
            if (n > 5) n = 5;
            for (int i = 0; i < n; i++) {
                if (root.getChild(i).isCollapsible()) {
                    existing = (HistoryEntry) root.getChild(i);
                    if ( existing.getRange().sameStart(e.getRange()) && existing.getItemId() == e.getItemId()) {
                        break;
                    }
                    existing = null;
                }
            }
          
            // The key is added in both branches, so keys and values always grow together.
            keys.add(new IntRef(k));
            if (existing != null) {
                values.add(existing);
                return;
            }else {
                values.add(e);
                // NoGen records the entry under its key without putting it into the tree.
                if(!NoGen) {
                    root.copyFrom(e);
                }
                return;
            }
        }else {
        
            HistoryEntry existing = (HistoryEntry) values.get(p);

            // Only a move, a different start or name index, replaces the current entry; the old
            // entry's previous link and the new entry's next link then point at each other. A
            // repeat of the same place changes nothing.
            if ( !existing.getRange().sameStart(e.getRange()) || existing.getRange().getNameIndex() != e.getRange().getNameIndex()) {
                existing.setPreviousEntry(e);
                e.setNextEntry(existing);

                values.set(e, p);
            
                if(!NoGen) {
                    root.copyFrom(e);
                }
            }
        }
    }

    public static ItemRegistry openStorage() {
        if (ItemRegistry.instance == null) {
            ItemRegistry.instance = new ItemRegistry();
            Registry.getInstance().register(ItemRegistry.instance);
        }

        return ItemRegistry.instance;
    }


    private int indexOfKey(int k) {
       
        // Linear scan returning the first matching index, or -1 when the key is absent.
        int p = -1;
        for (int i = 0; i < keys.getSize(); i++) {
            if (((IntRef) keys.get(i)).value == k) {              
                return i;
            }
        }
        
        return p;
    }

    private HistoryEntry entryAt(int k) {
       
        int p = indexOfKey(k);
        return (p == -1) ? null : (HistoryEntry) values.get(p);
        
    }
    
    public final void addEntryFull(int lastRow,int lastCol,int firstSheet,int r1,int c1, int k, int nameOrdinal,int morphIndex,boolean NoGen)
    {              
        // The range comes from MorphPool and goes back to it after insertEntry. findWidgetByKind
        // must find a window for k, because its result is used without a null check.
        CellRange r = MorphPool.getInstance().acquire();
   
        r.setStart(firstSheet, r1, c1);
        r.setEnd(lastRow, lastCol);
        r.setExtraIndex(morphIndex);
        r.setNameIndex(nameOrdinal);

       Document bk =  DocumentController.getInstance().getWindowTree().findWidgetByKind(k);    
      
       
        TextBuffer scratch = new TextBuffer();

        bk.describeRange(r, scratch);
        
        HistoryEntry e = new HistoryEntry(r, k);
        e.setColor(scratch); 
        
        insertEntry(e,NoGen);        

        MorphPool.getInstance().release(r);
    } 
    
    public final void addEntrySimple(int firstSheet, int r1,int c1, int key, int nameOrdinal,boolean NoGen)
    {
        
        CellRange r = MorphPool.getInstance().acquire();
    
        r.setStart(firstSheet, r1, c1);
        r.setNameIndex(nameOrdinal);
    
        Document bk =  DocumentController.getInstance().getWindowTree().findWidgetByKind(key);    
      
        TextBuffer scratch = new TextBuffer();
        bk.describeRange(r, scratch);

        HistoryEntry e = new HistoryEntry(r, key);
        e.setColor(scratch);   
        
        insertEntry(e,NoGen);        
        
        MorphPool.getInstance().release(r);
    }
    
    public final void updateEntry(int lastRow,int lastCol, int key,int nameOrdinal,int morphIndex,boolean NoGen)
    { 
        CellRange r = MorphPool.getInstance().acquire();
  
        r.setEnd(lastRow, lastCol);
        r.setExtraIndex(morphIndex);
        r.setNameIndex(nameOrdinal);
        
        Document bk =  DocumentController.getInstance().getWindowTree().findWidgetByKind(key);    
      
        TextBuffer scratch = new TextBuffer();

        bk.describeRange(r, scratch);

        HistoryEntry e = new HistoryEntry(r, key);
        e.setColor(scratch);   
        
        insertEntry(e,NoGen);        
    
        MorphPool.getInstance().release(r);
    }
    
    public final boolean openRoIndex(int key)
    {
        // True exactly when the current entry has a previous link, which is the case in which
        // takeEntry(key) moves.
        boolean r = false;
        HistoryEntry e = entryAt(key);
        
        if (e != null) {            
            r = (e.getPreviousEntry() != null);
        }

        return r;

    }
    
    /**
     * Returns false for an unknown key. Otherwise it compares the window's present position with
     * the current entry: a different start or name index is stale; the same place is stale only
     * when a next entry exists.
     */
    public final boolean isStale(int key)
    {
        boolean stale = false;
        HistoryEntry e = entryAt(key);

        // Pooled range filled from the window and released before returning.
        CellRange r = MorphPool.getInstance().acquire();

        DocumentController.getInstance().getWindowTree().findWidgetByKind(key).storePosition(r);
          
        if ((e != null)) {
            stale = (e.getRange().sameStart(r) && e.getRange().getNameIndex() == r.getNameIndex()) ?  (e.getNextEntry() != null) : true;
        }
          
        MorphPool.getInstance().release(r);    
  
        return stale;         
    }


    /**
     * If the window still sits at the current entry's place, the next entry becomes current and is
     * returned, or null when there is none. If the window has moved away, the current entry is
     * returned unchanged.
     */
    public final HistoryEntry removeEntry(int key)
    {        
        int p = indexOfKey(key);         
        CellRange r = new CellRange();
        DocumentController.getInstance().getWindowTree().findWidgetByKind(key).storePosition(r);

        if (p != -1) {
            HistoryEntry e = entryAt(key);

            if (e != null) {
                    if (e.getRange().sameStart(r) && e.getRange().getNameIndex() == r.getNameIndex()) {
                        e = e.getNextEntry();
                        if (e != null) {
                            values.set(e, p);
                            return e;
                        }
                    } else {
                        return e;
                    }
            }
        }
        return null;
    }
    
    /**
     * Moves the current entry to its previous link and returns it; returns null without change
     * when there is none or the key is unknown.
     */
    public final HistoryEntry takeEntry(int key)
    {        
        int p = indexOfKey(key);         
    
        if (p != -1) {
            HistoryEntry e = entryAt(key).getPreviousEntry();            
            if (e != null) {
                values.set(e, p);
                return e;
            }
        }
        return null;
    }

    /**
     * Clears the history tree and the key index.
     */
    public final void openBibleIndex()
    {
        // Each pass fires a change on the first child and passes it to setBackground; the loop
        // ends only once that has taken every child out of the tree.
        while (tree.getChildCount() > 0) {
  
            tree.getChild(0).fireChange(); 
              
            tree.setBackground(tree.getChild(0));
        }

        // Removes from both lists in step so they stay aligned.
        while (keys.getSize() > 0) {
            keys.removeAt(0);
            values.removeAt(0);
        }
    }
        
    public final HistoryEntry findEntry(int key)
    {
         return (indexOfKey(key) != -1) ? entryAt(key) : null;        
    }

    /**
     * Moves older date folders into the archive once there are more than 15.
     */
    public final void trimHistory() 
    {
	tree.getChild(tree.getChildCount()-1);
        
        
        int n = tree.getChildCount();
        // n becomes the index of the last dated folder: with 18 children and the archive last it
        // is 16, without an archive it is 17.
        if (n > 15 ) {
            if (((ExpandableNode) tree.getChild(n-1)).getTarget().equalsChars(ResourceStrings.labelArchive)){
                n -= 2;
            } else {
                n -= 1;
            }
           
            // Folders from index 15 up to n are the ones moved, so the first 15 folders stay at
            // the top level.
            if (n >= 15) {
                ExpandableNode sibling = (ExpandableNode) getTree().getChild(15);
                ExpandableNode end = (ExpandableNode) getTree().getChild(n);
             
                // Nothing moves when the folder at index 15 is the archive itself or its tangent
                // text contains the archive label.
                if (sibling != null && !sibling.getTarget().equalsChars(ResourceStrings.labelArchive) && !sibling.hasSearchMatch()) {  
                    
                    if (end == null) {
                        end = (ExpandableNode) tree.getChild(tree.getChildCount() - 1);
                          if (end.getTarget().equalsChars(ResourceStrings.labelArchive)) {
                                end = (ExpandableNode) tree.getChild(tree.getChildCount() - 2);
                           }
                    }else if (end.getTarget().equalsChars(ResourceStrings.labelArchive) || end.hasSearchMatch()) {
                        return;
                    }
                 
                    int firstIndex = 0;  
                    int lastIndex = 0;
                    n = tree.getChildCount();
                    // Finds both folders by identity and stops at end, so firstIndex and lastIndex
                    // bound the range to extract.
                    for (int i = 0; i < n; i++) {
                        if (tree.getChild(i) == sibling) {
                            firstIndex = i;
                        }
                        if (tree.getChild(i) == end) {
                            lastIndex = i;
                            break;
                        } 
                    }
                    
                    ExpandableNode arch =  (ExpandableNode) tree.findOrCreateByPath(ResourceStrings.labelArchive);
                    
                    // An archive folder found at index 0 is moved to the last position.
                    if (tree.getChild(0) == arch) {
                        tree.moveChild(0, tree.getChildCount() - 1);
                    }
                  
                    // move the older folders into the archive
                    arch.appendChildren(tree.extractRange(firstIndex, lastIndex));
                }
            }
        }   
    }
    
    public final HistoryEntry currentEntry()
    { 
        // Looks up the entry for the key of the window that currently has focus.
        Document w = DocumentController.getInstance().getCurrentWindow();
        return findEntry(DocumentController.getInstance().getWindowTree().kindOf(w));         
    }
}
