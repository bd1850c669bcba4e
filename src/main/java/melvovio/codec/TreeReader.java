package melvovio.codec;

import app.tablestore.ByteReader;
import app.tablestore.index.SegmentStore;
import app.graphics.Color;
import app.grammar.tags.TextBuffer;

import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.Highlight;
import melvovio.annotation.tree.HistoryEntry;
import melvovio.annotation.tree.TextStyle;
import melvovio.annotation.tree.ExpandableNode;
import melvovio.annotation.tree.TreeNode;
import melvovio.formula.CellRange;

public final class TreeReader extends NodeVisitor {
    
    private TreeNode current;
    private Category container;
    private FeedEntry leaf;
    private SegmentStore listener = null;
    
    private int bufferSize = 256;
    private byte[] buffer = new byte[bufferSize];
    private ByteReader input = new ByteReader();
    
    private int slot = -1;
    private boolean pending = false;
    private boolean hasNode = false;
    private Category stored = null;
    
    private void readRecord() {
        if (!listener.contains(1001, slot)) {
            return;
        }
        
        // Grow the buffer until the segment fits, up to a fixed limit; a larger segment is not read.
        while (!listener.readSegment(1001, slot, buffer, bufferSize)) {
            if (bufferSize + 2048 > 10240) {
                return;
            }
            bufferSize = bufferSize + 2048;
            buffer = new byte[bufferSize];
        }
        
        input.setBuffer(buffer);
        
        int typeCode = input.readUnsignedShort();
        int maxDepth = 0;
        boolean folder = false;
        
        // A record starts with tag 2000 and ends with tag 2001; each field is a tag followed by its length.
        if (typeCode == 2000) {
            input.readUnsignedShort();
            
            int fieldTag = input.readUnsignedShort();
            
            while (fieldTag != 2001 && input.getPosition() < bufferSize) {
                int byteLength = input.readUnsignedShort();
                
                if (fieldTag == 2004) {
                    int subType = input.readUnsignedShort();
                    if (subType == 1) {
                        if (pending) {
                            hasNode = true;
                            current = new TreeNode();
                            container = null;
                            leaf = null;
                            current.setPageIndex(slot);
                        }
                    } else if (subType == 2) {
                        if (pending) {
                            hasNode = true;
                            if (stored.allowsSubfolders()) {
                                container = new ExpandableNode();
                            } else {
                                container = new Category();
                            }
                            current = container;
                            leaf = null;
                            current.setPageIndex(slot);
                        }
                    } else if (subType == 3) {
                        if (pending) {
                            hasNode = true;
                            leaf = new FeedEntry();
                            current = leaf;
                            container = null;
                            current.setPageIndex(slot);
                            folder = true;
                        }
                    } else if (subType == 4) {
                        if (pending) {
                            hasNode = true;
                            leaf = new Bookmark();
                            current = leaf;
                            container = null;
                            current.setPageIndex(slot);
                            folder = true;
                        }
                    } else if (subType == 5) {
                        if (pending) {
                            hasNode = true;
                            leaf = new HistoryEntry(new CellRange(), 1);
                            current = leaf;
                            container = null;
                            current.setPageIndex(slot);
                            folder = true;
                        }
                    } else if (subType == 6) {
                        if (pending) {
                            hasNode = true;
                            leaf = new Highlight();
                            current = leaf;
                            container = null;
                            current.setPageIndex(slot);
                            folder = true;
                        }
                    }
                } else if (fieldTag == 2002) {
                    current.setPosition(new TextBuffer("\u0000".toCharArray()));
                    TextBuffer textBuffer = current.getPosition();
                    for (int i = 0; i < byteLength; i++) {
                        int ch = input.readUnsignedShort();
                        if (ch != 0) {
                            textBuffer.appendChar((char) ch);
                        }
                    }
                } else if (fieldTag == 2007) {
                    TextBuffer nameBuffer = new TextBuffer();
                    int nameLength = byteLength * 2;
                    for (int i = 0; i < nameLength; i++) {
                        byte ch = input.readByte();
                        if (ch != 0) {
                            nameBuffer.appendChar((char) ch);
                        }
                    }
                    current.setTitle(nameBuffer);
                } else if (fieldTag == 2011) {
                    int orderValue = input.readLittleEndianInt();
                    current.setOrder(orderValue);
                } else if (fieldTag == 2012) {
                    int rootIdVal = input.readLittleEndianInt();
                    if (container != null) {
                        container.setRootId(rootIdVal);
                    }
                } else if (fieldTag == 2006) {
                    int childCountVal = input.readLittleEndianInt();
                    if (container != null) {
                        container.setChildCount(childCountVal);
                    }
                } else if (fieldTag == 2008) {
                    int indexVal = input.readUnsignedShort();
                    current.setImageIndex(indexVal);
                } else if (fieldTag == 2009) {
                    int start = input.readUnsignedShort();
                    int end = input.readUnsignedShort();
                    int ptr = input.readUnsignedShort();
                    current.addRangeTriple(start, end, ptr);
                } else if (fieldTag == 2010) {
                    int start = input.readLittleEndianInt();
                    int end = input.readLittleEndianInt();
                    current.addRange(start, end);
                } else if (fieldTag == 2037) {
                    int rangeIdx = input.readLittleEndianInt();
                    if (current.getRange() != null) {
                        current.getRange().setNameIndex(rangeIdx);
                    }
                } else if (fieldTag == 2019) {
                    int start = input.readUnsignedShort();
                    int end = input.readUnsignedShort();
                    int ptr = input.readUnsignedShort();
                    ((Highlight) current).setRangeWithExtra(start, end, ptr);
                } else if (fieldTag == 2020) {
                    int start = input.readLittleEndianInt();
                    int end = input.readLittleEndianInt();
                    ((Highlight) current).setRange(start, end);
                } else if (fieldTag == 2038) {
                    int rnIdx = input.readLittleEndianInt();
                    if (((Highlight) current).getRanges() != null) {
                        ((Highlight) current).getRanges().setNameIndex(rnIdx);
                    }
                } else if (fieldTag == 2023) {
                    TextStyle style = new TextStyle();
                    style.read(input);
                    ((Highlight) current).addStyle(style);
                } else if (fieldTag == 2024) {
                    TextStyle attrs = new TextStyle();
                    attrs.read(input);
                    if (container != null) {
                        container.addAttributes(attrs);
                    }
                } else if (fieldTag == 2021) {
                    int r1 = input.readLittleEndianInt();
                    int g1 = input.readLittleEndianInt();
                    int b1 = input.readLittleEndianInt();
                    Color p1 = new Color(r1, g1, b1);
                    ((Highlight) current).getStyle().getColor().copyFrom(p1);
                } else if (fieldTag == 2022) {
                    int r2 = input.readLittleEndianInt();
                    int g2 = input.readLittleEndianInt();
                    int b2 = input.readLittleEndianInt();
                    Color p2 = new Color(r2, g2, b2);
                    if (container != null) {
                        container.getAttributes().copyColor(p2);
                    }
                } else if (fieldTag == 2014) {
                    int styleId = input.readLittleEndianInt();
                    current.setStyleId(styleId);
                } else if (fieldTag == 2013) {
                    TextBuffer contentBuffer = new TextBuffer();
                    for (int i = 0; i < byteLength; i++) {
                        char c = (char) input.readUnsignedShort();
                        contentBuffer.appendChar(c);
                    }
                    if (current.isSelectable()) {
                        ((FeedEntry) current).setNoteText(contentBuffer);
                    }
                } else if (fieldTag == 2015) {
                    int groupIdVal = input.readLittleEndianInt();
                    current.setLevel(groupIdVal);
                } else if (fieldTag == 2016) {
                    boolean expanded = input.readUnsignedShort() != 0;
                    current.setExpanded(expanded);
                } else if (fieldTag == 2017) {
                    folder = input.readUnsignedShort() != 0;
                } else if (fieldTag == 2018) {
                    maxDepth = input.readLittleEndianInt();
                } else if (fieldTag == 2035) {
                    int val = input.readLittleEndianInt();
                    current.setLevel2(val);
                } else if (fieldTag == 2032) {
                    double scaleVal = input.readLittleEndianInt();
                    current.setScale(scaleVal);
                } else if (fieldTag == 2033) {
                    double offX = input.readLittleEndianInt();
                    current.setScaleX(offX);
                } else if (fieldTag == 2034) {
                    double offY = input.readLittleEndianInt();
                    current.setOffsetY(offY);
                } else {
                    input.skipWords(byteLength);
                }
                
                fieldTag = input.readUnsignedShort();
            }
        }
        
        if (current != null) {
            current.setMaxDepth(maxDepth);
            current.setDirty(false);
            current.setEnabled(folder);
        }
    }
    
    public final TreeNode takeNode() {
        TreeNode result;
        if (hasNode) {
            hasNode = false;
            result = current;
        } else {
            result = null;
        }
        return result;
    }
    
    public final void setSlot(int slotIndex) {
        slot = slotIndex;
        pending = true;
    }
    
    public final void setListener(SegmentStore store) {
        listener = store;
    }
    
    @Override
    public final void visitNode(TreeNode node) {
        if (hasNode && current != null) {
            current = null;
        }
        hasNode = false;
        
        current = node;
        container = null;
        leaf = null;
        
        if (slot < 0) {
            slot = current.getPageIndex();
        }
        
        readRecord();
        slot = -1;
        pending = false;
    }
    
    @Override
    public final void visitBlock(Bookmark block) {
        visitLeaf(block);
    }
    
    @Override
    public final void visitGroup(Category group) {
        if (hasNode && current != null) {
            current = null;
        }
        hasNode = false;
        
        current = group;
        container = group;
        leaf = null;
        
        if (slot < 0) {
            slot = current.getPageIndex();
        }
        
        // Keep the visited group aside so the record can decide which node type to build.
        if (pending) {
            stored = container;
            current = null;
            container = null;
            leaf = null;
        }
        
        readRecord();
        slot = -1;
        pending = false;
    }
    
    @Override
    public final void visitText(Highlight text) {
        visitLeaf(text);
    }
    
    @Override
    public final void visitLeaf(FeedEntry leafNode) {
        if (hasNode && current != null) {
            current = null;
        }
        hasNode = false;
        
        current = leafNode;
        container = null;
        leaf = leafNode;
        
        if (slot < 0) {
            slot = current.getPageIndex();
        }
        
        readRecord();
        slot = -1;
        pending = false;
    }
}
