/*
 * A tree leaf that keeps a note's text and stores it as a small XML feed entry (title, id,
 * category, icon, an optional link and the content) through a delta cursor of the note session.
 * getContent parses the stored XML once and caches the content text in noteText; setNoteText
 * replaces that text and flags the node dirty; applyTreeState writes the whole entry back.
 * openWriter builds the storage key that reading and writing share, and drawTitle paints the
 * title, wrapped onto two lines when too wide, with the note text as a smaller subtitle.
 */
package melvovio.annotation.tree;

import app.tablestore.ByteWriter;
import app.graphics.BibleIconCache;
import app.graphics.Painter;
import app.icons.text.TextStyles;
import app.pages.AnnotationWriter;
import app.pages.Decoder;
import app.pages.DecoderStream;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;
import app.xml.XmlParser;
import app.xml.XmlTagState;
import melvovio.view.DocumentController;
import melvovio.formula.CellRange;
import melvovio.a.script.AppSettings;
import melvovio.codec.NodeVisitor;

public class FeedEntry extends TreeNode {
    
    /**
     * Stays null until getContent or setNoteText first runs; getColor and setColor read and write
     * this text rather than a colour.
     */
    protected TextBuffer noteText = null;
    /**
     * Set by setNoteText and applyTreeState, cleared when getContent loads the stored text.
     */
    private boolean noteTextDirty = false;

    public FeedEntry() {
        
        BibleIconCache.getInstance();
        imageIndex = 113;
        baseName.assign("note_\0".toCharArray());
    }

    /**
     * Encodes the first n chars as 2-byte values into a fresh array of 2n bytes and appends it as
     * one chunk; for example 5 chars give a 10-byte chunk.
     */
    private static void writeChars(char[] buf,int n,Decoder out,ByteWriter bw)
    {
        byte[] bytes = new byte[2*n];
        bw.setBuffer(bytes);

        for (int i=0; i<n; i++) {
            bw.writeShort(buf[i]);
        }
        out.addChunk(bytes, 2*n);
    }


 // writes the characters up to the terminating '\0'
 private static void writeString(char[] s,Decoder out,ByteWriter bw)
 {
    // s must contain a '\0', otherwise the scan runs past the array end and throws.
    int n = 0;
    while (s[n] != '\0') n += 1;

    writeChars(s, n, out, bw);
 }
    
    /**
     * Opens a delta cursor keyed by the annotations path and this node's atom key, and hands pass
     * to readFlag; getContent and fireChange use pass 1, applyTreeState uses pass 2.
     */
    private Decoder openWriter(int pass) 
    {
        TextBuffer path = new TextBuffer();
        AnnotationWriter.getInstance().writeAnnotations(path);

        DateTimeRange dr = new DateTimeRange();
        TextBuffer name = buildAtomKey(maxDepth);

        // fall back to the first key when the current one is not valid
        if (pass == 1 && !isNameValid(name)) {
            name = buildAtomKey(0);

            if (isNameValid(name)) {
                // Resetting maxDepth keeps the fallback, so later calls build the depth-0 key
                // directly instead of retrying.
                maxDepth = 0;
            }
        }

        dr.setFromChars(1, path.getChars(), name.getChars());
        Decoder out = DocumentController.getInstance().getNoteSession().newDeltaCursor(dr);
        out.readFlag(pass);

        return out;
    }

    public final TextBuffer getContent() {

        // Loads lazily: the stored entry is parsed only on the first call, and later calls return
        // the cached buffer.
        if (noteText == null) {

            noteText = new TextBuffer();

            Decoder in = openWriter(1);
            
            
            DecoderStream ds = new DecoderStream();
            ds.setMode(2);                
            ds.setTarget(in);

            // Rewinds the cursor so parsing starts at the first byte of the stored entry.
            in.setPosition(0);
            XmlParser prs = new XmlParser();
            XmlTagState tag = new XmlTagState();
            prs.setSource(ds);

            int r = prs.parse(tag);

            // skip ahead to the content tag
            while (r == 0 && !tag.getTagText().equalsChars("content\0".toCharArray())) {
                r = prs.parse(tag);
            }

            // If the input ends before a content tag, noteText stays an empty buffer rather than
            // null, so the load is not repeated.
            if (r == 0 && tag.getTagText().equalsChars("content\0".toCharArray())) {
                prs.readText(tag, noteText);
            }
            in.fireEvent();
            // Freshly loaded text matches what is stored, so it is not marked for writing.
            noteTextDirty = false;
        }

        return noteText;
    }

    @Override
    public void drawTitle(Painter canvas, int x, int y, int width, int height, boolean selected) {

        if (nodeTitle == null) return;

        // draw title
        if (selected) {
            canvas.setForeground(AppSettings.getInstance().getRenderOptions().white);
        } else {
            canvas.setForeground(AppSettings.getInstance().getRenderOptions().black);
        }
        
        // May read storage on first paint through getContent.
        TextBuffer subtitle = getContent();
        int extraSpace = 0;
        // A subtitle equal to the title is dropped so the same text is not drawn twice; otherwise
        // extraSpace takes the small font's padding, measured before the plain font is set.
        if (subtitle != null && subtitle.equalsBufferNull(nodeTitle)) {
            subtitle = null;
        }else if (subtitle != null) {
            canvas.setFont(TextStyles.getInstance().getSmallStyle());
            extraSpace = canvas.getPadding();
        }

        canvas.setFont(TextStyles.getInstance().getPlainStyle());
       
        int textX, textY;
        int lineBottom;
        TextBuffer title = nodeTitle;
        
        if (nodeTitle != null) {
               
            int textWidth = canvas.measureWidth(title.getChars(), title.getLength());

            int textH = canvas.getPadding();

            textX = x + 4;
            // Centres one line vertically; for example height 20, textH 12 and y 0 give textY 4.
            textY = (height - textH) / 2 + y;

            if (isFolder() || isCentered()) {
                // Centred horizontally but clamped to 4 px from the left edge; a 120 px title in a
                // 100 px cell gives -10 + x, which becomes x + 4.
                textX = (width - textWidth) / 2 + x;

                if (textX < x + 4) {
                    textX = x + 4;
                }
            }
            // break into two lines
            TextBuffer excess = null;
            if (textWidth > width) {                
                
                // Works on a copy so nodeTitle keeps the full text.
                title = new TextBuffer();
                title.setBuffer(nodeTitle);
                
                int p = 0;
                
                // Drops the last word on each pass until the line fits or no space is left at an
                // index above 0.
                while (textWidth > width) {
                    
                    // jump back words until fits or no more words
                    p =  title.lastIndexOfChar(' ');
                    if (p <= 0) {
                        break;
                    }
                    
                    title.keepSlice(0, p);
                    textWidth = canvas.measureWidth(title.getChars(), title.getLength());
                }
                // no spaces
                if (p <= 0) {
                    title.setBuffer(nodeTitle);
                    textWidth = canvas.measureWidth(title.getChars(), title.getLength());
                    // must move back a character at a time
                    while (textWidth > width && title.getLength() > 0) {
                        title.keepSlice(0, title.getLength()-1);                        
                        textWidth = canvas.measureWidth(title.getChars(), title.getLength());
                    }
                }


                // A second line is built only when there is no subtitle; the two cannot be shown
                // together.
                if (subtitle == null) {
                    excess = new TextBuffer();
                    excess.setBuffer(nodeTitle);

                    // Keeps what follows the first line; for "Alpha Beta Gamma" with "Alpha Beta"
                    // on line one this is " Gamma", trimmed to "Gamma", then cut back at spaces
                    // while too wide.
                    excess.keepSlice(title.getLength(), excess.getLength() - title.getLength());
                    excess.trim();

                    textWidth = canvas.measureWidth(excess.getChars(), excess.getLength());

                    while (textWidth > width) {
                        // continue back
                        p = excess.lastIndexOfChar(' ');
                        if (p <= 0) {
                            break;
                        }

                        excess.keepSlice(0, p);
                        textWidth = canvas.measureWidth(excess.getChars(), excess.getLength());
                    }
                }
            }
            if (subtitle != null) {
                // Shifts the text up to make room below it: by extraSpace + 2 for a subtitle, or
                // by a second textH + 2 for a wrapped title; height 40 and textH 12 with two lines
                // give textY 7 + y.
                textY = (height - textH - extraSpace - 2) / 2 + y;
            }else if (excess != null) {
                textY = (height - textH - textH - 2) / 2 + y;
            }
            lineBottom = textH + textY;
                      
            canvas.drawText(textX, textY, title.getChars(), title.getLength());

            // draw excess text for long names
            if (excess != null) {
                // The second title line sits 2 px below the first line's bottom, at the same x.
                canvas.drawText(textX, lineBottom + 2, excess.getChars(), excess.getLength());
            }
        } else {
            lineBottom = 0;
        }
        if (subtitle != null) {
            canvas.setFont(TextStyles.getInstance().getSmallStyle());
            if (selected) {
                canvas.setForeground(AppSettings.getInstance().getRenderOptions().silver);
            } else {
                canvas.setForeground(AppSettings.getInstance().getRenderOptions().white);
            }

            canvas.measureWidth(subtitle.getChars(), subtitle.getLength());

            textX = x + 2;
            // The subtitle starts at x + 2, 2 px below the title's bottom edge.
            lineBottom += 2;

            canvas.drawText(textX, lineBottom, subtitle.getChars(), subtitle.getLength());
        }
    }
      
    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visitLeaf(this);
    }

    
    @Override
    public boolean isSelectable() {
        return true;
    }
    
    @Override
    public final void setColor(TextBuffer textview) {
        setNoteText(textview);
    }

    public final void setNoteText(TextBuffer txt) {

        if (noteText == null) {
            noteText = new TextBuffer();
        }

        // Copies only when the text differs, so setting identical text leaves all three dirty
        // flags untouched.
        if (!noteText.equalsBuffer(txt)) {

            noteText.setBuffer(txt);

            dirty = true;
            noteTextDirty = true;
            contentChanged = true;
        }
    }
    
    @Override
    public void applyTreeState() {

        // Loads the stored text first, so a node that was never read still has noteText to write.
        if (!isExpandable() && maxDepth < 2) {
            getContent();
        }
        
       // Marks the text for writing before the base class saves the node.
       noteTextDirty = true;
        
        super.applyTreeState();
        
        // Expandable nodes and empty or missing text skip the XML write.
        if (!isExpandable() && noteTextDirty && noteText != null && noteText.getLength() > 0) {
             Decoder out = openWriter(2);
            
            ByteWriter bw = new ByteWriter();        
                           
            TextBuffer icon = new TextBuffer();
            // This buffer holds the icon name first and is reused below for the link value.
            icon.prependBuffer(getIconName());

            writeString("<feed>\n\0".toCharArray(), out,bw);
            writeString("<entry>\n\0".toCharArray(), out,bw);

            writeString("<title>\0".toCharArray(), out,bw);
            writeChars(nodeTitle.getChars(), nodeTitle.getLength(), out,bw);
            writeString("</title>\n\0".toCharArray(), out,bw);

                       
            writeString("<id>\0".toCharArray(), out,bw);
            TextBuffer id = getPosition();
            writeChars(id.getChars(), id.getLength(), out,bw);
            writeString("</id>\n\0".toCharArray(), out,bw);
            
            writeString("<category>\0".toCharArray(), out,bw);
            TextBuffer cat = getTangent();
            writeChars(cat.getChars(), cat.getLength(), out,bw);
            writeString("</category>\n\0".toCharArray(), out,bw);

            writeString("<icon>\0".toCharArray(), out,bw);
            writeChars(icon.getChars(), icon.getLength(), out,bw);
            writeString("</icon>\n\0".toCharArray(), out,bw);   

            CellRange r = getRange();
            // A link is written only for a range whose sheet index is above 0; its value is
            // sheet.row.col, for example 3.12.4.
            if (r != null && r.getSheetIndex() > 0) {

                writeString("<link type=\"application/bcv\">\0".toCharArray(), out,bw);

                icon.clear();
                icon.appendInt(r.getSheetIndex());
                icon.appendChars(".\0".toCharArray());
                icon.appendInt(r.getFirstRow());
                icon.appendChars(".\0".toCharArray());
                icon.appendInt(r.getFirstCol());
                writeChars(icon.getChars(), icon.getLength(), out,bw);

                writeString("</link>\n\0".toCharArray(), out,bw);                 
            }
            
            writeString("<content type=\"text\">\0".toCharArray(), out,bw);
            writeChars(noteText.getChars(), noteText.getLength(), out,bw);
            writeString("</content>\n\0".toCharArray(), out,bw);

            writeString("</entry>\n\0".toCharArray(), out,bw);
            writeString("</feed>\n\0".toCharArray(), out,bw);
                                    
            // The cursor fires only when it reports itself seekable.
            if (out != null && out.isSeekable()) {
                out.fireEvent();
            }
        }
    }
    
    @Override
    public final void fireChange() {
        Decoder buf;
        // The cursor is opened before the base class handles the change and fired only afterwards,
        // and only if seekable.
        buf = openWriter(1);
        super.fireChange();
       
        if (buf.isSeekable()) {
            buf.fireEvent();
        }
    }

    @Override
    public final TextBuffer getColor() {
        return getContent();
    }




}
