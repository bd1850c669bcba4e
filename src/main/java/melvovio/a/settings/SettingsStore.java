/*
 * Saves and loads a list of SettingsEntry records, plus a page index, as a binary tagged file
 * whose name is chosen by mode. The singleton from getInstance uses mode 2 and loads during
 * construction; the public no-argument constructor leaves mode at 0, so its load and save return
 * false. load reads up to 60000 bytes through ScriptHost.transferFile, checks header version 3 and
 * walks (tag, size) records. It builds entries from tag 903 blocks using EntryPool, then sends
 * event 13419 to listeners. save writes the same layout and passes only the used bytes to
 * transferFile in write mode.
 */
package melvovio.a.settings;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.resources.ResourceStrings;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import melvovio.feed.ItemMarker;
import melvovio.a.script.Persistable;
import melvovio.a.script.ScriptHost;

public final class SettingsStore implements Persistable, ItemMarker {
    private static SettingsStore instance = null;
    private ObjectList entries;
    private ObjectList listeners;
    /**
     * 1 selects the history file and 2 the bookmarks file; any other value makes load and save
     * return false without touching storage.
     */
    private int mode;
    /**
     * Stored under tag 901, so it round-trips through save and load.
     */
    private int pageIndex;

    public SettingsStore() {
        this.entries = null;
        this.listeners = new ObjectList();
    }

    private SettingsStore(int mode) {
        this.entries = new ObjectList();
        this.listeners = new ObjectList();
        this.mode = mode;
        this.pageIndex = 0;
        // Runs during construction, so the singleton's entries are filled before getInstance
        // returns it.
        this.load();
    }

    public static SettingsStore getInstance() {
        if(instance == null) {
            instance = new SettingsStore(2);
            Registry.getInstance().register(instance);
        }

        return instance;
    }

    @Override
    public int compareItem(Object other) {
        // Every other object compares equal to this store.
        return 0;
    }

    public SettingsEntry getEntry(int index) {
        return (SettingsEntry)this.entries.get(index);
    }

    @Override
    public void persist() {
    }

    // The file is a list of (tag, size) records; tag 903 holds one entry whose fields are nested records ending with 33567.
    @Override
    public boolean load() {
        char[] fileName;
        switch(this.mode) {
            case 1:
                fileName = ResourceStrings.fileHistory;
                break;
            case 2:
                fileName = ResourceStrings.fileBookmarks;
                break;
            default:
                return false;
        }

        boolean loaded = true;
        // The 60000-byte buffer caps how much of the file is read; the outer loop also stops once
        // the reader position reaches 60000.
        int bufferSize = 60000;
        byte[] buffer = new byte[bufferSize];
        // The returned instance is discarded; transferFile is static.
        ScriptHost.getInstance();
        int status = ScriptHost.transferFile(fileName, buffer, bufferSize, false);
        if(status != 0) {
            loaded = false;
        } else {
            boolean headerOk = false;
            int tag = 0;
            int size = 0;
            boolean entryComplete = false;
            ByteReader reader = ByteReader.obtain();
            reader.setBuffer(buffer);
            // Version 3 has to match the writeHeader(3) call in save.
            headerOk = reader.checkHeader(3);
            if(!headerOk) {
                loaded = false;
            } else {
                tag = reader.readUnsignedShort();
                size = reader.readUnsignedShort();
                // loaded becomes true only when end tag 33767 is reached. Hitting the 60000-byte
                // limit first yields false, though entries parsed so far stay in the list.
                loaded = false;
                boolean reading = true;

                parsing:
                while(reading) {
                    switch(tag) {
                        case 901:
                            this.pageIndex = reader.readUnsignedShort();
                            break;
                        case 902:
                            // Tag 902 holds the entry count written by save; it is read and
                            // dropped because entries are counted as they are parsed.
                            reader.readUnsignedShort();
                            break;
                        case 903:
                            SettingsEntry entry = EntryPool.getInstance().acquire();
                            // Caps one entry at 100 nested records, so a missing 33567 terminator
                            // cannot loop forever; a full entry written by save uses 15 (12
                            // numeric fields, title, note, terminator).
                            int budget = 100;
                            int readingEntry = 1;
                            boolean entryOk = true;
                            entryComplete = false;
                            int entryTag = reader.readUnsignedShort();
                            // The 903 record's own size is not used: its first nested tag/size
                            // pair is read at once and overwrites size.
                            size = reader.readUnsignedShort();

                            while(readingEntry != 0) {
                                if(budget <= 0) {
                                    break;
                                }
                                --budget;

                                switch(entryTag) {
                                    case 701:
                                        // kind is read as an unsigned short and truncated to a
                                        // byte.
                                        entry.kind = (byte)reader.readUnsignedShort();
                                        break;
                                    case 702:
                                        entry.productId = reader.readUnsignedShort();
                                        break;
                                    case 703:
                                        entry.book = reader.readUnsignedShort();
                                        break;
                                    case 704:
                                        entry.chapter = reader.readUnsignedShort();
                                        break;
                                    case 705:
                                        entry.verse = reader.readUnsignedShort();
                                        break;
                                    case 706:
                                        entry.endBook = reader.readUnsignedShort();
                                        break;
                                    case 707:
                                        entry.endChapter = reader.readUnsignedShort();
                                        break;
                                    case 708:
                                        entry.endVerse = reader.readUnsignedShort();
                                        break;
                                    case 709:
                                        entry.offset = reader.readUnsignedShort();
                                        break;
                                    case 710:
                                        entry.color = reader.readUnsignedShort();
                                        break;
                                    case 711:
                                        // Tags 711 and 712 hold 32-bit values read little-endian,
                                        // unlike the unsigned-short fields above.
                                        entry.createdTime = reader.readLittleEndianInt();
                                        break;
                                    case 712:
                                        entry.modifiedTime = reader.readLittleEndianInt();
                                        break;
                                    case 713:
                                        // title and note parse their own bytes; a false result
                                        // stops this entry.
                                        entryOk = entry.title.readFrom(reader);
                                        break;
                                    case 714:
                                        entryOk = entry.note.readFrom(reader);
                                        break;
                                    case 33567:
                                        entryComplete = true;
                                        readingEntry = 0;
                                        break;
                                    default:
                                        // Nested tags not listed here are passed over by their
                                        // stated size.
                                        reader.skip(size);
                                }

                                // The next pair is read only while the entry is open, so after
                                // 33567 the outer loop reads the next top-level pair.
                                if(readingEntry != 0) {
                                    entryTag = reader.readUnsignedShort();
                                    size = reader.readUnsignedShort();
                                }

                                if(!entryOk) {
                                    // Leaving here keeps entryComplete false, so load returns
                                    // false below.
                                    break;
                                }
                            }

                            if(!entryComplete) {
                                // Returning here skips listener notification; entries added
                                // earlier stay in the list and this one is not added.
                                return false;
                            }
                            // Entries are appended, so loading again on the same store adds to the
                            // existing list rather than replacing it.
                            this.entries.add(entry);
                            break;
                        case 33767:
                            reading = false;
                            loaded = true;
                            break;
                        default:
                            reader.skip(size);
                    }

                    // Reads the next top-level pair while parsing has not ended and the position
                    // is under 60000; otherwise leaves the parsing loop.
                    while(true) {
                        if(reading) {
                            if(reader.getPosition() < 60000) {
                                tag = reader.readUnsignedShort();
                                size = reader.readUnsignedShort();
                                continue parsing;
                            }
                            break parsing;
                        }
                        break;
                    }
                }

                for(int index = 0; index < this.listeners.getSize(); ++index) {
                    EventListener listener = (EventListener)this.listeners.get(index);
                    // Listeners hear 13419 after any parse that passed the header check and did
                    // not end on an unfinished entry, even when loaded is false.
                    listener.onEvent(13419, 0L, 0L, false, this);
                }
            }
        }

        return loaded;
    }

    @Override
    public boolean save() {
        char[] fileName;
        switch(this.mode) {
            case 1:
                fileName = ResourceStrings.fileHistory;
                break;
            case 2:
                fileName = ResourceStrings.fileBookmarks;
                break;
            default:
                return false;
        }

        // The whole file is built in a 60000-byte buffer; only the bytes up to the writer's final
        // position are handed to transferFile.
        int length = 60000;
        byte[] buffer = new byte[length];
        ByteWriter writer = ByteWriter.obtain();
        writer.setBuffer(buffer);
        writer.writeHeader(3);
        writer.writeShort(901);
        // Records 901 and 902 carry size 2 followed by one short value.
        writer.writeShort(2);
        writer.writeShort(this.pageIndex);
        writer.writeShort(902);
        writer.writeShort(2);
        int count = this.entries.getSize();
        writer.writeShort(count);

        for(int index = 0; index < count; ++index) {
            writer.writeShort(903);
            // Size 0 is harmless here because load reads the nested records directly instead of
            // skipping by this size.
            writer.writeShort(0);
            SettingsEntry entry = (SettingsEntry)this.entries.get(index);
            writer.writeIndexed(701, entry.kind);
            writer.writeIndexed(702, entry.productId);
            writer.writeIndexed(703, entry.book);
            writer.writeIndexed(704, entry.chapter);
            writer.writeIndexed(705, entry.verse);
            writer.writeIndexed(706, entry.endBook);
            writer.writeIndexed(707, entry.endChapter);
            writer.writeIndexed(708, entry.endVerse);
            writer.writeIndexed(709, entry.offset);
            writer.writeIndexed(710, entry.color);
            writer.writeTagged(711, entry.createdTime);
            writer.writeTagged(712, entry.modifiedTime);
            writer.writeShort(713);
            // load does not use the sizes of 713 and 714, so 0 works; title and note write their
            // own bytes.
            writer.writeShort(0);
            entry.title.writeTo(writer);
            writer.writeShort(714);
            writer.writeShort(0);
            entry.note.writeTo(writer);
            // 33567 closes each entry and matches the terminator load waits for inside a 903
            // block.
            writer.writeShort(33567);
            writer.writeShort(0);
        }

        // 33767 closes the file; without it load would return false.
        writer.writeShort(33767);
        writer.writeShort(0);
        length = writer.getPosition();
        ScriptHost.getInstance();
        // transferFile returns 0 on success, so save reports true only then.
        int status = ScriptHost.transferFile(fileName, buffer, length, true);
        return status == 0;
    }

    public int size() {
        return this.entries.getSize();
    }
}
