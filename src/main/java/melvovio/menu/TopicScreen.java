package melvovio.menu;

import app.resources.ResourceStrings;
import app.tablestore.lifecycle.StateHolder;
import layout.BoxLayout;
import layout.CenterLayout;
import app.ui.list.ItemList;
import app.ui.list.ItemState;
import app.ui.list.KineticScroller;
import app.ui.list.LabelView;
import app.ui.list.TextWidget;
import app.ui.list.ToolbarView;
import app.ui.list.Widget;
import view.BasePanel;
import app.grammar.tags.EventListener;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.export.text.Document;
import melvovio.a.script.AppSettings;
import melvovio.a.script.Persistable;
import melvovio.a.script.ScriptHost;

public final class TopicScreen extends BasePanel implements EventListener, Persistable {
	private LabelView titleText = null;
	private TextWidget bookmarkList = null;
	private LabelView headerText = null;
	private TextWidget rowList = null;
	private ItemList keyBindings = null;
	private Widget statusBar = null;
	private ToolbarView menuBar = null;
	private LabelView footerText = null;
	private TerminalPage treeAdapter = null;
	private view.ItemList focusTracker = null;
	private Widget mainView = null;
	private KineticScroller sideView;

	public TopicScreen() {
		ScriptHost.getInstance().addListener(this);
		this.setLayout(BoxLayout.getInstance());
		this.mainView = new Widget(this);
		this.mainView.setLayout(CenterLayout.getInstance());
		this.mainView.setWidthHint(100);
		this.mainView.setPadding(5);
		this.mainView.setShadowColor(AppSettings.getInstance().getObject(402));

		this.sideView = new KineticScroller(this.mainView);
		this.sideView.setPadding(3);
		this.sideView.disable2();
		Document target = DocumentController.getInstance()
				.getCurrentWindow();
		target.setEventListener(this);
		target.setPosition(0);
		if (AppSettings.getInstance().isFlagSet(((int) ((long) Integer
				.parseInt("91", 16))))) {
			this.treeAdapter = new TerminalPage();
			this.treeAdapter.setPadding(3);
			this.treeAdapter.setLayout(CenterLayout.getInstance());
			this.mainView.addChild(this.treeAdapter);
		} else {
			this.mainView.addChild(this.sideView);
		}

		if (AppSettings.getInstance().isFlagSet(((int) ((long) Integer
				.parseInt("91", 16))))) {
			this.treeAdapter.setPage(target);
		} else {
			this.sideView.addChild(target);
		}

		this.addChild(this.mainView);
		this.statusBar = new Widget();
		this.statusBar.disable();
		this.statusBar.setLayout(BoxLayout.getInstance());
		this.setInner(this.statusBar);
		this.menuBar = new ToolbarView(this);
		this.menuBar.setPadding(4);
		this.menuBar.markLayoutDirty();
		this.menuBar.toLocalY((int) ((long) Integer.parseInt("0", 16)));
		this.menuBar.setWidthHint((int) ((long) Integer.parseInt("28", 16)));
		this.menuBar.setHeightHint((int) ((long) Integer.parseInt("28", 16)));
		this.menuBar.setFillTop(AppSettings.getInstance()
				.getObject((int) ((long) Integer.parseInt("1b7", 16))));
		this.menuBar.setFillBottom(AppSettings.getInstance()
				.getObject((int) ((long) Integer.parseInt("1b8", 16))));
		this.menuBar.disable();
		this.keyBindings = new ItemList();
		if (this.keyBindings != null) {
			this.keyBindings
					.setText(ResourceStrings.menuMenu);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("33", 16)),
					ResourceStrings.menuVerseChooser);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("32", 16)),
					ResourceStrings.menuLibrary);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("61", 16)),
					ResourceStrings.menuTableOfContents);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("37", 16)),
					ResourceStrings.menuSearch);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("3d", 16)),
					ResourceStrings.labelOptions);
			this.keyBindings.addItem();
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("3ef", 16)),
					ResourceStrings.menuNotes);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("3f9", 16)),
					ResourceStrings.menuHighlights);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("39", 16)),
					ResourceStrings.menuBookmarks);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("3a", 16)),
					ResourceStrings.menuAddBookmark);
			this.keyBindings.addItem();
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("38", 16)),
					ResourceStrings.menuHistory);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("3e", 16)),
					ResourceStrings.menuHistoryBack);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("3f", 16)),
					ResourceStrings.menuHistoryForward);
			this.keyBindings.addItem();
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("53", 16)),
					ResourceStrings.menuCopyright);
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("54", 16)),
					ResourceStrings.menuAbout);
			this.keyBindings.addItem();
			this.keyBindings.addItemWithId(
					(int) ((long) Integer.parseInt("55", 16)),
					ResourceStrings.menuExit);
			this.keyBindings.notifyItems(this);
			this.setItems(this.keyBindings);
		}

		this.invalidateCache(false);
	}

	@Override
	public final int compareItem(Object item) {
		return (int) ((long) Integer.parseInt("0", 16));
	}

	@Override
	public final boolean activate() {
		boolean result = super.activate();
		DocumentController.getInstance().onEvent(1, 0L, 0L, true,
				DocumentController.getInstance().getWindowTree().getActiveWidget());
		return result;
	}

	@Override
	public final boolean onEvent(int eventId, long arg1, long arg2, boolean flag,
			Object data) {
		if (eventId == Integer.parseInt("33", 16)) {
			DocumentController.getInstance().updateOutline();
		} else if (eventId == Integer.parseInt("32", 16)) {
			DocumentController.getInstance().openBookmarks();
		} else {
			if (eventId != (int) ((long) Integer.parseInt("2", 16))
					&& eventId != (int) ((long) Integer.parseInt("3", 16))) {
				if (eventId == Integer.parseInt("37", 16)) {
					DocumentController.getInstance().openTimer();
				} else if (eventId == Integer.parseInt("8c", 16)) {
					TextBuffer input = new TextBuffer();
					new TextBuffer().assign("Enter your topic of interest:\u0000".toCharArray());
					DocumentController.getInstance().saveCurrentView();
				} else if (eventId == (int) ((long) Integer.parseInt("38", 16))) {
					DocumentController.getInstance().openCurrentNotes();
				} else if (eventId == (int) ((long) Integer.parseInt("39", 16))) {
					DocumentController.getInstance().openNotesPanel();
				} else if (eventId == Integer.parseInt("3ef", 16)) {
					DocumentController.getInstance().openLinkPanel();
				} else if (eventId == Integer.parseInt("3f9", 16)) {
					DocumentController.getInstance().openCompareTool();
				} else if (eventId == Integer.parseInt("3a", 16)) {
					DocumentController.getInstance().handleSelectionUpdate();
				} else if (eventId == Integer.parseInt("3d", 16)) {
					DocumentController.getInstance().openHistoryPanel();
				} else if (eventId == Integer.parseInt("3e", 16)) {
					DocumentController.getInstance().showCursorPanel();
				} else if (eventId == Integer.parseInt("3f", 16)) {
					DocumentController.getInstance().hideCursorPanel();
				} else if (eventId == Integer.parseInt("53", 16)) {
					DocumentController.getInstance().followActiveLink();
				} else if (eventId == Integer.parseInt("54", 16)) {
					DocumentController.getInstance().clearScrollState();
				} else if (eventId == Integer.parseInt("7a", 16)
						|| eventId == Integer.parseInt("8e", 16)
						|| eventId == Integer.parseInt("8f", 16)
						|| eventId == Integer.parseInt("7b", 16)
						|| eventId == Integer.parseInt("7c", 16)
						|| eventId == Integer.parseInt("7d", 16)
						|| eventId == Integer.parseInt("7e", 16)
						|| eventId == Integer.parseInt("7f", 16)
						|| eventId == Integer.parseInt("80", 16)
						|| eventId == Integer.parseInt("81", 16)
						|| eventId == Integer.parseInt("82", 16)
						|| eventId == Integer.parseInt("83", 16)
						|| eventId == Integer.parseInt("84", 16)
						|| eventId == Integer.parseInt("85", 16)
						|| eventId == Integer.parseInt("86", 16)
						|| eventId == Integer.parseInt("87", 16)
						|| eventId == Integer.parseInt("88", 16)
						|| eventId == Integer.parseInt("89", 16)
						|| eventId == Integer.parseInt("8a", 16)
						|| eventId == Integer.parseInt("8b", 16)) {
					;
				} else if (eventId == Integer.parseInt("37", 16)) {
					DocumentController.getInstance().openTimer();
				} else if (eventId == Integer.parseInt("55", 16)) {
					DocumentController.getInstance().shutdown();
				} else if (eventId != Integer.parseInt("3467", 16)) {
					if (eventId == Integer.parseInt("61", 16)) {
						DocumentController.getInstance().clearScrollState();
					} else if (eventId == (int) ((long) Integer.parseInt("5c", 16))) {
						Document pane = DocumentController
								.getInstance().getCurrentWindow();
						if (pane != null) {
							pane.previousMatch();
						}

						DocumentController.getInstance().getDocumentView()
								.refresh();
					} else if (eventId == (int) ((long) Integer.parseInt("5d", 16))) {
						Document pane = DocumentController
								.getInstance().getCurrentWindow();
						if (pane != null) {
							pane.nextMatch();
						}

						DocumentController.getInstance().getDocumentView()
								.refresh();
					} else if (eventId == (int) ((long) Integer.parseInt("78", 16))) {
						Document node = DocumentController
								.getInstance().getCurrentWindow();
						if (node != null) {
							node.scrollUp();
						}

						DocumentController.getInstance().getDocumentView()
								.refresh();
					} else if (eventId == Integer.parseInt("79", 16)) {
						Document node = DocumentController
								.getInstance().getCurrentWindow();
						if (node != null) {
							node.scrollDown();
						}

						DocumentController.getInstance().getDocumentView()
								.refresh();
					} else if (eventId == Integer.parseInt("8d", 16)) {
						AppSettings
								.getInstance()
								.setInt(
										(int) ((long) Integer
												.parseInt("69", 16)),
										1 - AppSettings
												.getInstance()
												.getInt((int) ((long) Integer
														.parseInt("69", 16))));
						MenuConfig.getInstance().markDirty();
						DocumentController.getInstance()
								.getCurrentWindow().setActive(true);
					} else if (eventId == Integer.parseInt("56", 16)) {
						if (this.focusTracker == null) {
							this.focusTracker = new view.ItemList();
						}

						this.focusTracker.setItems(this.keyBindings);
						this.focusTracker.unregister(true);
					} else if (eventId == (int) ((long) Integer.parseInt("57", 16))) {
						DocumentController.getInstance().openSearchPanel();
					} else if (eventId == Integer.parseInt("3466", 16)) {
						ItemState keyState = new ItemState();
						keyState.checked = true;
						keyState.hidden = false;
						keyState.index = Integer.parseInt("1004", 16);
						DocumentController.getInstance().getListener()
								.setMode(Integer.parseInt("3466", 16));
					} else if (eventId == (int) ((long) Integer.parseInt("70", 16))) {
						;
					} else if (eventId == Integer.parseInt("6", 16)
							|| eventId == Integer.parseInt("7", 16)) {
						if (StateHolder.resetInstance() != null) {
							StateHolder.resetInstance();
						}
					}
				}
			}
		}

		return false;
	}

	@Override
	public final boolean dispatchKey(ItemState state) {
		boolean handled = super.dispatchKey(state);
		int keyCode = state.index;
		if (keyCode != Integer.parseInt("22", 16)
				&& keyCode != Integer.parseInt("1004", 16)) {
			if (keyCode != Integer.parseInt("21", 16)
					&& keyCode != Integer.parseInt("1003", 16)) {
				if (keyCode == Integer.parseInt("1002", 16)) {
					Document pane = DocumentController
							.getInstance().getCurrentWindow();
					if (pane != null
							&& (AppSettings.getInstance().getInt(
									(int) ((long) Integer.parseInt("67", 16))) != 1
									&& AppSettings.getInstance().getInt(
											(int) ((long) Integer.parseInt("67", 16))) != 0
									|| AppSettings.getInstance().getInt(
											(int) ((long) Integer.parseInt("69", 16))) != 0
									? true : !pane.hasChildren())) {
						if (AppSettings
								.getInstance()
								.getInt(
										(int) ((long) Integer
												.parseInt("67", 16))) == 1) {
							pane.scrollDown();
						} else if (AppSettings
								.getInstance()
								.getInt(
										(int) ((long) Integer
												.parseInt("67", 16))) == 0) {
							pane.pageDown();
						}
					}

					DocumentController.getInstance().getDocumentView()
							.refresh();
					handled = true;
				} else if (keyCode == Integer.parseInt("1001", 16)) {
					Document pane = DocumentController
							.getInstance().getCurrentWindow();
					if (pane != null
							&& (AppSettings.getInstance().getInt(
									(int) ((long) Integer.parseInt("67", 16))) != 1
									&& AppSettings.getInstance().getInt(
											(int) ((long) Integer.parseInt("67", 16))) != 0
									|| AppSettings.getInstance().getInt(
											(int) ((long) Integer.parseInt("69", 16))) != 0
									? true : !pane.hasSiblings())) {
						if (AppSettings
								.getInstance()
								.getInt(
										(int) ((long) Integer
												.parseInt("67", 16))) == 1) {
							pane.scrollUp();
						} else if (AppSettings
								.getInstance()
								.getInt(
										(int) ((long) Integer
												.parseInt("67", 16))) == 0) {
							pane.pageUp();
						}
					}

					DocumentController.getInstance().getDocumentView()
							.refresh();
					handled = true;
				} else if (keyCode == Integer.parseInt("1005", 16)) {
					Document pane = DocumentController
							.getInstance().getCurrentWindow();
					if (pane != null) {
						pane.refresh();
					}

					handled = true;
				} else if (keyCode == Integer.parseInt("1007", 16)) {
					DocumentController.getInstance().showCursorPanel();
					handled = true;
				}
			} else {
				Document pane = DocumentController
						.getInstance().getCurrentWindow();
				if (pane != null) {
					if (AppSettings
							.getInstance()
							.getInt(
									(int) ((long) Integer.parseInt("68", 16))) == 1) {
						pane.scrollUp();
					} else if (AppSettings
							.getInstance()
							.getInt(
									(int) ((long) Integer.parseInt("68", 16))) == 0) {
						pane.pageUp();
					}
				}

				DocumentController.getInstance().getDocumentView().refresh();
				handled = true;
			}
		} else {
			Document pane = DocumentController.getInstance()
					.getCurrentWindow();
			if (pane != null) {
				if (AppSettings
						.getInstance()
						.getInt((int) ((long) Integer.parseInt("68", 16))) == 1) {
					pane.scrollDown();
				} else if (AppSettings.getInstance().getInt(
						((int) ((long) Integer.parseInt("68", 16)))) == 0) {
					pane.pageDown();
				}
			}

			DocumentController.getInstance().getDocumentView().refresh();
			handled = true;
		}

		if (!handled) {
			// keys bound in the key map fall back to event 0
			int eventId;
			if (AppSettings.getInstance().getLayout().findSlot(keyCode, 0) != null) {
				eventId = (int) ((long) Integer.parseInt("0", 16));
			} else {
				eventId = -(int) ((long) Integer.parseInt("1", 16));
			}
			if (eventId != -(int) ((long) Integer.parseInt("1", 16))) {
				this.onEvent(eventId, 0L, 0L, false, null);
				handled = true;
			}
		}

		return handled ? true : handled;
	}

	@Override
	public final void persist() {
		this.mainView.setShadowColor(AppSettings.getInstance().getObject(402));
		this.setRepaintNeeded(true);
	}

	@Override
	public final boolean load() {
		this.mainView.setShadowColor(AppSettings.getInstance().getObject(402));
		this.setRepaintNeeded(true);
		return true;
	}

	@Override
	public final boolean save() {
		return true;
	}
	
	public final void resetScroll() {
        if (sideView != null) sideView.resetScroll();
    }
}
