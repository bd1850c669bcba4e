package melvovio.codec3;

import app.graphics.Color;
import app.resources.ResourceStrings;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ProductEntry;
import melvovio.codec2.TextComposer;
import melvovio.navdata.TextStore;
import melvovio.content.interpreter.TextOps;
import melvovio.export.text.BaseSurface;
import melvovio.export.text.Document;
import melvovio.export.text.TripleStack;
import melvovio.export.text.WidgetManager;
import melvovio.formula.CellRange;
import melvovio.formula.MorphPool;
import melvovio.formula.TextFormatter;

public final class FindResultsDisplay implements TextOps {
    private BaseSurface matcher;
    private TextOps savedListener;
    private boolean backward;
    private int searchMode;
    private int displayMode;
    private int index;
    private DocumentController host;
    public int contextChars = 4;
    private TextFormatter state = null;
    private TextComposer output = null;
    private ObjectList results = null;
    private boolean foundMatch = false;
    private boolean endReached = false;
    private boolean hitLimit = false;
    private boolean reversedText = false;
    public boolean suspended = false;
    private int bookId = 0;
    private int chapterId = 0;
    private int verseId = 0;
    private int positionCounter = 0;
    private int offset = 0;
    private int offsetBase = 0;
    private int lengthOffset = 0;
    private boolean recording = true;
    private CellRange pendingRange = null;
    private int currentLine = 0;
    private int currentOffset = 0;
    private int resultLine = 0;
    private int resultOffset = 0;
    private TripleStack actionQueue = new TripleStack(8);
    private boolean newlinePending = false;
    private boolean textEmitted = false;
    private boolean echoing = false;
    private boolean wantsLink = false;
    private boolean wantsSpan = false;
    private int nestingDepth = 0;
    private int colorFlags = 0;
    private boolean emitting = false;
    private boolean started = false;
    private int rangeStart = 0;
    private int rangeEnd = 0;
    public int bookmarkCount = 0;
    public int[] bookmarks = new int[10];
    public boolean sortResults;
    private TextBuffer textBuffer;
    private int resultIndex;

    public FindResultsDisplay() {
        for(int idx = 0; idx < 10; ++idx) {
            bookmarks[idx] = 0;
        }

        this.sortResults = false;
        this.textBuffer = new TextBuffer();
        this.resultIndex = -1;
    }

    private boolean matchesCurrentPosition() {
        boolean result;
        if (backward) {
            if (state.getIndent() == 1 && results.getSize() > 0) {
                CellRange range = (CellRange) results.get(0);
                int book = range.getSheetIndex();
                int chapter = range.getFirstRow();
                int verse = range.getFirstCol();
                if (book == bookId && chapter == chapterId && verse == verseId) {
                    int position = range.getLastSheet();
                    if (position > contextChars) {
                        rangeStart = position - contextChars;
                    } else {
                        rangeStart = 0;
                    }

                    rangeEnd = position + contextChars;
                }
            }

            result = true;
        } else {
            if (index < results.getSize()) {
                CellRange range = (CellRange) results.get(index);
                if (sortResults) {
                    int book = range.getSheetIndex();
                    int chapter = range.getFirstRow();
                    int verse = range.getFirstCol();
                    if (book == bookId && chapter == chapterId && verse == verseId) {
                        int position = range.getLastSheet();
                        if (position > contextChars) {
                            rangeStart = position - contextChars;
                        } else {
                            rangeStart = 0;
                        }

                        rangeEnd = position + contextChars;
                        return true;
                    }
                } else {
                    currentLine = matcher.getLineCount();
                    currentOffset = matcher.getSourceOffset();
                    resultLine = range.getEndRow();
                    resultOffset = range.getEndCol();
                    if (currentLine == resultLine) {
                        if (resultOffset > contextChars) {
                            rangeStart = resultOffset - contextChars * 2;
                        } else {
                            rangeStart = 0;
                        }

                        rangeEnd = resultOffset + contextChars * 2;
                        if (currentOffset > rangeStart && currentOffset < rangeEnd) {
                            return true;
                        }
                    }
                }
            }

            result = false;
        }

        return result;
    }

    private void advanceToNextMatch() {
        if (!backward) {
            CellRange range = (CellRange) results.get(index);
            ++index;
            int done = 0;

            // Skip further results that start at the same place
            while (done == 0 && index < results.getSize()) {
                if (!range.sameStart((CellRange) results.get(index))) {
                    done = 1;
                } else {
                    ++index;
                }
            }
        }

    }

    private void openGroup() {
        if (emitting) {
            output.appendRaw(36);
        }

        actionQueue.pushOrWarn(36, 0, 0);
    }

    private void endGroup() {
        if (emitting) {
            output.appendRaw(536);
        }

        actionQueue.popChecked(536);
    }

    // Closes every element still open on the action queue
    private void flushPending() {
        boolean wasEmitting = emitting;
        emitting = true;

        while (actionQueue.size() > 0) {
            switch (actionQueue.peekFirst()) {
                case 2:
                    this.endBlock();
                    break;
                case 3:
                    this.skipNext();
                    break;
                case 12:
                    this.hasMore();
                    break;
                case 14:
                    this.isTag();
                    break;
                case 20:
                    this.openRun(520);
                    break;
                case 22:
                    this.isOpE();
                    if (host.getCurrentWindow().getProduct().getLayoutWidth() == 4) {
                        output.appendRaw(5);
                    }
                    break;
                case 23:
                    this.isOpF();
                    break;
                case 36:
                    this.endGroup();
                    break;
                case 37:
                    this.hasMoreRange(actionQueue.peekSecond(), actionQueue.peekThird());
                    break;
                case 39:
                    this.openRun(539);
            }
        }

        emitting = wasEmitting;
    }

    private void showResult(boolean linkMode, int line, int offset, int book, int chapter, int verse, int endBook, int endChapter, int endVerse) {
        bookId = book;
        chapterId = chapter;
        verseId = verse;
        flushPending();
        currentLine = matcher.getLineCount();
        currentOffset = matcher.getSourceOffset();
        emitting = true;
        if (displayMode == 2) {
            if ((host.getCurrentWindow().getProduct().getFlags() & 1) != 0
                    && (book >= 220 || chapter >= 220 || verse >= 220)) {
                output.appendRaw(5);
                state.setIndent(1);
            } else {
                state.setIndent(2);
            }
        }

        if (index > 0 && state.getIndent() == 2) {
            output.appendRaw(5);
        }

        if (state.getIndent() == 2) {
            output.appendRaw(5);
            if (reversedText) {
                output.appendRaw(5);
            }
        }

        if (emitting) {
            if (!newlinePending) {
                output.appendRaw(2);
            }

            newlinePending = true;
        }

        actionQueue.pushOrWarn(2, 0, 0);
        if (linkMode) {
            output.finish();
            output.appendRaw(101);
            output.getBuilder().rawMode = true;
            output.appendPair(colorFlags & '\uffff');
            output.appendPair((colorFlags & ~0xffff) >> 16);
            output.appendBytes((byte) book, (byte) chapter);
            output.appendBytes((byte) verse, (byte) 0);
            output.getBuilder().rawMode = false;
            output.flush();
        } else {
            if (state.getIndent() == 2) {
                output.appendRaw(5);
            }

            output.finish();
            output.appendRaw(21);
            output.getBuilder().rawMode = true;
            output.appendPair(line);
            output.appendPair(offset);
            output.appendPair(2);
            output.appendPair(colorFlags & '\uffff');
            output.appendPair((colorFlags & ~0xffff) >> 16);
            output.getBuilder().rawMode = false;
            output.flush();
        }

        if (book > 0) {
            appendReference(book, chapter, verse);
        } else {
            output.appendChars("Go To Result Location\u0000".toCharArray());
        }

        if (endBook > 0 && (book != endBook || chapter != endChapter || verse != endVerse)) {
            output.appendChars(" - \u0000".toCharArray());
            appendReference(endBook, endChapter, endVerse);
        }

        if (linkMode) {
            output.appendRaw(601);
        } else {
            output.appendRaw(521);
        }

        if (emitting) {
            if (newlinePending) {
                output.appendRaw(502);
            }

            newlinePending = false;
        }

        actionQueue.popChecked(502);
        if (state.getIndent() == 1) {
            output.appendChars("  \u0000".toCharArray());
        } else {
            output.appendRaw(5);
        }

        started = true;
        if (state.getIndent() == 1) {
            emitting = false;
        } else {
            emitting = true;
            Document document = host.getCurrentWindow();
            if (document.getProduct().getLayoutWidth() != 1) {
                this.skipCount(document.getProduct().getLayoutWidth());
            }
        }
    }

    /**
     * A title hit: a link line to (line, offset) showing the title, with its matched characters,
     * from end up to depth, in bold.
     */
    public final void showResult(int line, int offset, char[] title, int end, int depth) {
        flushPending();
        output.finish();
        output.appendRaw(21);
        output.getBuilder().rawMode = true;
        output.appendPair(line);
        output.appendPair(offset);
        output.appendPair(2);
        output.appendPair(colorFlags & '\uffff');
        output.appendPair((colorFlags & ~0xffff) >> 16);
        output.getBuilder().rawMode = false;
        output.flush();
        TextBuffer text = new TextBuffer(title);
        output.appendChars(text.substring(0, end).getChars());
        output.appendRaw(2);
        output.appendChars(text.substring(end, depth).getChars());
        output.appendRaw(502);
        output.appendChars(text.substring(depth, text.getLength()).getChars());
        output.appendRaw(521);
        output.appendRaw(5);
        started = true;
    }

    private boolean handleCharacter(int key, int[] codes, int[] positions, int widenScale) {
        boolean result;
        if (output == null) {
            result = true;
        } else if (!sortResults && !suspended) {
            if (matchesCurrentPosition()) {
                if (!emitting) {
                    flushPending();
                    output.appendRaw(5);
                    textBuffer.clear();
                    textBuffer.appendInt(index + 1);
                    output.finish();
                    output.getBuilder().rawMode = true;
                    output.appendPair(21);
                    output.appendPair(currentLine);
                    output.appendPair(currentOffset);
                    output.appendPair(2);
                    output.appendPair(colorFlags & '\uffff');
                    output.appendPair((colorFlags & ~0xffff) >> 16);
                    output.flush();
                    output.appendChars(" --\u0000".toCharArray());
                    output.appendChars(textBuffer.getChars());
                    output.appendChars("--  \u0000".toCharArray());
                    output.appendPair(521);
                    output.getBuilder().rawMode = false;
                    emitting = true;
                    Document document = host.getCurrentWindow();
                    if (document.getProduct().getLayoutWidth() != 1) {
                        skipCount(document.getProduct().getLayoutWidth());
                    }
                }

                int highlight;
                if (state.isStripAttributes() && key == bookmarks[0]) {
                    highlight = 1;
                } else {
                    highlight = 0;
                    for (int mark = 0; mark < bookmarkCount; ++mark) {
                        if (key == bookmarks[mark]) {
                            highlight = 1;
                        }
                    }
                }

                if (highlight != 0) {
                    openGroup();
                }

                output.appendPair(key);
                if (highlight != 0) {
                    endGroup();
                }

                emitting = true;
            } else {
                if (emitting) {
                    flushPending();
                    advanceToNextMatch();
                }

                emitting = false;
            }

            result = false;
        } else {
            // Keys in these ranges do not advance the text offsets
            boolean counted;
            if (recording && (key < 60612 || key > 60867) && (key < 60256 || key > 60511) && (key < 60000 || key > 60255)) {
                counted = true;
            } else {
                counted = false;
            }

            if (started && counted && state.getIndent() == 1) {
                if (backward && offset >= rangeStart && offset <= rangeEnd
                        || !backward && positionCounter >= rangeStart && positionCounter <= rangeEnd) {
                    if (backward) {
                        foundMatch = true;
                    }

                    if (!emitting) {
                        // Replay the elements that were opened while nothing was emitted
                        for (int actionIdx = 0; actionIdx < actionQueue.size(); ++actionIdx) {
                            int actionType = actionQueue.firstAt(actionIdx);
                            if (actionType == 20) {
                                if (wantsLink) {
                                    output.finish();
                                    output.getBuilder().rawMode = true;
                                    output.appendPair(20);
                                    int linkLine = actionQueue.secondAt(actionIdx);
                                    int linkOffset = actionQueue.thirdAt(actionIdx);
                                    output.appendPair(linkLine);
                                    output.appendPair(linkOffset);
                                    output.appendPair(3);
                                    output.flush();
                                    output.getBuilder().rawMode = false;
                                    textEmitted = true;
                                }
                            } else if (actionType == 39) {
                                if (wantsSpan) {
                                    output.finish();
                                    output.getBuilder().rawMode = true;
                                    output.appendPair(39);
                                    int spanId = actionQueue.secondAt(actionIdx);
                                    output.appendPair(spanId);
                                    output.appendPair(3);
                                    output.flush();
                                    output.getBuilder().rawMode = false;
                                    textEmitted = true;
                                }
                            } else {
                                output.appendRaw(actionType);
                            }
                        }

                        emitting = true;
                        Document document = host.getCurrentWindow();
                        if (document.getProduct().getLayoutWidth() != 1) {
                            skipCount(document.getProduct().getLayoutWidth());
                        }
                    }

                    emitting = true;
                } else {
                    if (emitting) {
                        flushPending();
                    }

                    emitting = false;
                }
            }

            int extraChars;
            if (emitting) {
                int highlight;
                if (key != 0 && state.isStripAttributes() && key == bookmarks[0]) {
                    highlight = 1;
                } else {
                    highlight = 0;
                    for (int mark = 0; mark < bookmarkCount; ++mark) {
                        if (key != 0 && key == bookmarks[mark]) {
                            highlight = 1;
                        }
                    }
                }

                if (counted) {
                    extraChars = 0;

                    for (int codeIdx = 0; codeIdx < widenScale; ++codeIdx) {
                        if (codes[codeIdx] == 268 || codes[codeIdx] == 98) {
                            ++extraChars;
                        }
                    }

                    if (searchMode == 0) {
                        int limit = offset + extraChars;
                        if (resultIndex >= 0 && resultIndex < results.getSize()) {
                            CellRange range = (CellRange) results.get(resultIndex);
                            if (range.getLastSheet() >= offset && range.getLastSheet() <= limit && range.getFirstCol() == verseId && range.getFirstRow() == chapterId && range.getSheetIndex() == bookId) {
                                ++resultIndex;
                                highlight = 1;
                            }
                        } else if (resultIndex < 0) {
                            for (int rangeIdx = 0; highlight == 0 && rangeIdx < results.getSize(); ++rangeIdx) {
                                CellRange range = (CellRange) results.get(rangeIdx);
                                if (range.getLastSheet() >= offset && range.getLastSheet() <= limit && range.getFirstCol() == verseId && range.getFirstRow() == chapterId && range.getSheetIndex() == bookId) {
                                    highlight = 1;
                                }
                            }
                        }
                    } else if (searchMode == 1) {
                        int limit = offsetBase;
                        int hi = offsetBase + lengthOffset;

                        for (int rangeIdx = 0; highlight == 0 && rangeIdx < results.getSize(); ++rangeIdx) {
                            CellRange range = (CellRange) results.get(rangeIdx);
                            if (range.getLastSheet() >= limit && range.getLastSheet() < hi && range.getFirstCol() == verseId && range.getFirstRow() == chapterId && range.getSheetIndex() == bookId) {
                                highlight = 1;
                            }
                        }
                    }
                } else {
                    extraChars = 0;
                }

                output.getBuilder().rawMode = true;
                if (highlight != 0) {
                    openGroup();
                }

                if (key != 0) {
                    output.appendPair(key);
                } else {
                    output.finish();
                    output.appendRaw(24);
                    output.appendPair(widenScale);

                    for (int codeIdx = 0; codeIdx < widenScale; ++codeIdx) {
                        output.appendPair(codes[codeIdx]);
                    }

                    for (int codeIdx = 0; codeIdx < widenScale + 1; ++codeIdx) {
                        output.appendPair(positions[codeIdx]);
                    }

                    output.flush();
                }

                if (highlight != 0) {
                    endGroup();
                }

                output.getBuilder().rawMode = false;
            } else {
                extraChars = 0;
            }

            if (counted) {
                ++offset;
                offset += extraChars;
            }

            ++positionCounter;
            result = false;
        }

        return result;
    }

    private void appendReference(int book, int chapter, int verse) {
        CellRange range = MorphPool.getInstance().acquire();
        char[] cs = state.getIndent() == 1 ? CellRange.columnName(book) : range.rowName(book);
        output.appendChars(cs);
        output.appendChars(" \u0000".toCharArray());
        if (chapter > 0) {
            if (chapter < 200) {
                output.appendNumber(chapter);
            } else {
                char[] cs1 = CellRange.extendedName(chapter);
                output.appendChars(cs1);
            }

            if (verse > 0) {
                output.appendRaw(60611);
                output.appendChar(':');
                output.appendRaw(60611);
                if (verse < 200) {
                    output.appendNumber(verse);
                } else {
                    char[] cs1 = CellRange.extendedName(verse);
                    output.appendChars(cs1);
                }
            }
        }

        MorphPool.getInstance().release(range);
    }

    @Override
    public final boolean isOpA() {
        if (this.emitting) {
            if (hitLimit && endReached) {
                return true;
            } else {
                hitLimit = true;
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isOpB() {
        return false;
    }

    @Override
    public final boolean isOpC() {
        return false;
    }

    @Override
    public final boolean isOpD() {
        return false;
    }

    @Override
    public final boolean isOpE() {
        if (this.emitting) {
            this.output.appendRaw(522);
        }
        actionQueue.popChecked(522);
        return false;
    }

    @Override
    public final boolean isOpF() {
        if(recording) {
            offsetBase += lengthOffset;
        }
        actionQueue.pop();
        return false;
    }

    @Override
    public final boolean isOpG() {
        return false;
    }

    @Override
    public final boolean isOpH() {
        return false;
    }

    @Override
    public final boolean isOpI() {
        return false;
    }

    @Override
    public final boolean isOpJ() {
        return false;
    }

    @Override
    public final boolean isOpK() {
        return false;
    }

    @Override
    public final boolean isOpL() {
        return false;
    }

    @Override
    public final boolean isOpM() {
        return false;
    }

    public final void finishSearch() {
        Document document = host.getCurrentWindow();
        if (document != null) {
            TextStore store = document.getTextStore();
            TextBuffer docName = new TextBuffer();
            int docId = host.buildWindowName(docName, document);
            WidgetManager windows = host.getWindowTree();

            for (int i = 0; i < windows.widgetCount(); ++i) {
                Document other = windows.widgetAt(i);
                if (other != document && other.getProductId() == docId) {
                    other.redraw();
                }
            }

            flushPending();
            if (output != null) {
                DateTimeRange range = new DateTimeRange();
                TextBuffer searchPrompt = new TextBuffer(ResourceStrings.labelSearchResults);
                // The results book is titled with the query, at most 31 characters of it.
                searchPrompt.setBuffer(state.getText(), Math.min(state.getText().getLength(), 31));
                output.compose(store, docName.getChars(), document.getProductId(),
                        searchPrompt, docId, range);
                ProductEntry entry = Bookshelf.getInstance().findById(docId);
                if (entry != null) {
                    entry.setTitle(searchPrompt);
                    entry.appendTitle(searchPrompt);
                } else {
                    Bookshelf.getInstance().open(range);
                }
            }

            matcher.setDocument(savedListener);
            matcher = null;
        }
    }

    public final boolean isOutputEmpty() {
        return output.getBuilder().hasRoom();
    }

    public final void beginSearch(int count, TextBuffer query) {
        Document document = host.getCurrentWindow();
        if (document != null) {
            ProductEntry entry = document.getProduct();
            if (entry != null) {
                wantsSpan = false;
                wantsLink = false;
                newlinePending = false;
                textEmitted = false;
                echoing = false;
                nestingDepth = 0;
                actionQueue.clear();
                matcher = document.getSurface();
                savedListener = matcher.getDocument();
                matcher.setDocument(this);
                if (output == null) {
                    output = new TextComposer();
                }

                colorFlags = entry.getItemId();
                TextBuffer abbreviation = entry.getAbbreviation();
                int hasOf = host.getCurrentWindow().getProduct().getLayoutWidth() != 1 ? 0 : 1;
                output.appendChars("Found \u0000".toCharArray());
                output.appendNumber(count);
                if (count != 1) {
                    output.appendChars(" occurrences \u0000".toCharArray());
                } else {
                    output.appendChars(" occurrence \u0000".toCharArray());
                }

                if (hasOf != 0) {
                    output.appendChars("of \u0000".toCharArray());
                    output.appendRaw(2);
                    output.appendChars(query.getChars());
                    output.appendRaw(502);
                    output.appendChars(" \u0000".toCharArray());
                }

                output.appendChars("in \u0000".toCharArray());
                if (abbreviation != null) {
                    output.appendChars(abbreviation.getChars());
                }

                output.appendChars(".\u0000".toCharArray());
                output.appendRaw(5);
                output.appendRaw(5);
            }
        }
    }

    public final void setResults(ObjectList newResults) {
        results = newResults;
        if (sortResults && results.getSize() > 1) {
            results.sort();

            // Drop duplicates that follow each other after sorting
            for (int i = 0; i < results.getSize() - 1; ++i) {
                if (((CellRange) results.get(i)).compareItem(results.get(i + 1)) == 0) {
                    results.removeAt(i + 1);
                    --i;
                }
            }
        }

    }

    public final void startSearch(ObjectList list, TextBuffer query) {
        Document document = host.getCurrentWindow();
        if (document != null) {
            TextStore store = document.getTextStore();
            pendingRange = null;
            backward = false;
            foundMatch = false;
            endReached = false;
            hitLimit = false;
            reversedText = (store.getReader().header.flags & 1) != 0;
            results = list;
            if (results != null && results.getSize() != 0) {
                beginSearch(results.getSize(), query);
                index = 0;
                matcher.onLineEnd(store.getVersionPosition(), 0);
                finishSearch();
            }
        }
    }

    public final void setHost(DocumentController host) {
        this.host = host;
    }

    public final void setMode(TextFormatter formatter) {
        state = formatter;
        if (state != null) {
            displayMode = state.getIndent();
        } else {
            displayMode = 1;
        }
    }

    public final void showHighlight(boolean linkMode, CellRange from, CellRange to) {
        Document document = host.getCurrentWindow();
        if (document != null) {
            TextStore store = document.getTextStore();
            emitting = false;
            started = false;
            index = 0;
            backward = true;
            foundMatch = false;
            positionCounter = 0;
            offset = 0;
            offsetBase = 0;
            lengthOffset = 0;
            recording = true;
            resultIndex = 0;
            int line = from.getEndRow() + store.getVersionPosition();
            int lineOffset = from.getEndCol();
            pendingRange = to;
            showResult(linkMode, line, lineOffset,
                    from.getSheetIndex(), from.getFirstRow(), from.getFirstCol(),
                    to.getSheetIndex(), to.getFirstRow(), to.getFirstCol());
            matchesCurrentPosition();
            if (pendingRange != null && pendingRange.getSheetIndex() == bookId
                    && pendingRange.getFirstRow() == chapterId && pendingRange.getFirstCol() == verseId) {
                foundMatch = true;
            }

            reversedText = (store.getReader().header.flags & 1) != 0;
            endReached = false;
            hitLimit = false;
            if (state.getIndent() == 2 && !reversedText) {
                endReached = true;
                hitLimit = false;
            }

            if (!reversedText) {
                foundMatch = false;
            }

            if (state.getIndent() == 2 || state.getIndent() == 1) {
                matcher.onLineEnd(line, lineOffset);
            }

            if (state.getIndent() == 1) {
                output.appendRaw(5);
            }

            pendingRange = null;
            resultIndex = -1;
            if (displayMode == 2) {
                state.setIndent(2);
            }

        }
    }

    @Override
    public final boolean endParagraph() {
        if (this.emitting) {
            this.output.appendChar(' ');
        }
        return false;
    }

    @Override
    public final boolean pushChar(char ch) {
        if (this.emitting) {
            this.output.appendChar(ch);
        }
        return false;
    }

    @Override
    public final boolean pushCode(int id) {
        if (this.emitting) {
            if (hitLimit && endReached) {
                return true;
            } else {
                hitLimit = true;
                this.output.appendChar(' ');
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean pushTriple(int book, int chapter, int verse) {
        if ((backward && foundMatch) || (!foundMatch && (emitting || started))) {
            emitting = true;
            flushPending();
            advanceToNextMatch();
            if (foundMatch || index == results.getSize()) {
                return true;
            }
        }
        bookId = book;
        chapterId = chapter;
        verseId = verse;
        if (pendingRange != null && pendingRange.getSheetIndex() == bookId
                && pendingRange.getFirstRow() == chapterId
                && pendingRange.getFirstCol() == verseId) {
            foundMatch = true;
        }

        if (this.matchesCurrentPosition()) {
            if (!backward) {
                showResult(true, 0, 0, book, chapter, verse,
                        0, 0, 0);
            } else {
                Document document = host.getCurrentWindow();
                if (document.getProduct().getLayoutWidth() != 1) {
                    int seen = 0;
                    for (int pos = 0; pos < actionQueue.size(); ++pos) {
                        if (actionQueue.firstAt(pos) == 22) {
                            seen = 1;
                        }
                    }
                    if (seen == 0) {
                        this.skipCount(document.getProduct().getLayoutWidth());
                    }
                }
            }
            if (state.getIndent() == 3) {
                this.emitting = false;
                this.started = false;
                this.advanceToNextMatch();
            }
        } else {
            emitting = false;
            started = false;
        }
        positionCounter = 0;
        offset = 0;
        offsetBase = 0;
        lengthOffset = 0;
        recording = true;
        return false;
    }

    @Override
    public final boolean pushQuad(int first, int second, int third, int fourth) {
        return false;
    }

    @Override
    public final boolean pushQuint(int linkLine, int linkOffset, int kind, int extra, int code) {
        if (kind == 1) {
            if (this.emitting) {
                this.output.finish();
                this.output.getBuilder().rawMode = true;
                this.output.appendPair(code);
                this.output.appendPair(linkLine);
                this.output.appendPair(linkOffset);
                this.output.appendPair(3);
                if (code == 21) {
                    this.output.appendInt(extra);
                }
                this.output.flush();
                this.output.getBuilder().rawMode = false;
                this.textEmitted = true;
            }
            this.actionQueue.pushOrWarn(20, linkLine, linkOffset);
            this.wantsLink = true;
        }
        if (kind == 1) {
            this.recording = false;
        }
        return false;
    }

    public final boolean highlightRange(int line, int offset, TextBuffer text, int splitA, int splitB) {
        emitting = true;
        showResult(false, line, offset, 0, 0, 0, 0, 0, 0);
        isDigit();
        if (splitA != 0) {
            TextBuffer head = text.substring(0, splitA);
            output.appendChars(head.getChars());
        }

        openGroup();
        TextBuffer middle = text.substring(splitA, splitB);
        output.appendChars(middle.getChars());
        endGroup();
        TextBuffer tail = text.substring(splitB, text.getLength());
        output.appendChars(tail.getChars());
        isDigit();
        emitting = false;
        return false;
    }

    @Override
    public final boolean applyStyle(Color image, int id) {
        return false;
    }

    @Override
    public final boolean appendText(TextBuffer text, int start, int end) {
        return false;
    }

    @Override
    public final boolean appendChars(char[] chars) {
        if (this.state.getIndent() == 2 && this.echoing) {
            this.output.appendChars(chars);
        }
        return false;
    }

    @Override
    public final boolean applyRuns(int[] codes, int first, int second, int[] values, int length, int[] extra, int[] more) {
        if (this.recording) {
            this.lengthOffset = length;
        }
        this.actionQueue.pushOrWarn(23, 0, 0);
        return false;
    }

    @Override
    public final boolean applyIndexes(int[] codes, int[] positions, int count) {
        return handleCharacter(0, codes, positions, count);
    }

    @Override
    public final boolean beginParagraph() {
        if (this.emitting) {
            if (!this.newlinePending) {
                this.output.appendRaw(2);
                this.actionQueue.pushOrWarn(2, 0, 0);
            }
            this.newlinePending = true;
        }
        return false;
    }

    @Override
    public final boolean beginBlock(int id) {
        return false;
    }

    @Override
    public final boolean beginRange(int first, int second) {
        return false;
    }

    @Override
    public final boolean beginSpan(int first, int second, int third) {
        return false;
    }

    @Override
    public final boolean beginFrame(int first, int second, int third, int fourth) {
        if (this.emitting) {
            this.output.appendChar(' ');
        }
        return false;
    }

    @Override
    public final boolean beginBox(int first, int second, int third, int fourth, int fifth) {
        return false;
    }

    @Override
    public final boolean setFlagRange(int first, int second) {
        if (this.emitting) {
            if (hitLimit && endReached) {
                return true;
            } else {
                hitLimit = true;
                this.output.appendChar(' ');
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean endBlock() {
        if (this.emitting) {
            if (this.newlinePending) {
                this.output.appendRaw(502);
                this.actionQueue.popChecked(502);
            }
            this.newlinePending = false;
        }
        return false;
    }

    @Override
    public final boolean endSpan(int key) {
        return this.handleCharacter(key, null, null, 0);
    }

    @Override
    public final boolean endRange(int first, int second) {
        return false;
    }

    @Override
    public final boolean endFrame(int first, int second, int third, int fourth) {
        return false;
    }

    @Override
    public final boolean closeRun() {
        if (this.emitting) {
            this.output.appendRaw(3);
        }
        this.actionQueue.pushOrWarn(3, 0, 0);
        return false;
    }

    @Override
    public final boolean openRun(int code) {
        if (this.textEmitted) {
            if (this.emitting) {
                this.output.appendPair(code);
            }
            this.textEmitted = false;
        }
        if (this.wantsLink) {
            this.actionQueue.popChecked(520);
            this.wantsLink = false;
        }
        if (this.wantsSpan) {
            this.actionQueue.popChecked(539);
            this.wantsSpan = false;
        }
        this.recording = true;
        return false;
    }

    @Override
    public final boolean openRange(int first, int second) {
        return false;
    }

    @Override
    public final boolean skipNext() {
        if (this.emitting) {
            this.output.appendRaw(503);
        }
        this.actionQueue.popChecked(503);
        return false;
    }

    @Override
    public final boolean skipCount(int layout) {
        if (this.emitting) {
            this.output.finish();
            this.output.getBuilder().rawMode = true;
            this.output.appendPair(22);
            this.output.appendPair(layout);
            this.output.flush();
            this.output.getBuilder().rawMode = false;
        }
        this.actionQueue.pushOrWarn(22, 0, 0);
        return false;
    }

    @Override
    public final boolean skipRange(int id, int value) {
        if (this.emitting) {
            this.output.finish();
            this.output.getBuilder().rawMode = true;
            this.output.appendPair(39);
            this.output.appendPair(id);
            this.output.appendPair(3);
            this.output.flush();
            this.output.getBuilder().rawMode = false;
            this.textEmitted = true;
            value = 3;
        }
        this.actionQueue.pushOrWarn(39, id, value);
        this.wantsSpan = true;
        this.recording = false;
        return false;
    }

    @Override
    public final boolean finishRun() {
        this.recording = false;
        if (this.emitting || this.started) {
            this.output.appendRaw(12);
            this.echoing = true;
        }
        this.actionQueue.pushOrWarn(12, 0, 0);
        return false;
    }

    @Override
    public final boolean finishCount(int id) {
        if (this.emitting) {
            if (hitLimit && endReached) {
                return true;
            } else {
                hitLimit = true;
                this.output.appendChar(' ');
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean finishRange(int id, int code) {
        if (this.emitting) {
            this.output.getBuilder().rawMode = true;
            this.output.finish();
            this.output.appendPair(37);
            this.output.appendPair(id);
            this.output.appendCode(code);
            this.output.flush();
            this.output.getBuilder().rawMode = false;
            this.actionQueue.push(id, code);
            ++this.nestingDepth;
        }
        return false;
    }

    @Override
    public final boolean hasMore() {
        this.recording = true;
        if (this.emitting || this.started) {
            this.output.appendRaw(512);
            this.echoing = false;
        }
        this.actionQueue.popChecked(512);
        return false;
    }

    @Override
    public final boolean hasMoreAt(int id) {
        if (this.emitting) {
            this.output.appendChar(' ');
        }
        return false;
    }

    @Override
    public final boolean hasMoreRange(int id, int code) {
        if (this.emitting && this.nestingDepth > 0) {
            this.output.getBuilder().rawMode = true;
            this.output.finish();
            this.output.appendPair(537);
            this.output.appendPair(id);
            this.output.appendCode(code);
            this.output.flush();
            this.output.getBuilder().rawMode = false;
            this.actionQueue.popChecked(537);
            --this.nestingDepth;
        }
        return false;
    }

    @Override
    public final boolean isBreak() {
        return false;
    }

    @Override
    public final boolean isBreakAt(int id) {
        if (this.emitting) {
            if (hitLimit && endReached) {
                return true;
            } else {
                hitLimit = true;
                this.output.appendChar(' ');
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isBreakRange(int first, int second) {
        return false;
    }

    @Override
    public final boolean isSpace() {
        if (this.emitting) {
            if (hitLimit && endReached) {
                return true;
            } else {
                hitLimit = true;
                this.output.appendChar(' ');
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isSpaceAt(int id) {
        if (this.emitting) {
            this.output.appendChar(' ');
        }
        return false;
    }

    @Override
    public final boolean isSpaceRange(int first, int second) {
        return false;
    }

    @Override
    public final boolean isWord() {
        return false;
    }

    @Override
    public final boolean isWordAt(int id) {
        if (this.emitting) {
            if (hitLimit && endReached) {
                return true;
            } else {
                hitLimit = true;
                this.output.appendChar(' ');
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isDigit() {
        if (this.emitting) {
            if (hitLimit && endReached) {
                return true;
            } else {
                hitLimit = true;
                this.output.appendChar(' ');
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isDigitAt(int id) {
        if (this.emitting) {
            this.output.appendChar(' ');
        }
        return false;
    }

    @Override
    public final boolean isUpper() {
        return false;
    }

    @Override
    public final boolean isUpperAt(int id) {
        return false;
    }

    @Override
    public final boolean isLower() {
        return false;
    }

    @Override
    public final boolean isLowerAt(int id) {
        if (this.emitting || this.started) {
            this.output.appendRaw(60612 + id);
        }
        return false;
    }

    public final void setSearchMode(int mode) {
        this.searchMode = mode;
    }

    @Override
    public final boolean isEnd() {
        return false;
    }

    @Override
    public final boolean isStart() {
        return false;
    }

    @Override
    public final boolean isHeader() {
        return false;
    }

    @Override
    public final boolean isFooter() {
        return false;
    }

    @Override
    public final boolean isNote() {
        return false;
    }

    @Override
    public final boolean isImage() {
        return false;
    }

    @Override
    public final boolean isLink() {
        if (this.emitting) {
            this.output.appendRaw(60611);
        }
        return false;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean isTable() {
        return false;
    }

    @Override
    public final boolean isList() {
        return false;
    }

    @Override
    public final boolean isQuote() {
        return false;
    }

    @Override
    public final boolean isCode() {
        if (this.emitting) {
            this.output.appendRaw(14);
        }
        actionQueue.pushOrWarn(14, 0, 0);
        return false;
    }

    @Override
    public final boolean isTag() {
        if (this.emitting) {
            this.output.appendRaw(514);
        }
        actionQueue.popChecked(514);
        return false;
    }
}
