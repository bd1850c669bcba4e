/*
 * A folder node that takes subfolders and, once marked expanded, files incoming collapsible nodes
 * under a child folder named after the current date. copyFrom puts the node at the front of the
 * chosen folder, stamps the time into sliderState, orders the node after the former first child
 * and fires an event to listeners. buildTree flattens the children of expanded subfolders into one
 * feed.
 */
package melvovio.annotation.tree;

import app.resources.ResourceStrings;
import app.grammar.tags.SimpleDate;
import app.grammar.tags.TextBuffer;
import melvovio.feed.FeedParser;

public final class ExpandableNode extends Category  
{           
    /**
     * Set by markExpanded and never reset in this class; while true, copyFrom redirects
     * collapsible nodes into a date folder and a parent's buildTree inlines this folder's
     * children.
     */
    private boolean expanded2 = false;
    
    private SimpleDate sliderState = new SimpleDate(true);

    @Override
    public final boolean allowsSubfolders() {
        return true;
    }

    public final void markExpanded() {
        expanded2 = true;
    }

    public final boolean hasSearchMatch() {

        TextBuffer searchTitle = getTangent();
        // Searches the tangent text from position 0 for the archive label; a hit at any index,
        // including 0, counts as a match.
        int p = searchTitle.indexOfCase(0, ResourceStrings.labelArchive, false);

        return p >= 0;
    }


    @Override
    public final void copyFrom(TreeNode node)
    {
        ExpandableNode root = this;
        // file the node under a folder named after today's date
        while (root.expanded2 && node.isCollapsible()) {
            
            SimpleDate sd = new SimpleDate(true);
            node.setScale(sd.getEpochSeconds());
            
            TextBuffer dateTag = sd.formatDate();
            // Repeats until no slash remains, so the folder name built from the date holds dashes
            // instead of slashes.
            while (dateTag.indexOfAny(0,"/\0".toCharArray()) >= 0) {
                dateTag.replaceAllOpt("/\0".toCharArray(),"-\0".toCharArray(), false);
            }
            root = (ExpandableNode) root.ensureCategoryPath(dateTag);
        }
       
        // Pads the children list with nulls up to childCount so list size and count agree before
        // the prepend below.
        int n = root.children.getSize();
        if (n < root.childCount) {
            for (; n < root.childCount; n++) {
                root.children.add(null);
            }
        }
        root.getChild(0); // the first child is read below as index 1

        // Prepending puts the node at index 0, which moves the former first child to index 1.
        root.children.prepend(node);        
        root.childCount += 1;
        if (node.isCollapsible()) {
            if (node.getScaleX() == 0) {
                root.sliderState.setToNow();
            } else {
                root.sliderState.setFromEpochSeconds(node.getScaleX());
            }
        }
        root.dirty = true;
                
        node.setRange(root.tree);
        node.setExpandedQuietly(true);
        node.setSelected(true);        
        node.applyTreeState();
        root.rootId = node.getPageIndex();
        
        // With an older child present, the node takes that child's page index as its order and is
        // saved a second time.
        if (root.childCount > 1) {
            int id = ((TreeNode) root.children.get(1)).getPageIndex();
            node.setOrder(id);
            node.applyTreeState();            
        }

        root.applyTreeState();

        node.addListener(root);
        root.fireEvent(13419, node);
    }

 
    /**
     * Builds the feed of the children, listing the entries of expanded folders in their place.
     */
    @Override
    public final FeedParser buildTree()
    {
        // The feed is created once and reused; it is cleared on every call, so callers must not
        // hold on to an earlier result.
        if (treeCache == null) {
            treeCache = new FeedParser(true);            
        }

        int n = getChildCount();

        treeCache.clear();
        treeCache.setTitle(getTarget());

        if (n > 0) {
            
            for (int i = 0; i < n; i++) {
                TreeNode child = getChild(i);

                // Only one level is flattened: children of an expanded subfolder are added as they
                // are, even if they are folders themselves.
                if (child.isFolder() && ((ExpandableNode) child).expanded2) {

                    ExpandableNode folder = (ExpandableNode) child;

                    int k = folder.getChildCount();
                    for (int j = 0; j < k; j++) {
                        child = folder.getChild(j);
                        treeCache.addEntry(child);
                    }
                } else {
                    treeCache.addEntry(child);
                }
            }
        }

        return treeCache;
    }
}
