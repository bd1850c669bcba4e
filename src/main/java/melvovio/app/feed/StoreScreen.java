package melvovio.app.feed;

import app.tablestore.flags.Predicate;
import app.tablestore.flags.Readiness;
import app.resources.ResourceStrings;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectStack;
import app.grammar.tags.TextBuffer;
import app.graphics.Painter;
import layout.BoxLayout;
import app.ui.list.GridView;
import app.ui.list.ItemClickListener;
import app.ui.list.ItemRenderer;
import app.ui.list.ItemState;
import app.ui.list.KineticScroller;
import app.ui.list.Screen;
import app.ui.list.Spinner;
import app.ui.list.Widget;
import app.icons.text.TextStyles;
import view.BasePanel;
import melvovio.view.DocumentController;
import melvovio.bookshelf.BookEntry;
import melvovio.bookshelf.ShelfItem;

public final class StoreScreen extends BasePanel
        implements Readiness, ItemClickListener, ItemRenderer, EventListener {

    private Predicate predicate = null;
    private boolean loading;
    private StoreQueryTask query;
    private GridView menuList;
    private Screen listView;
    private Spinner spinner;
    private Widget detailPanel;
    private KineticScroller toolbar;
    private TextBuffer pendingCommand;
    private ObjectStack backStack;

    public StoreScreen() {
        this.loading = false;
        this.pendingCommand = new TextBuffer();
        hide();
        setLayout(BoxLayout.getInstance());
        this.backStack = new ObjectStack();
        this.listView = new Screen();
        this.listView.addLabelListener(this);
        this.listView.showPopup(true, ResourceStrings.labelHome, 88);
        this.listView.setWidthHint(30);
        this.listView.setContent(ResourceStrings.menuBookStore);
        this.listView.setPadding(3);
        this.listView.setTextStyle(TextStyles.getInstance().getDefaultStyle());
        addChild(this.listView);
        this.query = new StoreQueryTask();
        this.toolbar = new KineticScroller(null);
        this.toolbar.setPadding(5);
        addChild(this.toolbar);
        this.menuList = new GridView(null);
        this.menuList.setPadding(5);
        this.menuList.setAdapter(this.query);
        this.menuList.setClickListener((ItemClickListener) this);
        this.menuList.setRenderer((ItemRenderer) this);
        this.menuList.setFitColumns(false);
        this.menuList.setFitHeight(false);
        this.menuList.setStretchWidth(true);
        this.menuList.setMinCellHeight(40);
        this.menuList.setHeightHint(50);
        this.menuList.setGap(0);
        refreshMenu();
        this.toolbar.addChild(this.menuList);
        this.detailPanel = new Widget(null);
        this.detailPanel.setLayout(BoxLayout.getInstance());
        this.detailPanel.disable();
        this.spinner = new Spinner();
        this.spinner.setPadding(5);
        this.detailPanel.addChild(this.spinner);
        onEvent(88, 0L, 0L, false, this);
    }

    private void refreshMenu() {
        this.menuList.setColumnCount(1);
        int i = 10;
        for (int i2 = 0; i2 < this.query.getCount(); i2++) {
            ShelfItem shelfItem = (ShelfItem) this.query.getChild(i2);
            i = shelfItem.getDefaultHeight() > i ? shelfItem.getDefaultHeight() : i;
        }
        this.menuList.setCellHeight(i);
        this.menuList.setMinCellWidth(i);
        this.menuList.setGap(1);
    }

    @Override
    public final void renderItem(GridView gridView, Object obj, Painter graphics,
            int i, boolean z, boolean z2, int i2, int i3, int i4, int i5) {
        ((ShelfItem) obj).paint(graphics, i2, i3, i4, i5, z || z2, true, false);
    }

    @Override
    public final boolean onEvent(int eventType, long i, long j, boolean z,
            Object obj) {
        if (!this.loading) {
            if (eventType == 52) {
                if (this.query.hasHistory()) {
                    this.query.popHistory();
                    refreshMenu();
                    this.listView.setContentText((TextBuffer) this.backStack.pop());
                    this.menuList.setRepaintNeeded(true);
                    setRepaintNeeded(true);
                    DocumentController.getInstance().getDocumentView().refresh();
                } else {
                    DocumentController.getInstance().getDocumentView().removeChild(this, true);
                }
            } else if (eventType == 88) {
                this.spinner.setVisible(true);
                setInner(this.detailPanel);
                this.spinner.start();
                while (this.backStack.getSize() > 0) {
                    this.backStack.pop();
                }
                this.query.clearHistory();
                this.pendingCommand.assign("\u0000".toCharArray());
                this.listView.setContent(ResourceStrings.menuBookStore);
                if (this.predicate != null) {
                    this.predicate = null;
                }
                this.predicate = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
                this.loading = true;
                this.predicate.clearState();
                this.menuList.setRepaintNeeded(true);
                setRepaintNeeded(true);
                DocumentController.getInstance().getDocumentView().refresh();
            }
        }
        return true;
    }

    @Override
    public final boolean dispatchKey(ItemState itemState) {
        if (!this.loading) {
            if (itemState.hidden && itemState.index == 4103) {
                onEvent(52, 0L, 0L, false, null);
            }
            this.currentChild = this.menuList;
            super.dispatchKey(itemState);
        }
        return true;
    }

    @Override
    public final boolean onItemClick(GridView gridView, int i) {
        if (!this.loading) {
            ShelfItem shelfItem = (ShelfItem) this.query.getChild(i);
            if (shelfItem.isOpenable()) {
                this.spinner.setVisible(true);
                setInner(this.detailPanel);
                this.spinner.start();
                this.query.pushHistory();
                this.backStack.push(new TextBuffer(this.listView.getText()));
                this.listView.setContentText(shelfItem.getLabel());
                this.pendingCommand.setBuffer(((BookEntry) shelfItem).getSubtitle());
                if (this.predicate != null) {
                    this.predicate = null;
                }
                this.predicate = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
                this.loading = true;
                this.predicate.clearState();
                this.menuList.setRepaintNeeded(true);
                setRepaintNeeded(true);
                DocumentController.getInstance().getDocumentView().refresh();
            }
        }
        return true;
    }

    @Override
    public final boolean isReady() {
        if (this.pendingCommand.getLength() <= 0) {
            this.query.loadHomePage();
        } else {
            this.query.openCommand(this.pendingCommand.getChars());
        }
        this.spinner.setVisible(false);
        this.spinner.stop();
        this.menuList.setRepaintNeeded(true);
        refreshMenu();
        setInner(null);
        setRepaintNeeded(true);
        setRepaintNeeded(true);
        DocumentController.getInstance().getDocumentView().refresh();
        this.loading = false;
        return true;
    }
}
