package melvovio.menu;

import app.resources.ResourceStrings;
import app.graphics.Color;
import app.graphics.Painter;
import layout.BoxLayout;
import layout.StackLayout;
import app.ui.list.GridView;
import app.ui.list.ItemClickListener;
import app.ui.list.ItemList;
import app.ui.list.ItemRenderer;
import app.ui.list.ItemState;
import app.ui.list.KineticScroller;
import app.ui.list.Screen;
import app.ui.list.Widget;
import app.icons.text.TextStyle;
import app.icons.text.TextStyles;
import view.BasePanel;
import app.grammar.tags.EventListener;
import app.grammar.tags.IntPair;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.formula.CellRange;
import melvovio.export.text.Document;
import melvovio.navdata.TextStore;
import melvovio.navdata.VerseRef;
import melvovio.a.script.AppSettings;

public final class TopicInputScreen extends BasePanel implements
		ItemClickListener, ItemRenderer, EventListener {
	private TerminalEmulator primaryList = null;
	private GridView primaryView = null;
	private Widget layoutManager = null;
	private GridView secondaryView = null;
	private TerminalEmulator secondaryList = null;
	private TerminalSettings selection = null;
	private Screen popup = null;
	private KineticScroller divider = null;
	private TextStyle paint = null;
	private TextStore topic;
	private int selectedIndex;
	private int scrollOffset3;
	private int pendingIndex;
	private CellRange glyphTable = new CellRange();
	private boolean layoutViewsPending;

	private void layoutViews() {
		if (this.primaryView != null) {
			TerminalSettings settings = this.selection;
			if (this.primaryList.getMode() != 0
					&& this.primaryList.getMode() != 4) {
				if (this.primaryList.getMode() != 1
						&& this.primaryList.getMode() != 2) {
					IntPair size = new IntPair();
					size.first = (int) ((long) Integer.parseInt("14", 16));
					size.second = (int) ((long) Integer.parseInt("c", 16));
					int cellHeight = size.first + 2;
					int lineHeight = size.second;
					this.primaryView.setFitColumns(false);
					this.primaryView.setColumnCount(1);
					this.primaryView.setStretchWidth(true);
					this.primaryView.setFitHeight(true);
					this.primaryView.setMaxCellHeight(lineHeight + size.second
							+ 5);
					this.primaryView.setMinCellWidth(size.second);
					this.primaryView.setMinCellHeight(cellHeight);
					this.primaryView.setMaxCellWidth(1000);
				} else {
					IntPair size = new IntPair();
					Painter graphics = this.getGraphics();
					if (graphics != null) {
						graphics.setFont(this.paint);
						size.first = graphics
								.measureWidth("100\u0000".toCharArray(),
										(int) ((long) Integer.parseInt("3", 16)));
						size.second = graphics.getPadding();
					} else {
						size.first = (int) ((long) Integer.parseInt("14", 16));
						size.second = (int) ((long) Integer.parseInt("c", 16));
					}

					int lineHeight = size.second;
					if (settings.rowsAutoWrap) {
						this.primaryView.setFitColumns(true);
						this.primaryView.setStretchWidth(false);
						this.primaryView.setCellWidth(size.first + 5);
					} else {
						this.primaryView.setFitColumns(false);
						this.primaryView.setColumnCount(settings.rows);
						this.primaryView.setStretchWidth(true);
					}

					this.primaryView.setFitHeight(true);
					this.primaryView.setMaxCellHeight(lineHeight + size.second + 5);
					this.primaryView.setMinCellWidth(size.second);
					this.primaryView.setMinCellHeight(20);
					this.primaryView.setMaxCellWidth(1000);
				}
			} else {
				IntPair size = new IntPair();
				Painter graphics = this.getGraphics();
				graphics.setFont(this.paint);
				size.second = (int) ((long) Integer.parseInt("0", 16));
				size.first = (int) ((long) Integer.parseInt("0", 16));
				if (this.primaryList.getMode() == 4) {
					int count = this.primaryList.getCount();

					for (int row = (int) ((long) Integer.parseInt("0", 16)); row < count; ++row) {
						char[] name = (char[]) this.primaryList.getText(row);
						int nameWidth = graphics.measureWidth(name,
								TextBuffer.nulLength(name));
						int nameHeight = graphics.getPadding();
						if (nameWidth > size.first) {
							size.first = nameWidth;
						}

						if (nameHeight > size.second) {
							size.second = nameHeight;
						}
					}
				} else {
					size.first = graphics.measureWidth("Gen\u0000".toCharArray(), (int) ((long) Integer
							.parseInt("3", 16)))
							+ (int) ((long) Integer.parseInt("5", 16));
					size.second = graphics.getPadding();
				}

				int lineHeight = size.second;
				if (settings.colsAutoWrap) {
					this.primaryView.setFitColumns(true);
					this.primaryView.setStretchWidth(false);
					this.primaryView.setCellWidth(size.first
							+ Integer.parseInt("5", 16));
					this.secondaryView.setFitColumns(true);
					this.secondaryView.setStretchWidth(false);
					this.secondaryView.setCellWidth(size.first
							+ (int) ((long) Integer.parseInt("5", 16)));
				} else {
					this.primaryView.setFitColumns(false);
					this.secondaryView.setFitColumns(false);
					this.primaryView.setColumnCount(settings.cols);
					this.secondaryView.setColumnCount(settings.cols);
					this.primaryView.setStretchWidth(true);
					this.secondaryView.setStretchWidth(true);
				}

				this.primaryView.setFitHeight(true);
				this.primaryView.setMaxCellHeight(size.second + lineHeight);
				this.secondaryView.setMaxCellWidth(this.getWidth());
				this.secondaryView.setFitHeight(true);
				this.secondaryView.setMaxCellHeight(lineHeight + size.second);
				this.secondaryView.setMinCellHeight(size.first
						+ (int) ((long) Integer.parseInt("2", 16)));
				this.primaryView.setMinCellHeight(size.first
						+ (int) ((long) Integer.parseInt("2", 16)));
				this.primaryView.setMaxCellWidth(this.getWidth());
			}
		}

	}

	private void arrangeViews() {
		this.secondaryView.setRightNeighbor(this.primaryView);
		this.secondaryView.setUpNeighbor(this.primaryView);
		this.secondaryView.setDownNeighbor(this.primaryView);
		this.secondaryView.setLeftNeighbor(this.primaryView);
		this.primaryView.setRightNeighbor(this.secondaryView);
		this.primaryView.setUpNeighbor(this.secondaryView);
		this.primaryView.setDownNeighbor(this.secondaryView);
		this.primaryView.setLeftNeighbor(this.secondaryView);
		if (this.primaryList.getMode() != 0
				&& this.primaryList.getMode() != 4) {
			if (this.primaryList.getMode() == 1
					|| this.primaryList.getMode() == 2
					|| this.primaryList.getMode() == 3) {
				this.secondaryView.setVisible(false);
				this.layoutManager.removeChild(this.primaryView);
				this.layoutManager.removeChild(this.secondaryView);
				if (this.layoutManager.hasChild(this.divider)) {
					this.layoutManager.removeChild(this.divider);
				}

				this.layoutManager.addChild(this.primaryView);
				this.layoutManager.setLayout(BoxLayout.getInstance());
				this.primaryView.setPadding(5);
			}
		} else if (this.primaryList.isVisible()) {
			this.secondaryView.resetCache();
			this.primaryView.resetCache();
			this.layoutManager.setLayout(StackLayout.getInstance());
			this.primaryView
					.setPadding(((int) ((long) Integer.parseInt("3c", 16))));
			this.primaryView
					.setWidthHint(((int) ((long) Integer.parseInt("96", 16))));
			this.secondaryView
					.setPadding(((int) ((long) Integer.parseInt("c8", 16))));
			this.layoutManager.removeChild(this.primaryView);
			this.layoutManager.removeChild(this.secondaryView);
			if (this.layoutManager.hasChild(this.divider)) {
				this.layoutManager.removeChild(this.divider);
			}

			this.layoutManager.addChild(this.secondaryView);
			this.layoutManager.addChild(this.primaryView);
			this.secondaryView.setVisible(true);
		} else {
			this.layoutManager.removeChild(this.primaryView);
			this.layoutManager.removeChild(this.secondaryView);
			if (this.layoutManager.hasChild(this.divider)) {
				this.layoutManager.removeChild(this.divider);
			}

			this.secondaryView.setVisible(false);
			this.layoutManager.addChild(this.primaryView);
			this.layoutManager.setLayout(BoxLayout.getInstance());
			this.primaryView.setPadding(5);
		}

		this.layoutViews();
		if (this.currentChild != null
				&& (this.currentChild == null || this.currentChild.isVisible())) {
			if (this.currentChild != null
					&& this.currentChild != this.primaryView) {
				this.primaryView.resetSelection(true);
			} else {
				this.primaryView.resetSelection(false);
			}
		} else {
			this.primaryView.resetSelection(true);
			this.selectChild(this.primaryView,
					(int) ((long) Integer.parseInt("1", 16)), false);
		}

		this.secondaryView.resetSelection(true);
		this.relayout();
		this.secondaryView.onSizeChanged();
		this.primaryView.onSizeChanged();
		this.onSizeChanged();
	}

	private void openCurrentTopic() {
		VerseRef ref = this.primaryList.getCurrent();
		if (ref != null) {
			Document node = DocumentController.getInstance()
					.getCurrentWindow();
			if (node != null) {
				node.pushHistory();
				node.pendingJump = true;
				node.showRange(ref.verse, ref.endBook);
			}
		}

		this.popup.setContent(ResourceStrings.menuVerseChooser);
		DocumentController.getInstance().getDocumentView()
				.removeChild(this, true);
		this.setRepaintNeeded(true);
		DocumentController.getInstance().getDocumentView().refresh();
	}

	@Override
	public final void paint(Painter graphics, boolean full) {
		if (!this.hasCache()) {
			this.updateCache(true, false);
		}

		super.paint(graphics, full);
	}

	@Override
	public final void renderItem(GridView view, Object item, Painter graphics,
			int index, boolean selected, boolean focused, int x, int y, int width,
			int height) {
		char[] text = (char[]) item;
		int length = TextBuffer.nulLength(text);
		TerminalSettings settings = this.selection;
		TerminalEmulator list = this.primaryList;
		if (view.getAdapter() != this.primaryList) {
			list = this.secondaryList;
		}

		int kind = (int) ((long) Integer.parseInt("2", 16));
		if (this.primaryList.getMode() == 0) {
			index = list.getCellValue(index);
			kind = (int) ((long) Integer.parseInt("1", 16));
		} else if (this.primaryList.getMode() == 3) {
			kind = (int) ((long) Integer.parseInt("3", 16));
		}

		boolean highlighted = selected || focused;
		Color brush = settings.screen.findAttr(index, kind, highlighted);
		if (!selected && !focused) {
			graphics.drawGradient(x, y, width, height,
					AppSettings.getInstance().getObject(433),
					AppSettings.getInstance().getObject(434));
		} else {
			graphics.drawGradient(x, y, width, height,
					AppSettings.getInstance().getObject(430),
					AppSettings.getInstance().getObject(431));
		}

		if (!selected && !focused) {
			graphics.setForeground(AppSettings.getInstance().getObject(435));
			graphics.drawLine(x, y, x + width, y);
			graphics.drawLine(
					x + width - (int) ((long) Integer.parseInt("1", 16)),
					y, x + width - (int) ((long) Integer.parseInt("1", 16)),
					y + height);
		}

		graphics.setForeground(brush);
		graphics.setFont(this.paint);
		graphics.setText(text, length);
		int textWidth = graphics.getWidth();
		int textHeight = graphics.getHeight();
		boolean italicDropped = false;
		// retry without italics when the label does not fit
		if (textWidth > width && this.paint.isItalic()) {
			this.paint.setItalic(false);
			graphics.setFont(this.paint);
			graphics.setText(text, length);
			textWidth = graphics.getWidth();
			textHeight = graphics.getHeight();
			italicDropped = true;
		}

		int left = (width - textWidth) / (int) ((long) Integer.parseInt("2", 16))
				+ x;
		int top = (height - textHeight) / (int) ((long) Integer.parseInt("2", 16))
				+ y;
		if (this.primaryList.getMode() == 3) {
			left = x + (int) ((long) Integer.parseInt("2", 16));
		}

		if (left < x) {
			left = x;
		}

		if (top < y) {
			top = y;
		}

		graphics.setOrigin(left, top);
		if (italicDropped) {
			this.paint.setItalic(true);
		}

	}

	public final void setTopic(TextStore store) {
		this.selectedIndex = (int) ((long) Integer.parseInt("0", 16));
		this.scrollOffset3 = (int) ((long) Integer.parseInt("0", 16));
		this.pendingIndex = (int) ((long) Integer.parseInt("0", 16));
		if (this.selection == null) {
			this.selection = new TerminalSettings();
		}

		if (this.paint == null) {
			this.paint = new TextStyle();
			this.paint.copyFrom(TextStyles.getInstance().getHeadingStyle());
			this.paint.setItalic(true);
		}

		if (this.items == null) {
			this.items = new ItemList();
			this.items
					.setText(ResourceStrings.menuMenu);
			this.items.addItemWithId(
					(int) ((long) Integer.parseInt("34", 16)),
					ResourceStrings.menuBack);
			this.items.notifyItems(this);
			this.setItems(this.items);
		}

		if (this.primaryList == null) {
			this.primaryList = new TerminalEmulator();
		}

		if (this.secondaryList == null) {
			this.secondaryList = new TerminalEmulator();
		}

		this.topic = store;
		this.primaryList.applyState(this.topic);
		this.secondaryList.applyState(this.topic);
		this.secondaryList.lock();
		this.primaryList.setVisible(true);
		if (this.primaryList.isBlank() || this.secondaryList.isPlain()) {
			this.primaryList
					.setVisible(false);
		}

		this.setShadowColor(AppSettings.getInstance().getRenderOptions().white);
		this.setLayout(BoxLayout.getInstance());
		if (this.layoutManager == null) {
			this.layoutManager = new Widget(this);
			this.layoutManager.setPadding(5);
			this.layoutManager.setShadowColor(AppSettings.getInstance()
					.getRenderOptions().white);
		}

		if (this.primaryView == null) {
			this.primaryView = new GridView(this);
			this.primaryView.setClickListener(this);
			this.primaryView.setRenderer(this);
			this.primaryView.setAdapter(this.primaryList);
			this.primaryView.setShadowColor(AppSettings.getInstance()
					.getRenderOptions().white);
			this.primaryView.disable();
			this.primaryView.setGap(1);
			this.primaryView
					.setStyle(AppSettings.getInstance()
							.getObject(
									(int) ((long) Integer.parseInt("1b6", 16))));
		}

		if (this.secondaryView == null) {
			this.secondaryView = new GridView(this);
			this.secondaryView.setClickListener(this);
			this.secondaryView.setRenderer(this);
			this.secondaryView.setAdapter(this.secondaryList);
			this.secondaryView.setShadowColor(AppSettings.getInstance()
					.getRenderOptions().white);
			this.secondaryView.disable();
			this.secondaryView.setGap(1);
			this.secondaryView.setStyle(AppSettings.getInstance()
					.getObject(
							(int) ((long) Integer.parseInt("1b6", 16))));
		}

		this.secondaryView.setVisible(true);
		this.primaryView.resetSelection(true);
		this.secondaryView.resetSelection(true);
		if (this.divider == null) {
			this.divider = new KineticScroller(null);
			this.divider.setPadding(5);
		}

		if (this.popup == null) {
			this.popup = new Screen();
			this.popup.showPopup(true,
					ResourceStrings.labelCancel, (int) ((long) Integer.parseInt("35", 16)));
			this.popup.addLabelListener(this);
			this.popup.setWidthHint((int) ((long) Integer.parseInt("1e", 16)));
			this.popup
					.setContent(ResourceStrings.menuVerseChooser);
			this.notifyListeners(1002, null);
			this.popup.setPadding((int) ((long) Integer.parseInt("3", 16)));
			this.popup.setTextStyle(TextStyles.getInstance().getHeadingStyle());
		}

		if (!this.hasChild(this.layoutManager)) {
			this.addChild(this.layoutManager);
		}

		this.arrangeViews();
	}

	@Override
	public final boolean activate() {
		boolean result = super.activate();
		DocumentController.getInstance().onEvent(
				Integer.parseInt("3EA", 16), 0L, 0L, false,
				null);
		return result;
	}

	@Override
	public final boolean onLongPress(int x, int y) {
		return true;
	}

	@Override
	public final boolean onEvent(int eventId, long arg1, long arg2, boolean flag,
			Object data) {
		if (eventId == (int) ((long) Integer.parseInt("34", 16))) {
			if (this.primaryList.getMode() != 0
					&& this.primaryList.getMode() != 4) {
				if (this.primaryList.getMode() == 1) {
					this.primaryList.applyState(this.topic);
					this.secondaryList.lock();
					this.primaryList
							.setVisible(true);
					this.popup
							.setContent(ResourceStrings.menuVerseChooser);
					this.notifyListeners(1002, null);
					if (this.primaryList.isBlank()
							|| this.secondaryList.isPlain()) {
						this.primaryList
								.setVisible(false);
					}

					this.onSizeChanged();
					this.arrangeViews();
					this.primaryView.onSizeChanged();
					this.secondaryView.onSizeChanged();
					this.onSizeChanged();
					this.layoutViewsPending = true;
					this.setRepaintNeeded(true);
					DocumentController.getInstance().getDocumentView().refresh();
				} else if (this.primaryList.getMode() == 2) {
					this.primaryList.applyState(this.topic);
					this.secondaryList.lock();
					this.primaryList
							.setVisible(true);
					if (this.primaryList.isBlank()
							|| this.secondaryList.isPlain()) {
						this.primaryList
								.setVisible(false);
					}

					this.primaryList.advance(this.scrollOffset3);
					char[] name = this.glyphTable
							.extendedName(this.selectedIndex);
					this.popup.setContent(name);
					this.notifyListeners(1002, null);
					this.layoutViewsPending = true;
					this.arrangeViews();
					this.setRepaintNeeded(true);
					DocumentController.getInstance().getDocumentView().refresh();
				}
			} else {
				DocumentController.getInstance().getDocumentView()
						.removeChild(this, true);
			}
		} else if (eventId == Integer.parseInt("35", 16)) {
			DocumentController.getInstance().getDocumentView()
					.removeChild(this, true);
		}

		return false;
	}

	@Override
	public final boolean dispatchKey(ItemState state) {
		if (state.hidden && state.index == Integer.parseInt("1007", 16)) {
			this.onEvent(
					Integer.parseInt("34", 16), 0L, 0L,
					false, null);
		}

		super.dispatchKey(state);
		return true;
	}

	@Override
	public final boolean onItemClick(GridView view, int position) {
		if (this.primaryList.getMode() == 4) {
			Document node = DocumentController.getInstance()
					.getCurrentWindow();
			if (node != null) {
				node.historyBack();
			}

			DocumentController.getInstance().getDocumentView()
					.removeChild(this, true);
			this.setRepaintNeeded(true);
			DocumentController.getInstance().getDocumentView().refresh();
		} else if (this.primaryList.getMode() == 0) {
			if (view == this.secondaryView) {
				position = this.secondaryList.getOffset() + position;
			}

			this.primaryList.advance(position);
			VerseRef ref = this.primaryList.getCurrent();
			this.selectedIndex = ref.book;
			this.scrollOffset3 = position;
			if (ref.chapter == 0) {
				this.openCurrentTopic();
			} else {
				this.pendingIndex = (int) ((long) Integer.parseInt("0", 16));
				char[] name = this.glyphTable
						.extendedName(this.selectedIndex);
				this.popup.setContent(name);
				this.notifyListeners(1002, null);
				this.primaryView.resetSelection(true);
				this.secondaryView.resetSelection(true);
				this.layoutViewsPending = true;
				this.arrangeViews();
				this.setRepaintNeeded(true);
				DocumentController.getInstance().getDocumentView().refresh();
			}
		} else if (this.primaryList.getMode() == 1) {
			this.primaryList.rewind(position);
			VerseRef ref = this.primaryList.getCurrent();
			this.pendingIndex = ref.book;
			if (ref.chapter == 0) {
				this.openCurrentTopic();
			} else {
				TextBuffer title = this.popup.getText();
				title.appendChars(" \u0000".toCharArray());
				if (this.pendingIndex >= (int) ((long) Integer
						.parseInt("c8", 16))) {
					title.appendChars(CellRange.columnName(this.pendingIndex));
				} else {
					title.appendInt(this.pendingIndex);
				}
				this.notifyListeners(1002, null);
				this.primaryView.resetSelection(true);
				this.secondaryView.resetSelection(true);
				this.layoutViewsPending = true;
				this.arrangeViews();
				this.setRepaintNeeded(true);
				DocumentController.getInstance().getDocumentView().refresh();
			}
		} else if (this.primaryList.getMode() == 2) {
			this.primaryList.storeChar(position,
					(int) ((long) Integer.parseInt("2", 16)));
			this.openCurrentTopic();
		}

		return true;
	}

	@Override
	public final boolean onKeyDown(int keyCode, int value) {
		return true;
	}

	@Override
	public final boolean show() {
		super.show();
		this.onSizeChanged();
		return true;
	}

	@Override
	public final boolean hide() {
		super.hide();
		this.secondaryList.clear();
		this.primaryList.clear();
		return true;
	}

	public final Screen getPopup() {
		return this.popup;
	}

	@Override
	public final void onSizeChanged() {
		if (this.secondaryView != null && this.layoutManager != null) {
			if (this.primaryList.getMode() == 0
					&& !this.layoutManager.hasChild(this.secondaryView)
					&& !this.primaryList.isBlank()
					&& !this.primaryList.isPlain()) {
				if (this.layoutManager.hasChild(this.divider)) {
					this.layoutManager.removeChild(this.divider);
					this.layoutViews();
					this.arrangeViews();
				}

				if (!this.layoutManager.hasChild(this.primaryView)) {
					this.layoutManager.addChild(this.primaryView);
				}

				this.secondaryView.setVisible(true);
				this.layoutManager.setLayout(StackLayout.getInstance());
				this.primaryView.setPadding(60);
				this.secondaryView.setPadding(200);
				if (!this.secondaryList.isPlain()
						&& !this.primaryList.isBlank()) {
					this.primaryList.setVisible(true);
				}

				this.layoutManager.setWidthHint(this.primaryView.getWidthHint()
						+ this.secondaryView.getWidthHint());
				this.layoutManager.setBounds(this.layoutManager.getX(),
						this.layoutManager.getY(), this.layoutManager.getWidth(),
						this.layoutManager.getHeight());
				// fall back to a single grid when both do not fit
				if (!this.secondaryView.isVisible()
						|| !this.primaryView.isVisible()
						|| this.secondaryList.isPlain()
						|| this.primaryList.isBlank()) {
					this.secondaryView.setVisible(false);
					this.layoutManager
							.removeChild(this.secondaryView);
					this.layoutManager.setLayout(BoxLayout.getInstance());
					this.primaryView.setPadding(5);
					this.primaryList.setVisible(false);
					this.layoutManager.setBounds(this.layoutManager.getX(),
							this.layoutManager.getY(), this.layoutManager.getWidth(),
							this.layoutManager.getHeight());
				}
			} else if ((this.primaryList.getMode() == 1 || this.primaryList
					.getMode() == 2)
					&& this.primaryView.isVisible()) {
				if (!this.layoutManager.hasChild(this.divider)) {
					this.layoutManager.addChild(this.divider);
				}

				if (this.layoutManager.hasChild(this.primaryView)) {
					this.layoutManager
							.removeChild(this.primaryView);
				}

				this.divider.setTarget((Widget) this.primaryView);
				this.primaryView.setFitHeight(false);
				this.primaryView.setFitColumns(false);
				this.primaryView.setStretchWidth(false);
				this.primaryView.setWidthHint(-(int) ((long) Integer
						.parseInt("1", 16)));
				this.layoutManager.setWidthHint(this.primaryView.getWidthHint());
			}
		}

	}
}
