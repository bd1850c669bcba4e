/*
 * A singleton that links an attached NodeTree to a UserDataStore listener. The tree's root, source
 * and destination are saved as an annotation in AppSettings and restored when a tree is attached.
 * process takes nodes and targets from the tree for the revision kept under AppSettings long key
 * 165, passes them to the listener, inserts the listener category's nodes back into the tree, and
 * stores the tree's new revision. Calls return 505 when the tree or listener is missing and 506
 * when the tree is not ready.
 */
package melvovio.tree;

import app.tablestore.flags.Readiness;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;
import melvovio.feed.ItemMarker;
import melvovio.a.script.AppSettings;

public final class TreeManager implements Readiness, ItemMarker
{
	/**
	 * Created on the first getInstance call and registered once with Registry at that moment.
	 */
	private static TreeManager instance; // static TreeManager 
	private NodeTree           tree;     // NodeTree
	private UserDataStore      listener; // UserDataStore
	/**
	 * Set by attachTree when a saved source and destination were restored, or by markLoaded;
	 * commitChanges stores empty values while it is false.
	 */
	private boolean            loaded;   // boolean
	
	public static TreeManager getInstance() 
	{
		if ( TreeManager.instance == null ) {
			TreeManager.instance = new TreeManager();
			Registry.getInstance().register(TreeManager.instance);
		}
		return TreeManager.instance;
	}
	
	public TreeManager()
	{
		this.tree = null;
		this.listener = null;
		this.loaded = false;
	}
	
	/**
	 * Saves root, source and destination under root in the AppSettings annotations. Before
	 * markLoaded or a successful restore, the tree's own source and destination buffers are
	 * cleared first, so empty values are stored.
	 */
	private void commitChanges()
	{
		if ( this.tree == null ) {
			return;
		}
		TextBuffer root = this.tree.getRoot();
		TextBuffer source = this.tree.getSource();
		TextBuffer dest = this.tree.getDestination();
		if ( this.loaded ) {
			AppSettings.getInstance().getAnnotations().put(root, source, dest);
		} else {
			source.clear();
			dest.clear();
			AppSettings.getInstance().getAnnotations().put(root, source, dest);
		}
	}
	
	/**
	 * Returns 505 with no tree, 506 when it is not ready, and otherwise the tree's own result.
	 */
	public final int removeNode(NodeState node)
	{
		if ( this.tree == null ) {
			return 505;
		} else if ( !this.tree.isReady() ) {
			return 506;
		}
		return this.tree.removeNode(node);
	}
	
	/**
	 * An item equal to the tree's source is not removed. A real removal also calls reset, so the
	 * next process starts again from revision 0. The annotation is committed in both cases.
	 */
	public final void removeItem(TextBuffer item)
	{
		if ( this.tree != null && !this.tree.getSource().equalsBuffer(item) ) {
			this.tree.removeItem(item);
			this.reset();
		}
		this.commitChanges();
	}
	
	public final void setListener(UserDataStore listener)
	{
		this.listener = listener;
	}
	
	/**
	 * A null tree is accepted and later calls check for it. When both saved values are non-empty,
	 * the source is added, the destination removed, and loaded is set so later commits keep real
	 * values.
	 */
	public final void attachTree(NodeTree items)
	{
		this.tree = items;
		if ( this.tree != null ) {
			TextBuffer root = this.tree.getRoot();
			if ( root != null ) {
				TextBuffer source = AppSettings.getInstance().getAnnotations().getFirst(root);
				TextBuffer dest = AppSettings.getInstance().getAnnotations().getSecond(root);
				if ( dest != null && dest.getLength() > 0 && source != null && source.getLength() > 0 ) {
					this.tree.addItem(source);
					this.tree.removeItem(dest);
					this.loaded = true;
				}
			}
		}
		return;
	}
	
	public final int getCount()
	{
		return this.tree != null ? this.tree.getSize() : 0;
	}
	
	public final void addItem(TextBuffer item)
	{
		if ( this.tree != null ) {
			this.tree.addItem(item);
		}
		this.commitChanges();
	}
	
	/**
	 * Returns 0 after a full pass, otherwise 505 or 506 with nothing changed.
	 */
	public final int process()
	{
		int errCode = 0;
		NodeState node = null; // NodeState
		FeedEntry item = null; // FeedEntry
		TextBuffer key = null; // TextBuffer
		if ( this.listener == null ) {
			errCode = 505;
		} else if ( this.tree == null ) {
			errCode = 505;
		} else if ( !this.tree.isReady() ) {
			errCode = 506;
		} else {
			// Key 165 holds the revision saved at the end of the previous pass, so only what the
			// tree reports for it is handled.
			ObjectList affected = this.tree.getNodes(AppSettings.getInstance().getLong(165));
			if ( affected != null ) {
				for ( int ali = 0; ali < affected.getSize(); ali += 1 ) {
					node = (NodeState)affected.get(ali);
					if ( node != null ) {
						item = (FeedEntry)this.listener.getItemAt(node.getPosition());
						// A node matches an entry found at its position with an equal position; it
						// is attached with code 101 only if the entry's level is below the node's,
						// and otherwise left alone.
						if ( item != null && item.getPosition().equalsBufferNull(node.getPosition()) ) {
							if ( item.getLevel() < node.getLevel() ) {
								node.setResult(101, null);
								this.listener.attachAnnotation(item, node);
							}
						} else {
							// With no matching entry the node gets code 103 and is added to the
							// listener as a new annotation.
							node.setResult(103, null);
							this.listener.addAnnotation(node);
						}
					}
				}
			}
			// Each target key that matches an entry at the same position has that entry's note
			// updated.
			affected = this.tree.getTargets(AppSettings.getInstance().getLong(165));
			if ( affected != null ) {
				for ( int ali = 0; ali < affected.getSize(); ali += 1 ) {
					key = (TextBuffer)affected.get(ali);
					if ( key != null ) {
						item = (FeedEntry)this.listener.getItemAt(key);
						if ( item != null && item.getPosition().equalsBufferNull(key) ) {
							this.listener.updateNote(item, true);
						}
					}
				}
			}
			ObjectList nodes = null; // ObjectList  
			Category tree = null; // Category
			nodes = new ObjectList();
			// The listener's category fills a fresh list through setRange, and each non-null node
			// in it is inserted into the tree; with no category the list stays empty.
			tree = this.listener.getTree();
			if ( tree != null ) {
				tree.setRange(nodes);
			}
			for ( int loli = 0; loli < nodes.getSize(); loli += 1 ) {
				node = (NodeState)nodes.get(loli);
				if ( node != null ) {
					this.tree.insertNode(node);
				}
				melvovio.annotation.tree.TreeNode treenode = null; // melvovio.annotation.tree.TreeNode
				// The cast goes to the annotation package's TreeNode type, and a null node skips
				// applyTreeState.
				treenode = ((melvovio.annotation.tree.TreeNode)node);
				if ( treenode != null ) {
					treenode.applyTreeState();
				}
			}
			// Stores the tree's revision, so if it now reports 7 the next pass asks for revision
			// 7.
			AppSettings.getInstance().setLong(165, this.tree.getRevision());
			errCode = 0;
		}
		return errCode;
	}
	
	/**
	 * Setting key 165 to 0 makes the next process call request changes from revision 0. The
	 * category is only updated when a listener is set.
	 */
	public final void reset()
	{
		AppSettings.getInstance().setLong(165,0);
		Category category = null; // Category
		category = this.listener != null ? this.listener.getTree() : null;
		if ( category != null ) {
			category.setSelectedRecursive(true);
		}
	}
	
	/**
	 * Makes commitChanges store the tree's current source and destination instead of clearing
	 * them.
	 */
	public final void markLoaded()
	{
		this.loaded = true;
		this.commitChanges();
	}
	
	/**
	 * Always reports ready; the tree's size is read and thrown away.
	 */
	@Override
	public final boolean isReady()
	{
		this.tree.getSize();
		return true;
	}
	
};
