/*
 * Parses an XML feed into a list of ContentItem entries plus a feed title and link, and serves
 * those entries back by index. parse skips ahead to the feed element and then handles its
 * children. Title and link are read only until setHeaderDone is called, entry elements become
 * pooled ContentItems, and any other element is read and discarded. entries and entryFlags are
 * parallel lists kept at the same indices, and the flag marks the entries that came from ItemPool
 * so that only those are returned to it. When an EntryProvider is set, getEntry delegates to it,
 * and addEntry, removeEntry, countEntries and getEntries ignore the local list. Call addContent
 * before parse so that the link and each entry receive the content buffer.
 */
package melvovio.feed;

import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.xml.XmlParser;
import app.xml.XmlTagState;

public final class FeedParser{
    /**
     * Entries in document order, section starts included; index i here matches index i in
     * entryFlags.
     */
    private ObjectList entries = new ObjectList();
    /**
     * One IntRef per entry. It is nonzero when the entry came from ItemPool and must be released
     * when the entry is dropped.
     */
    private ObjectList entryFlags = new ObjectList();
    private TextBuffer title = new TextBuffer();
    private LinkInfo link = new LinkInfo();
    /**
     * Once setHeaderDone sets this, parse no longer treats title and link tags as header data and
     * reads them as ignored text.
     */
    private boolean headerDone = false;
    /**
     * Set by addContent. Each parsed entry gets it as its description, and the feed link gets it
     * as its base URL.
     */
    private TextBuffer content = new TextBuffer();
    /**
     * Becomes 1 when the feed tag has type auto-select-first-entry; nothing here sets it back to
     * 0.
     */
    private int autoSelect = 0;
    private EntryProvider entryProvider = null;

    public FeedParser( final boolean flag ){
    }

    /**
     * The index counts only non-null entries that are not section starts. Example: with entries
     * [section, A, section, B], index 1 skips both sections and returns B. An index past the last
     * visible entry returns null.
     */
    public ContentItem getEntry(int index) {
        ContentItem entry;
        if (entryProvider != null) {
            entry = entryProvider.getEntry(index);
        } else {
            entry = null;
            if (entries != null) {
                if (entries != null) {
                    for (int visible = 0, i = 0; i < entries.getSize(); ++i) {
                        entry = (ContentItem)entries.get(i);
                        if (entry != null && !entry.isSectionStart()) {
                            if (visible == index) {
                                return entry;
                            }
                            ++visible;
                        }
                    }
                }
                // Reached only when no visible entry matched, so the last entry the loop looked at
                // is not returned.
                entry = null;
            }
        }
        return entry;
    }

    /**
     * Releases only the entries flagged as pooled back to ItemPool; entries added through addEntry
     * are not released. Then it empties both lists and drops any EntryProvider.
     */
    public void clear() {
        if (this.entries != null) {
            for (int i = 0; i < this.entries.getSize(); ++i) {
                ContentItem entry = (ContentItem)this.entries.get(i);
                final IntRef intFlag = (IntRef) this.entryFlags.get(i);
                if (entry != null &&  intFlag.value != 0) {
                    ItemPool.getInstance().release(entry);
                }
            }
            this.entries.clear();
        }
        if (this.entryFlags != null) {
            this.entryFlags.clear();
        }
        if (this.entryProvider != null) {
            this.entryProvider = null;
        }
    }

    /**
     * Must be called before parse, because the link base URL and each entry's description are
     * taken from this buffer as parse reaches them.
     */
    public void addContent(final TextBuffer buffer) {
        this.content.setBuffer(buffer);
    }

    /**
     * Returns the parser status. It is 0 when the closing feed tag ends the loop; otherwise it is
     * the first nonzero status, with 400 reported as 402 and an unexpected closing tag reported as
     * 403. Entries accepted in this call are appended after any already in the list.
     */
    public int parse(final XmlParser parser) {
        int addedCount = 0;
        final XmlTagState tag = new XmlTagState();
        int parserStatus;
        // skip everything up to the opening <feed> tag
        for (parserStatus = parser.parse(tag); parserStatus == 0 && !tag.getTagText().equalsChars(new char[] { 'f', 'e', 'e', 'd', '\0' }); parserStatus = parser.parse(tag)) {
        }
        // A nonzero status here means the input ended or failed before any feed tag was found, and
        // that status is returned with nothing changed.
        if( parserStatus == 0 ){
            for( int j = 0; j < tag.getAttributeCount(); ++j ){
                // Only the feed tag's own attributes are checked, and any matching type attribute
                // sets autoSelect.
                if (tag.getAttributeName(j).equalsChars(new char[] { 't', 'y', 'p', 'e', '\0' }) && tag.getAttributeValue(j).equalsChars(new char[] { 'a', 'u', 't', 'o', '-', 's', 'e', 'l', 'e', 'c', 't', '-', 'f', 'i', 'r', 's', 't', '-', 'e', 'n', 't', 'r', 'y', '\0' })) {
                    this.autoSelect = 1;
                }
            }
            // Takes the text of unrecognised child elements and is never read, so those elements
            // are consumed and dropped.
            final TextBuffer catchAllText = new TextBuffer();
            parserStatus = parser.parse(tag);
            boolean stopParsing = parserStatus != 0;
            while( !stopParsing ){
                if( !this.headerDone && tag.getTagText().equalsChars(new char[] { 't', 'i', 't', 'l', 'e', '\0' })) {
                    parserStatus = parser.readText(tag, this.title);
                }
                else if( !this.headerDone && tag.getTagText().equalsChars(new char[] { 'l', 'i', 'n', 'k', '\0' })) {
                    // The base URL is set before the attributes are parsed so that buildUrl can
                    // later resolve a relative href against the content buffer.
                    this.link.setBaseUrl(this.content);
                    parserStatus = this.link.parseAttributes(tag, parser);
                    // On a failed read the link is wiped unless its relation is 5 (rel="search" in
                    // parseAttributes). The nonzero status still stops the loop below.
                    if (parserStatus != 0 && this.link.getRelation() != 5) {
                        this.link.reset();
                    }
                }
                else if( tag.getTagText().equalsChars(new char[] { 'e', 'n', 't', 'r', 'y', '\0' }) ){
                    // Listener and description are set before contentItem.parse, so the item is
                    // already tied to this parser while it reads its own element.
                    final ContentItem contentItem = ItemPool.getInstance().acquire();
                    contentItem.setListener(this);
                    contentItem.setDescription(this.content);
                    parserStatus = contentItem.parse(tag, parser);
                    // A failed entry parse returns the item to the pool and ends the whole feed
                    // parse with that status.
                    if( parserStatus != 0 ){
                        ItemPool.getInstance().release( contentItem );
                        stopParsing = true;
                    }
                    else if (!contentItem.isMinVersionOk() || !contentItem.isMaxVersionOk()) {
                        ItemPool.getInstance().release(contentItem);
                    }
                    else{
                        // with the header already read, the first accepted entry drops the last entry that has an installable link
                        if (this.headerDone && addedCount == 0) {
                            for (int entryIndex = this.entries.getSize() - 1; entryIndex >= 0; --entryIndex) {
                                final ContentItem entry = (ContentItem) this.entries.get(entryIndex);
                                // Scanning from the end means only the latest entry with an
                                // installable link is removed. A pooled one is released; any other
                                // is only unlinked from the list.
                                if (entry.hasInstallableLink()) {
                                    this.entries.removeAt(entryIndex);
                                    final IntRef savedEntryFlag = (IntRef) this.entryFlags.get(entryIndex);
                                    this.entryFlags.removeAt(entryIndex);
                                    if (savedEntryFlag.value != 0) {
                                        ItemPool.getInstance().release(entry);
                                    }
                                    break;
                                }
                            }
                        }
                        this.entries.add(contentItem);
                        // flag 1: the entry came from the pool and is released with the list
                        this.entryFlags.add(new IntRef(1));
                        // addedCount makes the removal above run at most once per parse call.
                        ++addedCount;
                    }
                }
                else{
                    parserStatus = parser.readText( tag, catchAllText );
                }
                // Status 400 is reported to the caller as 402.
                if (parserStatus == 400) {
                    parserStatus = 402;
                }
                if (parserStatus != 0) {
                    stopParsing = true;
                }
                if (!stopParsing) {
                    parserStatus = parser.parse(tag);
                    if( parserStatus != 0 ){
                        stopParsing = true;
                    }
                    if( !stopParsing ){
                        // After a child element, the next tag must be another opening tag or the
                        // closing feed tag. Any other closing tag ends parsing with 403.
                        if(  tag.isClosingTag() && !tag.getTagText().equalsChars(new char[] { 'f', 'e', 'e', 'd', '\0' }) ){
                            parserStatus = 403;
                            stopParsing = true;
                        }
                    }
                    // A closing, non-self-closing tag that reaches this point is the feed's own,
                    // so the loop ends with status 0.
                    if (!stopParsing && tag.isClosingTag() && !tag.isSelfClosing()) {
                        stopParsing = true;
                    }
                }
            }
        }
        return parserStatus;
    }

    /**
     * Removes the entry and the flag at the same index so the two lists stay aligned. The entry is
     * not released to ItemPool, and nothing happens if it is absent or a provider is set.
     */
    public void removeEntry(final ContentItem entry) {
        if (this.entryProvider == null && this.entries != null) {
            final int index = this.entries.indexOf(entry);
            if (index >= 0 && index < this.entries.getSize()) {
                this.entries.remove(entry);
                this.entryFlags.removeAt(index);
            }
        }
    }

    /**
     * Does not empty the local list; pooled entries stay held until clear runs.
     */
    public void setEntryProvider(final EntryProvider provider) {
        this.entryProvider = provider;
    }

    public void setTitle( final char [] ptr ){
        title.assign( ptr );
    }

    public TextBuffer getContent(){
        return content;
    }

    public void setTitle(final TextBuffer buffer) {
        this.title.setBuffer(buffer);
    }

    /**
     * Entries added here get flag 0, so neither clear nor the replacement step in parse ever
     * releases them to ItemPool.
     */
    public void addEntry(final ContentItem entry) {
        if (this.entryProvider == null) {
            if (this.entries != null) {
                this.entries.add(entry);
                entry.setListener(this);
                this.entryFlags.add(new IntRef(0));
            }
        }
    }

    public int getAutoSelect() {
        return this.autoSelect;
    }

    /**
     * Sorts the entry list in place with ObjectList.sort; nothing is removed.
     */
    public void clearEntries(){
        if( entries != null ){
            entries.sort();
        }
    }

    public TextBuffer getTitle(){
        return title;
    }

    public LinkInfo getLink(){
        return link;
    }

    /**
     * True once any href has been set, because reset empties the href buffer without nulling it.
     */
    public boolean hasLink(){
        return link.getHref() != null;
    }

    public void setHeaderDone(){
        headerDone = true;
    }

    /**
     * Uses the same visibility rule as getEntry, so without a provider the valid getEntry indices
     * run from 0 to countEntries() - 1. Returns 0 while a provider is set.
     */
    public int countEntries() {
        int count = 0;
        if (this.entryProvider == null && this.entries != null) {
            int count2 = 0;
            for (int i = 0; i < this.entries.getSize(); ++i) {
                final ContentItem entry = (ContentItem) this.entries.get(i);
                if (entry != null && !entry.isSectionStart()) {
                    ++count2;
                }
            }
            count = count2;
        }
        return count;
    }

    /**
     * Returns the live list itself, section starts included, or null while a provider is set.
     */
    public ObjectList getEntries() {
        ObjectList obj;
        if (this.entryProvider != null) {
            obj = null;
        }
        else {
            obj = this.entries;
        }
        return obj;
    }
}
