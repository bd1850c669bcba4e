/*
 * Runs a search over the book open in the current window and keeps the results for display.
 * performSearch first handles queries that start with "otcmd: " or "ccc " as commands, may open a
 * redirect target book, and checks canSearch. When the reader has a positive start for entry 25,
 * it compiles the query with a QueryCompiler, groups the hits and adds one resultList entry per
 * group, showing them through a FindResultsDisplay. Otherwise it installs this handler as the
 * view's document and rescans the text: pushTriple tracks the current book, chapter and verse, and
 * endSpan records a pooled CellRange for each word whose id is in wordIds. setQuery must be called
 * before performSearch, canSearch's callers or any callback, because query is used without a null
 * check.
 */
package melvovio.codec3;

import app.tablestore.ByteReader;
import app.tablestore.IntSlot;
import app.graphics.Color;
import app.pages.AnnotationWriter;
import app.pages.Decoder;
import app.resources.ResourceStrings;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.export.text.BaseSurface;
import melvovio.export.text.Document;
import melvovio.formula.CellRange;
import melvovio.formula.MorphLookup;
import melvovio.formula.MorphPool;
import melvovio.formula.TextFormatter;
import melvovio.formula.Word;
import melvovio.navdata.NavBounds;
import melvovio.navdata.NavDataReader;
import melvovio.navdata.NavShortBox;
import melvovio.navdata.TextStore;
import melvovio.navdata.VerseRef;
import melvovio.content.interpreter.TextOps;
import melvovio.a.script.AppSettings;
import melvovio.a.script.ScriptHost;

/**
 * Receives text callbacks while the view scans a book without a search index. Only pushTriple
 * and endSpan record state; every other callback ignores its event and returns false.
 */
public final class SearchHandler implements TextOps
{
  /**
   * Holds the text that callers read after performSearch or canSearch returns false. It is one
   * instance for the handler's lifetime and is cleared at the start of each performSearch.
   */
  private TextBuffer statusMessage;
  private TextFormatter query;
  private BaseSurface view;
  /**
   * book, chapter and verse are set by pushTriple. startPos and endPos hold view positions.
   * wordIndex counts word callbacks within the current verse, and matchCount counts recorded scan
   * hits. loadedFlags is the reader flags value of the loaded index, with 0 meaning that none is
   * loaded.
   */
  private int book, chapter, verse, startPos, endPos, wordIndex, matchCount, loadedFlags;
  /**
   * The verse of the last hit endSpan recorded; endSpan compares against it to skip further hits
   * in the same verse when hasContext is set.
   */
  private int lastBook, lastChapter, lastVerse;
  /**
   * hits holds CellRange objects: pooled ranges from endSpan in the scan path, and ranges from the
   * local vr array, one group at a time, in the indexed path. wordHits holds IntRef word-list
   * positions found for the scan.
   */
  private ObjectList hits, wordHits;
  /**
   * Created on demand in performSearch, and set back to null after a search that goes through one
   * of the result loops, so the following search builds and loads a new one.
   */
  private QueryCompiler matcher;
  /**
   * inRange is recomputed by pushTriple for each verse. useDisplay is set true in the constructor
   * and no shown code changes it. hasContext is derived from the reader flag bits in
   * performSearch.
   */
  private boolean inRange, useDisplay, hasContext;
  /**
   * flags copies the reader header flags. wordIds holds up to 10 word-list positions for endSpan
   * to match, and wordHitCount is how many of them are valid.
   */
  private int flags, wordHitCount, wordIds[];
  /**
   * Collects one entry per result plus the query text; it is reset by resetResults and read by
   * code outside this class.
   */
  private EntryBuffer resultList;

  public SearchHandler()
  {
    query = null;
    hits = new ObjectList();
    wordHits = new ObjectList();
    statusMessage = new TextBuffer();
    book = 0;
    chapter = 0;
    verse = 0;
    startPos = 0;
    endPos = 0;
    lastBook = 0;
    lastChapter = 0;
    lastVerse = 0;
    wordIndex = 0;
    matchCount = 0;
    loadedFlags = 0;
    matcher = null;
    inRange = false;
    wordHitCount = 0;
    // Ten slots, matching the cap of 10 that performSearch applies to wordHitCount before it
    // copies ids in.
    wordIds = new int[10];
    for (int i = 0; i < 10; i++)
        wordIds[i] = 0;
    flags = 0;
    hasContext = false;
    useDisplay = true;
    resultList = new EntryBuffer();
  }

  /**
   * Releases the pooled ranges that endSpan acquired before clearing the list. The last-verse
   * markers go back to 0 so the next scan's first verse is never taken as a repeat.
   */
  private void resetResults()
  {
    matchCount = 0;
    book = 0;
    chapter = 0;
    verse = 0;
    lastBook = 0;
    lastChapter = 0;
    lastVerse = 0;
    if (hits != null)
    {
        for (int i = 0; i < hits.getSize(); i++)
            MorphPool.getInstance().release((CellRange)hits.get(i));
        hits.clear();
    }
    // Clears the previous search's entries so that each new search starts its result list empty.
    resultList.reset();
  }

  // Appends '*' to the last word of the query and collects the matching index words.
  private void buildWildcardQuery()
  {
    // A query of 0 or 1 characters gets no wildcard suggestion.
    if (query.getText().getLength() < 2)
        return;
    TextBuffer buf = new TextBuffer(query.getText());
    buf.toLowerCase();
    // Trailing spaces are removed first so that lastIndexOfChar finds the gap between words and
    // not a trailing blank. Example: "love one " becomes "love one", sp is 4, keepSlice(5, 3)
    // leaves "one", and this becomes "one*".
    while (buf.getLength() > 0 && buf.charAt(buf.getLength() - 1) == ' ')
        buf.keepSlice(0, buf.getLength() - 1);
    int sp = buf.lastIndexOfChar(' ');
    // sp > 0 means that a space follows at least one character; a query with no space, or only a
    // leading space, keeps the whole text as the word.
    if (sp > 0)
        buf.keepSlice(sp + 1, buf.getLength() - (sp + 1));
    // A lone '*' or '?' is skipped, because it would match every word.
    if (buf.getLength() > 1 || buf.getLength() == 1 && buf.charAt(0) != '*' && buf.charAt(0) != '?')
    {
        // The word keeps any '*' it already has; only a word without one gets '*' appended at its
        // end.
        if (buf.indexOfChar(0, '*') < 0)
            buf.appendChar('*');
        // With no matcher, the pending list of resultList stays as it was.
        if (matcher != null)
            matcher.collectWords(buf, resultList.getPending());
    }
  }

  /**
   * Loads the search index from entry 25 of the store's reader for version ver. It returns true at
   * once when the reader flags equal loadedFlags and the matcher reports that version as loaded.
   * The caller must have set matcher, because the first check uses it before any null test.
   */
  private boolean loadIndex(TextStore store, int ver)
  {
    Decoder db = store.getReader();
    if (db.getFlags() == loadedFlags && matcher.isLoaded(ver))
        return true;
    // rl is where entry 25 starts and bo its length; getChunkLength is called for each of the bo
    // chunk numbers from rl before the reader is positioned.
    int rl = db.getStart(25);
    int bo = db.getEntryLength(25);
    for (int i = 0; i < bo; i++)
        db.getChunkLength(rl + i);
    if (matcher != null)
    {
        matcher = new QueryCompiler();
    }
    // Positions the reader at the start of entry 25 so that matcher.load reads the index from
    // there.
    db.setOffset(rl);
    // Recorded before the load and set back to 0 on failure, so a failed load never satisfies the
    // fast check at the top on the next call.
    loadedFlags = db.getFlags();
    if (!matcher.load(db, ver))
    {
        statusMessage.assign(ResourceStrings.errorSearchIndex);
        loadedFlags = 0;
        return false;
    } else
    {
        return true;
    }
  }

  @Override
  public final boolean isOpA()
  {
    return false;
  }

  @Override
  public final boolean isOpB()
  {
    return false;
  }

  @Override
  public final boolean isOpC()
  {
    return false;
  }

  @Override
  public final boolean isOpD()
  {
    return false;
  }

  @Override
  public final boolean isOpE()
  {
    return false;
  }

  @Override
  public final boolean isOpF()
  {
    return false;
  }

  @Override
  public final boolean isOpG()
  {
    return false;
  }

  @Override
  public final boolean isOpH()
  {
    return false;
  }

  @Override
  public final boolean isOpI()
  {
    return false;
  }

  @Override
  public final boolean isOpJ()
  {
    return false;
  }

  @Override
  public final boolean isOpK()
  {
    return false;
  }

  @Override
  public final boolean isOpL()
  {
    return false;
  }

  @Override
  public final boolean isOpM()
  {
    return false;
  }

  /**
   * Returns the same buffer every time; its contents change with each search, so callers read it
   * right after the call that set it.
   */
  public final TextBuffer getStatusMessage()
  {
    return statusMessage;
  }

  /**
   * Returns false without a message when there is no window, store or reader. It returns false
   * with a message for an unsupported or blocked book, and true otherwise. It also stores the
   * header flags in the flags field, which performSearch reads afterwards.
   */
  public final boolean canSearch()
  {
    Document cw = DocumentController.getInstance().getCurrentWindow();
    if (cw == null)
        return false;
    TextStore tb = cw.getTextStore();
    if (tb == null)
        return false;
    Decoder db = tb.getReader();
    if (db == null)
        return false;
    flags = db.header.flags;
    // This compares the whole flags value with 0x40000, not a single bit.
    if (flags == 0x40000)
    {
        statusMessage.assign(ResourceStrings.errorSearchNotSupported);
        return false;
    }
    if (tb.getVersion() == 4)
    {
        statusMessage.assign(ResourceStrings.errorSearchCopyright);
        return false;
    } else
    {
        return true;
    }
  }

  /**
   * Returns true only when the indexed path finishes a result loop or the scan finds at least one
   * hit. Every other outcome returns false, with statusMessage describing the cause where a
   * message applies. Command queries return false with an empty message.
   */
  public final boolean performSearch()
  {
    // Cleared so that a message from an earlier search does not remain after this one.
    statusMessage.clear();
    TextBuffer qt = query.getText();
    // The count of 7 compares only "otcmd: " and leaves out the trailing '\0' of the array; the
    // same holds for the other prefix tests below.
    if (qt.comparePrefix("otcmd: \0".toCharArray(), 7) == 0)
    {
        // Drops the 7-character prefix, so only the command text is matched below.
        qt.keepSlice(7, qt.getLength() - 7);
        qt.trim();
        if (qt.endsWithExact("SetStoreURL=\0".toCharArray()))
        {
            // Drops the first 12 characters, the length of "SetStoreURL=", and stores the
            // remainder as setting 116; the branches below drop 16, 14 and 13 characters in the
            // same way for their keywords.
            qt.keepSlice(12, qt.getLength() - 12);
            AppSettings.getInstance().setString(116, qt);
        }
        else if (qt.endsWithExact("SetMyAccountURL=\0".toCharArray()))
        {
            qt.keepSlice(16, qt.getLength() - 16);
            AppSettings.getInstance().setString(134, qt);
        }
        else if (qt.endsWithExact("storedebug\0".toCharArray()))
        {
            AppSettings.getInstance().setFlag(142, true);
        }
        else if (qt.endsWithExact("ResetStore\0".toCharArray()))
        {
            // Restores the three URL settings from resource strings and removes settings 125 and
            // 133, which the SetStoreDebug= and SetStoreDemo= commands set.
            AppSettings.getInstance().setStringChars(116, ResourceStrings.urlStoreHomePage);
            AppSettings.getInstance().setStringChars(134, ResourceStrings.urlMyAccountHomePage);
            AppSettings.getInstance().setStringChars(168, ResourceStrings.urlUniversity);
            AppSettings.getInstance().removeString(125);
            AppSettings.getInstance().removeString(133);
        }
        else if (qt.endsWithExact("SetStoreDebug=\0".toCharArray()))
        {
            qt.keepSlice(14, qt.getLength() - 14);
            AppSettings.getInstance().setString(125, qt);
        }
        else if (qt.endsWithExact("SetStoreDemo=\0".toCharArray()))
        {
            qt.keepSlice(13, qt.getLength() - 13);
            AppSettings.getInstance().setString(133, qt);
        }
        else if (qt.comparePrefix("reset\0".toCharArray(), 5) == 0)
        {
            // Builds a time range from the text that AnnotationWriter flushes and the fileOptions
            // resource, clears that range in the note session and pauses the script host.
            final DateTimeRange time = new DateTimeRange();
            TextBuffer start_time = new TextBuffer();
            TextBuffer end_time = new TextBuffer();
            AnnotationWriter.getInstance().flush(start_time);
            end_time.assign(ResourceStrings.fileOptions);
            time.setFromTexts(start_time, end_time);
            DocumentController.getInstance().getNoteSession().clearRange(time);
            ScriptHost.getInstance().pause();
        }
        else if (qt.comparePrefix("delnotes\0".toCharArray(), 8) == 0)
            AnnotationWriter.getInstance().deleteNotes(new TextBuffer());
        // Every command query ends here, so none of them runs a search.
        return false;
    }
    Document cw = DocumentController.getInstance().getCurrentWindow();
    if (cw == null)
        return false;
    TextStore tb = cw.getTextStore();
    if (tb == null)
        return false;
    Decoder db = tb.getReader();
    if (db == null)
        return false;
    flags = db.header.flags;
    if (db.header.kind == 0x40000)
    {
        // This book (a search-results book is of this kind) redirects its searches to another book
        int newIdx = db.header.wordV2;
        // A target of 0, or one equal to the current reader flags, leaves the current book open.
        if (newIdx != 0 && newIdx != db.getFlags())
        {
            // After the window opens the target book, tb and db are read again from the window so
            // that the checks below apply to the new book.
            cw.unloadProduct();
            DocumentController.getInstance().openDocumentById(cw, newIdx);
            tb = cw.getTextStore();
            if (tb == null)
                return false;
            db = tb.getReader();
            if (db == null)
                return false;
        }
    }
    // canSearch reads the current window again, so it checks the redirected book's flags.
    if (!canSearch())
        return false;
    // Indent mode 1 is refused when the product layout width is 4 or 6.
    if (query.getIndent() == 1 &&
        (cw.getProduct().getLayoutWidth() == 4 ||
        cw.getProduct().getLayoutWidth() == 6))
    {
        statusMessage.assign("Displaying search results with partial context is currently not supported for right-to-left text.  Please change your search options.\0".toCharArray());
        return false;
    }

    // hasContext is true when any of the bits 0x1, 0x2, 0x10 or 0x40 is set. Example: flags 0x12
    // sets it through 0x2 and 0x10, while flags 0x0C leaves it false.
    hasContext = false;
    if ((flags & 1) != 0)
        hasContext = true;
    if ((flags & 2) != 0)
        hasContext = true;
    if ((flags & 0x10) != 0)
        hasContext = true;
    if ((flags & 0x40) != 0)
        hasContext = true;
    // When startsWith returns 0, the first 4 characters are dropped and the rest goes to the
    // render cache as a command, with no search.
    if (qt.startsWith("ccc \0".toCharArray(), 4) == 0)
    {
        qt.keepSlice(4, qt.getLength() - 4);
        DocumentController.getInstance().renderCache.handleCommand(qt);
        return false;
    }
    // Walks every navigation record to see whether the book has books 1 to 39 (hasOld), books 40
    // to 66 (hasNew), or both.
    if (hasContext)
    {
        NavDataReader td = new NavDataReader();
        int pos = 0;
        VerseRef tv = null;
        int count = 0;
        boolean hasOld = false;
        boolean hasNew = false;

        tb.fillRecord(td);
        count = td.getCount(null);
        for (pos = 0; pos < count; pos++)
        {
            tv = td.seekRecord(null, pos, 0);
            if (tv != null)
            {
                int bn = tv.book;
                if (bn > 0 && bn <= 39)
                    hasOld = true;
                else
                if (bn >= 40 && bn <= 66)
                    hasNew = true;
            }
        }

        // When the book has only one of the two groups and the query selects only the other, the
        // query and the stored bookmarks formatter are reset. Example: a book with books 1 to 39
        // only, and a query that shows tables (40 to 66) but not images, is reset.
        if (hasOld && !hasNew)
        {
            if (query.isShowTables() && !query.isShowImages())
            {
                query.reset();
                TextFormatter bm = AppSettings.getInstance().getBookmarks();
                if (bm != null)
                    bm.reset();
            }
        } else
        if (hasNew && !hasOld)
        {
            if (query.isShowImages() && !query.isShowTables())
            {
                query.reset();
                TextFormatter bm = AppSettings.getInstance().getBookmarks();
                if (bm != null)
                    bm.reset();
            }
        }
    }
    view = cw.getSurface();
    // A positive start for entry 25 means that the book has a compiled index, and the indexed path
    // runs. Otherwise control falls through to the text scan below the try block's first branch.
    boolean is64Bit = db.getStart(25) > 0;
    try
    {
        if (is64Bit)
        {
            // The requested index version falls back to 0 when entry 25 is absent, when the load
            // fails or when the loaded index lacks that version.
            int ver = query.getColumns();
            boolean hasIdx = tb.getReader().getStart(25) > 0;
            if (!hasIdx)
            {
                if (ver != 0)
                    ver = 0;
            } else
            {
                if (matcher == null)
                    matcher = new QueryCompiler();
                if (!loadIndex(tb, ver) || !matcher.containsIndex(ver))
                    ver = 0;
            }
            // Returns the pooled ranges of any earlier scan before this search fills the lists
            // again.
            resetResults();
            db = tb.getReader();
            if (matcher == null)
                matcher = new QueryCompiler();
            // A failure here leaves errorSearchIndex in statusMessage, set by loadIndex.
            if (!loadIndex(tb, ver))
                return false;
            cw = DocumentController.getInstance().getCurrentWindow();
            // qt becomes the prepared text that compile consumes, while query.getText() keeps the
            // user's text for storage lookups, labels and the word parse below.
            qt = query.prepareText(cw.getProduct());
            MorphLookup morph = DocumentController.getInstance().getCurrentWindow().getProduct().getMetadata();
            // When the query text parses with a morphology entry, its table is handed to
            // resultList.
            if (morph != null)
            {
                Word w = new Word(morph);
                w.parse(query.getText(), true);
                if (w.hasMorph())
                    resultList.setTable(w.getMorph());
            }
            int opts[] = null;
            int count = 0;
            // Builds the book filter. A selection gives s..e, so s=40 and e=42 give count 3 and
            // opts {40, 41, 42}. All three show flags give null and 0. Images alone give 1..39,
            // and tables alone give 40..66 (27 ids). Tables with links but no images also reach
            // the tables branch. Links alone, or no flag, leave opts null and count 0.
            if (query.hasSelection())
            {
                int s = query.getSelStart();
                int e = query.getSelEnd();
                count = e - s + 1;
                opts = new int[count];
                for (int m = 0; m < count; m++)
                    opts[m] = m + s;
            } else
            if (query.isShowTables() &&
                query.isShowImages() &&
                query.isShowLinks())
            {
                opts = null;
                count = 0;
            } else
            if (query.isShowImages() && query.isShowLinks())
            {
                count = 63;
                opts = new int[63];
                for (int m = 0; m < 63; m++)
                {
                    // Images and links together select books 1..39 and then 67..90. m=0 gives 1,
                    // m=38 gives 39, m=39 gives 67 and m=62 gives 90, so there are 39 + 24 = 63
                    // entries. pushTriple uses the same ranges for inRange.
                    opts[m] = m + (m >= 39 ? 28 : 1);
                }
            } else
            if (query.isShowImages())
            {
                count = 39;
                opts = new int[39];
                for (int m = 0; m < 39; m++)
                    opts[m] = m + 1;
            } else
            if (query.isShowTables())
            {
                count = 27;
                opts = new int[count];
                for (int m = 0; m < 27; m++)
                    opts[m] = m + 40;
            }
            matcher.setFilter(opts, count);
            // strict follows bit 0x1 of the reader flags. It also makes the exact compile mode
            // true, as does a version 2 query that has no '('.
            boolean strict = false;
            if ((db.header.flags & 1) != 0)
                strict = true;
            boolean exact = strict;
            if (query.getVersion() == 2 &&
                query.getText().indexOfChar(0, '(') < 0)
                exact = true;
            // Zoom mode 1 needs extra data in the text store; without it, mode 0 is used.
            int idx = query.getZoom();
            if (idx == 1 && !cw.getTextStore().hasExtra())
                idx = 0;
            // res is the number of hits that compile found; a value of 0 or less means none.
            int res = matcher.compile(qt, exact, idx);
            ObjectList address1 = null;
            ObjectList address2 = null;
            // Paragraph and annotation matches from the window's storage are extra results
            // alongside the compiled hits; both stay null when the window has no storage.
            if (cw.getStorage() != null)
            {
                address1 = cw.getStorage().readParagraphs(query.getText());
                address2 = cw.getStorage().readAnnotations(query.getText());
            }
            boolean result;
            if (matcher.isFailed())
            {
                // Error codes outside 300 to 307 keep the general syntax message.
                char msg[] = ResourceStrings.errorSearchSyntax;
                switch (matcher.getErrorCode())
                {
                case 300:
                    msg = ResourceStrings.errorSearchEmpty;
                    break;

                case 301:
                    msg = ResourceStrings.errorSearchParenthesis;
                    break;

                case 302:
                    msg = ResourceStrings.errorSearchAndSyntax;
                    break;

                case 303:
                    msg = ResourceStrings.errorSearchAndOption;
                    break;

                case 304:
                    // Code 304 picks its message by whether the index is strict.
                    msg = strict ? ResourceStrings.errorSearchWithinOption : ResourceStrings.errorSearchWithinWords;
                    break;

                case 305:
                    msg = ResourceStrings.errorSearchWithinRange;
                    break;

                case 306:
                    msg = ResourceStrings.errorSearchSyntax;
                    break;

                case 307:
                    msg = ResourceStrings.errorSearchVerseRangeBook;
                    break;
                }
                statusMessage.assign(msg);
                result = false;
            } else
            if (res <= 0 && (address1 == null || address1.getSize() == 0) && (address2 == null || address2.getSize() == 0))
            {
                statusMessage.assign(ResourceStrings.messageNoSearchResults);
                result = false;
                buildWildcardQuery();
            } else
            if (useDisplay)
            {
                // The display is made the view's document while results are produced; the finally
                // block puts back the previous document even when an exception leaves the try.
                FindResultsDisplay searchDisplay = new FindResultsDisplay();
                searchDisplay.setSearchMode(ver);
                searchDisplay.suspended = true;
                searchDisplay.setMode(query);
                searchDisplay.contextChars = query.getDefaultFontSize();
                searchDisplay.sortResults = hasContext;
                TextOps lastActive = view.getDocument();
                view.setDocument(searchDisplay);
                try
                {
                searchDisplay.setHost(DocumentController.getInstance());
                // total counts compiled hits plus both storage lists. Example: res 5, 2 paragraphs
                // and 1 annotation give 8.
                int total = res;
                if (address1 != null)
                    total = address1.getSize() + res;
                if (address2 != null)
                    total += address2.getSize();
                searchDisplay.beginSearch(total, query.getText());
                CellRange t1 = new CellRange();
                CellRange t2 = new CellRange();
                hits.clear();
                if (address1 != null && address1.getSize() > 0)
                {
                    // hits is empty at this point, so the storage results are shown with an empty
                    // result list.
                    searchDisplay.setResults(hits);
                    for (int i = 0; i < address1.getSize(); i++)
                    {
                        SearchState ss = (SearchState)address1.get(i);
                        CellRange sr = ss.table;
                        TextStore tb2 = cw.getTextStore();
                        int row = sr.getEndRow();
                        // Each storage result's position is the text store's version position plus
                        // the end row of its range.
                        searchDisplay.showResult(tb2.getVersionPosition() + row, sr.getEndCol(), cw.getStorage().readText(ss.start).getChars(), ss.end, ss.depth);
                    }
                }
                if (address2 != null && address2.getSize() > 0)
                {
                    searchDisplay.setResults(hits);
                    for (int i = 0; i < address2.getSize(); i++)
                    {
                        SearchState ss1 = (SearchState)address2.get(i);
                        CellRange sr1 = ss1.table;
                        TextStore tb3 = cw.getTextStore();
                        int row = sr1.getEndRow();
                        searchDisplay.showResult(tb3.getVersionPosition() + row, sr1.getEndCol(), cw.getStorage().readAnnotation(ss1.start).getChars(), ss1.end, ss1.depth);
                    }
                }
                if (cw.getStorage() != null)
                    cw.getStorage().clearCache();
                // vr is a reusable buffer of 50 ranges that readHits fills for each group; it is
                // replaced by a larger copy when a group needs more.
                CellRange vr[] = new CellRange[50];
                for (int i = 0; i < 50; i++)
                    vr[i] = new CellRange();

                // Per-hit flags from the matcher decide grouping only when hasContext is set and
                // indent is 2; otherwise grouping compares the ranges of neighbouring hits.
                boolean verseResults[] = null;
                if (hasContext && query.getIndent() == 2)
                    verseResults = matcher.getResultFlags();
                int maxHits = 50;
                int hitCount = 0;
                int lastHit;
                // The loop stops once the display reports output, which triggers the condensed
                // message. i jumps past every hit merged into the current group.
                for (int i = 0; i < res && searchDisplay.isOutputEmpty(); i = lastHit + 1)
                {
                    hitCount++;
                    // count is the number of ranges for hit i and must be at least 1, because
                    // vr[count - 1] is read below. Example: count 70 with maxHits 50 gives a new
                    // array of 120, with the first 50 copied and 70 new ranges.
                    count = matcher.getPosition(i);
                    if (count > maxHits)
                    {
                        int max2 = count + 50;
                        CellRange itmp[] = new CellRange[max2];
                        for (int j = 0; j < maxHits; j++)
                            itmp[j] = vr[j];

                        for (int j = maxHits; j < max2; j++)
                            itmp[j] = new CellRange();

                        vr = itmp;
                        maxHits = max2;
                    }
                    matcher.readHits(i, vr);
                    for (int j = 0; j < count; j++)
                        hits.add(vr[j]);

                    int next = i + 1;
                    boolean sameGroup;
                    CellRange first = vr[0];
                    CellRange last = vr[count - 1];
                    if (verseResults == null)
                    {
                        // t1 and t2 receive the first and last ranges of the next hit; they are
                        // only refreshed while a next hit exists.
                        if (next < res)
                            matcher.readHit(next, t1, t2);
                        // Strict books compare range starts. Other books compare the end row and
                        // end column of both the first and the last range.
                        if (strict)
                            sameGroup = t1.sameStart(first) && t2.sameStart(last);
                        else
                            sameGroup = t1.getEndRow() == first.getEndRow() && t1.getEndCol() == first.getEndCol() && t2.getEndRow() == last.getEndRow() && t2.getEndCol() == last.getEndCol();
                    } else
                    {
                        sameGroup = verseResults[i];
                    }
                    // Merge following hits that belong to the same group
                    while (query.getIndent() == 2 && next < res && sameGroup && searchDisplay.isOutputEmpty())
                    {
                        int extra = matcher.getPosition(next);
                        // Grows vr to hold the ranges already in the group plus the next hit's.
                        // Example: 45 held and 10 more give a size of 105.
                        if (hits.getSize() + extra > maxHits)
                        {
                            int max2 = hits.getSize() + extra + 50;
                            CellRange itmp[] = new CellRange[max2];
                            for (int j = 0; j < maxHits; j++)
                                itmp[j] = vr[j];

                            for (int j = maxHits; j < max2; j++)
                                itmp[j] = new CellRange();

                            vr = itmp;
                            maxHits = max2;
                        }
                        // readHitsFrom writes from offset hits.getSize(), so vr keeps every range
                        // of the group in order and the loop below appends the new ones to hits.
                        matcher.readHitsFrom(next, vr, hits.getSize());
                        int base = hits.getSize();
                        for (int j = 0; j < extra; j++)
                            hits.add(vr[j + base]);

                        next++;
                        if (verseResults == null)
                        {
                            if (next < res)
                                matcher.readHit(next, t1, t2);
                            if (strict)
                                sameGroup = t1.sameStart(first) && t2.sameStart(last);
                            else
                                sameGroup = t1.getEndRow() == first.getEndRow() && t1.getEndCol() == first.getEndCol() && t2.getEndRow() == last.getEndRow() && t2.getEndCol() == last.getEndCol();
                        } else
                        {
                            // The flag of the hit just merged decides whether the hit after it
                            // joins the group.
                            sameGroup = verseResults[next - 1];
                        }
                    }
                    lastHit = next - 1;
                    searchDisplay.setResults(hits);
                    // The highlight spans the first and last ranges of the group's first hit.
                    searchDisplay.showHighlight(strict, first, last);
                    // Each group becomes one entry: a copy of its first range, labelled with the
                    // row name of its sheet index, or with the fixed section text when the index
                    // is 0 or less.
                    SearchState ss2 = new SearchState();
                    ss2.table.copyFrom(first);
                    TextBuffer label = new TextBuffer();
                    if (first.getSheetIndex() > 0)
                        label.assign(first.rowName(first.getSheetIndex()));
                    else
                        label.assign("E-Book section\0".toCharArray());
                    resultList.addEntry(ss2, label);
                    // hits is cleared after each group, so it holds ranges from vr rather than
                    // pooled ranges when resetResults next runs.
                    hits.clear();
                    // Example: stopping after 12 groups out of 40 hits reads "Displaying 12 of 40
                    // results."
                    if (!searchDisplay.isOutputEmpty())
                    {
                        TextBuffer st = new TextBuffer();
                        st.appendChars("Search results condensed! Please refine your search. Displaying \0".toCharArray());
                        st.appendInt(hitCount);
                        st.appendChars(" of \0".toCharArray());
                        st.appendInt(res);
                        st.appendChars(" results.\0".toCharArray());
                        statusMessage.assign(st.getChars());
                    }
                }

                // Dropping the matcher makes the next indexed search create and load a new one.
                matcher = null;
                searchDisplay.finishSearch();
                for (int i = 0; i < maxHits; i++)
                    vr[i] = null;

                }
                finally
                {
                    view.setDocument(lastActive);
                }
                result = true;
            } else
            {
                // Same grouping as above without a display and without the output check: every hit
                // is grouped and each group adds one resultList entry.
                CellRange t1 = new CellRange();
                CellRange t2 = new CellRange();
                hits.clear();
                if (cw.getStorage() != null)
                    cw.getStorage().clearCache();
                CellRange vr[] = new CellRange[50];
                for (int i = 0; i < 50; i++)
                    vr[i] = new CellRange();

                boolean verseResults[] = null;
                if (hasContext && query.getIndent() == 2)
                    verseResults = matcher.getResultFlags();
                int maxHits = 50;
                int lastHit;
                for (int i = 0; i < res; i = lastHit + 1)
                {
                    count = matcher.getPosition(i);
                    if (count > maxHits)
                    {
                        int max2 = count + 50;
                        CellRange itmp[] = new CellRange[max2];
                        for (int j = 0; j < maxHits; j++)
                            itmp[j] = vr[j];

                        for (int j = maxHits; j < max2; j++)
                            itmp[j] = new CellRange();

                        vr = itmp;
                        maxHits = max2;
                    }
                    matcher.readHits(i, vr);
                    for (int j = 0; j < count; j++)
                        hits.add(vr[j]);

                    int next = i + 1;
                    boolean sameGroup;
                    CellRange first = vr[0];
                    CellRange last = vr[count - 1];
                    if (verseResults == null)
                    {
                        if (next < res)
                            matcher.readHit(next, t1, t2);
                        if (strict)
                            sameGroup = t1.sameStart(first) && t2.sameStart(last);
                        else
                            sameGroup = t1.getEndRow() == first.getEndRow() && t1.getEndCol() == first.getEndCol() && t2.getEndRow() == last.getEndRow() && t2.getEndCol() == last.getEndCol();
                    } else
                    {
                        sameGroup = verseResults[i];
                    }
                    // Merge following hits that belong to the same group
                    while (query.getIndent() == 2 && next < res && sameGroup)
                    {
                        int extra = matcher.getPosition(next);
                        if (hits.getSize() + count > maxHits)
                        {
                            int max2 = hits.getSize() + count + 50;
                            CellRange itmp[] = new CellRange[max2];
                            for (int j = 0; j < maxHits; j++)
                                itmp[j] = vr[j];

                            for (int j = maxHits; j < max2; j++)
                                itmp[j] = new CellRange();

                            vr = itmp;
                            maxHits = max2;
                        }
                        matcher.readHitsFrom(next, vr, hits.getSize());
                        int base = hits.getSize();
                        for (int j = 0; j < extra; j++)
                            hits.add(vr[j + base]);

                        next++;
                        if (verseResults == null)
                        {
                            if (next < res)
                                matcher.readHit(next, t1, t2);
                            if (strict)
                                sameGroup = t1.sameStart(first) && t2.sameStart(last);
                            else
                                sameGroup = t1.getEndRow() == first.getEndRow() && t1.getEndCol() == first.getEndCol() && t2.getEndRow() == last.getEndRow() && t2.getEndCol() == last.getEndCol();
                        } else
                        {
                            sameGroup = verseResults[next - 1];
                        }
                    }
                    lastHit = next - 1;
                    hits.clear();
                    SearchState ss3 = new SearchState();
                    ss3.table.copyFrom(first);
                    TextBuffer label2 = new TextBuffer();
                    if (first.getSheetIndex() > 0)
                        label2.assign(first.rowName(first.getSheetIndex()));
                    else
                        label2.assign("E-Book section\0".toCharArray());
                    resultList.addEntry(ss3, label2);
                }

                // Unlike the display branch, this branch also fills the wildcard suggestions when
                // results exist.
                buildWildcardQuery();
                matcher = null;
                for (int i = 0; i < maxHits; i++)
                    vr[i] = null;

                result = true;
            }
            // The indexed path appends the query text to resultList after every compile outcome:
            // error, no results or results.
            resultList.append(query.getText());
            return result;
        }
        // Scan path. Any '*' after the first character ends the search here, before the view is
        // touched.
        if (query.getText().indexOfChar(0, '*') > 0)
        {
            statusMessage.assign("Wildcard searches are not supported on this book at this time.\0".toCharArray());
            return false;
        }
        cw = DocumentController.getInstance().getCurrentWindow();
        tb = cw.getTextStore();
        view = cw.getSurface();
        // The view's line count, source offset and document are saved so that both exits below can
        // restore them.
        int saveActive = view.getLineCount();
        int saveLast = view.getSourceOffset();
        TextOps saveReceiver = view.getDocument();
        // The handler becomes the view's document so that the scan's callbacks reach pushTriple
        // and endSpan. The saved block, offset and document are put back afterwards.
        view.setDocument(this);
        resetResults();
        // Only a query without a space is scanned; any space sends control to the multiple-word
        // message at the end.
        if (query.getText().indexOfChar(0, ' ') == -1)
        {
            char searchString[] = query.getText().getChars();
            Document searchWindow = DocumentController.getInstance().getCurrentWindow();
            if (searchWindow != null)
            {
                TextStore searchStore = searchWindow.getTextStore();
                if (searchStore != null)
                {
                    // rh.value is the number of word-list blocks. For block i, tc[i].left is the
                    // id of its first word and tc[i].top the bound of its ids.
                    NavShortBox rh = searchStore.getBaseHeader();
                    NavBounds tc[] = searchStore.getSlots();
                    if (rh != null)
                    {
                        boolean foundWord = false;
                        if (wordHits != null)
                            wordHits.clear();
                        TextBuffer tsearchWord = new TextBuffer(searchString);
                        // The copy loop stops after 255 characters, since it runs while count is
                        // at most 254, so the '\0' at index 255 always fits in the 256 slots.
                        char searchWord[] = new char[256];
                        // Each block is read as unsigned shorts: a word length, then that many
                        // characters, repeated for each word.
                        ByteReader getBytes = ByteReader.obtain();
                        // Scan the word list blocks for the search word
                        for (int i = 0; i < rh.value && !foundWord; i++)
                        {
                            byte barr[] = searchStore.getBlock(i);
                            if (barr == null)
                                break;
                            getBytes.setBuffer(barr);
                            int idx = tc[i].left;
                            int curLength = getBytes.readUnsignedShort();
                            while (idx < tc[i].top && !foundWord)
                            {
                                int count = 0;
                                for (int l = 0; l < curLength && count <= 254; l++)
                                {
                                    int v = getBytes.readUnsignedShort();
                                    searchWord[count++] = (char)v;
                                }

                                searchWord[count] = 0;
                                // With strip attributes set, an exact comparison stops the whole
                                // scan at the first match. Without it, a case-folded comparison
                                // collects every matching id in every block.
                                if (query.isStripAttributes() && tsearchWord.compareChars(searchWord) == 0)
                                {
                                    foundWord = true;
                                    wordHits.add(new IntRef(idx));
                                } else
                                if (!query.isStripAttributes() && tsearchWord.compareCharsFolded(searchWord) == 0)
                                {
                                    wordHits.add(new IntRef(idx));
                                }
                                // After an exact match, idx is not advanced, so the inner loop
                                // ends with the matched id already stored.
                                if (!foundWord)
                                {
                                    idx++;
                                    curLength = getBytes.readUnsignedShort();
                                }
                            }
                        }
                    }
                }
            }
            resultList.append(query.getText());
            // Only the first 10 ids are kept, to fit wordIds. Example: 14 folded matches leave 10
            // ids for endSpan.
            wordHitCount = wordHits.getSize();
            if (wordHitCount > 10)
                wordHitCount = 10;
            for (int i = 0; i < wordHitCount; i++)
            {
                IntRef pa = (IntRef)wordHits.get(i);
                wordIds[i] = pa.value;
            }

            view.clearTheme(null);
            // Scans the whole text from its version position. endSpan fills hits during the
            // scan.
            view.onLineEnd(tb.getVersionPosition(), 0);
            // The view's original document and range are restored right after the scan, before the
            // hits are examined.
            view.setDocument(saveReceiver);
            view.setRange(saveActive, saveLast);
            view.clearTheme(null);
            if (hits.getSize() <= 0)
            {
                statusMessage.assign(ResourceStrings.messageNoSearchResults);
                return false;
            }
            if (useDisplay)
            {
                // Each scan hit becomes one resultList entry, labelled in the same way as the
                // indexed path.
                int total = hits.getSize();
                for (int i = 0; i < total; i++)
                {
                    SearchState ss4 = new SearchState();
                    CellRange tr = (CellRange)hits.get(i);
                    ss4.table.copyFrom(tr);
                    TextBuffer label3 = new TextBuffer();
                    if (tr.getSheetIndex() > 0)
                        label3.assign(tr.rowName(tr.getSheetIndex()));
                    else
                        label3.assign("E-Book section\0".toCharArray());
                    resultList.addEntry(ss4, label3);
                }

                view = DocumentController.getInstance().getCurrentWindow().getSurface();
                FindResultsDisplay searchDisplay = new FindResultsDisplay();
                searchDisplay.setMode(query);
                // The display receives the matched word ids as its bookmarks so it can find the
                // same words.
                searchDisplay.bookmarkCount = wordHitCount;
                for (int i = 0; i < wordHitCount; i++)
                    searchDisplay.bookmarks[i] = wordIds[i];

                // The results go through startSearch with the hit list, while setResults gets
                // null.
                searchDisplay.setResults(null);
                searchDisplay.suspended = false;
                searchDisplay.contextChars = query.getDefaultFontSize();
                searchDisplay.sortResults = hasContext;
                TextOps lastActive = view.getDocument();
                view.setDocument(searchDisplay);
                try
                {
                    searchDisplay.setHost(DocumentController.getInstance());
                    searchDisplay.startSearch(hits, query.getText());
                }
                finally
                {
                    view.setDocument(lastActive);
                }
            }
            // Returns true even when useDisplay is false, as long as the scan found hits.
            return true;
        }
        view.setDocument(saveReceiver);
        view.setRange(saveActive, saveLast);
        statusMessage.assign("Multiple word searching on this book is not supported at this time.\0".toCharArray());
        return false;
    }
    catch (Throwable e)
    {
        // Any exception or error in either path sets slot value 308 and returns false.
        IntSlot.obtain().setValue(308);
        return false;
    }
  }

  /**
   * Must be called before performSearch, canSearch's callers or the scan callbacks, which use
   * query without a null check.
   */
  public final void setQuery(TextFormatter q)
  {
    query = q;
  }

  @Override
  public final boolean endParagraph()
  {
    return false;
  }

  @Override
  public final boolean pushChar(char ch)
  {
    return false;
  }

  @Override
  public final boolean pushCode(int size)
  {
    return false;
  }

  /**
   * Called by the view for each verse during the scan. It records the verse and view positions and
   * restarts the word count. It sets inRange when the book lies in a group the query shows: 1 to
   * 39 for images, 40 to 66 for tables, 67 to 90 for links. Example: book 45 with only images
   * shown gives false.
   */
  @Override
  public final boolean pushTriple(int book, int chapter, int verse)
  {
    this.book = book;
    this.chapter = chapter;
    this.verse = verse;
    startPos = view.getLineCount();
    endPos = view.getSourceOffset();
    wordIndex = 0;
    if (query.isShowImages() && this.book > 0 && this.book <= 39)
        inRange = true;
    else
    if (query.isShowTables() && this.book >= 40 && this.book <= 66)
        inRange = true;
    else
    if (query.isShowLinks() && this.book >= 67 && this.book <= 90)
        inRange = true;
    else
        inRange = false;
    return false;
  }

  @Override
  public final boolean pushQuad(int book, int chapter, int startVerse, int endVerse)
  {
    return false;
  }

  @Override
  public final boolean pushQuint(int book, int chapter, int verse, int start, int length)
  {
    return false;
  }

  @Override
  public final boolean applyStyle(Color paint, int id)
  {
    return false;
  }

  @Override
  public final boolean appendText(TextBuffer text, int start, int length)
  {
    return false;
  }

  @Override
  public final boolean appendChars(char chars[])
  {
    return false;
  }

  @Override
  public final boolean applyRuns(int words[], int first, int length, int starts[], int count, int ends[], int styles[])
  {
    return false;
  }

  @Override
  public final boolean applyIndexes(int words[], int styles[], int count)
  {
    return false;
  }

  @Override
  public final boolean beginParagraph()
  {
    return false;
  }

  @Override
  public final boolean beginBlock(int color)
  {
    return false;
  }

  @Override
  public final boolean beginRange(int book, int chapter)
  {
    return false;
  }

  @Override
  public final boolean beginSpan(int book, int chapter, int verse)
  {
    return false;
  }

  @Override
  public final boolean beginFrame(int book, int chapter, int startVerse, int endVerse)
  {
    return false;
  }

  @Override
  public final boolean beginBox(int book, int chapter, int verse, int start, int length)
  {
    return false;
  }

  @Override
  public final boolean setFlagRange(int book, int chapter)
  {
    return false;
  }

  @Override
  public final boolean endBlock()
  {
    return false;
  }

  /**
   * Called for each word during the scan. A word is recorded when its id is in wordIds, and with
   * hasContext at most once per verse. When hasContext is set and the verse is out of range, it
   * returns before counting the word.
   */
  @Override
  public final boolean endSpan(int wordId)
  {
    boolean r = false;
    if (!inRange && hasContext)
        return false;
    // With strip attributes set, only the single exact id is expected, so it is tried first; when
    // it does not match, all ids are still checked.
    if (query.isStripAttributes() && wordHitCount > 0 && wordId == wordIds[0])
        r = true;
    else
        for (int i = 0; i < wordHitCount; i++)
            if (wordId == wordIds[i])
                r = true;

    // With hasContext, a second match in the same verse is skipped. Example: two matches in book
    // 1, chapter 3, verse 16 record one range. Without hasContext, or when book is 0 or less,
    // every match is recorded.
    if (r && (!hasContext || book <= 0 || book != lastBook || chapter != lastChapter || verse != lastVerse))
    {
        lastBook = book;
        lastChapter = chapter;
        lastVerse = verse;
        startPos = view.getLineCount();
        endPos = view.getSourceOffset();
        // Ranges come from the MorphPool and are returned to it by resetResults at the start of
        // the next search.
        CellRange cr = MorphPool.getInstance().acquire();
        cr.setStart(book, chapter, verse);
        cr.setEnd(startPos, endPos);
        // Stores the word's position within its verse, counted by wordIndex.
        cr.setLastSheet(wordIndex);
        hits.add(cr);
        matchCount++;
    }
    // Counts word callbacks within the verse, matches and non-matches alike. pushTriple sets it
    // back to 0.
    wordIndex++;
    return false;
  }

  @Override
  public final boolean endRange(int book, int chapter)
  {
    return false;
  }

  @Override
  public final boolean endFrame(int book, int chapter, int startVerse, int endVerse)
  {
    return false;
  }

  @Override
  public final boolean closeRun()
  {
    return false;
  }

  @Override
  public final boolean openRun(int indent)
  {
    return false;
  }

  @Override
  public final boolean openRange(int mode, int columns)
  {
    return false;
  }

  @Override
  public final boolean skipNext()
  {
    return false;
  }

  @Override
  public final boolean skipCount(int alignment)
  {
    return false;
  }

  @Override
  public final boolean skipRange(int rows, int columns)
  {
    return false;
  }

  @Override
  public final boolean finishRun()
  {
    return false;
  }

  @Override
  public final boolean finishCount(int number)
  {
    return false;
  }

  @Override
  public final boolean finishRange(int left, int right)
  {
    return false;
  }

  @Override
  public final boolean hasMore()
  {
    return false;
  }

  @Override
  public final boolean hasMoreAt(int code)
  {
    return false;
  }

  @Override
  public final boolean hasMoreRange(int before, int after)
  {
    return false;
  }

  @Override
  public final boolean isBreak()
  {
    return false;
  }

  @Override
  public final boolean isBreakAt(int id)
  {
    return false;
  }

  @Override
  public final boolean isBreakRange(int start, int end)
  {
    return false;
  }

  @Override
  public final boolean isSpace()
  {
    return false;
  }

  @Override
  public final boolean isSpaceAt(int id)
  {
    return false;
  }

  @Override
  public final boolean isSpaceRange(int start, int end)
  {
    return false;
  }

  @Override
  public final boolean isWord()
  {
    return false;
  }

  @Override
  public final boolean isWordAt(int id)
  {
    return false;
  }

  @Override
  public final boolean isDigit()
  {
    return false;
  }

  @Override
  public final boolean isDigitAt(int id)
  {
    return false;
  }

  @Override
  public final boolean isUpper()
  {
    return false;
  }

  @Override
  public final boolean isUpperAt(int language)
  {
    return false;
  }

  @Override
  public final boolean isLower()
  {
    return false;
  }

  @Override
  public final boolean isLowerAt(int style)
  {
    return false;
  }

  @Override
  public final boolean isEnd()
  {
    return false;
  }

  @Override
  public final boolean isStart()
  {
    return false;
  }

  @Override
  public final boolean isHeader()
  {
    return false;
  }

  @Override
  public final boolean isFooter()
  {
    return false;
  }

  @Override
  public final boolean isNote()
  {
    return false;
  }

  @Override
  public final boolean isImage()
  {
    return false;
  }

  @Override
  public final boolean isLink()
  {
    return false;
  }

  /**
   * Leaves all search state unchanged; results are cleared only by resetResults at the start of
   * each search.
   */
  @Override
  public final void reset()
  {
  }

  @Override
  public final boolean isTable()
  {
    return false;
  }

  @Override
  public final boolean isList()
  {
    return false;
  }

  @Override
  public final boolean isQuote()
  {
    return false;
  }

  @Override
  public final boolean isCode()
  {
    return false;
  }

  @Override
  public final boolean isTag()
  {
    return false;
  }
}
