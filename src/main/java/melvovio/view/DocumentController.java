/*
 * Coordinates a multi-window document reader. The engine and host passed to the constructor are
 * kept, the engine gets this controller through attach, and the static instance points at the
 * newest controller. setBackend must run before createLayout, openProduct or any panel opener,
 * because they all read the backend. createLayout then builds the container and the main window,
 * opens a starting product and replays a saved session. Commands raised by documents arrive in
 * onCommand and are dispatched by kind. Menu choices and UI events come back through onEvent as
 * numeric ids, and these build the bookmark, note and highlight trees. Repainting runs through
 * paintSelection, which queues widgets, paintLayout, which draws them, and setRepaintNeeded, which
 * marks the focused child.
 */
package melvovio.view;

import app.tablestore.Backend;
import app.tablestore.ByteReader;
import app.tablestore.CharSource;
import app.tablestore.Engine;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.ui.list.Widget;
import view.ChildContainer;
import view.HostView;
import app.pages.Decoder;
import app.pages.MemoryStream;
import app.pages.AnnotationWriter;
import app.resources.ResourceStrings;
import app.tablestore.system.UserActivity;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.EventListener;
import app.grammar.tags.GrowableStack;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import app.grammar.tags.TextHolder;
import melvovio.annotation.tree.Bookmark;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.EditableFeedEntry;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.Highlight;
import melvovio.annotation.tree.TagPalette;
import melvovio.annotation.tree.HistoryEntry;
import melvovio.annotation.tree.ItemRegistry;
import melvovio.annotation.tree.TreeNode;
import melvovio.annotation.tree.UserDataStore;
import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ItemCallback;
import melvovio.bookshelf.ProductEntry;
import melvovio.css.EncoderPool;
import melvovio.css.ExportStyles;
import melvovio.css.StatePool;
import melvovio.menu.MenuConfig;
import melvovio.menu.TerminalActivity;
import melvovio.menu.TerminalDialog;
import melvovio.menu.TopicInputScreen;
import melvovio.menu.TopicScreen;
import melvovio.export.text.Command;
import melvovio.export.text.CommandListener;
import melvovio.export.text.CommandQueue;
import melvovio.export.text.Document;
import melvovio.export.text.TextExporter;
import melvovio.export.text.WidgetManager;
import melvovio.formula.CellRange;
import melvovio.formula.MorphPool;
import melvovio.formula.MorphFormatter;
import melvovio.formula.TextDiffer;
import melvovio.formula.Word;
import melvovio.formula.DatabaseMorphLookup;
import melvovio.navdata.NavDataReader;
import melvovio.navdata.TextStore;
import melvovio.navdata.VerseRef;
import melvovio.a.player.ScriptPlayer;
import melvovio.plan.PlanListAdapter;
import melvovio.a.script.AppSettings;
import melvovio.a.script.ScriptHost;
import melvovio.a.settings.SettingsStore;
import melvovio.app.feed.StoreScreen;
import melvovio.feed.FeedParser;

/**
 * Receives numeric UI events through onEvent and document commands through onCommand. Menus built
 * in onCommand pass numeric ids to the engine, and those ids come back later as onEvent events.
 */
public final class DocumentController implements EventListener, CommandListener {

    /**
     * Set by every constructor call, so getInstance returns the most recently built controller, or
     * null before the first one exists.
     */
    private static DocumentController instance;
    /**
     * Only shutdown assigns this in the code here, setting it to true.
     */
    public boolean needsRedraw = false;
    /**
     * Null until setBackend runs; each setBackend call replaces it with a holder that has an empty
     * text buffer.
     */
    public TextHolder noteState = null;
    /**
     * Engine that receives this controller through attach and that the controller calls for
     * messages, prompts, note editing, menus and enable toggling.
     */
    private Engine listener = null;
    /**
     * Null until createLayout runs. setViewSize, paintLayout, setRepaintNeeded and the screens
     * that take its graphics all dereference it, so they need createLayout first.
     */
    private ChildContainer container = null;
    /**
     * A copy of the position captured by the first handleSelectionUpdate after noteChanged was
     * cleared; event 1236 turns it into a bookmark.
     */
    private CellRange pendingNotes = new CellRange();
    /**
     * True between a handleSelectionUpdate that stored pendingNotes and the next event 1236; while
     * it is set, later updates leave pendingNotes untouched.
     */
    private boolean noteChanged = false;
    /**
     * Item id of the last opened product that has flag bit 1 set; getDefaultProduct tries it
     * before any ranking.
     */
    private int lastFontId = 0;
    public int flagMode = 0;
    public boolean fontLoaded = false;
    public boolean searchActive = false;
    /**
     * False only while createLayout replays the saved session; ensureBookmark adds a node even for
     * a duplicate position whenever this is true.
     */
    private boolean autoSelect = true;
    private boolean needsRefresh = false;
    /**
     * True while createLayout opens the starting product, so that openProduct does not switch a
     * folder product into bookmark mode during startup.
     */
    private boolean loadingWindow = false;
    /**
     * Holds every document window; the active one is the default target of most operations.
     */
    private WidgetManager windowTree = null;
    private Backend backend = null;
    /**
     * Created on the first saveCurrentView; event 1002 reads its popup text, so that event needs
     * saveCurrentView to have run.
     */
    private TopicInputScreen highlightBuilder;
    private HostView bookmarkPanel;
    /**
     * textRuns, runStyles and runIds are parallel lists for the kind 7 choice menu: the entry
     * text, its event id (1220 plus position) and its referenced item.
     */
    private ObjectList textRuns;
    private ObjectList runStyles;
    /**
     * Kind 7 command and window stored when the choice menu is shown, so a chosen entry can be
     * replayed against the same window.
     */
    private Command lastMorphEvent;
    private Document lastMorphWindow;
    private ObjectList runIds;
    /**
     * shapeRuns and shapeIds are the labels and event ids of the verse menu shown for kind 9
     * commands; they are built once and then adjusted each time.
     */
    private ObjectList shapeRuns;
    private ObjectList shapeIds;
    /**
     * Target text of a note link remembered by setPendingLink; dismissPendingLink searches the
     * command queue for it and then clears it.
     */
    private TextBuffer pendingLink;
    /**
     * Created at the start of a kind 5 command and dropped at its end; it is null at every other
     * time.
     */
    private MemoryStream drawBuffer;
    private TopicScreen docView;
    /**
     * Set to true every time the verse menu is built; event 1233 combines its negation with the
     * verse index when it opens the note editor.
     */
    private boolean firstPass;
    private HostView viewerPanel;
    private HostView notesPanel;
    private HostView compareTool;
    private TerminalDialog outlineView;
    private HostView linkPanel;
    private HostView searchPanel;
    private HostView mapPanel;
    private StoreScreen scrollState;
    private TerminalActivity timerHolder;
    private CharSource host;
    public boolean isBusy;
    public boolean drawingFlag;
    /**
     * Widgets queued by paintSelection and drained by paintLayout, most recent first.
     */
    private GrowableStack selectionStack;
    /**
     * Position of the verse picked in the last kind 9 command; events 1233 to 1246 all act on this
     * range.
     */
    private CellRange selection;
    public ScriptPlayer renderCache;
    private PlanListAdapter annotationStore;
    private ExportStyles commandTable;

    /**
     * Clears the view references, stores the host and engine, and registers with the engine before
     * creating the selection stack, pools and tables. The static instance is set at the end, so
     * getInstance still returns the previous controller while attach runs.
     */
    public DocumentController(CharSource host, Engine listener) {
        noteState = null;
        highlightBuilder = null;
        bookmarkPanel = null;
        textRuns = null;
        runStyles = null;
        lastMorphEvent = null;
        lastMorphWindow = null;
        runIds = null;
        shapeRuns = null;
        shapeIds = null;
        pendingLink = null;
        drawBuffer = null;
        docView = null;
        firstPass = true;
        viewerPanel = null;
        notesPanel = null;
        compareTool = null;
        outlineView = null;
        linkPanel = null;
        searchPanel = null;
        mapPanel = null;
        scrollState = null;
        timerHolder = null;
        this.listener = listener;
        this.host = host;
        // The engine receives this controller here; from then on it can deliver events and
        // commands back to it.
        this.listener.attach(this);
        isBusy = false;
        drawingFlag = false;
        selectionStack = new GrowableStack();
        selection = new CellRange();
        renderCache = new ScriptPlayer();
        annotationStore = new PlanListAdapter();
        commandTable = new ExportStyles();
        instance = this;
        // windowTree is still null from its field initializer at this point, so a new manager is
        // created.
        if (windowTree == null) {
            windowTree = new WidgetManager();
        }
        // These calls are made only for their side effects; the returned instances are not kept.
        Registry.init();
        EncoderPool.getInstance();
        StatePool.getInstance();
    }

    /**
     * Flags the active document dirty; nothing happens when no window is active.
     */
    private void markRedraw() {
        Document curWin = windowTree.getActiveWidget();
        if (curWin != null) {
            curWin.setDirty(true);
        }
    }

    /**
     * Scans the first getPhase() commands of the active window's queue for a kind 10 command whose
     * handle target equals the pending link. The first match opens its note through applyHistory,
     * and the pending link is cleared whether a match was found or not.
     */
    private void dismissPendingLink() {
        if (pendingLink != null) {
            CommandQueue queue = windowTree.getActiveWidget().getCommandQueue();
            int count = queue.getPhase();
            for (int i = 0; i < count; i++) {
                Command cmd = queue.entryAt(i);
                if (cmd.getKind() == 10 && pendingLink.equalsBuffer(cmd.getHandle().getTarget())) {
                    applyHistory(cmd);
                    break;
                }
            }
        }

        if (pendingLink != null) {
            pendingLink = null;
        }
        pendingLink = null;
    }

    public static DocumentController getInstance() {
        return instance;
    }

    /**
     * Finds the entry's parent in the type 2 notes tree and asks the engine to open it for
     * editing, with false as the last argument.
     */
    private void applyHistory(Command cmd) {
        FeedEntry entry = cmd.getHandle();
        listener.editNote(UserDataStore.forType(2).getTree().findParentOf(entry), entry, false);
    }

    /**
     * Only kinds 15 and 16 are converted; any other kind returns with the command untouched. Kind
     * 15 reads plain text for the payload and kind 16 reads an annotation. The text becomes the
     * note of a new EditableFeedEntry, and the title stays empty.
     */
    private static void applyFormatting(Command cmd, Document win) {
        TextBuffer title = new TextBuffer();
        TextBuffer orig = new TextBuffer();

        melvovio.storage.TextStore labels = win.getStorage();
        switch (cmd.getKind()) {
            case 15: {
                orig.appendBuffer(labels.readText(cmd.getPayload()));
            }
            break;
            case 16: {
                orig.appendBuffer(labels.readAnnotation(cmd.getPayload()));
                // Buffers compare NUL-terminated char arrays, so this matches a single trailing
                // underscore: a label read as "note_" is stored as "note".
                char[] term = {'_', '\0'};
                if (orig.endsWith(term, false)) orig.deleteChar(orig.getLength() - 1);
            }
            break;
            default:
                return;
        }

        EditableFeedEntry feedEntry = new EditableFeedEntry();
        feedEntry.setTitle(title);
        feedEntry.setNoteText(orig);

        int payload = cmd.getPayload();
        int kind = cmd.getKind();
        // setup receives the payload, the window's storage and the window itself before the type
        // is set to the command kind.
        feedEntry.setup(payload, labels, win);

        feedEntry.setType(kind);
        // The command keeps its payload but now carries the new entry as its handle, so later
        // reads of getHandle see the formatted entry.
        cmd.setPayloadAndHandle(cmd.getPayload(), feedEntry);
    }

    /**
     * Redraws the window only when it is non-null and ready; otherwise it does nothing.
     */
    public static void refreshWindow(Document newWindow) {
        if (newWindow != null && newWindow.isReady()) {
            newWindow.redraw();
        }
    }

    /**
     * Searches the navigation records under verseRef for a label matching tempBuf. An exact match
     * writes the record's verse to range1 and its endBook to range2 and returns true. When there
     * is no text store it returns false at once, leaving both refs unchanged.
     */
    private boolean locateRange(IntRef range1, IntRef range2, VerseRef verseRef,
                                NavDataReader navData, TextBuffer tempBuf, TextStore textStore) {
        boolean result = false;

        if (textStore == null) {
            return result;
        }

        int verseCount = navData.getCount(verseRef);
        // The loop stops at the first exact match.
        for (int i = 0; ((!result) && (i < verseCount)); i++) {
            VerseRef cRef = navData.seekRecord(verseRef, i, 0);
            // Records whose alternate text is missing are skipped.
            char[] verseText = textStore.getAltText(cRef.wordIndex);
            if (verseText != null) {
                if (tempBuf.equalsChars(verseText)) {
                    result = true;
                    range1.value = cRef.verse;
                    range2.value = cRef.endBook;
                } else {
                    // a longer query that starts with this label is looked up among its children
                    if (tempBuf.startsWith(verseText, TextBuffer.nulLength(verseText)) == 0) {
                        // The label must be strictly shorter than the query and the record must
                        // have a positive chapter. Example: with label "AB" and query "AB 3",
                        // startsWith gives 0 and 2 is less than 4, so the search descends into a
                        // copy of that record.
                        if ((TextBuffer.nulLength(verseText) < tempBuf.getLength())
                                && (cRef.chapter > 0)) {
                            VerseRef minorChapterRef = new VerseRef();
                            minorChapterRef.copyFrom(cRef);
                            // The recursion's result is returned directly, so siblings after this
                            // record are not examined even when the deeper search finds nothing.
                            return locateRange(range1, range2, minorChapterRef,
                                    navData, tempBuf, textStore);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Depth-first search of a category tree for an active, expandable leaf whose start and end
     * ranges both have the same start as the given refs. Folders are searched recursively, and the
     * loop stops at the first hit at any depth.
     */
    private boolean containsMatch(Category rootNode, CellRange startRef, CellRange endRef) {
        boolean gotIt = false;
        int childCount = rootNode.getChildCount();
        for (int i = 0; ((i < childCount) && (!gotIt)); i++) {
            TreeNode cNode = rootNode.getChild(i);
            if (cNode.isFolder()) {
                gotIt = containsMatch((Category) cNode, startRef, endRef);
            } else {
                if ((cNode.isExpandable()) && (cNode.isActive())) {
                    Highlight testNode = (Highlight) cNode;
                    CellRange testStart = testNode.getRange();
                    CellRange testEnd = testNode.getRanges();
                    if ((testStart.sameStart(startRef)) && (testEnd.sameStart(endRef))) {
                        gotIt = true;
                    }
                }
            }
        }

        return gotIt;
    }

    /**
     * Adds a Bookmark node for startRange to the type 1 tree and always returns true. Resolution
     * of the product id, the title and the text preview follows the same rules as the highlight
     * built for event 1245.
     */
    private boolean ensureBookmark(CellRange startRange) {
        Category highlightCat = UserDataStore.forType(1).getTree();
        int childCount = highlightCat.getChildCount();
        boolean found = false;
        for (int i = 0; i < childCount && !found; i++) {
            TreeNode cNode = highlightCat.getChild(i);
            // Only the tree's direct children are scanned, unlike the recursive walk in
            // containsMatch; a match needs an empty, active node with the same start.
            if (cNode.isEmpty() && cNode.isActive() && cNode.getRange().sameStart(startRange)) {
                found = true;
            }
        }

        // Because autoSelect is true except during session replay, the duplicate check above
        // prevents a new node only while createLayout is restoring the session.
        if (!found || autoSelect) {
            TreeNode highlightNode = new Bookmark();
            TextBuffer nameStr = new TextBuffer();

            int pID = startRange.getNameIndex();
            Document curWin = windowTree.getActiveWidget();
            // A zero name index means no product was recorded, so the active window's product is
            // used if it has flag bit 1, and otherwise the default product is used.
            if (pID == 0) {
                if ((curWin.getProduct()
                        .getFlags() & 1) != 0) {
                    pID = curWin.getProduct()
                            .getItemId();
                } else {
                    pID = getDefaultProduct().getItemId();
                }
            }

            ProductEntry product = Bookshelf.getInstance().findById(pID);
            highlightNode.setTitle(startRange.toText());
            // When the range gives no text, the title falls back to the product's display name, or
            // to a fixed error title if the id matched no product.
            if (highlightNode.getTarget().getLength() == 0) {
                if (product != null) {
                    highlightNode.setTitle(product.getDisplayName());
                } else {
                    highlightNode.setTitleText("Bookmark Upgrade Error\0".toCharArray());
                }
            }
            // A text preview is copied only when the active window shows this same product: verse
            // coordinates are used for flag bit 1 products and record coordinates for all others.
            if (curWin.getProduct().getItemId() == pID && product != null) {
                if ((product.getFlags() & 1) != 0) {
                    curWin.copyVerseText(startRange.getSheetIndex(), startRange.getFirstRow(), startRange.getFirstCol(), nameStr);
                } else {
                    curWin.copyRecordText(startRange.getEndRow(), startRange.getEndCol(), nameStr);
                }
                if (nameStr.getLength() > 0) {
                    highlightNode.setColor(nameStr);
                }
            }
            highlightNode.setRange(startRange);
            highlightNode.setStyleId(pID);
            highlightNode.setDirty(true);
            // The engine's count is stored as a double in both scale fields of the new node.
            double now = listener.getCount();
            highlightNode.setScale(now);
            highlightNode.setScaleX(now);
            highlightCat.copyFrom(highlightNode);
        }

        return true;
    }

    /**
     * Walks the tree from the last child to the first and calls setBackground on the parent for
     * each active, expandable leaf whose ranges share their starts with the given refs. Walking
     * backwards keeps the indices still to be visited stable if that call shortens the child list.
     */
    private boolean removeMatchingNodes(Category rootNode,
                                        CellRange startRef, CellRange endRef) {
        int childCount = rootNode.getChildCount();

        for (int i = childCount - 1; i >= 0; i--) {
            TreeNode testNode = rootNode.getChild(i);
            if (testNode.isFolder()) {
                removeMatchingNodes((Category) testNode, startRef, endRef);
            } else {
                if ((testNode.isExpandable()) && (testNode.isActive())) {
                    Highlight cNode = (Highlight) testNode;
                    CellRange cStartRef = cNode.getRange();
                    CellRange cEndRef = cNode.getRanges();
                    if ((cStartRef.sameStart(startRef)) && (cEndRef.sameStart(endRef))) {
                        rootNode.setBackground(testNode);
                    }
                }
            }
        }

        // Runs at every level of the recursion, after that level's children are handled; the
        // method always returns true.
        windowTree.refreshWidgets();
        setRepaintNeeded(true);

        return true;
    }

    /**
     * Moves the active window back in its history when the item registry reports the entry for the
     * window's kind as stale.
     */
    public final void showCursorPanel() {
        UserActivity.mark();
        Document curWin = windowTree.getActiveWidget();
        ItemRegistry llc = ItemRegistry.openStorage();
        if (llc.isStale(instance.windowTree.kindOf(curWin))) {
            curWin.historyBack();
        }
    }

    /**
     * Counterpart of showCursorPanel: moves the active window forward when openRoIndex succeeds
     * for the window's kind.
     */
    public final void hideCursorPanel() {
        UserActivity.mark();
        Document curWin = windowTree.getActiveWidget();
        ItemRegistry llc = ItemRegistry.openStorage();
        if (llc.openRoIndex(instance.windowTree.kindOf(curWin))) {
            curWin.historyForward();
        }
    }

    /**
     * Takes the backend's secondary slot on every call and shows a feed built from the type 1
     * tree, setting it as the scroller root and then binding it.
     */
    public final void openNotesPanel() {
        UserActivity.mark();
        viewerPanel = this.backend.getSecondarySlot();
        FeedParser cSrc = UserDataStore.forType(1).getTree().buildTree();
        viewerPanel.getScroller().setRootDocument(cSrc);
        viewerPanel.bind(cSrc);
    }

    /**
     * Only drops the reference; the slot and its bound feed are left as they are.
     */
    public final void closeNotesPanel() {
        if (viewerPanel != null) {
            viewerPanel = null;
        }
    }

    /**
     * Same steps as openNotesPanel, using the septenary slot and a feed built from the tag palette
     * tree.
     */
    public final void openCompareTool() {
        UserActivity.mark();
        compareTool = this.backend.getSeptenarySlot();
        FeedParser cSrc = TagPalette.openStorage().getTree().buildTree();
        compareTool.getScroller().setRootDocument(cSrc);
        compareTool.bind(cSrc);
    }

    public final void closeCompareTool() {
        if (compareTool != null) {
            compareTool = null;
        }
    }

    /**
     * Same steps as openNotesPanel, using the quaternary slot and a feed built from the type 2
     * notes tree.
     */
    public final void openLinkPanel() {
        UserActivity.mark();
        searchPanel = this.backend.getQuaternarySlot();
        FeedParser cSrc = UserDataStore.forType(2).getTree().buildTree();
        searchPanel.getScroller().setRootDocument(cSrc);
        searchPanel.bind(cSrc);
    }

    public final void closeLinkPanel() {
        if (searchPanel != null) {
            searchPanel = null;
        }
    }

    /**
     * Returns false when the active window is not ready. Otherwise it stores the window position
     * in a range borrowed from MorphPool. A position with non-zero sheet, row and column jumps to
     * that verse, and only the first such update since the last event 1236 stores it in
     * pendingNotes. Any other position becomes a bookmark at once.
     */
    public final boolean handleSelectionUpdate() {
        Document dView = windowTree.getActiveWidget();
        if (!dView.isReady()) {
            return false;
        }
        MorphPool sm = MorphPool.getInstance();
        CellRange curSelection = sm.acquire();

        dView.storePosition(curSelection);

        if ((curSelection.getSheetIndex() != 0) && (curSelection.getFirstRow() != 0)
                && (curSelection.getFirstCol() != 0)) {
            dView.goToVerse(curSelection.getSheetIndex(), curSelection.getFirstRow(), curSelection.getFirstCol(),
                    false, true);
            if (!noteChanged) {
                noteChanged = true;
                pendingNotes.copyFrom(curSelection);
            }

            setRepaintNeeded(true);
        } else {
            ensureBookmark(curSelection);
        }

        // The borrowed range goes back to the pool; pendingNotes holds a copy, so later reuse of
        // the range does not change it.
        sm.release(curSelection);

        return true;
    }

    /**
     * Reads start 4 from the active window's decoder and, when it is non-zero, opens that record
     * with 6 as the second argument. The window is redrawn both before and after the jump; a
     * missing store or decoder ends the call quietly.
     */
    public final void followActiveLink() {
        Document curWin = windowTree.getActiveWidget();
        TextStore textStore = curWin.getTextStore();
        if (textStore == null) {
            return;
        }
        Decoder decoder = textStore.getReader();
        if (decoder == null) {
            return;
        }
        int newContent = decoder.getStart(4);
        if (newContent != 0) {
            refreshWindow(curWin);
            curWin.goToRecord(newContent, 6);
            markRedraw();
            setRepaintNeeded(true);
            refreshWindow(curWin);
        }
    }

    public final PlanListAdapter getAnnotationStore() {
        return this.annotationStore;
    }

    /**
     * The screen is created once and reused; each call gives it the container's graphics and then
     * calls register and unregister(true), the same sequence used for the other screens here.
     */
    public final void openSearchPanel() {
        if (this.scrollState == null) {
            this.scrollState = new StoreScreen();
        }
        this.scrollState.setGraphics(container.getGraphics());

        this.scrollState.register();
        this.scrollState.unregister(true);
    }

    /**
     * Builds the file name for the active window and opens the product with that store id. On a
     * miss the bookshelf is reloaded and the lookup is tried exactly once more. The id returned by
     * buildWindowName is not used here.
     */
    public final boolean performSearch() {
        TextBuffer name = new TextBuffer();
        buildWindowName(name, windowTree.getActiveWidget());
        boolean found = openDocument(null, name);
        if (!found) {
            Bookshelf.getInstance().reload();

            found = openDocument(null, name);
        }

        return found;
    }

    /**
     * Appends a suffix chosen by window kind to the file prefix and returns an id chosen the same
     * way. Kind 1 gives prefix + ".pdb" and 21001; kind 2 gives "_win2.pdb" and 21004; kind 20
     * gives "_popup.pdb" and 21005; kind 5 gives "_win5.pdb" and 21001.
     */
    public final int buildWindowName(TextBuffer name, Document curWin) {
        name.assign(ResourceStrings.windowFilePrefix);
        int windowKind = windowTree.kindOf(curWin);
        int productId;
        if (windowKind == 1) {
            productId = 21001;
        } else if (windowKind == 2) {
            char[] winName2 = {'_', 'w', 'i', 'n', '2', '\0'};
            name.appendChars(winName2);
            productId = 21004;
        } else if (windowKind == 20) {
            char[] winName20 = {'_', 'p', 'o', 'p', 'u', 'p', '\0'};
            name.appendChars(winName20);
            productId = 21005;
        } else {
            char[] winName1 = {'_', 'w', 'i', 'n', '\0'};
            name.appendChars(winName1);
            // The window kind number itself is written into the name for kinds without their own
            // suffix.
            name.appendInt(windowKind);
            productId = 21001;
        }

        char[] pathSep = {'.', 'p', 'd', 'b', '\0'};
        name.appendChars(pathSep);

        return productId;
    }

    /**
     * Resizes the container from the origin, so createLayout must have run first.
     */
    public final void setViewSize(int width, int height) {
        container.setBounds(0, 0, width, height);
    }

    /**
     * When textOnly is false, the primary slot is fetched again and bound to nothing. When it is
     * true, the existing bookmarkPanel is reused, so openBookmarks or an earlier call must already
     * have set it. openProduct passes true when the window already holds a product.
     */
    public final void setBookmarkMode(int pageNumber,
                                      boolean textOnly) {
        if (!textOnly) {
            bookmarkPanel = this.backend.getPrimarySlot();
            bookmarkPanel.bind(null);
        }

        bookmarkPanel.getScroller().registerBundledProduct(pageNumber, bookmarkPanel.getListView());
    }

    /**
     * Queued widgets are drained only while the focused child has a cache sprite, so with no
     * sprite the queue stays filled. needPaint becomes true for every popped widget, including
     * skipped ones, so the full container draw runs only when nothing was popped.
     */
    public final void paintLayout(Painter screenHd) {
        ChildContainer wc = container;
        Widget containerHost = wc.getFocusedChild();
        Sprite cache = containerHost.getCache();

        // widgets queued by paintSelection are redrawn from the back buffer
        Widget last = null;
        boolean needPaint = false;
        while ((selectionStack.getSize() > 0) && (cache != null)) {
            Widget cur = (Widget) selectionStack.pop();

            boolean isValid = false;
            // The walk goes all the way up to the root; it only checks whether the focused host is
            // an ancestor of the widget.
            for (Widget iter = cur; iter != null; iter = iter.getParent()) {
                if (iter == containerHost) {
                    isValid = true;
                }
            }

            // A widget equal to the one just popped is not painted again. The inner widget is
            // repainted over it so that it stays on top.
            if ((isValid) && (cur != last)) {
                cur.paintAbsolute(cache.getOwner());

                if (containerHost.getInner() != null) {
                    containerHost.getInner().paintAbsolute(cache.getOwner());
                }

                // The whole host area is copied from the back buffer to the screen, not just the
                // area of the widget that changed.
                screenHd.drawSpriteRegion(cache, containerHost.getX(), containerHost.getY(), 0,
                        0, containerHost.getWidth(), containerHost.getHeight());
            }

            last = cur;

            needPaint = true;
        }

        if (!needPaint) {
            wc.draw(screenHd);
            wc.paintOverlay(screenHd);
        }
    }

    /**
     * isBusy stays true for the whole call, which also stops openProduct from marking the window a
     * second time. The main window is created and made active before any product opens, because
     * openProduct falls back to the active window.
     */
    public final void createLayout(Painter screenHd, int width, int height) {
        isBusy = true;

        container = new ChildContainer();
        container.setGraphics(screenHd);

        Document mainWindow = windowTree.createWidget(1);
        char[] mainTreeName = {'w', 'i', 'n', 'd', 'o', 'w', '1', '\0'};
        mainWindow.setName(mainTreeName);
        windowTree.setActiveWidget(mainWindow);
        mainWindow.setLayout(5);

        ScriptHost.getInstance().loadAll();

        docView = new TopicScreen();
        container.setBounds(0, 0, width, height);
        docView.unregister(true);

        // All eight window names below are registered under the same style key 7.
        ExportStyles css = this.commandTable;

        char[] mainwin = {'w', 'i', 'n', 'd', 'o', 'w', '1', '\0'};
        css.addStyle(7, mainwin);

        char[] window2 = {'w', 'i', 'n', 'd', 'o', 'w', '2', '\0'};
        css.addStyle(7, window2);

        char[] morphwin = {'m', 'o', 'r', 'p', 'h', '\0'};
        css.addStyle(7, morphwin);

        char[] relatedwin = {'r', 'e', 'l', 'a', 't', 'e', 'd', '_', 'c', 'o', 'n', 't', 'e', 'n', 't', '\0'};
        css.addStyle(7, relatedwin);

        char[] relatedcell = {'r', 'e', 'l', 'a', 't', 'e', 'd', '_', 'c', 'o', 'n', 't', 'e', 'n', 't', '_', 'c', 'e', 'l', 'l', '_', 'v', 'i', 'e', 'w', '\0'};
        css.addStyle(7, relatedcell);

        char[] popupwin = {'p', 'o', 'p', 'u', 'p', '\0'};
        css.addStyle(7, popupwin);

        char[] sideoutline = {'s', 'i', 'd', 'e', '_', 'o', 'u', 't', 'l', 'i', 'n', 'e', '\0'};
        css.addStyle(7, sideoutline);

        char[] searchresult = {'s', 'e', 'a', 'r', 'c', 'h', '_', 'r', 'e', 's', 'u', 'l', 't', '\0'};
        css.addStyle(7, searchresult);

        // curWin is the main window just made active, so the fallback below reads the same widget
        // again.
        Document curWin = windowTree.getActiveWidget();

        loadingWindow = true;
        Document defaultWindow = curWin;
        if (defaultWindow == null) {
            defaultWindow = windowTree.getActiveWidget();
        }
        // Kind 2 windows restore from settings 136 and 135; every other kind uses 101 and 102.
        int kind = windowTree.kindOf(defaultWindow);

        // reopen the last product, first by name, then by id
        TextBuffer lastBibleName = AppSettings.getInstance().getString(101);
        boolean opened = openDocument(defaultWindow, (kind == 2) ? AppSettings.getInstance().getString(136) : lastBibleName);
        if (opened) {
            if ((defaultWindow != null) && (kind == 1)) {
                // For kind 1 windows, the end row and column of group 109 give a saved record
                // position; a zero top row means none was saved.
                int view2Top = AppSettings.getInstance().getGroup(109).getEndRow();
                int view2Left = AppSettings.getInstance().getGroup(109).getEndCol();
                if (view2Top != 0) {
                    defaultWindow.goToRecord(view2Top, view2Left);
                }
            }
        } else {
            // If no product matches the saved name, the saved id is tried instead.
            int lastBibleID = AppSettings.getInstance().getInt(102);
            opened = openDocumentById(defaultWindow, (kind == 2) ? AppSettings.getInstance().getInt(135) : lastBibleID);
        }

        // When both saved values fail, a product is picked from the bookshelf, provided it holds
        // any books.
        if (!opened) {
            ObjectList bookList = Bookshelf.getInstance().getBooks();

            if (bookList.getSize() > 0) {
                ProductEntry targetPN = null;

                int currentKind = windowTree.kindOf(defaultWindow);
                // The condition holds only for kind 2 windows; other kinds go straight to the
                // fallbacks below.
                if ((currentKind != 1) && (currentKind == 2)) {
                    // the second window prefers a study bible or commentary
                    char[] whiteListID1 = {'E', 'S', 'V', 'S', 'B', '\0'};
                    char[] whiteListID2 = {'B', 'K', 'C', '\0'};
                    char[] whiteListID3 = {'M', 'N', 'T', 'C', '\0'};
                    char[] whiteListID4 = {'N', 'I', 'V', 'S', 't', '\0'};
                    char[] whiteListID5 = {'N', 'L', 'T', 'S', 'B', '\0'};
                    char[] whiteListID6 = {'M', 'H', 'C', '\0'};
                    char[] whiteListID7 = {'I', 'r', 'o', 'n', 's', 'i', 'd', 'e', '\0'};
                    char[] whiteListID8 = {'J', 'F', 'B', '\0'};
                    char[] whiteListID9 = {'R', 'y', 'r', 'i', 'e', '\0'};
                    char[] whiteListIDa = {'J', 'N', 'T', 'C', '\0'};
                    // A lower rank wins, and the first list entry stops the scan at once. A later
                    // product replaces the current choice only when its rank is lower. Example: a
                    // flag bit 2 product followed by the fourth abbreviation gives rank 500 and
                    // then 30, so the second product is chosen.
                    int highestRank = 1000;
                    ObjectList bibleList = Bookshelf.getInstance().getBookList(false);
                    for (int i = 0; i < bibleList.getSize(); i++) {
                        ProductEntry cPN = (ProductEntry) bibleList.get(i);
                        if (cPN.getAbbreviation().equalsChars(whiteListID1)) {
                            targetPN = cPN;
                            break;
                        }
                        if ((highestRank > 10) && (cPN.getAbbreviation().equalsChars(whiteListID2))) {
                            targetPN = cPN;
                            highestRank = 10;
                        } else if ((highestRank > 20) && (cPN.getAbbreviation().equalsChars(whiteListID3))) {
                            targetPN = cPN;
                            highestRank = 20;
                        } else if ((highestRank > 30) && (cPN.getAbbreviation().equalsChars(whiteListID4))) {
                            targetPN = cPN;
                            highestRank = 30;
                        } else if ((highestRank > 40) && (cPN.getAbbreviation().equalsChars(whiteListID5))) {
                            targetPN = cPN;
                            highestRank = 40;
                        } else if ((highestRank > 50) && (cPN.getAbbreviation().equalsChars(whiteListID6))) {
                            targetPN = cPN;
                            highestRank = 50;
                        } else if ((highestRank > 60) && (cPN.getAbbreviation().equalsChars(whiteListID7))) {
                            targetPN = cPN;
                            highestRank = 60;
                        } else if ((highestRank > 70) && (cPN.getAbbreviation().equalsChars(whiteListID8))) {
                            targetPN = cPN;
                            highestRank = 70;
                        } else if ((highestRank > 80) && (cPN.getAbbreviation().equalsChars(whiteListID9))) {
                            targetPN = cPN;
                            highestRank = 80;
                        } else if ((highestRank > 20) && (cPN.getAbbreviation().equalsChars(whiteListIDa))) {
                            targetPN = cPN;
                            highestRank = 20;
                        } else {
                            if ((highestRank > 500) && ((cPN.getFlags() & 0x2) != 0)) {
                                targetPN = cPN;
                                highestRank = 500;
                            }
                        }
                    }
                }

                // Falls back first to getDefaultProduct, then to the first product in the book
                // list, and finally to the first selectable book.
                if (targetPN == null) {
                    targetPN = getDefaultProduct();
                    if (targetPN == null) {
                        ObjectList bibleList2 = Bookshelf.getInstance().getBookList(false);
                        if ((bibleList2 != null) && (bibleList2.getSize() > 0)) {
                            targetPN = (ProductEntry) bibleList2.get(0);
                        }
                    }
                }

                if (targetPN == null) {
                    for (int i = 0; i < bookList.getSize(); i++) {
                        ProductEntry cPN = (ProductEntry) bookList.get(i);
                        if (cPN.canSelect()) {
                            targetPN = cPN;
                            break;
                        }
                    }
                }

                // When all fallbacks fail, targetPN is null here and openProduct does nothing for
                // a null product.
                openProduct(defaultWindow, targetPN);
            }
        }

        // Folder products opened from here on may switch the window to bookmark mode.
        loadingWindow = false;
        autoSelect = false;

        // The path is built from the text AnnotationWriter.flush writes into addToSubdir, paired
        // with the bookmarks file name.
        DateTimeRange tree = new DateTimeRange();
        TextBuffer addToSubdir = new TextBuffer();
        TextBuffer toAdd = new TextBuffer();
        AnnotationWriter.getInstance().flush(addToSubdir);
        toAdd.assign(ResourceStrings.fileBookmarks);
        tree.setFromTexts(addToSubdir, toAdd);

        // reopen the documents listed in the saved session file
        if (this.backend.newDeltaCursor(tree).isEndOfData()) {
            // Each entry's title text is resolved through openDocumentFromText while autoSelect is
            // false.
            SettingsStore ssc = SettingsStore.getInstance();
            int colCount = ssc.size();
            for (int i = 0; i < colCount; i++) {
                openDocumentFromText(ssc.getEntry(i).title.text);
            }
        }

        autoSelect = true;
        isBusy = false;
    }

    /**
     * A widget already on top of the stack is not pushed again, so repeated requests for the same
     * widget collapse. The engine is then enabled; setRepaintNeeded later sets it back to
     * disabled.
     */
    public final void paintSelection(Widget rootWidget) {
        if (selectionStack.peek() != rootWidget) {
            selectionStack.push(rootWidget);
        }
        listener.setEnabled(true);
    }

    /**
     * isBusy is true while the backend is swapped and the reading plans are reloaded.
     */
    public final void setBackend(Backend newHistory) {
        isBusy = true;
        this.backend = newHistory;

        noteState = new TextHolder();
        noteState.text = new TextBuffer();
        // the reading plans come from the data directory the backend reaches
        annotationStore.reload();
        isBusy = false;
    }

    /**
     * Does nothing when the entry or its range is null. A non-zero name index that differs from
     * the window's product loads that product, if the bookshelf knows it. The window is then
     * positioned by record when the end row is positive, otherwise by verse when the sheet index
     * is positive, and finally marked dirty.
     */
    public final void applyHistoryEntry(HistoryEntry historyEntry,
                                        Document newWindow) {
        if ((historyEntry == null) || (historyEntry.getRange() == null)) {
            return;
        }

        if ((historyEntry.getRange()
                .getNameIndex() != 0) && (historyEntry.getRange()
                .getNameIndex() != newWindow.getProductId())) {
            ProductEntry cBib = Bookshelf.getInstance().findById(historyEntry.getRange()
                    .getNameIndex());
            if (cBib != null) {
                newWindow.unloadProduct();
                newWindow.loadProduct(cBib);
            }
        }

        if (historyEntry.getRange()
                .getEndRow() > 0) {
            boolean positionFinished = false;
            int topRow = historyEntry.getRange()
                    .getEndRow();
            int lastRow = historyEntry.getRange()
                    .getEndCol();
            // a location saved against another build of the database is resolved again
            if ((historyEntry.getRange()
                    .getExtraIndex() != 0) && (historyEntry.getRange()
                    .getExtraIndex() != newWindow.getTextStore().getReader().header.extraA)) {
                // A stored verse takes priority and ends positioning at once; without one,
                // resolveRecord rewrites the entry's range in place.
                if (historyEntry.getRange()
                        .getSheetIndex() != 0) {
                    newWindow.showVerse(historyEntry.getRange()
                                    .getSheetIndex(), historyEntry.getRange()
                                    .getFirstRow(),
                            historyEntry.getRange()
                                    .getFirstCol());

                    positionFinished = true;
                } else {
                    newWindow.resolveRecord(topRow, lastRow, historyEntry.getRange());
                    // The record position is read again because resolveRecord may have changed the
                    // range.
                    topRow = historyEntry.getRange()
                            .getEndRow();
                    lastRow = historyEntry.getRange()
                            .getEndCol();
                }
            }

            if (!positionFinished) {
                newWindow.goToRecord(topRow, lastRow);
            }
        } else if (historyEntry.getRange()
                .getSheetIndex() > 0) {
            newWindow.showVerse(historyEntry.getRange()
                            .getSheetIndex(), historyEntry.getRange()
                            .getFirstRow(),
                    historyEntry.getRange()
                            .getFirstCol());
        }

        newWindow.setDirty(true);
        setRepaintNeeded(true);
    }

    /**
     * The buffer is created once and reused; link must not be null.
     */
    public final void setPendingLink(FeedEntry link) {
        if (pendingLink == null) {
            pendingLink = new TextBuffer();
        }

        pendingLink.setBuffer(link.getTarget());
    }

    /**
     * Dispatches on the command kind. Kinds 2, 3, 4 and 8 navigate; 5 opens word data as a
     * generated product; 6 and 14 pass a sprite to the engine; 7 looks up words; 9 shows the verse
     * menu; 10 to 16 forward to small handlers. Unknown kinds are ignored apart from the activity
     * mark.
     */
    @Override
    public final void onCommand(Command cmd, ProductEntry prod, Document window) {
        UserActivity.mark();

        int currentKind = cmd.getKind();
        if (currentKind == 2) {
            ProductEntry targetProduct;
            // A zero mark means no product id was recorded, and the product is resolved as in
            // ensureBookmark; otherwise the id is looked up in the bookshelf.
            int pID = cmd.getMark();
            if (pID == 0) {
                if ((window.getProduct()
                        .getFlags() & 1) != 0) {
                    targetProduct = window.getProduct();
                } else {
                    targetProduct = getDefaultProduct();
                }
            } else {
                targetProduct = Bookshelf.getInstance().findById(pID);
            }
            if (targetProduct != null) {
                if (AppSettings.getInstance().getInt(126) != 1) {
                    AppSettings.getInstance();
                }
                boolean usePopup = false;
                // Setting 126 equal to 3 sends the jump to the popup window.
                if (AppSettings.getInstance().getInt(126) == 3) {
                    usePopup = true;
                }

                // Windows showing one of these generated product ids use setting 129 instead of
                // 126 to decide on the popup.
                int windowProductId = window.getProductId();
                if ((windowProductId == 21001) || (windowProductId == 21003) || (windowProductId == 21004)
                        || (windowProductId == 21005)) {
                    AppSettings.getInstance();
                    usePopup = AppSettings.getInstance().getInt(129) == 3;
                }
                // A command raised inside the popup closes it, and the jump then runs in that same
                // window.
                if (window == windowTree.findWidgetByKind(20)) {
                    window.closePopup();
                    usePopup = false;
                }
                refreshWindow(windowTree.getActiveWidget());
                Document curWin = usePopup ? getPopupWindow() : window;

                int colN = cmd.getValueA();
                int topRow = cmd.getValueB();
                int lastRow = cmd.getValueC();

                // Products are compared by reference; the old product is unloaded before the new
                // one is loaded.
                if (targetProduct != curWin.getProduct()) {
                    curWin.unloadProduct();
                    curWin.loadProduct(targetProduct);
                }
                curWin.showVerse(colN, topRow, lastRow);
                markRedraw();
                setRepaintNeeded(true);
            } else {
                listener.appendChars(ResourceStrings.errorHyperlinkNotFound);
            }
        } else if (currentKind == 3) {
            refreshWindow(windowTree.getActiveWidget());
            window.showRange(cmd.getValueD(), cmd.getValueE());
            markRedraw();
            setRepaintNeeded(true);
        } else if ((currentKind == 4) || (currentKind == 8)) {
            int wType = cmd.getKind();
            int pID = cmd.getRank();
            if (cmd.getMark() == 1 && AppSettings.getInstance().getInt(127) != 1) {
                AppSettings.getInstance();
            }
            if (window == windowTree.findWidgetByKind(20)) {
                window.closePopup();
            }
            boolean usePopup = cmd.getMark() == 1 && AppSettings.getInstance().getInt(127) == 3;
            refreshWindow(windowTree.getActiveWidget());
            Document curWin = usePopup ? getPopupWindow() : window;
            int record = cmd.getValueD();
            int topRow = cmd.getValueE();
            TextBuffer cTxt = null;

            // The command's own text is copied when present; otherwise only kind 8 fetches footer
            // text by its extra id, leaving cTxt null for kind 4.
            TextBuffer value = cmd.getSequence();
            if (value != null) {
                cTxt = new TextBuffer(value);
            } else {
                int idVal = cmd.getExtra();
                TextStore textStore = window.getTextStore();
                if (wType == 8) {
                    cTxt = new TextBuffer();
                    cTxt.assign(textStore.getFooterText(idVal));
                }
            }

            if ((pID != 0) && (curWin.getProductId() != pID)) {
                ProductEntry targetProduct2 = Bookshelf.getInstance().findById(pID);
                if (targetProduct2 != null) {
                    curWin.unloadProduct();
                    curWin.loadProduct(targetProduct2);
                    if (wType == 8) {
                        if (!curWin.goToReference(cTxt)) {
                            TextBuffer errText = new TextBuffer();
                            errText.appendChars(ResourceStrings.errorVerseNotFound);
                            // Two spaces separate the error message from the reference that
                            // failed.
                            errText.appendChars("  \0".toCharArray());
                            errText.appendBuffer(cTxt);
                            listener.appendChars(errText.getChars());
                        }
                    } else {
                        curWin.goToRecord(record, topRow);
                    }
                    markRedraw();
                    setRepaintNeeded(true);
                } else {
                    listener.appendChars(ResourceStrings.errorHyperlinkNotFound);
                }
            } else {
                if (wType == 8) {
                    if (!curWin.goToReference(cTxt)) {
                        TextBuffer errText = new TextBuffer();
                        errText.appendChars(ResourceStrings.errorVerseNotFound);
                        errText.appendChars("  \0".toCharArray());
                        errText.appendBuffer(cTxt);
                        listener.appendChars(errText.getChars());
                    }
                } else {
                    curWin.goToRecord(record, topRow);
                }
                markRedraw();
                setRepaintNeeded(true);
            }
        } else if (currentKind == 5) {

            drawBuffer = new MemoryStream();

            MorphFormatter pushToMemory = new MorphFormatter();

            boolean usePopup = false;
            // Only the value 3 of setting 158 selects the popup.
            if (AppSettings.getInstance().getInt(158) != 1 && AppSettings.getInstance().getInt(158) != 0
                    && AppSettings.getInstance().getInt(158) == 3) {
                usePopup = true;
            }

            if (window == windowTree.findWidgetByKind(20)) {
                window.closePopup();
                usePopup = false;
            }

            Document curWin = usePopup ? null : window;
            if (curWin == null) {
                curWin = window;
            }
            window.redraw();

            int memoryProductId = 21006;
            int winKind = windowTree.kindOf(curWin);
            if (winKind == 2) {
                memoryProductId = 21007;
            } else if (winKind == 20) {
                memoryProductId = 21008;
            }

            ProductEntry memoryProduct = Bookshelf.getInstance().findById(memoryProductId);
            boolean needRegister;
            if (memoryProduct == null) {
                memoryProduct = new ProductEntry();
                memoryProduct.setDocId(memoryProductId);
                memoryProduct.initialize();
                needRegister = true;
            } else {
                needRegister = false;
            }

            // The command's source id, arrays and counts are formatted into the generated product
            // before the window drops its current product.
            pushToMemory.formatMorphs(window.getTextStore(), memoryProduct,
                    cmd.getSourceId(), cmd.getArrA(),
                    cmd.getCountF(), cmd.getArrB(), cmd.getCountG(), cmd.getArrC(), cmd.getArrD(), curWin);
            curWin.unloadProduct();

            openProduct(curWin, memoryProduct);
            listener.setEnabled(true);

            if (needRegister) {
                Bookshelf.getInstance().addItem(memoryProduct);
            }

            drawBuffer = null;

        } else if (currentKind == 6) {
            byte[] resourceData = window.readRecords(cmd.getSpan(), cmd.getTally());
            Sprite drawable = this.backend.newFromBytes(resourceData, resourceData.length);

            listener.applyFlag(drawable, true);
        } else if (currentKind == 7) {
            // A command with one choice or none skips the menu and looks the word up directly in
            // the product whose id is the wordM field of the window's reader header.
            int choiceCount = cmd.getCount();
            if (choiceCount > 1) {
                // several entries: let the user pick one, see the 1220-1230 events
                if (textRuns == null) {
                    textRuns = new ObjectList();
                }
                if (runStyles == null) {
                    runStyles = new ObjectList();
                }
                if (runIds == null) {
                    runIds = new ObjectList();
                }

                textRuns.clear();
                runStyles.clear();
                runIds.clear();

                // Each entry i gets event id 1220 + i, so only the first eleven entries get ids in
                // the 1220 to 1230 range that onEvent maps back.
                for (int i = 0; i < choiceCount; i++) {
                    int cRef = cmd.getItem(i);
                    char[] cVal = window.getTextStore()
                            .getText(cRef, false);
                    TextBuffer cTxt = new TextBuffer();
                    cTxt.assign(cVal);
                    textRuns.add(cTxt);
                    IntRef style = new IntRef();
                    style.value = i + 1220;
                    runStyles.add(style);
                    IntRef cId = new IntRef();
                    cId.value = cRef;
                    runIds.add(cId);
                }

                // Stored so that the chosen entry can be replayed later through onEvent.
                lastMorphEvent = cmd;
                lastMorphWindow = window;

                listener.drawChars(ResourceStrings.messageMultipleStrongs, textRuns, runStyles);
            } else {
                if (AppSettings.getInstance().getInt(131) != 1) {
                    AppSettings.getInstance();
                }
                if (window == windowTree.findWidgetByKind(20)) {
                    window.closePopup();
                }
                // Setting 131 equal to 3 sends the lookup to the popup window.
                boolean usePopup = AppSettings.getInstance().getInt(131) == 3;

                refreshWindow(windowTree.getActiveWidget());
                Document curWin = usePopup ? getPopupWindow() : window;
                int wInt = window.getTextStore()
                        .getReader().header.wordM;

                ProductEntry targetProduct4 = Bookshelf.getInstance().findById(wInt);
                if (targetProduct4 != null) {
                    TextBuffer newURI = new TextBuffer();
                    // With no choices, the lookup runs with an empty text.
                    if (choiceCount > 0) {
                        int cRef = cmd.getItem(0);
                        newURI.assign(window.getTextStore()
                                .getText(cRef, false));
                    }
                    curWin.unloadProduct();
                    curWin.loadProduct(targetProduct4);
                    curWin.lookUp(newURI);
                    markRedraw();
                    setRepaintNeeded(true);
                }
            }
        } else if (currentKind == 9) {
            int productId = prod.getItemId();
            int book = cmd.getValueA();
            int chapter = cmd.getValueB();
            int verse = cmd.getValueC();

            // The menu starts with two entries, add bookmark (1234) and add note (1233); the size
            // check below then adds copy verse (1237) once, as the third entry.
            if (shapeRuns == null) {
                shapeRuns = new ObjectList();
                shapeIds = new ObjectList();
                shapeRuns.add(new TextBuffer(ResourceStrings.menuAddBookmark));
                shapeIds.add(new IntRef(1234));
                shapeRuns.add(new TextBuffer(ResourceStrings.menuAddNote));
                shapeIds.add(new IntRef(1233));
            }

            selection.setStart(book, chapter, verse);
            selection.setNameIndex(productId);
            if (shapeRuns.getSize() == 2) {
                shapeRuns.add(new TextBuffer(ResourceStrings.menuCopyVerse));
                shapeIds.add(new IntRef(1237));
            }

            // For windows that support highlights, a trailing 1246 entry is swapped for 1245, and
            // 1245 is appended if it is not already last.
            if (windowTree.getActiveWidget().supportsHighlights()) {
                IntRef lastRef = (IntRef) shapeIds.get(shapeIds.getSize() - 1);
                if (lastRef.value == 1246) {
                    TextBuffer lastName = (TextBuffer) shapeRuns.get(shapeRuns.getSize() - 1);
                    shapeRuns.remove(lastName);
                    IntRef tmpRef = (IntRef) shapeIds.get(shapeIds.getSize() - 1);
                    shapeIds.remove(tmpRef);
                    shapeRuns.add(new TextBuffer(ResourceStrings.menuHighlightVerse));
                    shapeIds.add(new IntRef(1245));
                } else if (lastRef.value != 1245) {
                    shapeRuns.add(new TextBuffer(ResourceStrings.menuHighlightVerse));
                    shapeIds.add(new IntRef(1245));
                }
            }

            firstPass = true;

            TextBuffer finalMessage = new TextBuffer();
            // The menu title is the text of the selection.
            finalMessage.appendBuffer(selection.buildText(true));
            listener.drawChars(finalMessage.getChars(), shapeRuns, shapeIds);
        } else if (currentKind == 10) {
            applyHistory(cmd);
        } else if (currentKind == 11) {
            window.applySetting(cmd.getDelay());
        } else if (currentKind == 12) {
            window.openEntry(cmd.getExtra());
        } else if (currentKind == 13) {
            cmd.getCallback().notifyListeners();
        } else if (currentKind == 14) {
            listener.applyFlag(cmd.getHandler().getCanvas(), false);
        } else if (currentKind == 15) {
            applyFormatting(cmd, window);
        } else if (currentKind == 16) {
            applyFormatting(cmd, window);
        }
    }

    /**
     * A null window means the active one. Only products whose sort key ends with a text containing
     * ".pdb", or virtual products, are opened; any other product is ignored without a message.
     */
    public final void openProduct(Document newWindowPtr, ProductEntry product) {
        Document curWin = newWindowPtr;
        if (curWin == null) {
            curWin = windowTree.getActiveWidget();
        }

        if (curWin != null && product != null
                && ((product.getSortKey().getEndText().indexOfCase(0, new char[]{'.', 'p', 'd', 'b', '\0'}, false) != -1)
                || product.isVirtual())) {
            // older builds of these titles ask for an update instead of opening
            int prodID = product.getItemId();
            // For five item ids the header is loaded and the build value compared with a fixed
            // limit; an older build prompts for an update and the product is not opened. Id 381
            // prompts on every exact match. The others set settings flags 193 to 196, so each
            // prompts at most once.
            if (prodID == 381) {
                product.loadHeader();
                if (product.getBuildDate() == 1272580878) {
                    product.loadHeader();
                    listener.promptForUpdate(product, curWin);
                    return;
                }
            } else if ((prodID == 332) && (!AppSettings.getInstance().getFlag(193))) {
                product.loadHeader();
                if (product.getBuildDate() <= 1269979777) {
                    AppSettings.getInstance().setFlag(193, true);
                    listener.promptForUpdate(product, curWin);
                    return;
                }
            } else if ((prodID == 2558) && (!AppSettings.getInstance().getFlag(194))) {
                product.loadHeader();
                if (product.getBuildDate() < 1280343978) {
                    AppSettings.getInstance().setFlag(194, true);
                    listener.promptForUpdate(product, curWin);
                    return;
                }
            } else if ((prodID == 8) && (!AppSettings.getInstance().getFlag(195))) {
                product.loadHeader();
                if (product.getBuildDate() <= 1273185811) {
                    AppSettings.getInstance().setFlag(195, true);
                    listener.promptForUpdate(product, curWin);
                    return;
                }
            } else if ((prodID == 2533) && (!AppSettings.getInstance().getFlag(196))) {
                product.loadHeader();
                if (product.getBuildDate() < 1279291332) {
                    AppSettings.getInstance().setFlag(196, true);
                    listener.promptForUpdate(product, curWin);
                    return;
                }
            }

            if ((product.getItemId() != 381) || (product.getBuildDate() != 1272580878)) {
                drawingFlag = true;
                // drawingFlag is true only while the decoder is created. A null decoder leaves the
                // product's current decoder in place.
                Decoder newDecoder = this.backend.newDeltaCursor(product.getSortKey());
                if (newDecoder != null) {
                    newDecoder.readFlag(1);
                    product.setDecoder(newDecoder);
                }
                drawingFlag = false;

                if ((product.isFolder()) && (!loadingWindow)) {
                    // Folder products outside startup open the bookmark view for their folder
                    // index instead of being loaded into the window.
                    setBookmarkMode(product.getFolderIndex(), curWin.getProduct() != null);
                } else {
                    UserActivity.mark();
                    refreshWindow(windowTree.getActiveWidget());

                    if ((product.getFlags() & 1) != 0) {
                        // Remembered so that getDefaultProduct prefers this product later.
                        lastFontId = product.getItemId();
                    }

                    CellRange r = new CellRange();
                    // Read from the old store, before the position is saved and the new product
                    // replaces it.
                    boolean wasAtEnd = curWin.getTextStore() != null ? curWin.getTextStore().hasPrimary() : false;
                    curWin.storePosition(r);
                    markRedraw();

                    curWin.loadProduct(product);

                    // keep the verse position when switching between verse-indexed products
                    if ((wasAtEnd) && (curWin.getTextStore() != null) && (curWin.getTextStore()
                            .hasPrimary())) {
                        int c1 = r.getSheetIndex();
                        int c2 = r.getFirstRow();
                        int c3 = r.getFirstCol();
                        // Row and column values of 0 or 200 and above fall back to 1. Example: a
                        // stored (5, 0, 250) becomes goToVerse(5, 1, 1), and a sheet index of 0
                        // skips the jump.
                        if (c3 == 0) {
                            c3 = 1;
                        } else if (c3 >= 200) {
                            c3 = 1;
                        }
                        if (c2 == 0) {
                            c2 = 1;
                        } else if (c2 >= 200) {
                            c2 = 1;
                        }
                        if (c1 > 0) {
                            curWin.goToVerse(c1, c2, c3, false, false);
                        }
                    }

                    setRepaintNeeded(true);

                    // During createLayout and setBackend isBusy is true, so this second mark is
                    // skipped.
                    if (!isBusy) {
                        markRedraw();
                    }

                    // Products with a startup message switch the engine to mode 51.
                    if (product.hasStartupMessage()) {
                        listener.setMode(51);
                    }
                }
            }
        }
    }

    /**
     * A true argument marks the focused child, which needs createLayout to have built the
     * container. The engine is disabled in either case, so a false argument only disables it.
     */
    public final void setRepaintNeeded(boolean repaint) {
        if (repaint) {
            container.getFocusedChild().setRepaintNeeded(true);
        }

        listener.setEnabled(false);
    }

    /**
     * Returns true for the events it handles, except 103, which refreshes the bookmark list but
     * returns false; unknown ids return false. Events 1 to 3, 1002 and the menu ids 1220 to 1230
     * are handled after the switch.
     */
    @Override
    public final boolean onEvent(int aEvent, long aRight, long aLeft,
                                 boolean aIsProtect, Object extra) {
        boolean result = false;
        switch (aEvent) {
            case 4:
                result = true;
                break;
            // When the active store has an entry at offset 7, that chunk is read as a sequence of
            // 16-bit characters up to a zero one. The resulting text goes to the engine, and the
            // chunk is handed back to the reader through setOwner.
            case 101: {
                result = true;
                TextStore ts = windowTree.getActiveWidget().getTextStore();
                if (ts != null) {
                    int fontEntryNum = ts.getOffset(7);
                    if (fontEntryNum > 0) {
                        TextBuffer toAdd = new TextBuffer();
                        ByteReader stream = ByteReader.obtain();
                        byte[] descEntry = (byte[]) ts.getReader().getChunk(fontEntryNum);
                        stream.setBuffer(descEntry);
                        for (char c = (char) stream.readUnsignedShort(); c != '\0'; c = (char) stream.readUnsignedShort()) {
                            toAdd.appendChar(c);
                        }
                        listener.appendChars(toAdd.getChars());
                        ts.getReader().setOwner(descEntry);
                    }
                }
                break;
            }
            // Reloads the bookmark list from the library, but only while a bookmark panel is open.
            case 103:
                if (bookmarkPanel != null) {
                    ItemCallback bmPanel = bookmarkPanel.getListView();
                    bmPanel.clear();
                    FeedParser bmRoot = Bookshelf.getInstance().getLibrary(false);
                    bookmarkPanel.getScroller().setRootDocument(bmRoot);
                    bmPanel.openList(bmRoot);
                }
                break;
            // Shows the splash and opens the bookmarks when the active window has no product.
            case 108:
                result = true;
                host.showSplash();
                if (windowTree.getActiveWidget().getProduct() == null) {
                    openBookmarks();
                }
                break;
            // Passing false only disables the engine, without marking anything for repaint.
            case 1000:
                result = true;
                setRepaintNeeded(false);
                break;
            // Adds a note entry for the selection to the type 2 tree and opens it in the editor.
            case 1233: {
                result = true;
                CellRange r1 = selection;
                UserActivity.mark();
                Category hmController = UserDataStore.forType(2).getTree();
                FeedEntry hmType = new FeedEntry();
                ProductEntry product = Bookshelf.getInstance().findById(r1.getNameIndex());
                TextBuffer title = r1.toText();
                if ((title != null) && (title.getLength() > 0)) {
                    hmType.setTitle(r1.toText());
                } else if (r1.getSheetIndex() <= 0 && product != null) {
                    hmType.setTitle(product.getDisplayName());
                }
                hmType.setRange(r1);
                hmType.setStyleId(r1.getNameIndex());
                hmType.setScale((double) listener.getCount());
                hmController.copyFrom(hmType);
                listener.editNote(hmController, hmType, !firstPass && r1.getSheetIndex() > 0);
                break;
            }
            case 1234:
                result = true;
                ensureBookmark(selection);
                break;
            case 1235:
                result = true;
                dismissPendingLink();
                break;
            // Any pending link is handled first; then a position stored by handleSelectionUpdate
            // becomes a bookmark, and noteChanged is cleared so the next update is captured again.
            case 1236:
                result = true;
                if (pendingLink != null) {
                    dismissPendingLink();
                }
                if (noteChanged) {
                    noteChanged = false;
                    if (pendingNotes != null) {
                        ensureBookmark(pendingNotes);
                    }
                }
                break;
            // Builds two Words over the same selection and diffs them. The active window's
            // position is saved, the diff ranges are exported into toAdd, and the position is
            // restored afterwards. The text sent to the engine is the diff, a newline, and then
            // the exported text.
            case 1237: {
                result = true;
                CellRange range = selection;
                TextStore ts = windowTree.getActiveWidget().getTextStore();
                DatabaseMorphLookup mm = new DatabaseMorphLookup(ts);
                Word ms1 = new Word(range, mm);
                Word ms2 = new Word(range, mm);
                TextDiffer diff = new TextDiffer(ms1, ms2);
                TextBuffer toAdd = new TextBuffer();
                CellRange r1 = diff.first.getMorph();
                CellRange r2 = diff.second.getMorph();
                CellRange currentSel = MorphPool.getInstance().acquire();
                Document newWindow = windowTree.getActiveWidget();
                newWindow.storePosition(currentSel);
                // When the saved position has a record row, its verse part is zeroed before it is
                // restored.
                if (currentSel.getEndRow() > 0) {
                    currentSel.setStart(0, 0, 0);
                }
                new TextExporter().init(newWindow, r1, r2, toAdd);
                newWindow.setNavigationTarget(newWindow);
                newWindow.restorePosition(currentSel);
                newWindow.invalidate(true);
                setRepaintNeeded(true);
                MorphPool.getInstance().release(currentSel);

                TextBuffer msg = new TextBuffer();
                msg.appendBuffer(diff.buildDiff());
                char[] sep = {'\n', '\0'};
                msg.appendChars(sep);

                toAdd.insertBuffer(0, msg);
                listener.appendChars(toAdd.getChars());
                break;
            }
            // Adds a highlight for the selection unless containsMatch already finds one; r1 and r2
            // are the same object, so start and end ranges are always equal. The text preview is
            // copied only for flag bit 1 products.
            case 1245: {
                result = true;
                CellRange r1 = selection;
                CellRange r2 = selection;
                TagPalette.openStorage().getTree();
                if (!containsMatch(TagPalette.openStorage().getTree(), r1, r2)) {
                    Highlight mark = new Highlight();
                    TextBuffer txtBuf = new TextBuffer();
                    int pID2 = r1.getNameIndex();
                    Document newWindow = windowTree.getActiveWidget();
                    ProductEntry cBib = Bookshelf.getInstance().findById(pID2);
                    mark.setTitle(r1.toText());
                    if (mark.getTarget().getLength() == 0) {
                        if (cBib != null) {
                            mark.setTitle(cBib.getDisplayName());
                        } else {
                            char[] txt = {'H', 'i', 'g', 'h', 'l', 'i', 'g', 'h', 't', ' ', 'E', 'r', 'r', 'o', 'r', '\0'};
                            mark.setTitleText(txt);
                        }
                    }
                    if (newWindow.getProduct().getItemId() == pID2 && cBib != null) {
                        if ((cBib.getFlags() & 1) != 0) {
                            newWindow.copyVerseText(r1.getSheetIndex(), r1.getFirstRow(), r1.getFirstCol(), txtBuf);
                        }
                        if (txtBuf.getLength() > 0) {
                            mark.setColor(txtBuf);
                        }
                    }
                    mark.setRange(r1);
                    mark.setRanges(r2);
                    mark.setStyleId(pID2);

                    double markIndex = listener.getCount();
                    mark.setScale(markIndex);
                    mark.setScaleX(markIndex);
                    TagPalette.openStorage().getTree().copyFrom(mark);
                }
                break;
            }
            // Removes every highlight, at any depth, whose ranges start at the selection.
            case 1246:
                result = true;
                removeMatchingNodes(TagPalette.openStorage().getTree(), selection, selection);
                break;
            case 13415:
                result = true;
                break;
            // Only 13416 does any work, advancing the render cache; 13415 and 13417 are just
            // acknowledged.
            case 13416:
                result = true;
                renderCache.advance();
                break;
            case 13417:
                result = true;
                break;
            default:
                break;
        }

        // Events 1 to 3 copy the selection of the window passed in extra to the engine; extra must
        // be a Document when it is not null.
        if ((aEvent == 1) || (aEvent == 2) || (aEvent == 3)) {
            result = true;

            if (extra != null) {
                Document curWin = (Document) extra;
                CellRange selection2 = curWin.getSelection();
                TextBuffer copyStr = new TextBuffer();
                curWin.copySelection(selection2, copyStr);
                listener.load(copyStr);
            }
            TopicScreen dv = docView;
        }

        // Needs saveCurrentView to have created highlightBuilder first.
        if (aEvent == 1002) {
            result = true;
            listener.load(highlightBuilder.getPopup().getText());
        }

        // 1220 to 1230 are the entries of the menu built for command kind 7
        if (((aEvent >= 1220) && (aEvent <= 1230) || (aEvent == 1231)) && (aEvent != 1231)) {
            // runIds holds one id per menu entry, in the order the entries were numbered, so event
            // 1223 reads runIds[3]. The new command has the kind of lastMorphEvent (7) with the
            // chosen id as its only choice, so onCommand looks that entry up in the lexicon, and
            // it runs against lastMorphWindow, both stored when the menu was built.
            Command ep = new Command();
            ep.initCollection(1);
            ep.addItem(((IntRef) runIds.get(aEvent - 1220)).value);
            onCommand(ep, lastMorphWindow.getProduct(), lastMorphWindow);
        }

        return result;
    }

    /**
     * Tries each book with flag bit 4, filling navigation record 22 when the store has extra data
     * and 20 otherwise. Each book's label tree is searched with locateRange from the top, with a
     * null start. The first match opens in the active window, and the query is then parsed again
     * to show its range. An empty bookshelf returns false.
     */
    public final boolean openDocumentFromText(TextBuffer query) {
        Document curWin = windowTree.getActiveWidget();
        ObjectList bookList = Bookshelf.getInstance().getBooks();
        if (bookList.getSize() > 0) {
            IntRef topRef = new IntRef();
            boolean opened = false;
            ProductEntry targetPN = null;

            for (int i = 0; i < bookList.getSize(); i++) {
                ProductEntry curProd = (ProductEntry) bookList.get(i);
                if ((curProd.getFlags() & 4) != 0) {
                    NavDataReader navData = new NavDataReader();
                    TextStore ts = (TextStore) curProd.loadPages();
                    if (ts.hasExtra()) {
                        ts.fillRecordFor(navData, 22);
                    } else {
                        ts.fillRecordFor(navData, 20);
                    }
                    targetPN = curProd;
                    // The same IntRef receives both outputs and its value is not read afterwards.
                    opened = locateRange(topRef, topRef, null, navData,
                            query, ts);
                    // Pages are released before the loop breaks, so no loaded store outlives its
                    // check.
                    curProd.releasePages(ts);
                    if (opened) {
                        break;
                    }
                }
            }
            if (opened) {
                openProduct(curWin, targetPN);
                IntRef topRef2 = new IntRef();
                IntRef lastRef2 = new IntRef();
                if (curWin.parseReference(query, topRef2, lastRef2, false)) {
                    curWin.showRange(topRef2.value, lastRef2.value);
                }
            }
            return opened;
        }

        return false;
    }

    /**
     * Returns true whenever the id is on the bookshelf, even if openProduct then stops at an
     * update prompt.
     */
    public final boolean openDocumentById(Document curWin, int pID) {
        ProductEntry targetPN = Bookshelf.getInstance().findById(pID);

        boolean opened = false;
        if (targetPN != null) {
            openProduct(curWin, targetPN);
            markRedraw();
            opened = true;
        }
        return opened;
    }

    /**
     * Looks the product up by store id and returns true whenever it is found, as openDocumentById
     * does for ids.
     */
    public final boolean openDocument(Document curWin, TextBuffer title) {
        ProductEntry targetPN = Bookshelf.getInstance().findByStoreId(title);

        boolean opened = false;
        if (targetPN != null) {
            openProduct(curWin, targetPN);
            markRedraw();
            opened = true;
        }
        return opened;
    }

    public final ExportStyles getCommandTableStyles() {
        return commandTable;
    }

    public final WidgetManager getWindowTree() {
        return windowTree;
    }

    public final Backend getNoteSession() {
        return backend;
    }

    public final ChildContainer getContainer() {
        return container;
    }

    public final Engine getListener() {
        return listener;
    }

    public final CharSource getHost() {
        return host;
    }

    /**
     * Returns the same container as getContainer.
     */
    public final ChildContainer getDocumentView() {
        return container;
    }

    /**
     * Drops every queued widget, so the next paintLayout does a full draw.
     */
    public final void clearSelectionStack() {
        selectionStack.clear();
    }

    public final void refreshCurrentWindow() {
        refreshWindow(windowTree.getActiveWidget());
    }

    public final Document getCurrentWindow() {
        return windowTree.getActiveWidget();
    }

    /**
     * The kind 20 window is created with its name and layout 5 on first use and reused afterwards.
     */
    public final Document getPopupWindow() {
        Document result = windowTree.findWidgetByKind(20);
        if (result == null) {
            result = windowTree.createWidget(20);
            char[] popupTreeName = {'p', 'o', 'p', 'u', 'p', '\0'};
            result.setName(popupTreeName);
            result.setLayout(5);
        }
        return result;
    }

    /**
     * Returns the last product that had flag bit 1, if the bookshelf still has it. Otherwise it
     * ranks the book list: the first abbreviation wins at once, the next seven get ranks 1 to 7,
     * and any flag bit 1 product gets 8. Example: a flag bit 1 book followed by the third
     * abbreviation gives rank 8, then 2. Returns null when nothing qualifies.
     */
    public final ProductEntry getDefaultProduct() {
        ProductEntry result = null;
        if (lastFontId != 0) {
            result = Bookshelf.getInstance().findById(lastFontId);

            if (result != null) {
                return result;
            }
        }

        char[] whiteListID1 = {'E', 'S', 'V', '\0'};
        char[] whiteListID2 = {'N', 'K', 'J', 'V', '\0'};
        char[] whiteListID3 = {'N', 'I', 'V', '\0'};
        char[] whiteListID4 = {'N', 'L', 'T', '\0'};
        char[] whiteListID5 = {'H', 'C', 'S', 'B', '\0'};
        char[] whiteListID6 = {'N', 'A', 'S', 'B', '\0'};
        char[] whiteListID7 = {'A', 'S', 'V', '\0'};
        char[] whiteListID8 = {'K', 'J', 'V', '\0'};

        ObjectList bibleList = Bookshelf.getInstance().getBookList(false);

        ProductEntry testNode;
        int highestRank = 100;
        for (int i = 0; i < bibleList.getSize(); i++) {
            testNode = (ProductEntry) bibleList.get(i);
            if (testNode.getAbbreviation().equalsChars(whiteListID1)) {
                result = testNode;
                break;
            }
            if ((highestRank > 1) && (testNode.getAbbreviation().equalsChars(whiteListID2))) {
                result = testNode;
                highestRank = 1;
            } else if ((highestRank > 2) && (testNode.getAbbreviation().equalsChars(whiteListID3))) {
                result = testNode;
                highestRank = 2;
            } else if ((highestRank > 3) && (testNode.getAbbreviation().equalsChars(whiteListID4))) {
                result = testNode;
                highestRank = 3;
            } else if ((highestRank > 4) && (testNode.getAbbreviation().equalsChars(whiteListID5))) {
                result = testNode;
                highestRank = 4;
            } else if ((highestRank > 5) && (testNode.getAbbreviation().equalsChars(whiteListID6))) {
                result = testNode;
                highestRank = 5;
            } else if ((highestRank > 6) && (testNode.getAbbreviation().equalsChars(whiteListID7))) {
                result = testNode;
                highestRank = 6;
            } else if ((highestRank > 7) && (testNode.getAbbreviation().equalsChars(whiteListID8))) {
                result = testNode;
                highestRank = 7;
            } else {
                if ((highestRank > 8) && ((testNode.getFlags() & 1) != 0)) {
                    result = testNode;
                    highestRank = 8;
                }
            }
        }

        return result;
    }

    /**
     * Every window's state is saved while its product is still loaded, then the scripts are saved,
     * then all products are unloaded, and finally the engine is reset.
     */
    public final void shutdown() {
        needsRedraw = true;

        UserActivity.mark();

        for (int i = 0; i < windowTree.widgetCount(); i++) {
            windowTree.widgetAt(i).saveState();
        }

        ScriptHost.getInstance().saveAll();

        for (int i = 0; i < windowTree.widgetCount(); i++) {
            windowTree.widgetAt(i).unloadProduct();
        }

        listener.reset();
    }

    /**
     * A store with primary data opens the topic screen. A store with extra or secondary data but
     * no primary goes to clearScrollState. A store with none of the three, an unready window or a
     * missing store does nothing.
     */
    public final void saveCurrentView() {
        UserActivity.mark();

        Document curWin = windowTree.getActiveWidget();
        if (!curWin.isReady()) {
            return;
        }
        // Created once and registered as a listener, so its events come back through onEvent.
        if (highlightBuilder == null) {
            highlightBuilder = new TopicInputScreen();
            highlightBuilder.addListener(this);
        }

        TextStore ts = curWin.getTextStore();
        if (ts == null) {
            return;
        }
        if ((!ts.hasExtra() && !ts.hasSecondary()) || ts.hasPrimary()) {
            if (ts.hasPrimary()) {
                highlightBuilder.setGraphics(container.getGraphics());
                highlightBuilder.setTopic(ts);
                highlightBuilder.register();
                highlightBuilder.unregister(true);
            }
        } else {
            clearScrollState();
        }
    }

    /**
     * The panel is bound even when the library is null; only the scroller root is skipped.
     */
    public final void openBookmarks() {
        UserActivity.mark();
        bookmarkPanel = backend.getPrimarySlot();

        FeedParser sc = Bookshelf.getInstance().getLibrary(false);
        if (sc != null) {
            bookmarkPanel.getScroller().setRootDocument(sc);
        }

        bookmarkPanel.bind(sc);
    }

    public final void closeBookmarks() {
        if (bookmarkPanel != null) {
            bookmarkPanel = null;
        }
    }

    /**
     * The menu configuration is reset before its tree is read, so the panel shows a freshly built
     * tree.
     */
    public final void openHistoryPanel() {
        UserActivity.mark();
        mapPanel = backend.getTertiarySlot();

        MenuConfig.getInstance().reset();
        FeedParser sc = MenuConfig.getInstance().getMenuTree();
        mapPanel.getScroller().setRootDocument(sc);

        mapPanel.bind(sc);
    }

    public final void closeHistoryPanel() {
        if (mapPanel != null) {
            mapPanel = null;
        }
    }

    /**
     * Created once with the bookmarks from settings and refreshed on every call.
     */
    public final void openTimer() {
        UserActivity.mark();
        if (timerHolder == null) {
            timerHolder = new TerminalActivity(AppSettings.getInstance().getBookmarks());
        }

        timerHolder.refresh();
    }

    public final void closeTimer() {
        if (timerHolder != null) {
            timerHolder = null;
        }
    }

    /**
     * The slot is taken once and kept, and the history is trimmed before the tree is built.
     */
    public final void openCurrentNotes() {
        UserActivity.mark();
        if (notesPanel == null) {
            notesPanel = this.backend.getQuinarySlot();
        }
        ItemRegistry.openStorage().trimHistory();
        FeedParser cCat = ItemRegistry.openStorage().getTree().buildTree();

        notesPanel.getScroller().setRootDocument(cCat);

        notesPanel.bind(cCat);
    }

    public final void closeCurrentNotes() {
        if (notesPanel != null) {
            notesPanel = null;
        }
    }

    /**
     * Acts only when the active store has secondary data, showing the root of the window's
     * navigation tree in the senary slot, which is fetched once.
     */
    public final void clearScrollState() {
        TextStore ts = windowTree.getActiveWidget().getTextStore();
        if (ts != null && ts.hasSecondary()) {
            UserActivity.mark();
            if (linkPanel == null) {
                linkPanel = this.backend.getSenarySlot();
            }
            FeedParser sn = windowTree.getActiveWidget().getNavTreeLoader().getRoot();
            linkPanel.getScroller().setRootDocument(sn);

            linkPanel.bind(sn);
        }
    }

    public final void closeScrollState() {
        if (linkPanel != null) {
            linkPanel = null;
        }
    }

    /**
     * A new dialog is created on every call and run through the same register and unregister(true)
     * sequence as the other screens.
     */
    public final void updateOutline() {
        UserActivity.mark();
        outlineView = new TerminalDialog();

        outlineView.setGraphics(container.getGraphics());
        outlineView.register();
        outlineView.unregister(true);
    }
}
