/*
 * Walks a three-level record tree held in a NavDataReader to count entries and resolve ranges. At
 * the top level, records are matched by their book field against a book number. Their level-1
 * children are matched against a chapter, and level-2 children against a verse, all by linear
 * scan. The reader is filled once from the store in the constructor, and the lookups only read it
 * afterwards.
 */
package melvovio.formula;

import melvovio.navdata.NavDataReader;
import melvovio.navdata.TextStore;
import melvovio.navdata.VerseRef;

public final class DatabaseMorphLookup extends MorphLookup {
    private NavDataReader database;
    private TextStore source;

    public DatabaseMorphLookup(TextStore store) {
        this.database = new NavDataReader();
        this.source = store;
        if (this.source != null) {
            this.source.fillRecord(this.database);
        }
        // count is captured only here; the lookups call getCount(null) again rather than using
        // this field.
        this.count = this.database.getCount(null);
        this.bound = 1189;
    }

    /**
     * Returns getCount of the first top-level record whose book field equals value, or 0 when no
     * record matches.
     */
    @Override
    public final int lookupValue(int value) {
        VerseRef record;
        int count;
        int i;

        count = this.database.getCount(null);

        for (i = 0; i < count; i++) {
            record = this.database.seekRecord(null, i, 0);
            if (record != null && record.book == value) {
                return this.database.getCount(record);
            }
        }

        return 0;
    }

    /**
     * Searches every top-level record that matches book for a level-1 child whose book field
     * equals chapter, and returns that child's getCount. A top-level match with no matching child
     * moves the scan on rather than ending it.
     */
    @Override
    public final int lookupPair(int book, int chapter) {
        VerseRef bookRecord;
        VerseRef chapterRecord;
        VerseRef result;
        int count;
        int size;
        int i;
        int j;

        count = this.database.getCount(null);
        result = new VerseRef();

        i = 0;
        while (i < count) {
            chapterRecord = this.database.seekRecord(null, i, 0);
            if (chapterRecord != null && chapterRecord.book == book) {
                // The inner seeks use this copy as their parent, not chapterRecord itself.
                result.copyFrom(chapterRecord);
                size = this.database.getCount(chapterRecord);
                j = 0;
                while (j < size) {
                    bookRecord = this.database.seekRecord(result, j, 1);
                    if (bookRecord.book == chapter) {
                        return this.database.getCount(bookRecord);
                    }
                    j++;
                }
            }
            i++;
        }

        return 0;
    }

    /**
     * Takes book, chapter and verse from the range's sheet index, first row and first column. For
     * sheet 40, row 5 and column 3, it descends through book fields 40, 5 and 3 and sets the range
     * end from the verse and endBook fields of the matched record.
     */
    @Override
    public final boolean resolve(CellRange morph) {
        VerseRef bookRecord;
        VerseRef chapterRecord;
        VerseRef verseRecord;
        int book;
        int chapter;
        int verse;
        int count;
        int chapterCount;
        int verseCount;
        int i;
        int j;
        int k;
        boolean found;

        book = morph.getSheetIndex();
        chapter = morph.getFirstRow();
        verse = morph.getFirstCol();

        bookRecord = new VerseRef();
        chapterRecord = new VerseRef();

        count = this.database.getCount(null);
        found = false;
        i = 0;
        while (i < count) {
            verseRecord = this.database.seekRecord(null, i, 0);
            if (verseRecord == null || verseRecord.book != book) {
                i++;
                continue;
            }

            bookRecord.copyFrom(verseRecord);
            chapterCount = this.database.getCount(bookRecord);
            j = 0;
            while (j < chapterCount) {
                verseRecord = this.database.seekRecord(bookRecord, j, 1);
                if (verseRecord.book != chapter) {
                    j++;
                    continue;
                }

                chapterRecord.copyFrom(verseRecord);
                verseCount = this.database.getCount(chapterRecord);
                k = 0;
                // Scanning continues after a match, so when several records match, the last one
                // sets the end. With no match, the method returns false and leaves the range
                // unchanged.
                while (k < verseCount) {
                    verseRecord = this.database.seekRecord(chapterRecord, k, 2);
                    if (verseRecord.book == verse) {
                        found = true;
                        morph.setEnd(verseRecord.verse, verseRecord.endBook);
                    }
                    k++;
                }
                j++;
            }
            i++;
        }

        return found;
    }
}
