/*
 * Keeps rendered text in two FlowLayout buffers plus a scratch buffer so content can be extended
 * both before and after what is shown, and draws spans that cross from one buffer to the other.
 * While usingSecondary is false the secondary continues after the primary and is filled by
 * insertPiece; while it is true the secondary holds content placed before the primary, filled
 * backward by findIndex. stateAt and handleAt index the front buffer first. The host's render
 * callbacks write into whichever buffer active names, so each render sets active and then restores
 * it.
 */
package melvovio.export.text;

import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.grammar.tags.ObjectList;
import melvovio.formula.CellRange;

public final class LineLayout implements CommandQueue
{
	/**
	 * Document that renders lines into the active buffer, merges commands and reports surface and
	 * view sizes.
	 */
	private Document host;
	private FlowLayout primary;
	private FlowLayout secondary;
	/**
	 * Holds one re-rendered line during findIndex's backward search; cachedIndex names that line,
	 * and -1 means none.
	 */
	private FlowLayout scratch;
	/**
	 * Buffer that schedule, setPosition, tryMove, getCurrent and clear act on; it is the primary
	 * outside a render.
	 */
	private FlowLayout active;
	/**
	 * True while the secondary holds content placed before the primary rather than after it.
	 */
	private boolean usingSecondary;
	/**
	 * Set by canPlace when a draw lies wholly in the primary while the secondary is in front; the
	 * next forced insertPiece then drops the secondary.
	 */
	private boolean pendingFlip;
	/**
	 * While true, stateAt and getCount see only the active buffer, which is then the scratch.
	 */
	private boolean inScratch;
	/**
	 * Cleared by tryMove when new items arrive; getEntry, getPhase and entryAt run linkSpans first
	 * while it is false.
	 */
	private boolean laidOut;
	private int cachedIndex;
	private int spacing;

	public LineLayout(Document document)
	{
		this.host = document;
		this.usingSecondary = false;
		this.primary = new FlowLayout();
		this.secondary = new FlowLayout();
		this.spacing = 1;
		// This later assignment wins, so getEntry's widened hit test adds 15 on each side.
		this.spacing = 15;
		this.scratch = new FlowLayout();
		this.cachedIndex = -1;
		this.active = this.primary;
		this.pendingFlip = false;
		this.laidOut = false;
		this.inScratch = false;
	}

	/**
	 * Shortens span so it ends on a state boundary, measured from the start of the state holding
	 * position: the walk stops before the first later state that would overflow, or at the end of
	 * the first later flagOne state. Example: states from 0 ending at 10, 20 and 30 with span 25
	 * give 20. The span comes back unchanged when no state holds position or every later state
	 * fits.
	 */
	private int measureSpan(int position, int span)
	{
		int index = this.depthOf(position);
		SearchState first = this.stateAt(index);
		if (first == null)
		{
			return span;
		} else
		{
			int count = this.getCount();
			SearchState previous = first;

			for (++index; index < count; ++index)
			{
				SearchState state = this.stateAt(index);
				if (state.endIndex - first.startIndex > span)
				{
					span = previous.endIndex - first.startIndex;
					break;
				}

				if (state.flagOne)
				{
					span = state.endIndex - first.startIndex;
					break;
				}

				previous = state;
			}

			return span;
		}
	}

	// Merges neighbouring commands that start at the same row and column.
	private void linkSpans()
	{
		// Handles are visited in the same front-first order as handleAt; previous tracks the last
		// distinct marker seen, so only adjacent markers merge, and kinds 7, 9 and 10 never absorb
		// the next one.
		int count = this.primary.tokenCount() + this.secondary.tokenCount();
		Command previous = null;

		for (int index = 0; index < count; ++index)
		{
			ExportState handle = this.handleAt(index);
			if (previous != null && handle.marker != null && previous != handle.marker
					&& previous.getKind() != 7 && previous.getKind() != 10
					&& previous.getKind() != 9
					&& previous.getStartRow() == handle.marker.getStartRow()
					&& previous.getStartCol() == handle.marker.getStartCol())
			{
				// The surviving command is stretched to the absorbed one's right edge and end cell
				// before the host merges the two.
				previous.setRight(handle.marker.getRight());
				previous.setEnd(handle.marker.getEndRow(), handle.marker.getEndCol());
				this.host.mergeCommands(previous, handle.marker);

				// Every other handle still pointing at the absorbed command is redirected to the
				// survivor, so none keeps the command released to the pool below.
				for (int other = 0; other < count; ++other)
				{
					if (other != index)
					{
						ExportState otherHandle = this.handleAt(other);
						if (otherHandle.marker == handle.marker)
						{
							otherHandle.marker = previous;
							otherHandle.hasMarker = false;
						}
					}
				}

				CommandPool.getInstance().release(handle.marker);
				handle.hasMarker = false;
				handle.marker = previous;
			}

			if (handle.marker != null && handle.marker != previous)
			{
				previous = handle.marker;
			}
		}

		// Marks the links current so the queries that check laidOut skip this pass until tryMove
		// adds items.
		this.laidOut = true;
	}

	/**
	 * Prepares content before the current front for scrolling back by minus offset: a non-negative
	 * offset returns 0, otherwise earlier states are rendered one by one into the secondary until
	 * the front reaches the target. Returns how much content now lies before the old first state,
	 * negated when the target was not reached, or -1 when the first attempt adds nothing.
	 */
	@Override
	public final int findIndex(int offset)
	{
		if (offset >= 0)
		{
			return 0;
		} else
		{
			SearchState first = this.stateAt(0);
			if (first == null)
			{
				return 0;
			} else
			{
				boolean fromPrimary = false;
				int target;
				if (this.primary.itemAt(0) == first)
				{
					// With the primary in front, the secondary either trails it and is reset below
					// or is empty, so the target is measured from the secondary canvas height: 600
					// with offset -100 gives 500.
					target = this.secondary.getCanvasHeight() + offset;
					fromPrimary = true;
				} else
				{
					// Otherwise the target lies offset units before the first state's minValue:
					// 500 with offset -100 gives 400.
					target = first.minValue + offset;
				}

				// Entering this mode discards whatever the secondary held after the primary.
				if (!this.usingSecondary)
				{
					this.secondary.reset();
					this.usingSecondary = true;
				}

				this.secondary.setOffset(0);
				boolean reachedTarget;
				int rendered = 0;

				// Renders earlier lines into the secondary layout until the
				// target offset is covered.
				outer: while (true)
				{
					SearchState head = this.stateAt(0);
					if (head == null)
					{
						reachedTarget = false;
						break;
					}

					// Stops once the front state comes from the secondary and its minValue is at
					// or below the target.
					if (this.primary.itemAt(0) != head && target >= head.minValue)
					{
						reachedTarget = true;
						break;
					}

					Painter canvas = this.secondary.getCanvas();
					boolean found = false;
					int lineBack = 0;
					boolean pastEnd = false;
					boolean matched = false;
					int pick = -1;

					while (true)
					{
						SearchState candidate;
						if (!found)
						{
							// lineBack counts lines stepped back from the head's line; the search
							// ends before the surface's first block.
							if (head.firstOffset - lineBack >= this.host
									.getSurface().getLastIndex())
							{
								int line = head.firstOffset - lineBack;
								// The line is re-rendered only when the scratch holds another one;
								// isBlocked clears cachedIndex when the canvases are resized.
								if (this.cachedIndex != line)
								{
									// While inScratch is set, stateAt and getCount read only the
									// scratch, and the host's callbacks write into it because
									// active points there; both are restored afterwards.
									this.inScratch = true;
									this.scratch.setCanvas(canvas);
									FlowLayout saved = this.active;
									this.active = this.scratch;
									this.cachedIndex = line;
									this.host.renderLine(canvas, line);
									this.active = saved;
									this.inScratch = false;
								}

								int count = this.scratch.size();
								pick = 0;

								// Finds the first scratch item at or after the head, comparing
								// firstOffset and then secondOffset; the decrement below turns it
								// into the item just before the head.
								for (int index = 0; index < count; ++index)
								{
									SearchState item = this.scratch
											.itemAt(index);
									if (item.firstOffset > head.firstOffset
											|| item.firstOffset == head.firstOffset
													&& item.secondOffset >= head.secondOffset)
									{
										matched = true;
										pick = index;
										break;
									}
								}

								--pick;
								// A negative pick means the head is this line's first item or
								// nothing matched; the checks below may take the last or
								// second-to-last item by comparing the head with the line's last
								// item and its start and end, and otherwise the search steps one
								// line further back.
								if (pick < 0)
								{
									if (count > 1)
									{
										SearchState last = this.scratch
												.itemAt(count - 1);
										if (head.firstOffset <= last.firstOffset
												&& (head.firstOffset != last.firstOffset || head.secondOffset < last.secondOffset)
												|| head.firstOffset >= this.scratch
														.getStart()
												&& (head.firstOffset != this.scratch
														.getStart() || head.secondOffset >= this.scratch
														.getEnd()))
										{
											if (head.firstOffset > this.scratch
													.getStart()
													|| head.firstOffset == this.scratch
															.getStart()
													&& head.secondOffset >= this.scratch
															.getEnd())
											{
												pick = count - 1;
												found = true;
											}
										} else
										{
											// isAtOrigin decides between the last and the
											// second-to-last item of the line.
											pick = this.host
													.getSurface().isAtOrigin(
															head.firstOffset,
															head.secondOffset) ? count - 1
													: count - 2;
											found = true;
										}
									}

									if (pastEnd && count > 0)
									{
										pick = count - 1;
										found = true;
									}

									if (!found)
									{
										// A match at the line's first item sets pastEnd, so the
										// next line back that leaves pick negative yields its last
										// item.
										if (matched && pick == -1)
										{
											pastEnd = true;
										}

										++lineBack;
									}

									continue;
								}

								found = true;
								continue;
							}

							// Stepping back past the surface's last index ends the search with
							// nothing added.
							candidate = null;
						} else
						{
							candidate = this.scratch.itemAt(pick);
						}

						if (candidate != null)
						{
							// The candidate is rendered into the secondary in reverse mode so it
							// lands in front, then active goes back to the primary.
							this.active = this.secondary;
							this.secondary.lock();
							this.secondary.setReverse(true);
							this.host.renderSpan(this.active.getCanvas(),
									candidate);
							++rendered;
							this.secondary.setReverse(false);
							this.active = this.primary;
							SearchState newest = this.secondary.itemAt(0);
							// When the secondary's front still sits at the head's position nothing
							// earlier was added; on the first render of this call that returns -1
							// with no rebasing.
							if (newest != null
									&& newest.firstOffset == head.firstOffset
									&& newest.secondOffset == head.secondOffset)
							{
								if (rendered <= 1)
								{
									return -1;
								}

								break;
							}

							continue outer;
						}

						break;
					}

					reachedTarget = false;
					break;
				}

				int result;
				SearchState top = this.secondary.itemAt(0);
				// The result is the content added before the old first state: the whole secondary
				// height when the primary was in front, else the minValue gap, so 500 minus 380
				// gives 120.
				if (fromPrimary)
				{
					result = this.secondary.contentHeight();
				} else if (top != null)
				{
					result = first.minValue - top.minValue;
				} else
				{
					result = 0;
				}

				// Rebases secondary states so the new front state starts at 0.
				if (top != null)
				{
					int secondaryCount = this.secondary.size();

					for (int index = 0; index < secondaryCount; ++index)
					{
						SearchState state = this.secondary.itemAt(index);
						state.startIndex = state.minValue - top.minValue;
						state.endIndex = state.maxValue - top.minValue;
					}
				}

				int primaryCount = this.primary.size();
				int height = this.secondary.contentHeight();
				SearchState base = this.primary.itemAt(0);

				// Primary states follow the secondary: with secondary height 120 and primary base
				// 500, a state at minValue 530 gets startIndex 150.
				for (int index = 0; index < primaryCount; ++index)
				{
					SearchState state = this.primary.itemAt(index);
					state.startIndex = state.minValue + height
							- base.minValue;
					state.endIndex = state.maxValue + height - base.minValue;
				}

				// A negative result keeps the amount added but tells the caller the target was not
				// reached.
				if (!reachedTarget)
				{
					result = -result;
				}

				return result;
			}
		}
	}

	/**
	 * Picks a start for a window of span units that stops at the state holding position. It
	 * returns start unchanged until a flagTwo state before that anchor is seen; after that, each
	 * state that would stretch the window past span moves the result to that state's start, and
	 * the scan ends at the anchor, falling back to the last chosen start. A missing anchor always
	 * returns start.
	 */
	@Override
	public final int computeRange(int start, int span, int position)
	{
		int end = start + span;
		int result = start;
		SearchState anchor = this.stateAt(this.depthOf(position));
		SearchState last = null;

		for (int index = 0; index >= 0 && index < this.getCount(); ++index)
		{
			SearchState state = this.stateAt(index);
			if (state.startIndex > end)
			{
				break;
			}

			// A state reaches the anchor when it sits at the anchor's offsets or ends past the
			// anchor's start.
			boolean reached = anchor != null
					&& (state.firstOffset == anchor.firstOffset
							&& state.secondOffset == anchor.secondOffset || state.endIndex > anchor.startIndex);
			if (last != null && state.endIndex - last.startIndex > span)
			{
				if (reached)
				{
					result = last.startIndex;
				} else
				{
					result = state.startIndex;
					last = state;
				}
			}

			if (state.flagTwo)
			{
				if (anchor != null && state.startIndex < anchor.startIndex)
				{
					result = state.startIndex;
					last = state;
				} else if (reached && last != null)
				{
					result = last.startIndex;
				}
			}

			if (reached)
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Extends content after the primary by amount units, rendering into the secondary, and returns
	 * how far existing content shifted. A negative amount returns 0, and a pending flip returns 0
	 * unless force is set.
	 */
	@Override
	public final int insertPiece(Painter painter, int amount, boolean force)
	{
		if (amount < 0)
		{
			return 0;
		} else
		{
			int shift = 0;
			if (this.usingSecondary && this.pendingFlip)
			{
				if (!force)
				{
					return 0;
				}

				// Forcing a pending flip drops the content placed before the primary, so the shift
				// becomes minus its height and the primary is rebased to start at 0.
				shift -= this.secondary.contentHeight();
				this.usingSecondary = false;
				this.secondary.reset();
				int count = this.primary.size();
				int base = 0;
				if (count > 0)
				{
					base = this.primary.itemAt(0).minValue;
				}

				for (int index = 0; index < count; ++index)
				{
					SearchState state = this.primary.itemAt(index);
					state.startIndex = state.minValue - base;
					state.endIndex = state.maxValue - base;
				}
			}

			this.pendingFlip = false;
			if (!this.usingSecondary)
			{
				SearchState first;
				SearchState last;
				// Rendering resumes from the cursor item of the trailing buffer: the secondary
				// when it has content, else the primary.
				if (this.secondary.size() > 0 && !this.usingSecondary)
				{
					first = this.secondary.getCursorItem();
					last = this.secondary.itemAt(this.secondary.size() - 1);
				} else if (this.primary.size() > 0)
				{
					first = this.primary.getCursorItem();
					last = this.primary.itemAt(this.primary.size() - 1);
				} else
				{
					last = null;
					first = null;
				}

				if (first != null)
				{
					int limit = amount + this.primary.contentHeight();
					// Nothing is rendered when the last state already reaches past primary height
					// plus amount.
					if (last == null || last.endIndex < limit)
					{
						// Requests near the canvas height are split: with canvas 600, amount 1000
						// inserts 594 and then 406.
						if (amount >= this.secondary.getCanvasHeight() - 5)
						{
							shift += this.insertPiece(painter,
									this.secondary.getCanvasHeight() - 6, true);
							int rest = amount - (this.secondary
									.getCanvasHeight() - 6);
							if (rest > 0)
							{
								shift += this.insertPiece(painter, rest, true);
							}
						} else if (first.minValue < this.host.getSurface()
								.getLastIndex()
								+ this.host.getSurface().getTotalCount()
								&& !this.host.isBreakAt(10, last.endIndex))
						{
							// This branch runs only while the cursor item lies before the
							// surface's last index plus total count and isBreakAt(10, ...) is
							// false for the last state's end.
							if (this.usingSecondary)
							{
								this.secondary.reset();
							}

							this.usingSecondary = false;
							// The secondary's content starts where the primary's ends, and
							// renderFrom fills it from the cursor item up to limit.
							this.secondary.setOffset(this.primary
									.contentHeight());
							this.secondary.lock();
							this.active = this.secondary;
							this.host.renderFrom(painter, first, limit);
							this.active = this.primary;
						}
					}
				}
			}

			return shift;
		}
	}

	@Override
	public final int indexOfHandle(ExportState handle)
	{
		return handle.startLine;
	}

	/**
	 * Reads the cursor item of the active buffer, so during a render it is the buffer being
	 * filled.
	 */
	@Override
	public final SearchState getCurrent()
	{
		return this.active.getCursorItem();
	}

	@Override
	public final void setPosition(int row, int column)
	{
		this.active.markItem(row, column, 0);
	}

	/**
	 * Forwarded to the active buffer, so a render's items land in whichever buffer the caller
	 * selected.
	 */
	@Override
	public final void schedule(int row, int column, CellRange range,
			TripleStack stack, int style, boolean first, boolean last, int flags,
			ObjectList items, ObjectList marks)
	{
		this.active.updateItem(row, column, range, stack, style, first, last, flags,
				items, marks);
	}

	@Override
	public final void placePiece(Painter painter, int x, int y, int position)
	{
	}

	/**
	 * Draws span units of the combined content starting at position, splitting the draw across the
	 * two buffers, and returns true only when the draw came wholly from newly appended secondary
	 * content. With snap set the span is trimmed to state boundaries first.
	 */
	@Override
	public final boolean canPlace(Painter painter, int x, int y, int position,
			int span, boolean snap)
	{
		boolean appended = false;
		this.pendingFlip = false;
		if (snap)
		{
			span = this.measureSpan(position, span);
		}

		if (this.usingSecondary)
		{
			// Secondary in front: the part before its content height comes from it, the rest from
			// the primary's start.
			if (position < this.secondary.contentHeight())
			{
				int part;
				if (position + span > this.secondary.contentHeight())
				{
					part = this.secondary.contentHeight() - position;
				} else
				{
					part = span;
				}

				SearchState head;
				if (part > 0)
				{
					head = this.secondary.itemAt(0);
					if (head != null)
					{
						this.secondary.draw(painter, x, y, head.minValue
								+ position, part);
					}
				}

				if (part < span)
				{
					head = this.primary.itemAt(0);
					if (head != null)
					{
						this.primary
								.draw(painter, x, y + part, head.minValue,
										span - part);
					}
				}
			} else
			{
				// The draw lies wholly in the primary, so the secondary is marked for dropping on
				// the next forced insertPiece; the position is shifted back by the secondary's
				// height.
				this.pendingFlip = true;
				SearchState head = this.primary.itemAt(0);
				if (head != null)
				{
					this.primary.draw(painter, x, y, head.minValue + position
							- this.secondary.contentHeight(), span);
				}
			}
		} else
		{
			int part;
			SearchState head;
			// Primary in front: with primary height 800, position 700 and span 300, 100 units come
			// from the primary and 200 from the secondary at y plus 100.
			if (position < this.primary.contentHeight())
			{
				if (position + span > this.primary.contentHeight())
				{
					part = this.primary.contentHeight() - position;
				} else
				{
					part = span;
				}

				head = this.primary.itemAt(0);
				if (head != null)
				{
					this.primary.draw(painter, x, y, position + head.minValue, part);
				}

				if (part < span)
				{
					// The overflow is appended first so the secondary holds content to draw; with
					// snap, the span is re-trimmed against the states just added.
					this.insertPiece(painter, span - part, true);
					if (snap)
					{
						span = this.compareAt(position, span);
					}

					int length;
					if (snap)
					{
						length = this.measureSpan(position, span);
					} else
					{
						length = span;
					}

					SearchState secondHead = this.secondary.itemAt(0);
					int start;
					if (secondHead == null)
					{
						// An empty secondary is reset and drawn from 0.
						this.secondary.reset();
						start = 0;
					} else
					{
						start = secondHead.minValue;
					}

					this.secondary.draw(painter, x, y + part, start, length
							- part);
				}
			} else
			{
				// Position lies past the primary: enough content is appended to cover it, and the
				// draw reads the secondary at position minus the primary height.
				this.insertPiece(painter, position - this.primary.contentHeight()
						+ span, true);
				if (snap)
				{
					span = this.compareAt(position, span);
				}

				if (snap)
				{
					part = this.measureSpan(position, span);
				} else
				{
					part = span;
				}

				this.secondary.draw(painter, x, y, position
						- this.primary.contentHeight(), part);
				appended = true;
			}
		}

		return appended;
	}

	@Override
	public final boolean tryMove(Sprite sprite, int x, int y, int width,
			CellRange range, CellRange nextRange, int start, int end, int left,
			int right, boolean wrap, TripleStack stack, ObjectList items,
			Command command, Command nextCommand, boolean first, boolean last,
			boolean bold, int style, int color, boolean underline, boolean italic,
			int size, boolean visible, boolean selected, int flags,
			ObjectList marks, ObjectList links)
	{
		// Any new items clear laidOut, so linkSpans runs again before the next getEntry, getPhase
		// or entryAt.
		if (items.getSize() > 0)
		{
			this.laidOut = false;
		}

		return this.active.layoutItem(sprite, x, y, width, range, nextRange, start,
				end, left, right, wrap, stack, items, first, last, bold,
				style, color, underline, italic, size, visible, selected, flags, marks,
				links);
	}

	@Override
	public final boolean isAllowed(SearchState state)
	{
		return true;
	}

	/**
	 * Sizes both canvases to the view width and to two, or in wide layout three, times the host
	 * height, and returns true when either was resized. Example: height 400 in wide layout gives
	 * 1200. A non-positive height or view width returns false without changes.
	 */
	@Override
	public final boolean isBlocked(Document document)
	{
		boolean changed = false;
		int pageWidth = 0;
		if (this.host.getHeight() > 0)
		{
			pageWidth = this.host.getHeight();
		}

		if (pageWidth <= 0)
		{
			return changed;
		} else if (this.host.getViewWidth() <= 0)
		{
			return changed;
		} else
		{
			int height = (int) ((float) pageWidth * (this.host.isWideLayout() ? 3.0F
					: 2.0F));
			if (this.primary.getCanvasHeight() != height
					|| this.primary.getCanvasWidth() != this.host.getViewWidth())
			{
				this.primary.begin(this.host.getViewWidth(), height);
				changed = true;
			}

			if (this.secondary.getCanvasHeight() != height
					|| this.secondary.getCanvasWidth() != this.host
							.getViewWidth())
			{
				this.secondary.begin(this.host.getViewWidth(), height);
				changed = true;
			}

			// A resize makes the cached scratch line stale, so it is cleared and findIndex
			// re-renders on demand.
			if (changed)
			{
				this.scratch.reset();
				this.cachedIndex = -1;
			}

			return changed;
		}
	}

	@Override
	public final void applyEffect(Color paint)
	{
		this.primary.setBackground(paint);
		this.secondary.setBackground(paint);
	}

	@Override
	public final void start()
	{
	}

	/**
	 * Swaps the buffers, clearing the old primary so it becomes the empty secondary, and returns
	 * the old primary's content height. Outside secondary mode the new primary is rebased so its
	 * first state starts at 0.
	 */
	@Override
	public final int getSize()
	{
		int height = 0;
		if (this.usingSecondary)
		{
			height = this.primary.contentHeight();
			this.primary.reset();
			FlowLayout swap = this.secondary;
			this.secondary = this.primary;
			this.primary = swap;
			this.active = this.primary;
		} else
		{
			height = this.primary.contentHeight();
			this.primary.reset();
			FlowLayout swap = this.secondary;
			this.secondary = this.primary;
			this.primary = swap;
			this.active = this.primary;
			int count = this.primary.size();
			int base = 0;
			if (count > 0)
			{
				base = this.primary.itemAt(0).minValue;
			}

			for (int index = 0; index < count; ++index)
			{
				SearchState state = this.primary.itemAt(index);
				state.startIndex = state.minValue - base;
				state.endIndex = state.maxValue - base;
			}
		}

		return height;
	}

	@Override
	public final void stop()
	{
	}

	/**
	 * Offset inside start to end for a flagTwo state at position: half the range for multiplier 2,
	 * all of it for 3, else 0; start 0 and end 300 give 150 or 300.
	 */
	@Override
	public final int evaluate(int position, int start, int end)
	{
		int offset = 0;
		SearchState state = this.stateAt(this.depthOf(position));
		if (state != null && state.multiplier == 2 && state.flagTwo)
		{
			offset = (end - start) / 2;
		} else if (state != null && state.multiplier == 3 && state.flagTwo)
		{
			offset = end - start;
		}

		return offset;
	}

	@Override
	public final boolean isOver()
	{
		return false;
	}

	@Override
	public final void removePiece(Painter painter, int x, int y, int position)
	{
	}

	/**
	 * Index of the state whose startIndex to endIndex, end excluded, holds position; a negative
	 * position maps to 0 when states exist, and -1 means no state holds it.
	 */
	@Override
	public final int depthOf(int position)
	{
		int index = 0;
		int count = this.getCount();
		if (position < 0 && count > 0)
		{
			index = 0;
		} else
		{
			for (index = 0; index < count; ++index)
			{
				SearchState state = this.stateAt(index);
				if (position >= state.startIndex && position < state.endIndex)
				{
					return index;
				}
			}

			index = -1;
		}

		return index;
	}

	@Override
	public final int indexOfState(SearchState target)
	{
		int count = this.getCount();

		for (int index = 0; index < count; ++index)
		{
			if (this.stateAt(index) == target)
			{
				return index;
			}
		}

		return -1;
	}

	/**
	 * Shortens span so it stops at the end of the first flagOne state or at the start of a later
	 * flagTwo state, scanning from the state holding position. Example: position 100, span 300 and
	 * a flagTwo state starting at 250 give 150.
	 */
	@Override
	public final int compareAt(int position, int span)
	{
		int index = this.depthOf(position);
		SearchState first = this.stateAt(index);

		while (index >= 0 && index < this.getCount())
		{
			SearchState state = this.stateAt(index);
			if (state.startIndex >= position + span)
			{
				break;
			}

			if (state.flagOne)
			{
				if (state.endIndex - position < span)
				{
					span = state.endIndex - position;
				}
				break;
			}

			if (state.flagTwo && state != first)
			{
				if (state.startIndex - position < span)
				{
					span = state.startIndex - position;
				}
				break;
			}

			++index;
		}

		return span;
	}

	/**
	 * Frame start plus its version, the same vertical shift getEntry applies in hit tests.
	 */
	@Override
	public final int weightOf(ExportState handle)
	{
		SearchState frame = handle.frame;
		return frame.startIndex + frame.version;
	}

	/**
	 * Returns the command under x and y, testing each handle's box in front-first order; x must
	 * lie between startLine and startLine plus startColumn.
	 */
	@Override
	public final Command getEntry(int x, int y)
	{
		if (!this.laidOut)
		{
			this.linkSpans();
		}

		int count = this.primary.tokenCount() + this.secondary.tokenCount();
		ExportState hit = null;

		int index;
		for (index = 0; index < count; ++index)
		{
			ExportState handle = this.handleAt(index);
			if (handle != null && handle.frame != null && handle.startColumn > 0
					&& handle.marker != null)
			{
				SearchState frame = handle.frame;
				boolean inside = false;
				// A marker with positive timeEnd supplies its own vertical bounds, from timeEnd to
				// timeStart, each shifted by the frame's version; otherwise the frame's start and
				// end are used.
				if (handle.marker != null && handle.marker.getTimeEnd() > 0)
				{
					if (x >= handle.startLine
							&& x <= handle.startLine + handle.startColumn
							&& y >= handle.marker.getTimeEnd()
									+ frame.version
							&& y <= handle.marker.getTimeStart()
									+ frame.version)
					{
						inside = true;
					}
				} else if (x >= handle.startLine
						&& x <= handle.startLine + handle.startColumn
						&& y >= frame.startIndex + frame.version
						&& y <= frame.endIndex + frame.version)
				{
					inside = true;
				}

				if (inside)
				{
					hit = handle;
					break;
				}
			}
		}

		// Retries with the hit area widened by the spacing on every side.
		if (hit == null)
		{
			index = 0;

			while (true)
			{
				if (index >= count)
				{
					hit = null;
					break;
				}

				hit = this.handleAt(index);
				if (hit != null && hit.frame != null && hit.startColumn > 0
						&& hit.marker != null)
				{
					SearchState frame = hit.frame;
					// With spacing 15, startLine 40 and startColumn 100 accept x from 25 to 155;
					// the height here comes from endLine.
					int left = hit.startLine - this.spacing;
					int top = frame.startIndex - this.spacing;
					if (hit.marker != null)
					{
						top += hit.marker.getTimeEnd();
					}

					int width = hit.startColumn + this.spacing * 2;
					int height = hit.endLine + this.spacing * 2;
					if (x >= left && x <= left + width
							&& y >= top && y <= top + height)
					{
						break;
					}
				}

				++index;
			}
		}

		return hit == null ? null : hit.marker;
	}

	/**
	 * Maps a combined index to a state: only the scratch while inScratch, otherwise the front
	 * buffer first and then the other; handleAt orders tokens the same way without the scratch
	 * case.
	 */
	@Override
	public final SearchState stateAt(int index)
	{
		SearchState state = null;
		if (this.inScratch)
		{
			state = this.active.itemAt(index);
		} else if (this.usingSecondary)
		{
			int secondaryCount = this.secondary.size();
			if (index < secondaryCount)
			{
				state = this.secondary.itemAt(index);
			} else
			{
				state = this.primary.itemAt(index - secondaryCount);
			}
		} else
		{
			int primaryCount = this.primary.size();
			if (index < primaryCount)
			{
				state = this.primary.itemAt(index);
			} else
			{
				state = this.secondary.itemAt(index - primaryCount);
			}
		}

		return state;
	}

	@Override
	public final SearchState takeCurrent()
	{
		return null;
	}

	@Override
	public final boolean isPaused()
	{
		return this.inScratch;
	}

	@Override
	public final void finish()
	{
		this.active.unlock();
	}

	@Override
	public final int getCount()
	{
		return this.inScratch ? this.active.size() : this.primary.size()
				+ this.secondary.size();
	}

	@Override
	public final int getDepth()
	{
		return !this.usingSecondary
				&& this.secondary.size() != 0 ? this.active.getStart()
				: this.primary.getStart();
	}

	@Override
	public final int getScore()
	{
		return !this.usingSecondary
				&& this.secondary.size() != 0 ? this.active.getEnd()
				: this.primary.getEnd();
	}

	@Override
	public final int countHandles(ExportState target)
	{
		int count = this.primary.tokenCount() + this.secondary.tokenCount();

		for (int index = 0; index < count; ++index)
		{
			if (this.handleAt(index) == target)
			{
				return index;
			}
		}

		return -1;
	}

	@Override
	public final void clear()
	{
		this.active.reset();
	}

	@Override
	public final int getTurn()
	{
		return this.primary.tokenCount() + this.secondary.tokenCount();
	}

	/**
	 * Counts distinct markers after linking; adjacent handles sharing a marker count once, the
	 * same counting entryAt uses to find the n-th command.
	 */
	@Override
	public final int getPhase()
	{
		if (!this.laidOut)
		{
			this.linkSpans();
		}

		int count = this.primary.tokenCount() + this.secondary.tokenCount();
		int distinct = 0;
		Command previous = null;

		for (int index = 0; index < count; ++index)
		{
			ExportState handle = this.handleAt(index);
			if (handle.marker != null && handle.marker != previous)
			{
				previous = handle.marker;
				++distinct;
			}
		}

		return distinct;
	}

	@Override
	public final ExportState handleAt(int index)
	{
		ExportState handle = null;
		if (this.usingSecondary)
		{
			int secondaryCount = this.secondary.tokenCount();
			if (index < secondaryCount)
			{
				handle = this.secondary.tokenAt(index);
			} else
			{
				handle = this.primary.tokenAt(index - secondaryCount);
			}
		} else
		{
			int primaryCount = this.primary.tokenCount();
			if (index < primaryCount)
			{
				handle = this.primary.tokenAt(index);
			} else
			{
				handle = this.secondary.tokenAt(index - primaryCount);
			}
		}

		return handle;
	}

	@Override
	public final void reset()
	{
		this.secondary.reset();
		this.primary.reset();
		this.primary.setOffset(0);
		this.secondary.setOffset(0);
		this.usingSecondary = false;
		this.pendingFlip = false;
		// Running linkSpans on the emptied buffers sets laidOut, so queries skip it until tryMove
		// adds items.
		this.linkSpans();
	}

	@Override
	public final int getLevel()
	{
		return this.primary.getCanvasWidth();
	}

	/**
	 * While the trailing secondary is active, its scroll position is counted after the primary's
	 * content height.
	 */
	@Override
	public final int getCapacity()
	{
		return this.active == this.secondary && !this.usingSecondary ? this.primary
				.contentHeight() + this.active.getScrollPos()
				: this.active.getScrollPos();
	}

	@Override
	public final int getRound()
	{
		return this.host.getViewWidth();
	}

	@Override
	public final Command entryAt(int position)
	{
		if (!this.laidOut)
		{
			this.linkSpans();
		}

		int count = this.primary.tokenCount() + this.secondary.tokenCount();
		int distinct = 0;
		Command previous = null;

		for (int index = 0; index < count; ++index)
		{
			ExportState handle = this.handleAt(index);
			if (handle.marker != null && handle.marker != previous)
			{
				if (position == distinct)
				{
					return handle.marker;
				}

				previous = handle.marker;
				++distinct;
			}
		}

		return null;
	}

	@Override
	public final int getLives()
	{
		return this.primary.contentHeight() + this.secondary.contentHeight();
	}

	/**
	 * Content height of the buffer in front.
	 */
	@Override
	public final int getPoints()
	{
		return this.usingSecondary ? this.secondary.contentHeight() : this.primary
				.contentHeight();
	}

	@Override
	public final int getBonus()
	{
		return this.primary.contentHeight();
	}
}
