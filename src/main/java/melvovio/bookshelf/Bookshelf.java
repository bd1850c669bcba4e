package melvovio.bookshelf;

import app.tablestore.flags.Predicate;
import app.tablestore.flags.Readiness;
import app.pages.Decoder;
import app.pages.EventHub;
import app.pages.Listener;
import app.resources.ResourceStrings;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.ItemMarker;
import melvovio.feed.LinkInfo;
import melvovio.a.script.AppSettings;
import melvovio.a.script.ScriptHost;

public final class Bookshelf extends Listener implements Readiness, ItemMarker {
    private static Bookshelf instance = null;
    private ContentItem browseItem;
    private LinkInfo browseFolder;
    private ShelfNode browseShelf = new ShelfNode();
    private Predicate pendingTask = null;
    private ContentItem myBookshelfItem;
    private LinkInfo myBookshelfFolder;
    private ShelfNode myShelf = new ShelfNode();
    private ShelfListener listener;
    private FeedParser libraryView;
    private boolean loaded = false;
    private boolean refreshing = false;
    private ObjectList books = new ObjectList();
    private ObjectList pendingBooks = new ObjectList();
    private ObjectList bookList = new ObjectList();
    private ShelfNode rootNode = new ShelfNode();

    public Bookshelf() {
        this.rootNode.setLabel("Bookshelf\u0000".toCharArray());
        this.myShelf.setLabel(ResourceStrings.labelCategories);
        this.browseShelf.setLabel(ResourceStrings.labelAuthors);
        this.browseItem = new ContentItem();
        this.myBookshelfItem = new ContentItem();
        this.browseItem.setTitleText("Browse Online Book Store\u0000".toCharArray());
        this.myBookshelfItem.setTitleText("My Online Bookshelf\u0000".toCharArray());
        this.browseFolder = new LinkInfo();
        this.myBookshelfFolder = new LinkInfo();
        this.browseFolder.setMediaType(1);
        this.browseFolder.setRelation(0);
        this.browseFolder.setHref(ResourceStrings.urlStoreHomePage);
        this.browseItem.addLink(this.browseFolder);
        this.myBookshelfFolder.setRelation(0);
        this.myBookshelfFolder.setHref(ResourceStrings.urlMyAccountHomePage);
        this.myBookshelfFolder.setMediaType(1);
        this.myBookshelfItem.addLink(this.myBookshelfFolder);
        this.listener = null;
        this.libraryView = null;
    }

    // Finds the child node of parent with the given label or creates it; unless suppressed, the entry is added to it.
    private static ShelfNode findOrAddNode(ProductEntry listener, ShelfNode parent, char[] label, boolean suppressContainer) {
        boolean duplicate = false;
        ShelfNode result = null;
        int x = 0;
        int ylen = parent.getChildList().getSize();
        while (x < ylen && !duplicate) {
            ShelfItem item = (ShelfItem) parent.getChildList().get(x);
            if (item.isEmpty() && ((ShelfNode) item).getLabel().equalsArray(label)) {
                result = (ShelfNode) item;
                if (!suppressContainer) {
                    result.setListener(listener);
                }
                duplicate = true;
            }
            x++;
        }
        if (!duplicate) {
            result = new ShelfNode();
            result.setLabel(label);
            if (!suppressContainer) {
                result.setListener(listener);
            }
            parent.setListener(result);
        }
        return result;
    }

    public static Bookshelf getInstance() {
        if (instance == null) {
            instance = new Bookshelf();
            Registry.getInstance().register(instance);
        }
        return instance;
    }

    private static char[] flagName(int store) {
        if ((store & 1) != 0) {
            return ResourceStrings.categoryBibles;
        }
        if ((store & 2) != 0) {
            return ResourceStrings.categoryCommentaries;
        }
        if ((store & 4) != 0) {
            return ResourceStrings.categoryDictionaries;
        }
        if ((store & 8) != 0) {
            return ResourceStrings.categoryEBooks;
        }
        if ((store & 16) != 0) {
            return ResourceStrings.categoryCrossReferences;
        }
        if ((store & 32) != 0) {
            return ResourceStrings.categoryDevotionals;
        }
        if ((store & 64) != 0) {
            return ResourceStrings.categoryPublisherNotes;
        }
        if ((store & 128) != 0) {
            return ResourceStrings.categoryMaps;
        }
        if ((store & 256) != 0) {
            return ResourceStrings.categoryTimeLine;
        }
        if ((store & 1024) != 0) {
            return ResourceStrings.labelHiddenFile;
        }
        if ((store & 2048) != 0) {
            return ResourceStrings.categoryOriginalLanguages;
        }
        if ((store & 8192) != 0) {
            return ResourceStrings.categoryDailyReading;
        }
        if ((262144 & store) != 0) {
            return ResourceStrings.labelSearchResults;
        }
        if ((store & 512) != 0) {
            return ResourceStrings.categoryStudyBible;
        }
        if ((store & 4096) != 0) {
            return ResourceStrings.categoryBibleStudyTools;
        }
        if ((store & 16384) != 0) {
            return ResourceStrings.categoryAudio;
        }
        if ((32768 & store) != 0) {
            return ResourceStrings.categoryVideo;
        }
        if ((65536 & store) != 0) {
            return ResourceStrings.categoryImages;
        }
        if ((131072 & store) != 0) {
            return ResourceStrings.categorySermons;
        }
        if ((8388608 & store) != 0) {
            return ResourceStrings.categoryCharts;
        }
        if ((1048576 & store) != 0) {
            return ResourceStrings.categoryOutlines;
        }
        if ((2097152 & store) != 0) {
            return ResourceStrings.categoryAcademic;
        }
        if ((4194304 & store) != 0) {
            return ResourceStrings.categoryWordStudy;
        }
        return null;
    }

    private void load(boolean fetch) {
        if (!this.loaded || this.refreshing) {
            this.loaded = true;
            if (this.books != null) {
                this.books.clear();
            }
            this.rootNode.reset();
            this.bookList.clear();
            ObjectList items = this.myShelf.getChildList();
            if (items != null) {
                items.clear();
            }
            ObjectList items2 = this.browseShelf.getChildList();
            if (items2 != null) {
                items2.clear();
            }
            if (fetch) {
                this.loaded = true;
                if (this.pendingTask != null) {
                    this.pendingTask = null;
                }
                this.pendingTask = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
                this.pendingTask.clearState();
            } else {
                rebuild();
            }
        }
    }

    private void rebuild() {
        ObjectList myEntries = AppSettings.getInstance().getTable(122);
        if (this.pendingBooks.getSize() > 0) {
            myEntries.clear();
            for (int i = 0; i < this.pendingBooks.getSize(); i++) {
                ProductEntry book = (ProductEntry) this.pendingBooks.get(i);
                IntRef id = new IntRef();
                id.value = book.getItemId();
                myEntries.add(id);
            }
        }
        this.listener = null;
        DocumentController.getInstance().drawingFlag = true;
        if (DocumentController.getInstance().noteState != null) {
            EventHub registry = EventHub.getInstance();
            if (registry != null) {
                registry.addListener(this);
                registry.onReset();
                registry.removeListener(this);
            }
        }
        refreshNodes();
        this.pendingBooks.clear();
        for (int i2 = 0; i2 < myEntries.getSize(); i2++) {
            int item = ((IntRef) myEntries.get(i2)).value;
            ProductEntry book2 = findById(item);
            if (book2 != null) {
                this.pendingBooks.add(book2);
            }
        }
        if (this.libraryView == null) {
            this.libraryView = new FeedParser(true);
            this.libraryView.setTitle("Library\u0000".toCharArray());
        }
        this.libraryView.clear();
        this.rootNode.reset();
        this.libraryView.addEntry(this.rootNode);
        this.libraryView.addEntry(this.browseItem);
        this.libraryView.addEntry(this.myBookshelfItem);
        this.rootNode.setListener(this.myShelf);
        this.rootNode.setListener(this.browseShelf);
        for (int i3 = 0; i3 < this.bookList.getSize(); i3++) {
            ShelfItem book3 = (ShelfItem) this.bookList.get(i3);
            this.rootNode.setListener(book3);
        }
        this.loaded = true;
        DocumentController.getInstance().drawingFlag = false;
    }

    private void refreshNodes() {
        this.browseShelf.resetAll();
        this.myShelf.resetAll();
        this.rootNode.resetAll();
        this.bookList.sort();
        ObjectList items = this.browseShelf.getChildList();
        int len = items.getSize();
        for (int i = 0; i < len; i++) {
            ShelfNode node = (ShelfNode) items.get(i);
            node.resetAll();
        }
        ObjectList items2 = this.myShelf.getChildList();
        int len2 = items2.getSize();
        for (int i2 = 0; i2 < len2; i2++) {
            ShelfNode node2 = (ShelfNode) items2.get(i2);
            node2.resetAll();
        }
    }

    public final int open(DateTimeRange target) {
        Decoder task = DocumentController.getInstance().getNoteSession().newDeltaCursor(target);
        int hr = task.readFlag(1);
        if (hr == 0) {
            this.listener = null;
            onEvent(target, hr, task);
            if (hr == 0) {
                task.fireEvent();
            }
            refreshNodes();
        }
        return hr;
    }

    public final ProductEntry findById(int id) {
        if (id == 0) {
            return null;
        }
        if (this.loaded) {
            ObjectList books = getBooks();
            int count = books.getSize();
            for (int i = 0; i < count; i++) {
                ProductEntry book = (ProductEntry) books.get(i);
                if (book.getItemId() == id) {
                    return book;
                }
            }
        } else if (DocumentController.getInstance().noteState != null) {
            this.listener = null;
            DocumentController.getInstance().fontLoaded = true;
            DocumentController.getInstance().searchActive = true;
            DocumentController.getInstance().drawingFlag = true;
            DocumentController.getInstance().flagMode = id;
            EventHub registry = EventHub.getInstance();
            if (registry != null) {
                registry.addListener(this);
                registry.onReset();
                registry.removeListener(this);
            }
            DocumentController.getInstance().fontLoaded = false;
            DocumentController.getInstance().searchActive = false;
            DocumentController.getInstance().drawingFlag = false;
            DocumentController.getInstance().flagMode = 0;
            int count2 = this.books.getSize();
            for (int i2 = 0; i2 < count2; i2++) {
                ProductEntry book2 = (ProductEntry) this.books.get(i2);
                if (book2.getItemId() == id) {
                    return book2;
                }
            }
        }
        return null;
    }

    public final ProductEntry findByStoreId(TextBuffer storeId) {
        if (storeId == null || storeId.getLength() == 0) {
            return null;
        }
        ObjectList list;
        if (this.loaded) {
            list = getBooks();
        } else {
            EventHub registry = EventHub.getInstance();
            if (registry != null) {
                registry.addListener(this);
                registry.onMessage(storeId);
                registry.removeListener(this);
            }
            list = this.books;
        }
        if (list != null) {
            int count = list.getSize();
            for (int i = 0; i < count; i++) {
                ProductEntry book = (ProductEntry) list.get(i);
                TextBuffer temp = book.getSortKey().getEndText();
                if (temp.indexOfFrom0(0, storeId.getChars()) >= 0) {
                    return book;
                }
            }
        }
        return null;
    }

    public final FeedParser getLibrary(boolean noOnline) {
        if (!this.loaded) {
            load(false);
        }
        return this.libraryView;
    }

    public final ObjectList getBookList(boolean noOnline) {
        if (!this.loaded) {
            load(noOnline);
        }
        return this.bookList;
    }

    public final ObjectList getBooks() {
        if (!this.loaded) {
            load(false);
        }
        return this.books;
    }

    public final void reload() {
        this.refreshing = true;
        load(false);
        this.refreshing = false;
    }

    public final void addItem(ProductEntry item) {
        this.books.add(item);
        if (item.canSelect()) {
            this.bookList.add(item);
            this.rootNode.setListener(item);
        }
    }

    @Override
    public final void onEvent(DateTimeRange info, int hr, Decoder noteParser) {
        // Entries whose name contains "_part." are skipped.
        int pos = info.getEndText().indexOfCase(0, "_part.\u0000".toCharArray(), false);
        if (pos < 0) {
            ProductEntry book = new ProductEntry();
            book.mergeSortKey(info);
            book.setFilterMode(hr);
            if (info.getMode() == 8) {
                book.markRemoved();
            }
            book.readFrom(noteParser);
            ProductEntry existing = null;
            boolean add = true;
            int i = 0;
            while (true) {
                if (i >= this.books.getSize()) {
                    break;
                }
                ProductEntry item = (ProductEntry) this.books.get(i);
                if (item.getItemId() == book.getItemId()) {
                    existing = item;
                    if (book.getBuildDate() > item.getBuildDate() || item.isRemoved()) {
                        if (this.books.indexOf(existing) >= 0) {
                            this.books.remove(existing);
                            this.rootNode.removeChild(existing);
                            this.bookList.remove(existing);
                            this.pendingBooks.remove(existing);
                            ObjectList items = this.browseShelf.getChildList();
                            int len = items.getSize();
                            for (int i2 = len - 1; i2 >= 0; i2--) {
                                ShelfNode node = (ShelfNode) items.get(i2);
                                node.removeChild(existing);
                                if (node.getChildList().getSize() == 0) {
                                    items.remove(node);
                                }
                            }
                            ObjectList items2 = this.myShelf.getChildList();
                            int len2 = items2.getSize();
                            for (int i3 = len2 - 1; i3 >= 0; i3--) {
                                ShelfNode node2 = (ShelfNode) items2.get(i3);
                                node2.removeChild(existing);
                                if (node2.getChildList().getSize() == 0) {
                                    items2.remove(node2);
                                }
                            }
                        }
                        if (this.pendingBooks != null) {
                            if (!AppSettings.getInstance().hasTable(122)) {
                                AppSettings.getInstance().setTable(122, (ObjectList) null);
                            }
                            ObjectList myEntries = AppSettings.getInstance().getTable(122);
                            if (myEntries != null) {
                                myEntries.clear();
                                for (int i4 = 0; i4 < this.pendingBooks.getSize(); i4++) {
                                    ShelfItem book2 = (ShelfItem) this.pendingBooks.get(i4);
                                    if (book2 != null) {
                                        myEntries.add(new IntRef(book2.getItemId()));
                                    }
                                }
                                ScriptHost.getInstance().saveAll();
                            }
                        }
                    } else {
                        add = false;
                    }
                    break;
                } else {
                    i++;
                }
            }
            if (add && book.canSelect()) {
                if (DocumentController.getInstance().fontLoaded) {
                    if (!DocumentController.getInstance().searchActive || book.getItemId() == DocumentController.getInstance().flagMode) {
                        this.books.add(book);
                        this.bookList.add(book);
                        this.rootNode.setListener(book);
                    } else {
                        book = null;
                    }
                } else {
                    this.books.add(book);
                    this.bookList.add(book);
                    this.rootNode.setListener(book);
                }
                if (!DocumentController.getInstance().fontLoaded && book != null) {
                    ObjectList items3 = book.getAuthors();
                    if (items3 != null) {
                        int count = items3.getSize();
                        for (int i5 = 0; i5 < count; i5++) {
                            TextBuffer alloc = (TextBuffer) items3.get(i5);
                            if (alloc.getLength() > 0) {
                                findOrAddNode(book, this.browseShelf, alloc.getChars(), false);
                            }
                        }
                    }
                    int cats = book.getFlags();
                    if ((cats & 1) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(1), false);
                    }
                    if ((cats & 2) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(2), false);
                    }
                    if ((cats & 4) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(4), false);
                    }
                    if ((cats & 8) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(8), false);
                    }
                    if ((cats & 16) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(16), false);
                    }
                    if ((cats & 32) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(32), false);
                    }
                    if ((cats & 64) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(64), false);
                    }
                    if ((cats & 128) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(128), false);
                    }
                    if ((cats & 256) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(256), false);
                    }
                    if ((cats & 1024) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(1024), false);
                    }
                    if ((cats & 2048) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(2048), false);
                    }
                    if ((cats & 8192) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(8192), false);
                    }
                    if ((262144 & cats) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(262144), false);
                    }
                    if ((cats & 512) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(512), false);
                    }
                    if ((cats & 4096) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(4096), false);
                    }
                    if ((cats & 16384) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(16384), false);
                    }
                    if ((cats & 32768) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(32768), false);
                    }
                    if ((cats & 65536) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(65536), false);
                    }
                    if ((cats & 131072) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(131072), false);
                    }
                    if ((8388608 & cats) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(8388608), false);
                    }
                    if ((1048576 & cats) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(1048576), false);
                    }
                    if ((2097152 & cats) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(2097152), false);
                    }
                    if ((cats & 4194304) != 0) {
                        findOrAddNode(book, this.myShelf, flagName(4194304), false);
                    }
                    // Tags are '/'-separated paths; only the node of the last segment receives the entry.
                    ObjectList items4 = book.getTags();
                    if (items4 != null) {
                        for (int i6 = 0; i6 < items4.getSize(); i6++) {
                            ShelfNode node3 = this.myShelf;
                            TextBuffer srcBuf = (TextBuffer) items4.get(i6);
                            TextBuffer works = new TextBuffer();
                            works.setBuffer(srcBuf);
                            boolean suppress = false;
                            int segStart = 0;
                            int segEnd = works.indexOfChar(0, '/');
                            if (segEnd < 0) {
                                segEnd = works.getLength();
                            } else {
                                suppress = true;
                            }
                            while (segStart >= 0 && segStart < srcBuf.getLength()) {
                                works.keepSlice(segStart, segEnd - segStart);
                                node3 = findOrAddNode(book, node3, works.getChars(), suppress);
                                works.setBuffer(srcBuf);
                                int from = segEnd + 1;
                                int nextSep = works.indexOfChar(from, '/');
                                if (nextSep <= 0) {
                                    nextSep = works.getLength();
                                    suppress = false;
                                }
                                segStart = from;
                                segEnd = nextSep;
                            }
                        }
                    }
                }
            } else if (add) {
                this.books.add(book);
            }
        }
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean isReady() {
        DocumentController.getInstance().getListener().setMode(104);
        rebuild();
        DocumentController.getInstance().getListener().setMode(103);
        return true;
    }
}
