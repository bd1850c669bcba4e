/*
 * Adapts records read by a NavDataReader into a grid list, labelling each entry by its book
 * number. mode and atBase choose how records are sought. Mode 0 reads from the start, advance
 * (mode 1) and rewind (mode 2) store a chosen record into current so later reads seek relative to
 * it, and mode 4 marks a config without a primary source. offset shifts every index and is set by
 * getCount when locked. Each state change notifies the attached listeners with event 5.
 */
package melvovio.menu;

import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.resources.ResourceStrings;
import app.ui.list.GridAdapter;
import melvovio.formula.CellRange;
import melvovio.navdata.NavDataReader;
import melvovio.navdata.TextStore;
import melvovio.navdata.VerseRef;

public final class TerminalEmulator implements GridAdapter
{
	private NavDataReader grid = new NavDataReader();
	private int mode = 0;
	private boolean locked = false;
	private boolean visible = false;
	/**
	 * Stays true until advance or rewind; while it is true, every seek starts from null rather
	 * than from current.
	 */
	private boolean atBase = true;
	private int offset = 0;
	private ObjectList listeners = new ObjectList();
	private TextBuffer charBuffer = new TextBuffer();
	private VerseRef current = new VerseRef();
	private CellRange columnNames = new CellRange();

	private void notifyListeners(Object source)
	{
		Object[] snapshot = this.listeners.toArray();
		for (int i = 0; i < snapshot.length; i++)
		{
			((EventListener) snapshot[i]).onEvent(5, 0, 0, false, source);
		}
	}

	public final void clear()
	{
		this.grid.close();
	}

	/**
	 * Picks entry offset+index and stores it as current, then clears offset and switches to mode 1
	 * so later reads are relative to that record.
	 */
	public final void advance(int index)
	{
		this.storeChar(this.offset + index, 0);
		this.offset = 0;
		this.mode = 1;
		this.atBase = false;
		this.notifyListeners(this);
	}

	/**
	 * Seeks index from null or from current, depending on atBase, and copies a found record into
	 * current. A null result leaves current as it was.
	 */
	public final void storeChar(int index, int which)
	{
		VerseRef base;
		if (this.atBase) {base = null;}
		else {base = this.current;}
		VerseRef result = grid.seekRecord(base, index, which);
		if (result != null)
		{
			this.current.copyFrom(result);
		}
	}

	@Override
	public final void attach(EventListener watcher)
	{
		this.listeners.add(watcher);
	}

	public final void applyState(TextStore config)
	{
		this.atBase = true;
		this.mode = 0;

		// A config without a primary source puts the adapter in mode 4, where getCount is 0 and
		// the reader is not refilled.
		if (!config.hasPrimary())
		{
			this.mode = 4;
		} else {
			if (config != null)
			{
				config.fillRecord(grid);
			}
		}
		this.notifyListeners(this);
	}

	public final void setVisible(boolean value)
	{
		if (this.visible != value)
		{
			this.visible = value;
			this.notifyListeners(this);
		}
	}

	public final void lock()
	{
		if (!this.locked)
		{
			this.locked = true;
			this.notifyListeners(this);
		}
	}

	public final void rewind(int index)
	{
		this.storeChar(index, 1);
		this.mode = 2;
		this.atBase = false;
		this.notifyListeners(this);
	}

	@Override
	public final void detach(EventListener watcher)
	{
		this.listeners.remove(watcher);
	}

	@Override
	public final Object getItem(int index)
	{
		return getText(index);
	}

	public final VerseRef getCurrent()
	{
		return this.current;
	}

	public final int getOffset()
	{
		return this.offset;
	}

	/**
	 * Mode 4 always yields the go-to-top label. Otherwise a missing record gives "??". Mode 0
	 * names book & 255, so book 300 is named as 44. Modes 1 and 2 name books of 200 and over but
	 * print smaller ones as digits, so 7 becomes "7".
	 */
	public final Object getText(int index)
	{
		char[] result = null;

		if (this.mode == 4)
		{result = ResourceStrings.menuGoToTop;}
		else
		{
			VerseRef base = this.current;
			if (this.atBase)
			{base = null;}

			VerseRef ref = grid.seekRecord(base, this.offset + index, (this.mode == 1 ? 1 : (this.mode == 2 ? 2 : 0)));
			if (ref == null)
			{
				result = "??\0".toCharArray();
			} else if (this.mode == 0)
			{
				result = CellRange.columnName(ref.book & 255);
			} else if (this.mode == 1 || this.mode == 2) {
				if (ref.book >= 200)
				{result = CellRange.columnName(ref.book);}
				else
				{
					this.charBuffer.clear();
					this.charBuffer.appendInt(ref.book);
					result = this.charBuffer.getChars();
				}
			} else {
				result = "??\0".toCharArray();
			}
		}

		return result;
	}

	/**
	 * Always seeks from null with kind 0, ignoring mode and current, but still adds offset. A
	 * missing record gives 0.
	 */
	public final int getCellValue(int index)
	{
		int result;
		if (this.grid == null)
		{
			result = 0;
		} else {
			VerseRef ref = grid.seekRecord(null, this.offset + index, 0);
			result = ref != null ? ref.book : 0;
		}

		return result;
	}

	public final boolean isVisible()
	{
		return this.visible;
	}

	public final int getMode()
	{
		return this.mode;
	}

	public final int getCellAttr(int index)
	{
		VerseRef base = this.current;
		if (this.atBase)
			base = null;

		VerseRef ref = grid.seekRecord(base, this.offset + index, (this.mode == 1 ? 1 : (this.mode == 2 ? 2 : 0)));

		return ref.book;
	}

	/**
	 * False in mode 4, or when any top-level record is missing or has a book from 1 to 39. True
	 * otherwise, including for an empty reader.
	 */
	public final boolean isBlank()
	{
		boolean result = true;

		if (this.mode == 4)
			result = false;
		else
		{
			int count = this.grid.getCount(null);
			for (int i = 0; i < count; i++)
			{
				VerseRef ref = this.grid.seekRecord(null, i, 0);
				if (ref == null)
				{
					result = false;
					break;
				} else {
					int chapter = ref.book;
					if (chapter < 40 && chapter != 0)
					{
						result = false;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * False only when some top-level record has a book in 40..66 or 230..239. Mode 4, missing
	 * records and an empty reader all give true.
	 */
	public final boolean isPlain()
	{
		boolean result = true;

		if (this.mode == 4)
			result = true;
		else
		{
			int count = this.grid.getCount(null);
			for (int i = 0; i < count; i++)
			{
				VerseRef ref = grid.seekRecord(null, i, 0);
				if (ref != null)
				{
					int chapter = ref.book;
					if (chapter >= 40 && chapter <= 66 || chapter >= 230 && chapter <= 239)
					{
						result = false;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * In mode 0, when locked, entries before the first book 40..66 or 230..239 are skipped by moving
	 * offset to that entry. A match at 39 of 66 gives offset 39 and count 27, and a null entry
	 * gives 0. When only visible, just the entries before that match are counted. getText,
	 * getCellAttr and advance depend on the offset set here.
	 */
	@Override
	public final int getCount()
	{
		int result = 0;
		if (this.mode == 4)
		{
			result = 0;
		} else {
			VerseRef base = this.current;
			if (this.atBase)
				base = null;

			if (mode == 0) {
				result = this.grid.getCount(null);
				if (this.locked)
				{
					for (int i = 0; i < result; i++)
					{
						VerseRef ref = this.grid.seekRecord(null, i, 0);
						if (ref == null)
						{
							result = 0;
							break;
						} else {
							int chapter = ref.book;
							if (chapter >= 40 && chapter <= 66 || chapter >= 230 && chapter <= 239) {
								this.offset = i;
								result = result - i;
								break;
							}
						}
					}
				} else if (this.visible) {
					for (int i = 0; i < result; i++)
					{
						VerseRef ref = this.grid.seekRecord(null, i, 0);
						if (ref != null)
						{
							int chapter = ref.book;
							if (chapter >= 40 && chapter <= 66 || chapter >= 230 && chapter <= 239) {
								result = i;
								break;
							}
						}
					}
				}
			} else {
				// Modes 1 and 2 count the records under current, or from the start while atBase is
				// still true.
				result = this.grid.getCount(base);
			}
		}

		return result;
	}
}
