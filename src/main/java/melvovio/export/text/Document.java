package melvovio.export.text;

import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.grammar.tags.EventListener;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.pages.Decoder;
import app.icons.text.TextStyle;
import app.ui.list.Widget;
import melvovio.a.script.AppSettings;
import melvovio.annotation.tree.ItemRegistry;
import melvovio.bookshelf.ProductEntry;
import melvovio.content.interpreter.ContentInterpreter;
import melvovio.content.interpreter.TextOps;
import melvovio.css.CssParser;
import melvovio.css.StyleBundle;
import melvovio.formula.CellRange;
import melvovio.formula.MorphLookup;
import melvovio.navdata.IntPair;
import melvovio.navdata.NavTreeLoader;
import melvovio.navdata.TextStore;
import melvovio.view.DocumentController;

/**
 * The reading window. It owns one product at a time: its navdata.TextStore, the surface that walks
 * the product's text (ContentInterpreter for word-coded books, PassageRenderer for marked-up ones)
 * and the command queue that keeps the laid-out lines (LineLayout, or PagedListView in page
 * mode). As the surface's TextOps sink it turns every reported token into an ExportState drawn on
 * the current line, and links, notes, verse numbers, images and tables into Command markers.
 * Positions are (record, offset) pairs of the surface; verses are (book, chapter, verse).
 */
public class Document extends Widget implements TextOps
{
	/** Set by TopicInputScreen while a jump waits for the window to be shown. */
	public boolean pendingJump;

	private ProductEntry product;
	private TextStore textStore;
	private melvovio.storage.TextStore storage;
	private NavTreeLoader navTree;
	private BaseSurface surface;
	private ContentInterpreter interpreter;
	private PassageRenderer renderer;
	private CommandQueue queue;
	private CommandListener commandListener;
	private WidgetManager owner;
	private TextBuffer name;
	private int layoutMode;
	private int slot;
	private boolean dirty;
	private boolean suppressPaint;
	private boolean active;
	private boolean selecting;
	private boolean dragging;
	private Command selectedCommand;
	private CellRange selection;
	private CssParser css;

	// the position shown at the top of the window and the verse that starts there
	private int topRecord;
	private int topOffset;
	private CellRange topVerse;
	private int scrollPos;

	// line composition
	private ObjectList line;
	private Sprite lineSprite;
	private int lineX;
	private int lineHeight;
	private int lineRecord;
	private int lineOffset;
	private boolean lineOpen;
	private boolean paragraphStart;
	private CellRange lineVerse;
	private TripleStack lineStyles;
	private TripleStack styles;
	private boolean glue;
	private boolean pendingSpace;
	private int indent;
	private int widthPercent;
	private Color color;
	private boolean hasColor;
	private int book;
	private int chapter;
	private int verse;
	private int wordIndex;
	private Command link;
	private TextBuffer linkText;
	private Command marker;
	private Command pendingMarker;
	private PageLayout table;
	private boolean inCell;

	// the state of one layout run
	private boolean full;
	private boolean endReached;
	private int linesLeft;
	private int stopHeight;
	private boolean measureOnly;
	private ObjectList noMarks;

	public Document()
	{
		super();
		this.name = new TextBuffer();
		this.selection = new CellRange();
		this.topVerse = new CellRange();
		this.lineVerse = new CellRange();
		this.line = new ObjectList();
		this.noMarks = new ObjectList();
		this.styles = new TripleStack(8);
		this.lineStyles = new TripleStack(8);
		this.linkText = new TextBuffer();
		this.color = new Color();
		this.widthPercent = 100;
		this.linesLeft = -1;
		this.stopHeight = -1;
		this.dirty = true;
	}

	// ---------------------------------------------------------------- product and stores

	/**
	 * Opens the product's pages and picks the surface that can walk them: a product that carries
	 * its text as markup (a note) gets the PassageRenderer, any other the ContentInterpreter.
	 * Also selects the stylesheets for this window and builds the command queue.
	 */
	public void loadProduct(ProductEntry entry)
	{
		if (entry == this.product && this.textStore != null)
			return;
		unloadProduct();
		if (entry == null)
			return;
		this.product = entry;
		if (entry.hasNote())
		{
			if (this.renderer == null)
				this.renderer = new PassageRenderer();
			this.surface = this.renderer;
		} else
		{
			this.textStore = (TextStore) entry.loadPages();
			if (this.textStore == null)
			{
				this.product = null;
				return;
			}
			if (this.interpreter == null)
				this.interpreter = new ContentInterpreter();
			this.surface = this.interpreter;
		}
		this.surface.setDocument(this);
		this.surface.onItemSelected(entry);
		this.css = this.name.getLength() > 0 ? DocumentController.getInstance().getCommandTableStyles().selectStyle(this.name, entry) : null;
		createQueue();
		this.topRecord = this.textStore != null ? this.textStore.getVersionPosition() : 0;
		this.topOffset = 0;
		this.topVerse.reset();
		this.selection.reset();
		// the position saved in the book (section 5) when it was last closed
		CellRange saved = new CellRange();
		if (this.textStore != null && this.textStore.seekTo(saved) && saved.getEndRow() >= this.topRecord)
		{
			this.topRecord = saved.getEndRow();
			this.topOffset = saved.getEndCol();
			this.topVerse.copyFrom(saved);
		}
		this.dirty = true;
	}

	/**
	 * Gives the pages back to the product and drops everything laid out from them.
	 */
	public void unloadProduct()
	{
		if (this.product == null)
			return;
		if (this.queue != null)
			this.queue.reset();
		if (this.surface != null)
			this.surface.clear();
		if (this.textStore != null)
			this.product.releasePages(this.textStore);
		releaseLine();
		this.product = null;
		this.textStore = null;
		this.storage = null;
		this.navTree = null;
		this.surface = null;
		this.queue = null;
		this.css = null;
		this.selectedCommand = null;
		this.dirty = true;
	}

	public final ProductEntry getProduct()
	{
		return this.product;
	}

	public final int getProductId()
	{
		return this.product != null ? this.product.getItemId() : 0;
	}

	public final boolean hasProduct()
	{
		return this.product != null;
	}

	public final TextStore getTextStore()
	{
		return this.textStore;
	}

	/**
	 * The product's entry store: its title index and the texts and notes the user writes into
	 * it, kept next to the product file under the same name with .odb for .pdb (as the product's
	 * stylesheet is with .css), opened on first use.
	 */
	public final melvovio.storage.TextStore getStorage()
	{
		if (this.storage == null && this.product != null)
		{
			app.grammar.tags.DateTimeRange path = new app.grammar.tags.DateTimeRange();
			path.copyFrom(this.product.getSortKey());
			TextBuffer file = new TextBuffer();
			file.setBuffer(path.getEndText());
			file.replaceAllOpt(".pdb\u0000".toCharArray(), ".odb\u0000".toCharArray(), false);
			path.setEndText(file);
			this.storage = new melvovio.storage.TextStore(path);
		}
		return this.storage;
	}

	/**
	 * The table of contents over the product's secondary navigation, built on first use.
	 */
	public final NavTreeLoader getNavTreeLoader()
	{
		if (this.navTree == null && this.textStore != null && this.textStore.hasSecondary())
			this.navTree = new NavTreeLoader(this.textStore, this.product);
		return this.navTree;
	}

	public final BaseSurface getSurface()
	{
		return this.surface;
	}

	public final CommandQueue getCommandQueue()
	{
		return this.queue;
	}

	// ---------------------------------------------------------------- wiring and state

	public final void setCallbacks(CommandListener listener)
	{
		this.commandListener = listener;
	}

	/**
	 * Makes another sink (an export) receive the surface's callbacks; setNavigationTarget hands
	 * them back to a window.
	 */
	public final void setCallbacks(TextOps sink)
	{
		if (this.surface != null)
			this.surface.setDocument(sink);
	}

	public final void setNavigationTarget(Document target)
	{
		if (this.surface != null)
			this.surface.setDocument(target);
	}

	/**
	 * Walks the text of source from the surface's current position to the current sink, until
	 * the sink halts or the text ends.
	 */
	public final void setSource(Document source)
	{
		BaseSurface from = source.getSurface();
		if (this.surface != null && from != null)
			this.surface.onLineEnd(from.getLineCount(), from.getSourceOffset());
	}

	public final void setOwner(WidgetManager manager)
	{
		this.owner = manager;
	}

	public final void setEventListener(EventListener listener)
	{
		addListener(listener);
	}

	/** The window's place among its siblings in the screen that shows it. */
	public final void setPosition(int position)
	{
		this.slot = position;
	}

	/** The CSS selector of this window ("window1", "popup", ...). */
	public final void setName(char[] selector)
	{
		this.name.assign(selector);
	}

	public final void setLayout(int mode)
	{
		this.layoutMode = mode;
		this.dirty = true;
	}

	public final boolean isWideLayout()
	{
		return (this.layoutMode & 2) != 0;
	}

	/** A popup window is drawn without padding. */
	public final boolean isCompact()
	{
		return this.owner != null && this.owner.kindOf(this) == 20;
	}

	/**
	 * Setting 105 switches between scrolled lines and pages; a window made active again takes
	 * the layout the setting asks for.
	 */
	public final void setActive(boolean value)
	{
		this.active = value;
		if (value && this.product != null)
		{
			createQueue();
			this.dirty = true;
		}
		requestRedraw();
	}

	private void createQueue()
	{
		if (this.queue != null)
			this.queue.reset();
		this.queue = AppSettings.getInstance().getInt(105) != 0 ? (CommandQueue) new PagedListView(this) : new LineLayout(this);
	}

	public final boolean isReady()
	{
		return this.product != null && this.surface != null && this.queue != null && this.width > 0 && this.height > 0;
	}

	public final boolean isInteractive()
	{
		return this.product != null && isVisible();
	}

	/** True while a touch drags the text. */
	public final boolean isDraggable()
	{
		return this.dragging;
	}

	/** A verse-indexed window follows the verse of related windows. */
	public final boolean isDragAllowed()
	{
		return this.textStore != null && this.textStore.hasPrimary();
	}

	public final boolean isLocked()
	{
		return this.product == null || this.queue == null;
	}

	public final void setDirty(boolean value)
	{
		this.dirty = value;
		// the window's own cached sprite is drawn again only when it is flagged
		if (value)
		{
			setRepaintNeeded(true);
			requestRedraw();
		}
	}

	public final void setSelecting(boolean value)
	{
		this.selecting = value;
	}

	public final void setSuppressPaint(boolean value)
	{
		this.suppressPaint = value;
	}

	public final Command getSelectedCommand()
	{
		return this.selectedCommand;
	}

	public final void setSelectedCommand(Command command)
	{
		this.selectedCommand = command;
	}

	/**
	 * Called when the queue folds command b into a: a selection on b moves to a.
	 */
	public final void mergeCommands(Command a, Command b)
	{
		if (this.selectedCommand == b)
			this.selectedCommand = a;
		if (this.link == b)
			this.link = a;
	}

	public final int getViewWidth()
	{
		return this.width;
	}

	/** True once a layout run has reached the end of the text. */
	public final boolean isBreakAt(int lines, int y)
	{
		return this.endReached;
	}

	/** Lays the window out again from the position at its top and repaints it. */
	public final void redraw()
	{
		this.dirty = true;
		layOutTop();
		requestRedraw();
	}

	/** With reset true the whole queue is dropped before the window is laid out again. */
	public final void invalidate(boolean reset)
	{
		if (reset && this.queue != null)
			this.queue.reset();
		setDirty(true);
	}

	public final CellRange getSelection()
	{
		return this.selection;
	}

	public final void setSelection(CellRange range)
	{
		this.selection.copyFrom(range);
	}

	// ---------------------------------------------------------------- layout runs

	/**
	 * The text style of the next token: the window's body style, made bold, italic, a heading or a
	 * verse number by the open styles, with the stylesheet's rules where one applies.
	 */
	private TextStyle currentFont()
	{
		TextStyle base = AppSettings.getInstance().pickPrimaryStyle(this);
		if (base == null || base.getFontSize() <= 0)
			base = app.icons.text.TextStyles.getInstance().getDefaultStyle();
		TextStyle style = new TextStyle();
		if (base != null)
			style.copyFrom(base);
		for (int i = 0; i < this.styles.size(); i++)
		{
			int op = this.styles.firstAt(i);
			StyleBundle rule = null;
			if (op == 2)
				style.setBold(true);
			else if (op == 3)
				style.setItalic(true);
			else if (op == 12)
			{
				rule = this.css != null ? this.css.getStyle(18) : null;
				style.setFontSize(style.getFontSize() * 2 / 3);
			} else if (op >= 6 && op <= 11)
			{
				rule = this.css != null ? this.css.getStyle(op - 4) : null;
				TextStyle title = AppSettings.getInstance().pickSecondaryStyle(this);
				if (title != null)
					style.copyFrom(title);
				style.setBold(true);
			}
			if (rule != null)
				style.copyFrom(rule.getState().toBuilder());
		}
		return style;
	}

	private Painter linePainter()
	{
		int w = this.width > 0 ? this.width : 1;
		if (this.lineSprite == null || this.lineSprite.getWidth() != w)
		{
			this.lineSprite = this.lineSprite == null ? DocumentController.getInstance().getNoteSession().newRange(w, 200)
					: DocumentController.getInstance().getNoteSession().newRangeWithin(w, 200, this.lineSprite);
			clearLineSprite();
		}
		return this.lineSprite.getOwner();
	}

	private void clearLineSprite()
	{
		if (this.lineSprite == null || this.lineSprite.getOwner() == null)
			return;
		Painter p = this.lineSprite.getOwner();
		p.setBackground(AppSettings.getInstance().getObject(402));
		p.clipRect(0, 0, this.lineSprite.getWidth(), this.lineSprite.getHeight());
	}

	private int availableWidth()
	{
		return this.width * this.widthPercent / 100;
	}

	/**
	 * Every callback starts here: the first callback after a line was placed fixes where the new
	 * line starts, which styles are open there and in which verse.
	 */
	private void mark()
	{
		if (this.lineOpen)
			return;
		this.lineOpen = true;
		if (this.surface != null)
		{
			this.lineRecord = this.surface.getLineCount();
			this.lineOffset = this.surface.getSourceOffset();
		}
		this.lineStyles.copyFrom(this.styles);
		this.lineVerse.setStart(this.book, this.chapter, this.verse);
		this.lineVerse.setEnd(this.lineRecord, this.lineOffset);
		this.lineVerse.setLastSheet(this.wordIndex);
		this.lineX = this.indent;
		this.lineHeight = 0;
	}

	/**
	 * Lays one token out on the current line: measures it in the current style, starts a new line
	 * when it does not fit, draws it and records it as an ExportState with its word and character,
	 * its box and the command it belongs to.
	 */
	private boolean addToken(char[] chars, int length, int word, char ch, int[] glyphs, int[] offsets, int glyphCount)
	{
		mark();
		if (this.full)
			return true;
		if (this.inCell && this.table != null)
		{
			TextBuffer cell = new TextBuffer();
			if (this.pendingSpace || !this.glue)
				cell.appendChar(' ');
			if (chars != null)
				cell.appendCharsRange(chars, 0, length);
			this.table.setText(cell.getChars());
			this.glue = false;
			this.pendingSpace = false;
			return false;
		}
		Painter p = linePainter();
		TextStyle font = currentFont();
		p.setFont(font);
		int w = glyphs != null ? offsets[glyphCount] : p.measureWidth(chars, length);
		// a painter without font metrics counts the font size as the line height
		int h = p.getPadding() > 0 ? p.getPadding() : font.getFontSize();
		int space = (this.line.getSize() > 0 && (this.pendingSpace || !this.glue)) ? p.measureWidth(new char[] { ' ', 0 }, 1) : 0;
		if (this.line.getSize() > 0 && this.lineX + space + w > availableWidth())
		{
			if (placeLine(false))
				return true;
			mark();
			p.setFont(font);
			space = 0;
		}
		int x = this.lineX + space;
		// text in the settings' foreground colour, a verse number (style 12) in the verse-number colour
		int fg = 401;
		for (int i = 0; i < this.styles.size(); i++)
			if (this.styles.firstAt(i) == 12)
				fg = 403;
		p.setForeground(this.hasColor ? this.color : AppSettings.getInstance().getObject(fg));
		if (glyphs != null)
		{
			p.layoutText(glyphs, offsets, w, glyphCount);
			p.setOrigin(x, 0);
		} else
		{
			p.drawText(x, 0, chars, length);
		}
		ExportState token = StatePool.getInstance().obtain();
		if (chars != null)
			token.buffer.appendCharsRange(chars, 0, length);
		token.startLine = x;
		token.startColumn = w;
		token.endLine = h;
		token.count = word;
		token.depth = ch;
		token.blockDepth = this.styles.size();
		token.listDepth = this.verse;
		Command owner = this.link != null ? this.link : (this.marker != null ? this.marker : this.pendingMarker);
		if (owner != null)
		{
			token.marker = owner;
			token.hasMarker = owner.getLeft() == null;
			if (owner.getLeft() == null)
				owner.setLeft(token);
			owner.setRight(token);
			owner.setEnd(this.surface != null ? this.surface.getLineCount() : 0, this.surface != null ? this.surface.getSourceOffset() : 0);
			this.pendingMarker = null;
		}
		this.line.add(token);
		this.lineX = x + w;
		if (h > this.lineHeight)
			this.lineHeight = h;
		this.glue = false;
		this.pendingSpace = false;
		return false;
	}

	private boolean addWord(char[] chars, int length, int word)
	{
		if (this.link != null && this.link.getKind() == 8)
		{
			if (this.linkText.getLength() > 0)
				this.linkText.appendChar(' ');
			this.linkText.appendCharsRange(chars, 0, length);
		}
		boolean result = addToken(chars, length, word, (char) 0, null, null, 0);
		this.wordIndex++;
		return result;
	}

	/**
	 * Puts the current line into the command queue, with the position and the open styles it
	 * started with and the position where the next line starts. A refused line means the queue is
	 * full: the run stops and the line is laid out again by a later run.
	 */
	private boolean placeLine(boolean blockEnd)
	{
		if (!this.lineOpen || this.queue == null)
			return this.full;
		if (this.line.getSize() == 0 && !blockEnd)
			return this.full;
		int nextRecord = this.surface != null ? this.surface.getLineCount() : 0;
		int nextOffset = this.surface != null ? this.surface.getSourceOffset() : 0;
		CellRange nextVerse = new CellRange();
		nextVerse.setStart(this.book, this.chapter, this.verse);
		nextVerse.setEnd(nextRecord, nextOffset);
		int h = this.lineHeight > 0 ? this.lineHeight + 2 : linePainter().getPadding() / 2;
		boolean refused = this.queue.tryMove(this.lineSprite, 0, h, this.line.getSize() > 0 ? availableWidth() : 0, this.lineVerse, nextVerse,
				this.lineRecord, this.lineOffset, nextRecord, nextOffset, this.measureOnly, this.lineStyles, this.line, null, null, false, false, false,
				this.indent, 0, blockEnd, this.paragraphStart, 1, false, false, 0, this.noMarks, this.noMarks);
		if (refused)
		{
			this.full = true;
			releaseLine();
			return true;
		}
		this.queue.schedule(nextRecord, nextOffset, nextVerse, this.styles, 0, false, false, 0, this.noMarks, this.noMarks);
		this.line.clear();
		clearLineSprite();
		this.lineOpen = false;
		this.paragraphStart = false;
		this.glue = true;
		this.pendingSpace = false;
		if (this.linesLeft > 0 && --this.linesLeft == 0)
			this.full = true;
		if (this.stopHeight >= 0 && this.queue.getCapacity() >= this.stopHeight)
			this.full = true;
		return this.full;
	}

	private void releaseLine()
	{
		for (int i = 0; i < this.line.getSize(); i++)
			StatePool.getInstance().release((ExportState) this.line.get(i));
		this.line.clear();
		clearLineSprite();
		this.lineOpen = false;
	}

	/**
	 * One layout run: the surface walks the text from (record, offset) with the given styles
	 * open, and the callbacks lay it out until the queue is full, the run's budget is spent or the
	 * text ends.
	 */
	private void walk(int record, int offset, SearchState from)
	{
		if (this.surface == null || this.queue == null)
			return;
		this.styles.clear();
		if (from != null)
		{
			this.styles.loadFrom(from);
			this.book = from.thirdOffset;
			this.chapter = from.fourthOffset;
			this.verse = from.fifthOffset;
		}
		this.line.clear();
		this.lineOpen = false;
		this.glue = true;
		this.pendingSpace = false;
		this.full = false;
		this.endReached = false;
		this.link = null;
		this.marker = null;
		this.pendingMarker = null;
		this.surface.setDocument(this);
		this.surface.onLineEnd(record, offset);
		if (!this.full)
			placeLine(false);
		this.linesLeft = -1;
		this.stopHeight = -1;
		this.measureOnly = false;
	}

	/** Empties the queue and lays the window out from the position at its top. */
	private void layOutTop()
	{
		if (this.queue == null || this.surface == null)
			return;
		this.queue.isBlocked(this);
		// the page is cleared in the background colour picked in the options
		this.queue.applyEffect(AppSettings.getInstance().getObject(402));
		clearLineSprite();
		this.queue.reset();
		this.scrollPos = 0;
		this.book = this.topVerse.getSheetIndex();
		this.chapter = this.topVerse.getFirstRow();
		this.verse = this.topVerse.getFirstCol();
		this.paragraphStart = true;
		walk(this.topRecord, this.topOffset, null);
		// the verse is the one the first laid-out line starts in
		SearchState first = this.queue != null ? this.queue.stateAt(0) : null;
		if (first != null)
			this.topVerse.setStart(first.cursor, first.limit, first.marker);
		this.dirty = false;
	}

	/** Lays out from the position after the queue's newest line until the queue holds limit. */
	public final void renderFrom(Painter painter, SearchState from, int limit)
	{
		this.stopHeight = limit;
		walk(from.firstOffset, from.secondOffset, from);
	}

	/** Lays out the one line that starts at the position of from. */
	public final void renderSpan(Painter painter, SearchState from)
	{
		this.linesLeft = 1;
		walk(from.firstOffset, from.secondOffset, from);
	}

	/** Measures every line of one record, from its start, without drawing them. */
	public final void renderLine(Painter painter, int record)
	{
		if (this.surface == null)
			return;
		this.measureOnly = true;
		this.surface.setMode(record + 1);
		this.surface.setPosition(0);
		this.surface.setEnabled(false);
		walk(record, 0, null);
		this.surface.setMode(0);
		this.surface.setPosition(0);
	}

	// ---------------------------------------------------------------- styles and markers

	private boolean open(int op, int a, int b)
	{
		mark();
		this.styles.pushOrWarn(op, a, b);
		return this.full;
	}

	private boolean close(int closeOp)
	{
		mark();
		if (this.styles.size() > 0 && this.styles.peekFirst() + 500 == closeOp)
			this.styles.popChecked(closeOp);
		return this.full;
	}

	private boolean breakLine(boolean paragraph)
	{
		mark();
		boolean result = placeLine(paragraph);
		if (paragraph)
			this.paragraphStart = true;
		return result;
	}

	private Command newCommand()
	{
		Command command = CommandPool.getInstance().acquire();
		int r = this.surface != null ? this.surface.getLineCount() : 0;
		int o = this.surface != null ? this.surface.getSourceOffset() : 0;
		command.setStart(r, o);
		command.setEnd(r, o);
		return command;
	}

	private boolean openLink(Command command)
	{
		mark();
		this.link = command;
		this.linkText.clear();
		return this.full;
	}

	private boolean closeLink()
	{
		mark();
		if (this.link != null && this.link.getKind() == 8 && this.link.getExtra() <= 0 && this.linkText.getLength() > 0)
			this.link.setSequence(this.linkText, this.link.getRank());
		if (this.link != null && this.link.getLeft() == null)
			CommandPool.getInstance().release(this.link);
		this.link = null;
		return this.full;
	}

	private void closeMarker()
	{
		if (this.marker != null && this.marker.getLeft() == null)
			CommandPool.getInstance().release(this.marker);
		this.marker = null;
	}

	private boolean placeTable()
	{
		mark();
		PageLayout done = this.table;
		this.table = null;
		this.inCell = false;
		if (done == null || this.queue == null)
			return this.full;
		done.render();
		Sprite canvas = done.getCanvas();
		if (canvas == null)
			return this.full;
		if (placeLine(false))
			return true;
		mark();
		Command command = newCommand();
		command.setHandler(done);
		ExportState token = StatePool.getInstance().obtain();
		token.startLine = 0;
		token.startColumn = Math.min(canvas.getWidth(), availableWidth());
		token.endLine = canvas.getHeight();
		token.marker = command;
		token.hasMarker = true;
		command.setLeft(token);
		command.setRight(token);
		ObjectList one = new ObjectList();
		one.add(token);
		int r = this.surface != null ? this.surface.getLineCount() : 0;
		int o = this.surface != null ? this.surface.getSourceOffset() : 0;
		if (this.queue.tryMove(canvas, 0, canvas.getHeight(), token.startColumn, this.lineVerse, this.lineVerse, this.lineRecord, this.lineOffset, r, o,
				false, this.lineStyles, one, null, null, false, false, false, this.indent, 0, true, true, 1, false, false, 0, this.noMarks, this.noMarks))
		{
			StatePool.getInstance().release(token);
			this.full = true;
			return true;
		}
		this.lineOpen = false;
		return this.full;
	}

	// ---------------------------------------------------------------- TextOps: text

	public boolean isOpC()
	{
		return true;
	}

	public boolean appendChars(char[] chars)
	{
		return addWord(chars, TextBuffer.nulLength(chars), this.wordIndex);
	}

	/** A word given by its id (scan mode): its text comes from the string table. */
	public boolean endSpan(int id)
	{
		char[] chars = this.textStore != null ? this.textStore.getText(id, false) : null;
		if (chars == null)
			return this.full;
		return addWord(chars, TextBuffer.nulLength(chars), id);
	}

	public boolean pushChar(char ch)
	{
		mark();
		if (ch == ' ')
		{
			this.pendingSpace = true;
			return this.full;
		}
		if (this.link != null && this.link.getKind() == 8)
			this.linkText.appendChar(ch);
		return addToken(new char[] { ch, 0 }, 1, this.wordIndex, ch, null, null, 0);
	}

	/** The next token follows the last one without a space of its own; a space character before it stays. */
	public boolean isLink()
	{
		mark();
		this.glue = true;
		return this.full;
	}

	/** A word break of marked-up text, or the end of an opcode 43 run. */
	public boolean isHeader()
	{
		mark();
		if (this.styles.size() > 0 && this.styles.peekFirst() == 43)
			return close(543);
		this.pendingSpace = true;
		this.glue = false;
		return this.full;
	}

	/** A number written out in scan mode. */
	public boolean isLowerAt(int number)
	{
		TextBuffer digits = new TextBuffer();
		digits.appendInt(number);
		return addWord(digits.getChars(), digits.getLength(), this.wordIndex);
	}

	/** A word drawn from glyphs: offsets hold count advances and then the word's width. */
	public boolean applyIndexes(int[] glyphs, int[] offsets, int count)
	{
		if (count <= 0)
			return this.full;
		boolean result = addToken(null, 0, this.wordIndex, (char) 0, glyphs, offsets, count);
		this.wordIndex++;
		return result;
	}

	/** Verse start: book, chapter and verse of the text that follows. */
	public boolean pushTriple(int book, int chapter, int verse)
	{
		this.book = book;
		this.chapter = chapter;
		this.verse = verse;
		this.wordIndex = 0;
		mark();
		if (this.line.getSize() == 0)
			this.lineVerse.setStart(book, chapter, verse);
		return this.full;
	}

	/** The text stops here (a stop position was reached): the open line is laid out. */
	public void reset()
	{
		mark();
		placeLine(false);
	}

	/** End of the text. */
	public boolean isOpA()
	{
		mark();
		this.endReached = true;
		return placeLine(true);
	}

	// ---------------------------------------------------------------- TextOps: breaks and styles

	public boolean isSpace()
	{
		return breakLine(true);
	}

	public boolean isDigit()
	{
		return breakLine(false);
	}

	/** Heading start: level 1 to 6. */
	public boolean setFlagRange(int level, int value)
	{
		breakLine(true);
		return open(5 + (level < 1 ? 1 : level > 6 ? 6 : level), level, value);
	}

	/** Heading end. */
	public boolean endParagraph()
	{
		mark();
		if (this.styles.size() > 0 && this.styles.peekFirst() >= 6 && this.styles.peekFirst() <= 11)
			this.styles.pop();
		return breakLine(true);
	}

	public boolean beginParagraph()
	{
		return open(2, 0, 0);
	}

	public boolean endBlock()
	{
		return close(502);
	}

	public boolean closeRun()
	{
		return open(3, 0, 0);
	}

	public boolean skipNext()
	{
		return close(503);
	}

	/**
	 * Verse number or note marker. Inside a verse the marker opens the verse menu (kind 9).
	 */
	public boolean finishRun()
	{
		open(12, 0, 0);
		closeMarker();
		if (this.book > 0)
		{
			this.marker = newCommand();
			this.marker.setTriple(this.book, this.chapter, this.verse);
		}
		return this.full;
	}

	public boolean hasMore()
	{
		closeMarker();
		return close(512);
	}

	public boolean isUpper()
	{
		return open(13, 0, 0);
	}

	public boolean isLower()
	{
		return close(513);
	}

	public boolean isEnd()
	{
		return open(15, 0, 0);
	}

	public boolean isStart()
	{
		return close(515);
	}

	public boolean isCode()
	{
		this.indent += 20;
		return open(14, 0, 0);
	}

	public boolean isTag()
	{
		if (this.indent >= 20)
			this.indent -= 20;
		return close(514);
	}

	public boolean isOpG()
	{
		return open(16, 0, 0);
	}

	public boolean isOpH()
	{
		return close(516);
	}

	public boolean isOpI()
	{
		return open(17, 0, 0);
	}

	public boolean isOpJ()
	{
		return close(517);
	}

	public boolean isOpK()
	{
		return open(36, 0, 0);
	}

	public boolean isOpL()
	{
		return close(536);
	}

	public boolean isNote()
	{
		return breakLine(true);
	}

	public boolean skipCount(int layout)
	{
		return open(22, layout, 0);
	}

	public boolean isOpE()
	{
		return close(522);
	}

	/** Word information: the words up to its end open the morphology view (kind 5). */
	public boolean applyRuns(int[] runs, int count, int offset, int[] flags, int flagCount, int[] atoms, int[] letters)
	{
		open(23, 0, 0);
		closeMarker();
		this.marker = newCommand();
		this.marker.setArrays(offset, runs, count, flags, flagCount, atoms, letters);
		return this.full;
	}

	public boolean isOpF()
	{
		closeMarker();
		return close(523);
	}

	public boolean finishRange(int id, int code)
	{
		return open(37, id, code);
	}

	public boolean hasMoreRange(int id, int code)
	{
		return close(537);
	}

	private boolean indentBy(int amount)
	{
		mark();
		this.indent += amount;
		if (this.indent < 0)
			this.indent = 0;
		return this.full;
	}

	public boolean finishCount(int amount)
	{
		return indentBy(amount);
	}

	public boolean hasMoreAt(int amount)
	{
		return indentBy(-amount);
	}

	public boolean isBreakAt(int amount)
	{
		return indentBy(amount);
	}

	public boolean isSpaceAt(int amount)
	{
		return indentBy(-amount);
	}

	public boolean isWordAt(int amount)
	{
		return indentBy(amount);
	}

	public boolean isDigitAt(int amount)
	{
		return indentBy(-amount);
	}

	public boolean pushCode(int value)
	{
		return open(43, value, 0);
	}

	public boolean isUpperAt(int id)
	{
		return open(99, id, 0);
	}

	public boolean isQuote()
	{
		return close(599);
	}

	public boolean isSpaceRange(int a, int b)
	{
		return open(34, a, b);
	}

	/** End of a table cell, or of an opcode 46 run outside tables. */
	public boolean isTable()
	{
		mark();
		if (this.table == null)
			return close(546);
		if (this.inCell)
		{
			this.table.addRow();
			this.inCell = false;
		}
		return this.full;
	}

	public boolean openRange(int first, int percent)
	{
		mark();
		this.widthPercent = percent > 0 && percent <= 100 ? percent : 100;
		return this.full;
	}

	public boolean endRange(int kind, int value)
	{
		return open(40, kind, value);
	}

	public boolean isBreak()
	{
		return close(540);
	}

	public boolean isBreakRange(int kind, int value)
	{
		return open(41, kind, value);
	}

	public boolean isWord()
	{
		return close(541);
	}

	/** In a table, a cell that takes width percent of the row. */
	public boolean beginRange(int a, int width)
	{
		mark();
		if (this.table == null)
			return open(46, a, width);
		this.table.setLineBuilder(width > 0 && width <= 100 ? width : 100, this.css != null ? this.css.getStyle(0) : null);
		this.inCell = true;
		return this.full;
	}

	public boolean isOpM()
	{
		return close(534);
	}

	/** Text colour of the words that follow, up to the end of the run (550). */
	public boolean applyStyle(Color paint, int id)
	{
		mark();
		if (paint != null)
		{
			this.color.copyFrom(paint);
			this.hasColor = true;
		}
		return open(50, id, 0);
	}

	public boolean isList()
	{
		mark();
		this.hasColor = false;
		return close(550);
	}

	/** A colour given as (0, red, green, blue), or a frame. */
	public boolean beginFrame(int kind, int a, int b, int c)
	{
		mark();
		if (kind == 0 && (a != 0 || b != 0 || c != 0))
		{
			this.color.setRgb(a, b, c);
			this.hasColor = true;
		}
		return this.full;
	}

	// ---------------------------------------------------------------- TextOps: links, notes, tables, images

	/** Verse link (kind 2) to book, chapter and verse of product, up to 601. */
	public boolean pushQuad(int product, int book, int chapter, int verse)
	{
		Command command = newCommand();
		command.setTripleValues(book, chapter, verse);
		command.setMark(product);
		return openLink(command);
	}

	public boolean isOpB()
	{
		return closeLink();
	}

	/** Record link (kind 3, or kind 4 with a product id when the opcode is 21), up to 520/521. */
	public boolean pushQuint(int record, int offset, int kind, int productId, int opcode)
	{
		Command command = newCommand();
		command.setQuadValues(record, offset, productId, opcode);
		command.setMark(kind);
		return openLink(command);
	}

	/** Entry link (kind 12), up to 538. */
	public boolean beginSpan(int entry, int value, int kind)
	{
		Command command = newCommand();
		command.setRankAndExtra(value, entry);
		command.setMark(kind);
		return openLink(command);
	}

	/** Reference (kind 8): an entry id, or the text up to 539 when the id is 0. */
	public boolean skipRange(int id, int kind)
	{
		Command command = newCommand();
		command.setExtraRank(id, 0);
		command.setMark(kind);
		return openLink(command);
	}

	/** End of a link or reference: 520, 521, 538 or 539. */
	public boolean openRun(int closeOp)
	{
		close(closeOp);
		return closeLink();
	}

	/** A note of marked-up text: the next word opens it (kind 8 in the product docId). */
	public boolean appendText(TextBuffer anchor, int docId, int type)
	{
		mark();
		Command command = newCommand();
		command.setSequence(anchor, docId);
		command.setMark(type);
		this.pendingMarker = command;
		return this.full;
	}

	/** Image (kind 6): count records from first, drawn in a box of width by height. */
	public boolean beginBox(int first, int count, int width, int height, int kind)
	{
		mark();
		Command command = newCommand();
		command.setSpanTally(first, count);
		Command saved = this.link;
		this.link = command;
		int w = width > 0 ? Math.min(width, availableWidth()) : 1;
		int[] glyphs = new int[] { 0 };
		int[] offsets = new int[] { w, w };
		boolean result = addToken(null, 0, this.wordIndex, (char) 0, glyphs, offsets, 1);
		if (height > this.lineHeight)
			this.lineHeight = height;
		byte[] bytes = result ? new byte[0] : readRecords(first, count);
		if (bytes.length > 0)
			linePainter().drawSprite(DocumentController.getInstance().getNoteSession().newFromBytes(bytes, bytes.length), this.lineX - w, 0);
		this.link = saved;
		return result;
	}

	/**
	 * A picture's bytes: count records of the book from first, one after another. The first pass
	 * sums the record sizes, the second copies each record at a running offset; a count of 0 gives
	 * an empty buffer.
	 */
	public byte[] readRecords(int first, int count)
	{
		Decoder reader = this.textStore.getReader();
		int length = 0;
		for (int i = 0; i < count; i++)
			length += reader.getChunkLength(first + i);
		byte[] bytes = new byte[length];
		for (int i = 0, at = 0; i < count; at += reader.getChunkLength(first + i), i++)
			reader.copyChunk(first + i, bytes, at);
		return bytes;
	}

	/** Table start: margin, width in percent and cell spacing. */
	public boolean endFrame(int margin, int percent, int spacing, int unused)
	{
		breakLine(false);
		this.table = new PageLayout(this.width, percent, margin, spacing);
		return this.full;
	}

	public boolean beginBlock(int row)
	{
		mark();
		if (this.table != null)
			this.table.setDefaultStyle(this.css != null ? this.css.getStyle(0) : null);
		return this.full;
	}

	public boolean isImage()
	{
		mark();
		if (this.table != null)
			this.table.commit();
		return this.full;
	}

	/** Table end: the table is drawn and placed as one item that opens it (kind 14). */
	public boolean isFooter()
	{
		return placeTable();
	}

	/** No walker reports it; it never halts a run. */
	public boolean isOpD()
	{
		return this.full;
	}

	// ---------------------------------------------------------------- positions and navigation

	/**
	 * The position at the top of the window: its verse, its (record, offset) and the product.
	 */
	public final void storePosition(CellRange range)
	{
		range.copyFrom(this.topVerse);
		range.setEnd(this.topRecord, this.topOffset);
		range.setNameIndex(getProductId());
	}

	/** Shows the position stored in range: its record and offset, else its verse. */
	public final void restorePosition(CellRange range)
	{
		if (range.getEndRow() > 0)
			goToRecord(range.getEndRow(), range.getEndCol());
		else if (range.getSheetIndex() > 0)
			showVerse(range.getSheetIndex(), range.getFirstRow(), range.getFirstCol());
	}

	/** Fills in the (record, offset) of the verse in range; false for an unknown verse. */
	public final boolean resolveRange(CellRange range)
	{
		MorphLookup lookup = this.product != null ? this.product.getMetadata() : null;
		if (lookup == null || range.getSheetIndex() <= 0)
			return false;
		return lookup.resolve(range);
	}

	/** Puts the position (record, offset) at the top of the window and lays it out. */
	public final void goToRecord(int record, int offset)
	{
		if (this.surface == null)
			return;
		this.topRecord = record;
		this.topOffset = offset;
		this.topVerse.reset();
		layOutTop();
		this.topVerse.setEnd(record, offset);
		notifyListeners(2, this);
		requestRedraw();
	}

	/** Shows book, chapter and verse at the top; false for a verse the product does not have. */
	public final boolean showVerse(int book, int chapter, int verse)
	{
		CellRange range = new CellRange();
		range.setStart(book, chapter, verse);
		if (!resolveRange(range))
			return false;
		this.selection.setStart(book, chapter, verse);
		this.topRecord = range.getEndRow();
		this.topOffset = range.getEndCol();
		this.topVerse.setStart(book, chapter, verse);
		this.topVerse.setEnd(this.topRecord, this.topOffset);
		layOutTop();
		notifyListeners(2, this);
		requestRedraw();
		return true;
	}

	/** Shows (record, offset) at the top and selects the verse that holds it. */
	public final void showRange(int record, int offset)
	{
		goToRecord(record, offset);
		this.selection.setStart(this.topVerse.getSheetIndex(), this.topVerse.getFirstRow(), this.topVerse.getFirstCol());
	}

	/**
	 * Moves to book, chapter and verse; with history true the old position is kept in the history
	 * first, with select true the verse becomes the selection.
	 */
	public final boolean goToVerse(int book, int chapter, int verse, boolean history, boolean select)
	{
		if (history)
			pushHistory();
		CellRange previous = new CellRange();
		previous.copyFrom(this.selection);
		boolean shown = showVerse(book, chapter, verse);
		if (shown && !select)
			this.selection.copyFrom(previous);
		return shown;
	}

	/**
	 * Reads a reference such as "Gen 2:2" or "John 3": the record and offset of the verse go to
	 * record and offset. With exact false a missing chapter or verse counts as 1.
	 */
	public final boolean parseReference(TextBuffer text, IntRef record, IntRef offset, boolean exact)
	{
		if (text == null || this.product == null)
			return false;
		CellRange range = new CellRange();
		if (!range.parseReference(text) || range.getSheetIndex() <= 0)
			return false;
		if (!exact)
			range.setStart(range.getSheetIndex(), range.getFirstRow() > 0 ? range.getFirstRow() : 1, range.getFirstCol() > 0 ? range.getFirstCol() : 1);
		if (!resolveRange(range))
			return false;
		record.value = range.getEndRow();
		offset.value = range.getEndCol();
		return true;
	}

	/** Goes to the verse a reference names; false when it names none of this product's. */
	public final boolean goToReference(TextBuffer text)
	{
		IntRef record = new IntRef();
		IntRef offset = new IntRef();
		if (!parseReference(text, record, offset, false))
			return lookUp(text);
		pushHistory();
		showRange(record.value, offset.value);
		return true;
	}

	/**
	 * Finds a word among the titles of the product's table of contents (a dictionary's entries):
	 * record (counted from the first text record) and offset of the entry. With exact false the
	 * first title that starts with the word is taken.
	 */
	public final boolean lookupWord(TextBuffer word, IntRef record, IntRef offset, boolean exact)
	{
		if (word == null || this.textStore == null || !this.textStore.hasSecondary())
			return false;
		melvovio.navdata.NavDataReader reader = new melvovio.navdata.NavDataReader();
		this.textStore.fillRecordFor(reader, 20);
		int count = reader.getCount(null);
		TextBuffer title = new TextBuffer();
		for (int i = 0; i < count; i++)
		{
			melvovio.navdata.VerseRef ref = reader.seekRecord(null, i, 0);
			if (ref == null)
				continue;
			title.assign(this.textStore.getText(ref.wordIndex, false));
			int bar = title.lastIndexOfChar('|');
			title.keepSlice(bar + 1, title.getLength() - bar - 1);
			boolean match = exact ? title.equalsArray(word.getChars()) : title.comparePrefix(word.getChars(), word.getLength()) == 0;
			if (match)
			{
				record.value = ref.verse - this.textStore.getVersionPosition();
				offset.value = ref.endBook;
				return true;
			}
		}
		return false;
	}

	/** Shows the dictionary entry for a word. */
	public final boolean lookUp(TextBuffer word)
	{
		IntRef record = new IntRef();
		IntRef offset = new IntRef();
		if (!lookupWord(word, record, offset, false))
			return false;
		pushHistory();
		goToRecord(record.value + this.textStore.getVersionPosition(), offset.value);
		return true;
	}

	/** Shows entry number entry of the product's table of contents. */
	public final void openEntry(int entry)
	{
		if (this.textStore == null || !this.textStore.hasSecondary())
			return;
		melvovio.navdata.NavDataReader reader = new melvovio.navdata.NavDataReader();
		this.textStore.fillRecordFor(reader, 20);
		if (entry < 0 || entry >= reader.getCount(null))
			return;
		melvovio.navdata.VerseRef ref = reader.seekRecord(null, entry, 0);
		if (ref == null)
			return;
		pushHistory();
		goToRecord(ref.verse, ref.endBook);
	}

	/**
	 * Moves (record, offset), saved against another build of the product, to the nearest place a
	 * view can start at in this build, and stores it in range.
	 */
	public final void resolveRecord(int record, int offset, CellRange range)
	{
		IntPair start = new IntPair();
		start.first = record;
		start.second = offset;
		if (this.surface != null && !this.surface.isAtOrigin(record, offset))
			this.surface.handleSelection(record, offset, start, false);
		range.setEnd(start.first, start.second);
	}

	/** Fills out with this window's position, or with from when it shows no product. */
	public final void fill(CellRange from, CellRange out)
	{
		if (this.product == null)
			out.copyFrom(from);
		else
			storePosition(out);
	}

	/** Keeps the current position in the window's history. */
	public final void pushHistory()
	{
		if (this.product == null || this.owner == null)
			return;
		int kind = this.owner.kindOf(this);
		ItemRegistry.openStorage().addEntryFull(this.topRecord, this.topOffset, this.topVerse.getSheetIndex(), this.topVerse.getFirstRow(),
				this.topVerse.getFirstCol(), kind, getProductId(), 0, false);
	}

	/**
	 * Goes back to the history entry before the current position; the place shown is kept in the
	 * history first, so that going forward comes back to it.
	 */
	public final void historyBack()
	{
		if (this.owner == null)
			return;
		pushHistory();
		melvovio.annotation.tree.HistoryEntry entry = ItemRegistry.openStorage().removeEntry(this.owner.kindOf(this));
		if (entry != null)
			DocumentController.getInstance().applyHistoryEntry(entry, this);
	}

	/** Goes forward again to the history entry after the current position. */
	public final void historyForward()
	{
		if (this.owner == null)
			return;
		melvovio.annotation.tree.HistoryEntry entry = ItemRegistry.openStorage().takeEntry(this.owner.kindOf(this));
		if (entry != null)
			DocumentController.getInstance().applyHistoryEntry(entry, this);
	}

	/** Writes the window's position into the book (section 5), where loadProduct finds it. */
	public final void saveState()
	{
		if (this.textStore == null)
			return;
		CellRange position = new CellRange();
		storePosition(position);
		this.textStore.restoreState(position);
	}

	// ---------------------------------------------------------------- scrolling

	private int contentHeight()
	{
		return this.queue != null ? this.queue.getLives() : 0;
	}

	/** Scrolls by dy pixels, laying out more text below or above as the scroll needs it. */
	private void scrollBy(int dy)
	{
		if (this.queue == null)
			return;
		int target = this.scrollPos + dy;
		if (target < 0)
		{
			int gained = this.queue.findIndex(target);
			target = gained > 0 ? target + gained : 0;
		}
		if (target + this.height > contentHeight())
			this.queue.insertPiece(null, target + this.height - contentHeight(), true);
		int max = contentHeight() - this.height;
		this.scrollPos = target > max ? (max > 0 ? max : 0) : target;
		SearchState top = this.queue.stateAt(this.queue.depthOf(this.scrollPos));
		if (top != null)
		{
			this.topRecord = top.firstOffset;
			this.topOffset = top.secondOffset;
			this.topVerse.setStart(top.cursor, top.limit, top.marker);
		}
		notifyListeners(2, this);
		setRepaintNeeded(true);
		requestRedraw();
	}

	public final void pageDown()
	{
		scrollBy(this.height > 20 ? this.height - 20 : this.height);
	}

	public final void pageUp()
	{
		scrollBy(-(this.height > 20 ? this.height - 20 : this.height));
	}

	public final void scrollDown()
	{
		scrollBy(lineStep());
	}

	public final void scrollUp()
	{
		scrollBy(-lineStep());
	}

	private int lineStep()
	{
		SearchState top = this.queue != null ? this.queue.stateAt(this.queue.depthOf(this.scrollPos)) : null;
		return top != null && top.endIndex > top.startIndex ? top.endIndex - top.startIndex : 16;
	}

	/** True when no text lies below the window's bottom: the key that scrolls down stops there. */
	public final boolean hasChildren()
	{
		return this.endReached && this.scrollPos + this.height >= contentHeight();
	}

	/** True when no text lies above the window's top: the key that scrolls up stops there. */
	public final boolean hasSiblings()
	{
		return this.scrollPos <= 0 && (this.textStore == null || (this.topRecord <= this.textStore.getVersionPosition() && this.topOffset <= 0));
	}

	/** Scrolls so that the laid-out line mark is in view, at the top or (bottom < 0) at the bottom. */
	public final void scrollToMark(Object unused, SearchState mark, int bottom)
	{
		if (mark == null)
			return;
		scrollBy((bottom < 0 ? mark.endIndex - this.height : mark.startIndex) - this.scrollPos);
	}

	/** Shows the start of the text. */
	public final void showStartPage()
	{
		if (this.textStore != null)
			goToRecord(this.textStore.getVersionPosition(), 0);
		else if (this.surface != null)
			goToRecord(0, 0);
	}

	/** Back to the top of what is laid out, with no selection. */
	public final void resetView()
	{
		this.selection.reset();
		this.selectedCommand = null;
		this.scrollPos = 0;
		requestRedraw();
	}

	/** The next verse becomes the selection and is shown. */
	public final void selectNext()
	{
		stepVerse(1);
	}

	public final void selectPrev()
	{
		stepVerse(-1);
	}

	private void stepVerse(int step)
	{
		CellRange range = new CellRange();
		range.copyFrom(this.selection.getSheetIndex() > 0 ? this.selection : this.topVerse);
		int v = range.getFirstCol() + step;
		if (v < 1 || !showVerse(range.getSheetIndex(), range.getFirstRow(), v))
			stepChapter(step);
	}

	/** The next chapter is shown from its first verse. */
	public final void nextMatch()
	{
		stepChapter(1);
	}

	public final void previousMatch()
	{
		stepChapter(-1);
	}

	private void stepChapter(int step)
	{
		CellRange range = this.selection.getSheetIndex() > 0 ? this.selection : this.topVerse;
		int b = range.getSheetIndex();
		int c = range.getFirstRow() + step;
		MorphLookup lookup = this.product != null ? this.product.getMetadata() : null;
		if (lookup == null || b <= 0)
			return;
		if (c < 1 || lookup.lookupPair(b, c) <= 0)
		{
			b += step;
			c = step > 0 ? 1 : lookup.lookupValue(b);
		}
		if (b > 0 && c > 0)
			showVerse(b, c, 1);
	}

	/** Draws the window into the box (x, y, w, h) of another widget. */
	public final void renderTo(Painter g, int x, int y, int w, int h)
	{
		if (x != this.x || y != this.y || w != this.width || h != this.height)
		{
			setBounds(x, y, w, h);
			this.dirty = true;
		}
		paintContent(g);
	}

	// ---------------------------------------------------------------- text out

	/** The text of one verse. */
	public final void copyVerseText(int book, int chapter, int verse, TextBuffer out)
	{
		CellRange range = new CellRange();
		range.setStart(book, chapter, verse);
		exportRange(range, range, out);
	}

	/** The text of the selected verse. */
	public final void copySelection(CellRange range, TextBuffer out)
	{
		exportRange(range, range, out);
	}

	/** The text from (record, offset) to the end of that record. */
	public final void copyRecordText(int record, int offset, TextBuffer out)
	{
		if (this.surface == null)
			return;
		// the exporter counts both ends from the record's first word, its six-word header included
		CellRange start = new CellRange();
		start.setEnd(record, offset + 6);
		CellRange end = new CellRange();
		end.setEnd(record, this.surface.getSegmentLength(record));
		this.surface.setMode(record + 1);
		this.surface.setPosition(0);
		this.surface.setEnabled(false);
		exportRange(start, end, out);
		this.surface.setMode(0);
	}

	/**
	 * The text between two positions (verses, or records and offsets), collected by a
	 * TextExporter; the window keeps its position and gets its callbacks back.
	 */
	private void exportRange(CellRange start, CellRange end, TextBuffer out)
	{
		if (this.surface == null)
			return;
		int r = this.surface.getLineCount();
		int o = this.surface.getSourceOffset();
		new TextExporter().init(this, start, end, out);
		setNavigationTarget(this);
		this.surface.setRange(r, o);
	}

	/** The verse of range (or its record:offset) and the abbreviation of the product, in brackets. */
	public final void describeRange(CellRange range, TextBuffer out)
	{
		if (range.getSheetIndex() > 0)
			out.appendBuffer(range.buildText(true));
		else
		{
			out.appendInt(range.getEndRow());
			out.appendChar(':');
			out.appendInt(range.getEndCol());
		}
		if (this.product != null)
		{
			out.appendChars(new char[] { ' ', '(', 0 });
			out.appendBuffer(this.product.getAbbreviation());
			out.appendChars(new char[] { ')', 0 });
		}
	}

	// ---------------------------------------------------------------- popups and settings

	/** A popup window gives its product back and leaves the screen. */
	public final void closePopup()
	{
		unloadProduct();
		setVisible(false);
		if (getParent() != null)
			getParent().removeChild(this);
		requestRedraw();
	}

	/** Highlights need a verse-indexed product. */
	public final boolean supportsHighlights()
	{
		return this.textStore != null && this.textStore.hasPrimary();
	}

	/** A setting link in the text switches the setting and lays the window out again. */
	public final void applySetting(int setting)
	{
		AppSettings.getInstance().setInt(setting, AppSettings.getInstance().getInt(setting) != 0 ? 0 : 1);
		redraw();
	}

	// ---------------------------------------------------------------- touch

	private int touchStartY;
	private int touchLastY;

	/** A press on the text: the start of a tap or of a drag. */
	@Override
	public boolean onLongPress(int x, int y)
	{
		this.touchStartY = y;
		this.touchLastY = y;
		this.dragging = false;
		return true;
	}

	/** A drag scrolls the text with the finger. */
	@Override
	public boolean onKeyDown(int x, int y)
	{
		if (!this.dragging && Math.abs(y - this.touchStartY) > 8)
			this.dragging = true;
		if (this.dragging)
		{
			scrollBy(this.touchLastY - y);
			this.touchLastY = y;
		}
		return true;
	}

	/**
	 * The end of a touch: a drag ends, a tap finds the command under it (link, note, verse
	 * number, ...) and hands it to the command listener.
	 */
	@Override
	public boolean onScrollTouch(int x, int y)
	{
		if (this.dragging)
		{
			this.dragging = false;
			notifyListeners(1232, this);
			return true;
		}
		Command command = this.queue != null ? this.queue.getEntry(x - this.x, y - this.y + this.scrollPos) : null;
		if (command != null)
		{
			this.selectedCommand = command;
			if (this.commandListener != null)
				this.commandListener.onCommand(command, this.product, this);
			requestRedraw();
		}
		return true;
	}

	// ---------------------------------------------------------------- painting

	/**
	 * Lays the window out again from the position at its top, then draws it into g unless
	 * painting is suppressed or there is no painter.
	 */
	public final void render(Painter g)
	{
		if (this.queue == null)
			return;
		layOutTop();
		if (g != null && !this.suppressPaint)
			this.queue.canPlace(g, this.x, this.y, this.scrollPos, this.height, false);
	}

	/** Draws the laid-out lines from the scroll position, laying a dirty window out first. */
	@Override
	public void paintContent(Painter g)
	{
		if (this.queue == null)
			return;
		if (this.dirty)
			layOutTop();
		if (!this.suppressPaint)
			this.queue.canPlace(g, this.x, this.y, this.scrollPos, this.height, false);
	}
}
