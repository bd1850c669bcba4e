/*
 * Holds one kind of user data, chosen by type, which picks the storage file (notes, bookmarks,
 * history or highlight) and the root title. The data lives in a lazily built Category tree backed
 * by one SegmentStore. getTree registers this object as the tree's listener, so add and remove
 * events reach onEvent. onEvent keeps two IndexTree files in step: a four-level index for ranges
 * with a positive sheet index, and a five-level index opened per item id for the rest.
 * openBibleIndex and openRoIndex return null for type 1.
 */
package melvovio.annotation.tree;

import app.tablestore.index.SegmentStore;
import app.pages.AnnotationWriter;
import app.resources.ResourceStrings;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.feed.ItemMarker;
import melvovio.tree.NodeState;
import melvovio.tree.TreeManager;
import melvovio.codec.TreeReader;
import melvovio.codec.TreeWriter;

public class UserDataStore implements EventListener, ItemMarker {
	/**
	 * Shared type 2 instance, created and registered once by forType; bookmarksInstance does the
	 * same for type 1.
	 */
	private static UserDataStore notesInstance;
	private static UserDataStore bookmarksInstance;
	protected Category tree;
	private SegmentStore odb;
	private TreeReader noteStore;
	private TreeWriter secondaryStore;
	private IndexTree bibleIndex;
	private IndexTree roIndex;
	/**
	 * Item id the ro index is currently opened for; callers reopen only when it differs.
	 */
	private int indexedId;
	private int type;
	private ObjectList listeners;

	public UserDataStore() {
	}

	public UserDataStore(int type) {
		this.tree = null;
		this.odb = null;
		this.noteStore = null;
		this.secondaryStore = null;
		this.bibleIndex = null;
		this.roIndex = null;
		this.indexedId = 0;
		this.type = type;
		this.listeners = new ObjectList();
	}

	/**
	 * Only types 2 and 1 have shared instances; any other type returns null.
	 */
	public static UserDataStore forType(int type) {
		UserDataStore store = null;
		if (type == 2) {
			if (notesInstance == null) {
				notesInstance = new UserDataStore(type);
				Registry.getInstance().register(notesInstance);
			}
			store = notesInstance;
		}
		if (type == 1) {
			if (bookmarksInstance == null) {
				bookmarksInstance = new UserDataStore(type);
				Registry.getInstance().register(bookmarksInstance);
			}
			store = bookmarksInstance;
		}
		return store;
	}

	private void notifyListeners(int event, TreeNode node) {
		for (int i = 0; i < this.listeners.getSize(); i++) {
			((EventListener) this.listeners.get(i)).onEvent(event, 0L, 0L, false, node);
		}
	}

	/**
	 * Reuses one five-level index and retargets it to a file named from a type prefix, indexId and
	 * the .oai suffix, so each id has its own file.
	 */
	private IndexTree openRoIndex(int indexId) {
		if (this.type == 1) {
			return null;
		}
		if (this.roIndex == null) {
			this.roIndex = new IndexTree(5, this);
		}
		if (this.roIndex != null) {
			TextBuffer path = new TextBuffer();
			AnnotationWriter.getInstance().writeAnnotations(path);
			if (!DocumentController.getInstance().getListener().contains(path)) {
				DocumentController.getInstance().getListener().unload(path);
			}
			DateTimeRange location = new DateTimeRange();
			TextBuffer file = new TextBuffer("roNotesIndex_\0".toCharArray());
			if (this.type == 4) {
				file.assign("roHighlightsIndex_\0".toCharArray());
			}
			file.appendInt(indexId);
			file.appendChars(".oai\0".toCharArray());
			location.setFromChars(1, path.getChars(), file.getChars());
			this.roIndex.setLocation(location);
			this.indexedId = indexId;
		}
		return this.roIndex;
	}

	/**
	 * Opened once per instance; getTree binds both its reader and writer to this same store. A
	 * type outside 1..4 opens the base path with no file name appended.
	 */
	private SegmentStore openStorage() {
		if (this.odb == null) {
			TextBuffer path = new TextBuffer();
			AnnotationWriter.getInstance().writeAnnotations(path);
			if (!DocumentController.getInstance().getListener().contains(path)) {
				DocumentController.getInstance().getListener().unload(path);
			}
			if (this.type == 2) {
				path.appendChars("/notes.odb\0".toCharArray());
			} else if (this.type == 1) {
				path.appendChars("/bookmarks.odb\0".toCharArray());
			} else if (this.type == 3) {
				path.appendChars("/history.odb\0".toCharArray());
			} else if (this.type == 4) {
				path.appendChars("/highlight.odb\0".toCharArray());
			}
			this.odb = DocumentController.getInstance().getNoteSession().newChunkCursor(path);
		}
		return this.odb;
	}

	/**
	 * Created and located once; type 4 uses its own highlights file, while types 2 and 3 share the
	 * notes file name.
	 */
	private IndexTree openBibleIndex() {
		if (this.type == 1) {
			return null;
		}
		if (this.bibleIndex == null) {
			this.bibleIndex = new IndexTree(4, this);
			TextBuffer path = new TextBuffer();
			AnnotationWriter.getInstance().writeAnnotations(path);
			if (!DocumentController.getInstance().getListener().contains(path)) {
				DocumentController.getInstance().getListener().unload(path);
			}
			DateTimeRange location = new DateTimeRange();
			if (this.type == 4) {
				location.setFromChars(1, path.getChars(), "bibleHighlightsIndex.oai\0".toCharArray());
			} else {
				location.setFromChars(1, path.getChars(), "bibleNotesIndex.oai\0".toCharArray());
			}
			this.bibleIndex.setLocation(location);
		}
		return this.bibleIndex;
	}

	/**
	 * Delegates to searchPath, so each argument must lie in 0..255; the returned list is reused by
	 * the next search.
	 */
	public final ObjectList searchBible(int location, int book, int chapter) {
		if (this.bibleIndex == null) {
			openBibleIndex();
		}
		return this.bibleIndex.searchPath(location, book, chapter);
	}

	/**
	 * Built by getTree, which creates the reader before opening storage.
	 */
	public final TreeReader getNoteStore() {
		if (this.noteStore == null) {
			getTree();
		}
		return this.noteStore;
	}

	public final TreeNode getItemAt(TextBuffer identifier) {
		Category tree = getTree();
		return tree != null ? tree.findByIdentifier(identifier) : null;
	}

	/**
	 * Dispatches on node kind: selectable as a FeedEntry, empty as a Bookmark, expandable as a
	 * Highlight. Each kind is handled alike. An active item is enabled, undeleted and has its tree
	 * state applied; any other fires a change and is passed to its parent's setBackground.
	 */
	public final void addItem(TreeNode item) {
		if (item.isSelectable()) {
			FeedEntry note = (FeedEntry) item;
			if (note != null) {
				if (note.isActive()) {
					note.setEnabled(true);
					note.setDeleted(false);
					note.applyTreeState();
				} else {
					note.fireChange();
					Category tree = getTree();
					if (tree != null) {
						Category parent = tree.findParentOf(note);
						if (parent != null) {
							parent.setBackground(note);
						}
					}
				}
			}
		} else if (item.isEmpty()) {
			Bookmark bookmark = (Bookmark) item;
			if (bookmark != null) {
				if (bookmark.isActive()) {
					bookmark.setEnabled(true);
					bookmark.setDeleted(false);
					bookmark.applyTreeState();
				} else {
					bookmark.fireChange();
					Category tree = getTree();
					if (tree != null) {
						Category parent = tree.findParentOf(bookmark);
						if (parent != null) {
							parent.setBackground(bookmark);
						}
					}
				}
			}
		} else if (item.isExpandable()) {
			Highlight highlight = (Highlight) item;
			if (highlight != null) {
				if (highlight.isActive()) {
					highlight.setEnabled(true);
					highlight.setDeleted(false);
					highlight.applyTreeState();
				} else {
					highlight.fireChange();
					Category tree = getTree();
					if (tree != null) {
						Category parent = tree.findParentOf(highlight);
						if (parent != null) {
							parent.setBackground(highlight);
						}
					}
				}
			}
		}
	}

	/**
	 * Delete or undelete an item. Deleting moves the item into the Trash folder and
	 * removes it from the bible index; undeleting an item that lies under /Trash moves
	 * it back to the root and adds it to the bible index again.
	 *
	 * @param item   the tree node to move or undelete
	 * @param undelete true to undelete, false to delete
	 * @param moveItem if false, the item is not moved within the tree
	 */
	public final void deleteItem(TreeNode item, boolean undelete, boolean moveItem) {
		if (item != null) {
			// Undelete acts only when the item's tangent ends with this path.
			TextBuffer trash = new TextBuffer("/Trash\0".toCharArray());
			if (undelete) {
				// Check if item is already in Trash
				if (item.getTangent().endsWithChars(trash.getChars())) {
					if (moveItem) {
						Category tree = getTree();
						if (tree == null) {
							return;
						}
						Category parent = tree.findParentOf(item);
						if (parent != null) {
							parent.setBackground(item);
						}
						tree.copyFrom(item);
					}
					IndexTree index = openBibleIndex();
					if (index != null && item.isExpandable()) {
						index.addNote((Highlight) item);
					} else if (index != null && item.isSelectable()) {
						index.addNote((FeedEntry) item);
					}
				}
			} else {
				if (moveItem) {
					Category tree = getTree();
					if (tree == null) {
						return;
					}
					Category parent = tree.findParentOf(item);
					if (parent != null) {
						parent.setBackground(item);
					}
					Category trashFolder = getTrashFolder(trash);
					if (trashFolder != null) {
						trashFolder.copyFrom(item);
					}
				}
				// Index removal happens even when moveItem is false.
				IndexTree index = openBibleIndex();
				if (index != null && item.isExpandable()) {
					index.removeNote((Highlight) item);
				} else if (index != null && item.isSelectable()) {
					index.removeNote((FeedEntry) item);
				}
			}
			// Runs in both branches, including an undelete of an item not under /Trash.
			item.setEnabled(true);
		}
	}

	/**
	 * Passes target to its current parent's setBackground and then to source.copyFrom, the same
	 * two steps deleteItem uses to move an item.
	 */
	public void removeFrom(Category source, TreeNode target) {
		Category tree = getTree();
		tree = tree.findParentOf(target);
		if (tree != null) {
			tree.setBackground(target);
			source.copyFrom(target);
		}
	}

	/**
	 * The entry is removed under its old range before copyFrom replaces the range, because the
	 * index key comes from the range; removing afterwards would search the new key. It is re-added
	 * only if active.
	 */
	public final void attachAnnotation(FeedEntry feedEntry, NodeState blockRange) {
		IndexTree index = openBibleIndex();
		if (index != null && feedEntry != null && blockRange != null) {
			index.removeNote(feedEntry);
			feedEntry.copyFrom(blockRange);
			feedEntry.setEnabled(false);
			if (feedEntry.isActive()) {
				index.addNote(feedEntry);
			}
		}
	}

	public final void updateNote(FeedEntry existingNote, boolean saveTimestamps) {
		if (existingNote != null) {
			// Only an active, selectable note updated without saveTimestamps is restamped, with
			// both setOffsetY and setScaleX getting the listener's current count; any other note
			// is removed from TreeManager and handed to its parent as in addItem.
			if (!saveTimestamps && existingNote.isActive() && existingNote.isSelectable()) {
				existingNote.setDeleted(false);
				double timestamp = DocumentController.getInstance().getListener().getCount();
				existingNote.setOffsetY(timestamp);
				existingNote.setScaleX(timestamp);
				existingNote.applyTreeState();
			} else {
				TreeManager.getInstance().removeNode(existingNote);
				existingNote.fireChange();
				Category tree = getTree();
				if (tree != null) {
					Category parent = tree.findParentOf(existingNote);
					if (parent != null) {
						parent.setBackground(existingNote);
					}
				}
			}
		}
	}

	/**
	 * The new entry joins the root before its range is copied, and is indexed only when selectable
	 * and active.
	 */
	public final void addAnnotation(NodeState blockRange) {
		Category tree = getTree();
		IndexTree index = openBibleIndex();
		if (tree != null && blockRange != null) {
			FeedEntry note = new FeedEntry();
			tree.copyFrom(note);
			note.copyFrom(blockRange);
			note.setEnabled(false);
			if (index != null && note.isSelectable() && note.isActive()) {
				index.addNote(note);
			}
		}
	}

	/**
	 * Event 13419 adds an entry and 13420 or 13422 remove one. Ranges with a positive sheet index
	 * use the four-level index with three key parts. The rest use the ro index for the entry's
	 * item id with four key parts, matching IndexTree's split. Listeners get 13420 for either
	 * removal code.
	 */
	@Override
	public final boolean onEvent(int eventType, long parameter, long longArg, boolean boolArg, Object arg) {
		if (this.bibleIndex == null) {
			openBibleIndex();
		}
		if (eventType == 13419) {
			TreeNode node = (TreeNode) arg;
			if (node.isSelectable() || node.isExpandable()) {
				FeedEntry note = (FeedEntry) node;
				if (note.getRange() != null) {
					if (note.getRange().getSheetIndex() > 0 && note.isActive()) {
						this.bibleIndex.addNote(note);
					} else {
						if (this.roIndex == null || this.indexedId != note.getItemId()) {
							openRoIndex(note.getItemId());
						}
						this.roIndex.addNote(note);
					}
				}
			}
			notifyListeners(13419, node);
		} else if (eventType == 13420 || eventType == 13422) {
			TreeNode node = (TreeNode) arg;
			if (node.isSelectable() || node.isExpandable()) {
				FeedEntry note = (FeedEntry) node;
				if (note.getRange() != null) {
					if (note.getRange().getSheetIndex() > 0) {
						this.bibleIndex.removeNote(note);
					} else {
						if (this.roIndex == null || note.getItemId() != this.indexedId) {
							openRoIndex(note.getItemId());
						}
						this.roIndex.removeNote(note);
					}
				}
			}
			notifyListeners(13420, node);
		}
		return true;
	}

	/**
	 * Reopens the ro index only when the id changes; IndexTree.search splits both offsets into
	 * bytes.
	 */
	public final ObjectList searchRo(int indexId, int sheetOffset, int textOffset) {
		if (this.roIndex == null || this.indexedId != indexId) {
			openRoIndex(indexId);
		}
		return this.roIndex.search(sheetOffset, textOffset);
	}

	public final TreeWriter getBookmarkStore() {
		if (this.secondaryStore == null) {
			getTree();
		}
		return this.secondaryStore;
	}

	/**
	 * Returns the root itself when location equals "/" followed by the root's target; otherwise
	 * location goes through two splitAt('/') calls before ensureCategoryPath resolves it.
	 */
	public final Category getTrashFolder(TextBuffer location) {
		Category tree = getTree();
		TextBuffer basePath = new TextBuffer();
		basePath.appendChar('/');
		basePath.appendBuffer(tree.getTarget());
		if (!location.equalsBuffer(basePath)) {
			location.splitAt('/');
			location.splitAt('/');
			tree = tree.ensureCategoryPath(location);
		}
		return tree;
	}

	/**
	 * Builds the root once: reader and writer bind to the same storage, the root kind and title
	 * follow type, and this object becomes the root's listener. When storage is null it returns
	 * null and leaves tree unset, so the next call retries.
	 */
	public Category getTree() {
		if (this.tree == null) {
			this.noteStore = new TreeReader();
			SegmentStore notes = openStorage();
			if (notes == null) {
				return null;
			}
			this.noteStore.setListener(notes);
			this.secondaryStore = new TreeWriter();
			SegmentStore bookmarks = openStorage();
			if (bookmarks == null) {
				return null;
			}
			this.secondaryStore.setListener(bookmarks);
			if (this.type == 3) {
				this.tree = new ExpandableNode();
			} else {
				this.tree = new Category();
			}
			this.tree.setRange(this);
			if (this.type == 2) {
				this.tree.setTitleText(ResourceStrings.menuNotes);
			} else if (this.type == 1) {
				this.tree.setTitleText(ResourceStrings.menuBookmarks);
			} else if (this.type == 3) {
				this.tree.setTitleText(ResourceStrings.menuHistory);
			} else if (this.type == 4) {
				this.tree.setTitleText(ResourceStrings.menuHighlights);
			}
			this.tree.addListener((EventListener) this);
			this.tree.setPageIndex(0);
			if (this.odb.contains(1001, 0)) {
				this.tree.resetToTreeDefault();
			} else {
				this.tree.applyTreeState();
			}
			this.tree.requestTrashPurge();
			// Types 2, 1 and 4 get the Trash folder that deleteItem moves items into; type 3 does
			// not.
			if (this.type == 2 || this.type == 1 || this.type == 4) {
				this.tree.findOrCreateByPath("Trash\0".toCharArray());
				this.tree.partitionChildren();
			}
		}
		return this.tree;
	}
}
