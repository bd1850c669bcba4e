/*
 * Keeps a folder of tree nodes whose children are stored as a linked chain: rootId holds the page
 * index of the first child, each child's order holds the page index of the next one, and -1 ends
 * the chain. The children list is filled lazily by getChild, which walks that chain through the
 * tree's note store, so it can hold fewer entries than childCount. The add, move, remove and
 * extract methods rewrite the neighbouring links, call applyTreeState and fire events. The search
 * and count methods walk the subtree recursively, and several of them report null children to
 * ReaderEvents and skip them.
 */
package melvovio.annotation.tree;

import app.events.ReaderEvents;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.graphics.BibleIconCache;
import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import melvovio.codec.NodeVisitor;
import melvovio.feed.FeedParser;
import melvovio.a.script.AppSettings;

public class Category extends TreeNode {

	   
public boolean allowsSubfolders()
{
    return false;
}

/**
 * Created on first use by getAttributes or addAttributes; while it is null, drawBackground falls
 * back to the white render option.
 */
private TextStyle attributes = null;
/**
 * Loaded children in chain order; the list can be shorter than childCount until getChild has
 * walked that far.
 */
protected ObjectList children = new ObjectList();
/**
 * Page index of the first child in the chain, or -1 when there is none.
 */
protected int rootId = -1;
/**
 * Number of children in the chain, counting ones not loaded yet; most walks bound their loops by
 * this rather than by the list size.
 */
protected int childCount = 0;
/**
 * Reused by buildTree, which clears and refills it on each call.
 */
protected FeedParser treeCache = null;
protected boolean trashPurgeRequested = false;

public final int getRootId()
{
	return rootId;
}

/** Makes partitionChildren also move the trash folder to the end. */ 
public final void requestTrashPurge()
{
	trashPurgeRequested = true;
}

/** True if this category has a style object. */
public final boolean hasAttributes()
{
    return attributes != null;
}

/** Returns this category's style object, creating it if needed. */
public final TextStyle getAttributes()
{
	// Once this has run, hasAttributes returns true even if no style is ever copied in.
	if (attributes == null)
	    attributes = new TextStyle();
	
    return attributes;
}

/** Counts the sub-categories under this category, recursively, skipping the given one. */
public final int countDescendants(Category trash)
{
	// The loop is bounded by childCount, so getChild loads any children not in memory yet.
	// Example: with folders A (holding one sub-folder) and B plus some notes, the result is 1 for
	// A, 1 for its sub-folder and 1 for B, giving 3; if A were the trash argument, A and its
	// sub-folder would be skipped, giving 1.
	int count = childCount;
	int descendants = 0;
	for (int i = 0; i < count; i++)
	{
		TreeNode child = getChild(i);
		if (child == null)
		{
            TextBuffer unexpectedNullState = new TextBuffer();
            unexpectedNullState.assign("super.GetNumberOfSubCategories null when shouldn't have been continuing. Wanted child \0".toCharArray());
            unexpectedNullState.appendInt(i);
            unexpectedNullState.appendChars(" of \0".toCharArray());
            unexpectedNullState.appendInt(count);
            unexpectedNullState.appendChars(" total children\0".toCharArray());
            ReaderEvents.getInstance().record(unexpectedNullState);
		} else
		if (child.isFolder())
		{
			// Identity check: the given folder and its whole subtree are left out of the count.
			if (child != trash)
			{
				descendants++;
				descendants += ((Category)child).countDescendants(trash);
			}
		}
	}
	return descendants;
}

/** Returns the index'th sub-category in depth-first order, counting in slotsConsumed each category passed through. */
public final Category findDescendant(int index, IntRef slotsConsumed, Category trash)
{
	// Descends without recursion. At each level it skips whole folder subtrees by their descendant
	// counts until the index falls on a folder or inside one, then restarts the scan in that
	// folder with the index made relative to it. Example: children A (sub-folders A1, A2) and B;
	// index 0 returns A, index 1 lies in A's range 1..2 so the scan continues in A with index 0
	// and returns A1, and index 3 skips A's three slots and returns B. slotsConsumed rises once
	// per level entered and once for the match, so finding A1 adds 2.
	Category result = null;
	Category parent = this;

	search:
	for(;;) 
	{
		int childIndex = 0;
		int totalChildren = parent.childCount;
		for (int i = 0; i < totalChildren; i++)
		{
			TreeNode child = parent.getChild(i);
			if (child == null)
			{
                TextBuffer errorMessage = new TextBuffer();
                errorMessage.assign("super.GetSubCategoryAtIndex null when shouldn't have been continuing. Wanted child \0".toCharArray());
                errorMessage.appendInt(i);
                errorMessage.appendChars(" of \0".toCharArray());
                errorMessage.appendInt(totalChildren);
                errorMessage.appendChars(" total children\0".toCharArray());
                ReaderEvents.getInstance().record(errorMessage);
			} else
			if (child.isFolder() && child != null)
            {
                Category folder = (Category)child;
                if (index == childIndex)
                {
                    result = folder;
                    if (slotsConsumed != null) slotsConsumed.value++;
                    return result;
                }

                childIndex++;
                // The count is given null, so every sub-folder takes an index slot here.
                int descendants = folder.countDescendants(null);
                if (index >= childIndex && index < childIndex + descendants)
                {
                    index -= childIndex;
                    parent = folder;
                    if (slotsConsumed != null) slotsConsumed.value++;
                    continue search;
                }

                childIndex += descendants;
            }
        }
        
        // Reached when the index lies past every folder at the current level.
        return null;
	}
	
}

public final int getChildCount()
{
	return childCount;
}

/** Rearrange the list of children to put folders first. Not a cheap operation. */
public final void partitionChildren()
{
    // Find the first non-folder entry.
    int boundary = 0;
    // The first loop leaves boundary at the first loaded non-folder; if there is none, index
    // reaches childCount and the second loop does nothing.
    int index = 0;
    while (index < childCount)
    {
    	TreeNode child = (TreeNode)children.get(index);
    	if (child != null && !child.isFolder())
    	{
    		boundary = index;
    		break;
    	}
    	
    	++index;
    }

    // For each folder, move it up to the boundary.
    while (index < childCount)
    {
        // Each folder found after the boundary is moved onto it with moveChild, which relinks the
        // chain and fires its event, and the non-folders shift right. Example: N1, F1, N2, F2
        // becomes F1, N1, N2, F2 and then F1, F2, N1, N2.
        TreeNode child = (TreeNode)children.get(index);
        if (child != null && child != null && child.isFolder())
        {
            moveChild(index, boundary);
            ++boundary;
        }
        ++index;
    }

    // Move the trash folder to the end.
    if (trashPurgeRequested)
    {
    	// Each folder whose target equals Trash is moved to the last slot, again through moveChild
    	// so the chain stays linked.
    	int pos = childCount;
    	for (int i = 0; i < pos; i++)
    	{
    		TreeNode child = getChild(i);
    		if (child == null) continue;
    		
    		if (child.isFolder())
    		{
    			Category category = (Category)child;
    			if (category != null && category.getTarget().equalsChars("Trash\0".toCharArray()))
    			{
    				moveChild(i, pos - 1);
    			}
    		}
    	}
    }
}

/** Draws the title. */
@Override
public final void drawTitle(Painter painter, int textX, int y, int width, int height, boolean selected)
{
    super.drawTitle(painter, textX, y, width, height, selected);
}

/** Draws the background in this category's color, or in the default one when it has none. */
@Override
public final void drawBackground(Painter painter, int x, int y, int width, int height, boolean selected)
{
    // A selected row uses the base class background instead of the category color.
    if (selected)
        super.drawBackground(painter, x, y, width, height, selected);
    else
    {
        Color default_ = AppSettings.getInstance().getRenderOptions().white;
        painter.setBackground(attributes != null && attributes.getColor() != null ? attributes.getColor() : default_);
        painter.clipRect(x, y, width, height);
    }
}

@Override
public final void paint(Painter painter, int x, int y, int width, int height, boolean selected, boolean withBackground, boolean titleSelected)
{
    if (withBackground) drawBackground(painter, x, y, width, height, selected);

    BibleIconCache icons = BibleIconCache.getInstance();
    // Without an icon the title starts at x + 6; with one it starts a further icon width to the
    // right.
    int textX = x + 6;
    if (highlighted)
    {
        Sprite icon;
		// The trash folder takes icon 167 while it holds children and 166 when empty; any other
		// highlighted category takes 101.
		if (getTarget().equalsChars("Trash\0".toCharArray())) 
		{
			if (childCount > 0)
			{
				icon = icons.getIcon(167);
			}
			else
			{
				icon = icons.getIcon(166);
			} 
		} else
        {
        	icon = icons.getIcon(101);
        }
        
        // Icons are centred vertically: a 16-high icon in a 20-high row is drawn 2 below y.
        painter.drawSprite(icon, x + 2, y + (height - icon.getHeight()) / 2);
        textX = x + 6 + icon.getWidth();
    } else
    if (iconId > 0)
    {
        Sprite data = icons.getIcon(iconId);
        painter.drawSprite(data, x + 2, y + (height - data.getHeight()) / 2);
        textX = x + 6 + data.getWidth();
    }

    super.drawTitle(painter, textX, y, width - textX, height, titleSelected);
}

/** Recursively adds the children of this category and its sub-categories for which isContentChanged() holds to annotations. */
public final void setRange(ObjectList annotations)
{
    // Walks the whole subtree depth first, adding changed non-folder nodes in child order; folders
    // themselves are not added.
    if (annotations == null) return;
    
    int count = childCount;
    for (int i = 0; i < count; i++) 
    {
    	TreeNode child = getChild(i);
    	if (child.isFolder())
    	{
    		Category c = (Category)child;
    		if (c != null)
    			c.setRange(annotations);
        } else
        if (child.isContentChanged()) 
        	annotations.add(child);
    }
}

@Override
public final void accept(NodeVisitor visitor) 
{
	visitor.visitGroup(this);  
}

@Override
public final boolean isFolder()
{
	return true;
}

/** Appends child to this category's children and fires event 13419. */
public void copyFrom(TreeNode child)
{
	// Load any children that are not loaded yet.
    if (children.getSize() < childCount)
    {
        // Loading every child first makes the new node land at index childCount and makes the node
        // before it the real last link of the chain.
        for (int i = 0; i < childCount; i++)
        {
        	getChild(i);
        }
    }

    children.add(child);
    // The count is taken from the list size, which matches the chain because all earlier children
    // were loaded above.
    childCount = children.getSize();
    dirty = true;
    child.setRange(tree);

    // Children of the trash folder are added collapsed and others expanded; either way the new
    // node is then marked selected.
    if (getTarget().equalsChars("Trash\0".toCharArray()))
        child.setExpandedQuietly(false);
    else
        child.setExpandedQuietly(true);

    child.setSelected(true);
    child.applyTreeState();
    // Link the new child after the previous last one.
    if (children.getSize() == 1)
    {
        // With one child, rootId points at it; otherwise the previous last child's order gets the
        // new page index and rootId stays as it was.
        rootId = child.getPageIndex();
        dirty = true;
        applyTreeState();
    } else

    if (children.getSize() > 1)
    {
        TreeNode last = (TreeNode)children.get(children.getSize() - 2);
        last.setOrder(child.getPageIndex());
        last.applyTreeState();
        applyTreeState();
    }

    // Keep folders first.
    partitionChildren();
    // The listener and the add event come after partitioning, so the event fires once the child is
    // in its final slot; partitioning may fire move events first.
    child.addListener(this);
    fireEvent(13419, child);
}

/** Adds a style to this category's attributes. */
public final void addAttributes(TextStyle style)
{
    if (attributes == null)
        attributes = new TextStyle();

    attributes.copyFrom(style);
    dirty = true;
}

/**
 * Recursively searches for a category matching path relative to this category, creating and adding any missing categories. 
 * Returns the category object corresponding to the last path element.
 */
public final Category findOrCreateByPath(char[] path)
{
	TextBuffer name = new TextBuffer();
    name.assign(path);
    return ensureCategoryPath(name);
}

/** Moves the child at fromIndex to toIndex, and fires event 13421. */
public final void moveChild(int fromIndex, int toIndex)
{
	if (fromIndex != toIndex && fromIndex >= 0 && toIndex >= 0 && fromIndex < childCount && toIndex < childCount)
	{
		// Unlinks the child by giving its predecessor, or rootId, the child's next link, removes
		// it, then links it between the nodes that end up before and after toIndex; toIndex counts
		// positions in the list without the child. Example: moving index 2 to 0 in A, B, C gives B
		// the old next of C, sets rootId to C and C's order to A, leaving C, A, B.
		TreeNode child = getChild(fromIndex);
		TreeNode before = null;
		if (fromIndex > 0)
		{
			before = getChild(fromIndex - 1);
		}
		
		if (before != null)
		{
			before.setOrder(child.getOrder());
			before.applyTreeState();
		} else
        {
            setRootId(child.getOrder());
        }
		
		children.removeAt(fromIndex);
		--childCount;
		TreeNode after = null;
		if (toIndex < childCount)
		{
			after = getChild(toIndex);
		}
		
		TreeNode reference = null;
		if (toIndex > 0)
		{
			reference = getChild(toIndex - 1);
		}
		
        if (reference != null)
        {
            reference.setOrder(child.getPageIndex());
            reference.applyTreeState();
        } else
        {
            setRootId(child.getPageIndex());
        }

        if (after != null)
           child.setOrder(after.getPageIndex());
        else
            child.setOrder(-1);

        child.applyTreeState();
        children.insert(child, toIndex);
        ++childCount;
        applyTreeState();
        fireEvent(13421, child);
	}	
}

/** Puts nodes in front of the existing children and empties nodes. */
public final void appendChildren(ObjectList nodes)
{

    // Loading the last child loads every earlier one too, so the old list is complete before it is
    // copied.
    getChild(childCount - 1);
    if (nodes == null || nodes.getSize() == 0) return;
    int a = children.getSize();
    int b = nodes.getSize();

    // Only the last new node and rootId are relinked; links between the new nodes are left as they
    // are. Example: children X, Y and nodes P, Q give P, Q, X, Y, with Q's order set to X's page
    // index and rootId set to P's.
    TreeNode ref = (TreeNode)nodes.get(nodes.getSize() - 1);
    ref.setOrder(rootId);
    ref.setDirty(true);
    ref.applyTreeState();
    setRootId(((TreeNode)nodes.get(0)).getPageIndex());

    ObjectList children = this.children;
    // The local children still refers to the old list, which is emptied once its entries are
    // copied.
    this.children = new ObjectList(a + b, 5);

    int iA = 0;
    int iB = 0;
    for (int i = 0; i < a + b; i++)
    {
        if (i >= 0 && i < 0 + b)
        {
            this.children.add(nodes.get(iB));
            iB++;
        }

        else
        {
            this.children.add(children.get(iA));
            iA++;
        }
    }

    nodes.clear();
    children.clear();
    childCount = this.children.getSize();
    setDirty(true);
    applyTreeState();
}

/** Removes child from this category's children and fires event 13422. */
public final void setBackground(TreeNode child)
{
	// The predecessor, or rootId when the child is first, takes over the child's next link so the
	// chain skips it.
	TreeNode previous = null;
    int index = children.indexOf(child);
    if (index > 0)
    	previous = getChild(index - 1);
    
    if (previous != null)
    {
    	previous.setOrder(child.getOrder());
    	previous.applyTreeState();
    	   
    } else
    if (previous == null)
        setRootId(child.getOrder());

    // Remove the element and decrement the count.
    children.remove(child);
    child.removeListener(this);
    // The count drops only when the child was in the loaded list, so it has to have been loaded
    // through getChild before removal.
    if (index >= 0)
        setChildCount(childCount - 1);

    applyTreeState();
    fireEvent(13422, child);
}


/** Removes the children from first to last and returns them, or returns null if the range is invalid. */
public final ObjectList extractRange(int first, int last)
{
	// Loads every child first so the bounds check and the copy see the whole chain.
	getChild(childCount - 1);
	ObjectList extracted = null;
	if (last < first || first < 0 || last >= children.getSize())
		return extracted;
	                                
    extracted = new ObjectList(last - first + 1, 5);
    ObjectList cntrL = new ObjectList(children.getSize() - (last - first + 1), 5);
    int oldChldrn = children.getSize();
    int i;

    // The node before the range, or rootId, takes the last extracted node's next link. Example:
    // extracting 1..2 from A, B, C, D links A to D and returns B, C, while C keeps its link to D.
    if (first == 0)
    {
        TreeNode front = (TreeNode)children.get(last);
        setRootId(front.getOrder());
    } else
    {
        TreeNode before = (TreeNode)children.get(first - 1);
        before.setOrder(((TreeNode)children.get(last)).getOrder());
        before.setDirty(true);
        before.applyTreeState();
    }

    for (i = 0; i < oldChldrn; i++)
    {
        if (i >= first && i <= last)
        {
            extracted.add(children.get(i));
        }
            
         else
        {
            cntrL.add(children.get(i));
        }
    }

    children.clear();
    children = cntrL;
    childCount = children.getSize();
    setDirty(true);
    applyTreeState();
    return extracted;
	
}

/** Returns the category that directly holds what, searching recursively, or null. */
public final Category findParentOf(TreeNode what)
{
	// Children match by equal position buffers rather than identity, and the first match in
	// depth-first order wins; a direct child match makes this category the answer.
	Category parent = null;

	if (what == this) return null;

    int count = childCount;
    for (int i = 0; i < count; i++)
    {
    	TreeNode child = getChild(i);
		if (child == null)
		{
            TextBuffer errorMessage = new TextBuffer();
			errorMessage.assign("super.GetParentCategoryForAnnotation null when shouldn't have been continuing. Wanted child \0".toCharArray());
			errorMessage.appendInt(i);
			errorMessage.appendChars(" of \0".toCharArray());
			errorMessage.appendInt(count);
			errorMessage.appendChars(" total children\0".toCharArray());
			ReaderEvents.getInstance().record(errorMessage);
		} else
        if (child.getPosition().equalsBuffer(what.getPosition()))
        {
            parent = this;
            break;
        } else
        if (child.isFolder())
        {
        	parent = ((Category)child).findParentOf(what);
        	if (parent != null)
        		break;
        }
    }
    
    return parent;
}

public final void setSelectedRecursive(boolean selected)
{
    // Folders are only passed through; the flag is set on each non-folder node in the subtree.
    int total = childCount;
    for (int i = 0; i < total; i++)
    {
    	TreeNode child = getChild(i);
        if (child.isFolder())
        {
        	Category category = (Category)child;
        	if (category != null) 
        		category.setSelectedRecursive(selected);
        	
        } else        
        {
        	child.setSelected(selected);
        }
    }
}

public final TreeNode findByIdentifier(TextBuffer barcode)
{
	// Checks this category's own anchor first, then each child's position, descending into folders
	// depth first; a null argument or no match gives null.
	TreeNode child = null;
	
	if (barcode == null)
        return child;

    if (barcode.equalsBuffer(anchor)) 
    	return this;
    
    int count = childCount;
    for (int i = 0; i < count; i++)
    {
    	child = getChild(i);
		if (child == null)
		{
            TextBuffer errorMessage = new TextBuffer();
			errorMessage.assign("super.GetAnnotationObjectFromId null when shouldn't have been continuing. Wanted child \0".toCharArray());
			errorMessage.appendInt(i);
			errorMessage.appendChars(" of \0".toCharArray());
			errorMessage.appendInt(count);
			errorMessage.appendChars(" total children\0".toCharArray());
			ReaderEvents.getInstance().record(errorMessage);
		} else
    	if (barcode.equalsBuffer(child.getPosition()))
    		return child;
        
         else
        if (child.isFolder())
        {
            Category subCat = (Category)child;
            if (subCat != null)
                child = subCat.findByIdentifier(barcode);
            
            if (child != null)
            	return child;
        }
    }

    child = null;
    return child;
}

/** Returns the category at the '/'-separated path folderName, creating any missing category along the path. */
public final Category ensureCategoryPath(TextBuffer folderName)
{
	// Handles one path element per pass. The element comes from splitAt('/'), or is the whole
	// buffer when that returns null, and only in that case is it identical to folderName, which
	// marks the last element. Each element is matched by target against folder children: a match
	// moves anchor down, and a miss creates the folder through copyFrom, which links it, keeps
	// folders first and fires the add event. Example: Notes/Work under a category with no Notes
	// creates Notes, then Work inside it, and returns Work.
	Category anchor = this;
    TextBuffer entireString = folderName;
    
    search:
    while (folderName != null)
    {
        TextBuffer component = folderName.splitAt('/');
        if (component == null) component = entireString;
		Category found = null;
		int count = anchor.childCount;
		for (int i = 0; i < count; i++)
		{
			TreeNode child = anchor.getChild(i);
			if (child == null)
			{
                TextBuffer errorMessage = new TextBuffer();
				errorMessage.assign("super.CreateSubCategory null when shouldn't have been continuing. Wanted child \0".toCharArray());
				errorMessage.appendInt(i);
				errorMessage.appendChars(" of \0".toCharArray());
				errorMessage.appendInt(count);
				errorMessage.appendChars(" total children\0".toCharArray());
				ReaderEvents.getInstance().record(errorMessage);
			} else
			if (child.isFolder())
           { 
				found = (Category)child;
	               if (found != null)
	               {
	            	   if (found.getTarget().equalsBuffer(component))
		               {
		                   if (component == folderName)
		                       return found;
		                   anchor = found;
		                   continue search;
		               }
	               }
        	}
        } 	

        // A subclass whose allowsSubfolders returns true gets ExpandableNode children; a plain
        // Category creates Category children.
        if (anchor.allowsSubfolders())
            found = new ExpandableNode();
        else
            found = new Category();

        found.setTitle(component);
        anchor.copyFrom(found);

        if (component == folderName)
            return found;

        anchor = found;
    }

    return null;
}

public FeedParser buildTree()
{
	// Returns the same FeedParser on every call, cleared and refilled, so an earlier result
	// changes when buildTree runs again; adding each entry loads every child.
	if (treeCache == null)
    	treeCache = new FeedParser(true);
	
    treeCache.clear();
    treeCache.setTitle(getTarget());
    treeCache.addContent(getPosition());
    int count = childCount;
    for (int i = 0; i < count; i++)
    {
    	TreeNode child = getChild(i);
    	treeCache.addEntry(child);
    }
    
    return treeCache;
}

/**
 * dirty is set only when the value changes.
 */
public final void setRootId(int value)
{
	if (rootId != value)
	{
		rootId = value;
		dirty = true;
	}
}

/**
 * As with setRootId, an unchanged value leaves dirty alone.
 */
public final void setChildCount(int value)
{
	if (childCount != value)
	{
		childCount = value;
		dirty = true;
	}
}

/** Returns the index'th child, loading it and any earlier missing children from the note store if needed. */
public final TreeNode getChild(int index)
{
	// Children are read in chain order: each one's store slot is the previous child's order, or
	// rootId for index 0, so earlier missing children are loaded first. Example: with childCount 3
	// and none loaded, getChild(2) loads child 0 from rootId, child 1 from child 0's order, then
	// child 2 from child 1's order. An index at or past childCount, or a negative key, gives null.
	TreeNode child = null;
    if (index < children.getSize() && children.get(index) != null)
    {
    	child = (TreeNode)children.get(index);  
    } else
    if (index < childCount)
    {
    	if (index > children.getSize() || children.get(index) == null)
    	{
    		for (int i = children.getSize(); i < index; i++)
    		{
    			getChild(i);
    		}
        }
    
        int key;

        if (index > 0)
        {
        	TreeNode element = (TreeNode)children.get(index - 1);
        	if (element != null)
        	{
        		key = element.getOrder();	
        	} else
        	{
        		key = -1;
        	}
        }
        else
        {
        	key = rootId;	
        }
            

        if (key < 0)
        	child = null;
        else
        {
            tree.getNoteStore().setSlot(key);
    		tree.getNoteStore().visitGroup(this);
    		child = tree.getNoteStore().takeNode();
    	
            if (child != null)
            {
            	// A loaded node fills its own slot, or is appended when the list is shorter, and
            	// gets this category as listener.
            	if (children.getSize() > index)
                    children.set(child, index);
                else
                    children.add(child);
            	
            	child.addListener(this);
            	child.setRange(tree);
            }
        }
    }
    
    return child;
}


/** Removes every child, handing entries to the tree and calling fireChange on the others, then calls the super method. */
@Override
public final void fireChange()
{
    // Each pass takes the first child and removes it with setBackground, which lowers childCount;
    // that decrement is what ends the loop. Highlight reports itself not selectable, so it goes to
    // updateNote only when isEmpty holds.
    while (childCount > 0)
    {
    	TreeNode child = getChild(0);
    	if (child.isSelectable() || child.isEmpty())
    		tree.updateNote((FeedEntry)child, false);
        else
        	child.fireChange();        	
        setBackground(child);
    }
   
    super.fireChange();
}

public final TreeNode findByDbKey(int index)
{
	TreeNode child = null;
    // Zero gives null; otherwise this category and then its children, depth first, are matched by
    // page index.
    if (index == 0)
    	return child;

    if (pageIndex == index) return this;
    int count = childCount;
    for (int i = 0; i < count; i++)
    {
    	child = getChild(i);
		if (child == null)
		{
            TextBuffer errorMessage = new TextBuffer();
			errorMessage.assign("super.GetAnnotationWithDBKey null when shouldn't have been continuing. Wanted child \0".toCharArray());
			errorMessage.appendInt(i);
			errorMessage.appendChars(" of \0".toCharArray());
			errorMessage.appendInt(count);
			errorMessage.appendChars(" total children\0".toCharArray());
			ReaderEvents.getInstance().record(errorMessage);
		} else
    	if (child.getPageIndex() == index)
    		return child;
        
        else
    	if (child.isFolder())
        {
    		Category subCat = (Category)child;
            if (subCat != null)
                child = subCat.findByDbKey(index);
            
            if (child != null)
            	return child;
        }
    }

    child = null;
    return child;
}

}
