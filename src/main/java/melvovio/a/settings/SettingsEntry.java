package melvovio.a.settings;

/**
 * One entry of a saved list (a bookmark or a history step): the passage range, its product,
 * colour, times, title and note. SettingsStore reads and writes the fields as tags 701 to 714.
 */
public final class SettingsEntry {
    public byte kind;
    public int productId;
    public int book;
    public int chapter;
    public int verse;
    public int endBook;
    public int endChapter;
    public int endVerse;
    public int offset;
    public int color;
    public int createdTime;
    public int modifiedTime;
    public final SettingsText title = new SettingsText();
    public final SettingsText note = new SettingsText();

    public SettingsEntry() {
        this.reset();
    }

    public final void reset() {
        this.kind = 0;
        this.productId = 0;
        this.book = 0;
        this.chapter = 0;
        this.verse = 0;
        this.endBook = 0;
        this.endChapter = 0;
        this.endVerse = 0;
        this.offset = 0;
        this.color = 0;
        this.createdTime = 0;
        this.modifiedTime = 0;
        this.title.text.clear();
        this.note.text.clear();
    }
}
