/*
 * Writes an edited entry's text back to one row of a TextStore, then marks the owning Document
 * dirty and refreshes it. setup must run first, because the row index, store and document it sets
 * are the ones applyTreeState uses.
 */
package melvovio.annotation.tree;

import app.grammar.tags.TextBuffer;
import melvovio.export.text.Document;
import melvovio.storage.TextStore;

public final class EditableFeedEntry extends FeedEntry
{
   
    private int idx = 0;
    private TextStore table;
    private Document doc;

    public EditableFeedEntry()
     {           
    }

    public final void setup(int index, TextStore list,Document book) {
        idx = index;
        table = list;
        doc = book;
    }

  
    @Override
    public final void applyTreeState()
    {            
        TextBuffer anno;
        
        switch (getType()) {
            case 15:                
                table.writeText(noteText, idx);
                break;
            case 16:
                // Type 16 trims the note first; an empty note is replaced by a run of underscores
                // unless the stored annotation already ends with an underscore, in which case
                // nothing is written.
                noteText.trim();
                
                if (noteText.equalsChars("\0".toCharArray())) {
                    anno = table.readAnnotation(idx);
                    if (!anno.endsWithChars("_\0".toCharArray())) {
                        noteText.assign("______\0".toCharArray());
                        table.writeNotes(noteText, idx);
                    }
                }else {
                    table.writeNotes(noteText, idx);
                }
                break;
        }
        
        doc.setDirty(true);
        doc.refresh();
    }
}
