package app.pages;

import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.feed.ItemMarker;

public class AnnotationWriter implements ItemMarker {
    private static AnnotationWriter instance = null;
    public static AnnotationWriter getInstance() {
        if (instance == null) {
            instance = DocumentController.getInstance().getNoteSession().getHost();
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
}
