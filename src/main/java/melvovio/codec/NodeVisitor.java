/*
 * Empty base visitor with one no-op hook per tree node type; TreeReader and TreeWriter override
 * these hooks to read or write one record per visited node.
 */
package melvovio.codec;

import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.Highlight;
import melvovio.annotation.tree.TreeNode;

public class NodeVisitor {
    
    public void visitNode(TreeNode node) {
    }
    
    public void visitBlock(Bookmark block) {
    }
    
    public void visitGroup(Category group) {
    }
    
    public void visitText(Highlight text) {
    }
    
    public void visitLeaf(FeedEntry leaf) {
    }
}
