package app.events;

import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import app.pages.AnnotationWriter;
import app.pages.DataSource;
import melvovio.feed.ItemMarker;
import melvovio.a.script.AppSettings;
import melvovio.view.DocumentController;

/**
 * Single shared recorder. Every accepted note is kept in an in-memory list and, when a base path
 * exists, is also appended to a log file.
 */
public final class ReaderEvents implements ItemMarker {

    private ObjectList sink;                        //  list storing the events
    private int threshold;
    private TextBuffer basePath;
    private DataSource writer;
    private byte[] chunk;
    private byte[] newline;

    private static ReaderEvents instance;

    private ReaderEvents (char[] base) {

        this.sink = new ObjectList();                      //  class to hold events
        this.threshold = -1;                            //  event level; negative means use the setting
        this.writer = null;                           //  file to store events
        if (base != null)                               //  base path of the log files
            this.basePath = new TextBuffer(base);
        else
            this.basePath = null;
        // Sized to match the 4096-byte cap that record applies to each note.
        this.chunk = new byte[4096];
        this.newline = new byte[2];
        // Only this first byte is ever written, since record writes a length of 1. The trailing
        // zero stays in the array.
        this.newline[0] = (byte) '\n';
        this.newline[1] = 0;
    }

    public static ReaderEvents getInstance () {
        if (instance == null) {                     //  if this class has not been instantiated
            // Like every literal in these files, the base name ends in '\0'.
            instance = new ReaderEvents("QuabeVioEvents\0".toCharArray());
            Registry.getInstance().register(instance);                  //  register the instance
        }
        return instance;                             //  return the registered instance
    }

    public final void record(TextBuffer note) {

        //  open event file if it is not open and a basePath is specified
        DataSource source = null;
        if (this.basePath == null)                                  //  bypass if no base path for writing events
            source = null;
        else {
            // The file is opened on the first record call only. The writer stays assigned after
            // close, so later calls skip this block and reuse it.
            if (this.writer == null) {
                TextBuffer test = new TextBuffer();
                TextBuffer noteDir = new TextBuffer();      //  filled in by the annotation writer
                TextBuffer newName0 = new TextBuffer();
                newName0.appendBuffer(this.basePath);
                // File names are the base path plus "0.log" and "1.log". Only the "0" name becomes
                // part of the path written below.
                newName0.appendChars("0.log\0".toCharArray());
                TextBuffer newName1 = new TextBuffer();
                newName1.appendBuffer(this.basePath);
                newName1.appendChars("1.log\0".toCharArray());

                AnnotationWriter old = AnnotationWriter.getInstance();
                // This must run before the ranges and the path below, because it fills noteDir and
                // they both read it.
                old.flush(noteDir);

                DateTimeRange oldDate = new DateTimeRange();
                DateTimeRange newDate = new DateTimeRange();

                oldDate.setFromTexts(noteDir, newName0);
                newDate.setFromTexts(noteDir, newName1);

                //  hand the ranges of both log files on
                DocumentController.getInstance().getListener().merge(oldDate, newDate);

                test.setBuffer(noteDir);
                test.appendChars("/\0".toCharArray());
                test.appendBuffer(newName0);
                this.writer = DocumentController.getInstance().getNoteSession().getIndex();
                this.writer.writeString(test);
            }
            source = this.writer;
        }

        //  record only when the event level is at least 2
        if (note != null) {
            // threshold is only ever -1, so setting 170 decides. Notes are kept only when that
            // level is 2 or more.
            if (2 <= (this.threshold < 0 ? AppSettings.getInstance().getInt(170) : threshold)) {
                sink.add(note);

                if (source != null && chunk != null) {
                    source.size();
                    note.toBytes(this.chunk);                               //  array of bytes to add
                    final int length = 4096 < note.getLength() ? 4096 : note.getLength();       //  length capped at the chunk size
                    source.readBytes(this.chunk, length, source.getCount());               //  write string to file
                    source.readBytes(this.newline, 1, source.getCount());       //  write a newline to file
                    source.isOpen();
                }
            }
        }
    }
}
