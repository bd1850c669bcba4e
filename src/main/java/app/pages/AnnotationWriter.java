package app.pages;

import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.feed.ItemMarker;

import java.io.File;

public class AnnotationWriter implements ItemMarker {
    private static AnnotationWriter instance = null;
    public static AnnotationWriter getInstance() {
        if (instance == null) {
            instance = DocumentController.getInstance().getNoteSession().getTableReader();
            Registry.getInstance().register(instance);
        }
        return instance;
    }
    public void flush(TextBuffer sb) {
        sb.clear();
    }
    public final void writeAnnotations(TextBuffer sb) {
        if (sb != null) {
            flush(sb);
            final char[] marker = "/annotations\u0000".toCharArray();
            sb.appendChars(marker);
        }
    }
    /**
     * Deletes the files of the annotations directory (notes, bookmarks, history, highlights and
     * their indexes); sb is left holding that directory.
     */
    public final void deleteNotes(TextBuffer sb) {
        writeAnnotations(sb);
        final File[] files = new File(sb.toString()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
