/*
 * Serializes tree nodes into tagged records and stores each one as a segment of table 1001 in a
 * SegmentStore. Each visit method picks a node type code, calls writeNode for the shared fields,
 * adds its own fields and the 2001 end tag, then flushNode hands the filled part of the buffer to
 * the store. Most fields are a tag, a length in 16-bit words, then the value, which is the layout
 * TreeReader parses. The byte buffer is reused across visits and is only replaced when a node's
 * text needs more room.
 */
package melvovio.codec;

import app.tablestore.ByteWriter;
import app.tablestore.index.SegmentStore;
import app.grammar.tags.TextBuffer;
import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.Highlight;
import melvovio.annotation.tree.TreeNode;
import melvovio.formula.CellRange;
import melvovio.annotation.tree.TextStyle;

public final class TreeWriter extends NodeVisitor {
    
    /**
     * Destination store. It must be set through setListener before visiting a node whose page
     * index is negative, and flushNode skips the write while it is null.
     */
    private SegmentStore listener = null;
    private ByteWriter output = new ByteWriter();
    /**
     * Base record size. It stays 1024, while the buffer array can grow past it.
     */
    private int bufferSize = 1024;
    private byte[] buffer = new byte[bufferSize];
    
    // Writes the fields shared by all node types; the caller appends the closing tag.
    private void writeNode(TreeNode node, int nodeType) {
        // A node without a page gets the next number after the store's count for table 1001 and
        // keeps it for later writes: a count of 7 gives page 8.
        if (node.getPageIndex() < 0) {
            int nextPage = listener.lookupCount(1001) + 1;
            node.setPageIndex(nextPage);
        }
        TextBuffer position = node.getPosition();
        // Reserves two bytes per text character on top of the base size. For example, 600
        // characters need 1024 + 1200 = 2224 bytes, so a larger array is allocated and handed to
        // the writer; the array never shrinks.
        int needed = bufferSize + (position != null ? 2 * position.getLength() : 0);
        if (needed > buffer.length) {
            buffer = new byte[needed];
            output.setBuffer(buffer);
        }
        
        // Record start tag, followed by a zero word that TreeReader reads and ignores.
        output.writeShort(2000);
        output.writeShort(0);
        
        // Type code: 1 plain node, 2 group, 3 leaf, 4 or 5 block, 6 text. TreeReader uses this
        // code to choose which class to build.
        output.writeShort(2004);
        output.writeShort(1);
        output.writeShort(nodeType);
        
        // The title is a fixed 94-byte field declared as 47 words. Each char keeps only its low 8
        // bits, longer titles are cut at 94, and shorter ones are zero-padded: 5 characters are
        // followed by 89 zero bytes.
        output.writeShort(2007);
        output.writeShort(47);
        TextBuffer title = node.getTarget();
        for (int i = 0; i < title.getLength() && i < 94; i++) {
            output.writeByte((byte) title.charAt(i));
        }
        for (int i = 0; i < 94 - title.getLength(); i++) {
            output.writeByte((byte) 0);
        }
        
        output.writeShort(2002);
        TextBuffer text = node.getPosition();
        int textLength;
        // The text field holds at least 32 words. Ten characters are written as 10 words plus 22
        // zero words, and TreeReader drops those zeros.
        if (text != null && text.getLength() > 32) {
            textLength = text.getLength();
        } else {
            textLength = 32;
        }
        output.writeShort(textLength);
        int actualLength = 0;
        if (text != null) {
            actualLength = text.getLength();
            for (int i = 0; i < text.getLength(); i++) {
                output.writeShort(text.charAt(i));
            }
        }
        for (int i = 0; i < textLength - actualLength; i++) {
            output.writeShort(0);
        }
        
        output.writeShort(2011);
        output.writeShort(2);
        output.writeInt(node.getOrder());
        
        output.writeShort(2014);
        output.writeShort(2);
        output.writeInt(node.getItemId());
        
        output.writeShort(2008);
        output.writeShort(1);
        output.writeShort(node.getSlot());
        
        // A range with a positive sheet index is written as three shorts under 2009. Otherwise, a
        // positive end row is written as two ints under 2010; otherwise neither form is written.
        CellRange range = node.getRange();
        if (range != null && range.getSheetIndex() > 0) {
            output.writeShort(2009);
            output.writeShort(3);
            output.writeShort(range.getSheetIndex());
            output.writeShort(range.getFirstRow());
            output.writeShort(range.getFirstCol());
        } else if (range != null && range.getEndRow() > 0) {
            output.writeShort(2010);
            output.writeShort(4);
            output.writeInt(range.getEndRow());
            output.writeInt(range.getEndCol());
        }
        
        // The name index is written for any non-null range, even when neither coordinate form was.
        if (range != null) {
            output.writeShort(2037);
            output.writeShort(2);
            output.writeInt(range.getNameIndex());
        }
        
        output.writeShort(2015);
        output.writeShort(2);
        output.writeInt(node.getLevel());
        
        output.writeShort(2016);
        output.writeShort(1);
        output.writeShort(node.isActive() ? 1 : 0);
        
        output.writeShort(2017);
        output.writeShort(1);
        output.writeShort(node.isContentChanged() ? 1 : 0);
        
        // Writes the constant 2, whatever the node holds.
        output.writeShort(2018);
        output.writeShort(2);
        output.writeInt(2);
        
        output.writeShort(2035);
        output.writeShort(2);
        output.writeInt(node.getReserved());
        
        // The three double values are cast to int, dropping any fraction, so 2.7 is stored as 2.
        output.writeShort(2032);
        output.writeShort(2);
        int sx = (int) node.getScaleX();
        output.writeInt(sx);
        
        output.writeShort(2033);
        output.writeShort(2);
        int ox = (int) node.getScaleY();
        output.writeInt(ox);
        
        output.writeShort(2034);
        output.writeShort(2);
        int oy = (int) node.getScaleZ();
        output.writeInt(oy);
    }
    
    /**
     * Stores the bytes written so far as the node's segment and saves the store; with no listener
     * the record is built but discarded.
     */
    private void flushNode(TreeNode node) {
        if (listener != null) {
            listener.writeSegment(1001, node.getPageIndex(), buffer, output.getPosition());
            listener.save();
        }
    }
    
    public final void setListener(SegmentStore store) {
        listener = store;
    }
    
    @Override
    public final void visitNode(TreeNode node) {
        output.setBuffer(buffer);
        writeNode(node, 1);
        output.writeShort(2001);
        flushNode(node);
    }
    
    @Override
    public final void visitBlock(Bookmark block) {
        output.setBuffer(buffer);
        // Collapsible blocks use code 5, which TreeReader rebuilds as a HistoryEntry; the others
        // use 4 and come back as a Bookmark.
        writeNode(block, block.isCollapsible() ? 5 : 4);
        output.writeShort(2001);
        flushNode(block);
    }
    
    @Override
    public final void visitGroup(Category group) {
        output.setBuffer(buffer);
        writeNode(group, 2);
        
        output.writeShort(2012);
        output.writeShort(2);
        output.writeInt(group.getRootId());
        
        output.writeShort(2006);
        output.writeShort(2);
        output.writeInt(group.getChildCount());
        
        // Attributes carry length 0 because TreeReader parses the block with TextStyle.read and
        // does not use the length.
        if (group.hasAttributes()) {
            output.writeShort(2024);
            output.writeShort(0);
            group.getAttributes().write(output);
        }
        
        output.writeShort(2001);
        flushNode(group);
    }
    
    @Override
    public final void visitText(Highlight text) {
        output.setBuffer(buffer);
        writeNode(text, 6);
        
        CellRange range = text.getRanges();
        TextStyle style = text.getStyle();
        
        // Same sheet-or-end-row choice as writeNode, but under tags 2019, 2020 and 2038, so
        // TreeReader keeps this range apart from the node's own range.
        if (range != null && range.getSheetIndex() > 0) {
            output.writeShort(2019);
            output.writeShort(3);
            output.writeShort(range.getSheetIndex());
            output.writeShort(range.getFirstRow());
            output.writeShort(range.getFirstCol());
        } else if (range != null && range.getEndRow() > 0) {
            output.writeShort(2020);
            output.writeShort(4);
            output.writeInt(range.getEndRow());
            output.writeInt(range.getEndCol());
        }
        
        if (range != null) {
            output.writeShort(2038);
            output.writeShort(2);
            output.writeInt(range.getNameIndex());
        }
        
        // The style is left out when null; otherwise it is written with length 0 and parsed by
        // TextStyle.read.
        if (style != null) {
            output.writeShort(2023);
            output.writeShort(0);
            style.write(output);
        }
        
        output.writeShort(2001);
        flushNode(text);
    }
    
    @Override
    public final void visitLeaf(FeedEntry leaf) {
        output.setBuffer(buffer);
        writeNode(leaf, 3);
        output.writeShort(2001);
        flushNode(leaf);
    }
}
