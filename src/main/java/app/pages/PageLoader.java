/*
 * Drives a Decoder through one session in one of two modes: mode 4, where beginWrite passes data
 * to the decoder's applyTo, or mode 5, where readInto copies page 1 out of a pooled buffer. open
 * picks the mode and the readFlag command, each data method does nothing outside its mode, and
 * close fires the decoder's event and returns to mode 0.
 */
package app.pages;

import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;

public final class PageLoader {
    private Decoder page = null;
    private int mode = 0;
    private DateTimeRange buffer = new DateTimeRange();
    public PageLoader() {;}

    public final int open(Decoder job, DateTimeRange list, int quality) {
        page = job;
        mode = quality;
        final int command;
        // page and mode are stored before this check, so an unknown quality still leaves them set
        // while 204 is returned and list is not copied.
        switch(mode) {
            case 4:
                command = 2;
                break;
            case 5:
                command = 1;
                break;
            default:
                return 204;
        }
        buffer.copyFrom(list);
        page.addToBuffer(list);
        return page.readFlag(command);
    }

    public final void close() {
        if (page != null) {
            page.fireEvent();
            page = null;
        }
        buffer.reset();
        mode = 0;
    }

    public final void beginWrite(byte[] data, int length, TextBuffer title) {
        if(mode == 4) {
            page.header.clear();
            final int resolution = DocumentController.getInstance().getListener().getCount();
            page.initHeader(0, ((1024*512)), title, title, null, null,
                    null, null, title, 0, 0, resolution, 3);
            page.applyTo((Object) data, length);
        }
    }

    public final boolean readInto(byte[] buffer, int offset) {
        if (mode != 5) {
            return false;
        }
        final byte[] source;
        int size = page.getChunkLength(1);
        Object chunk = page.getChunk(1);
        // offset acts as the most bytes to copy; size ends as the smallest of page 1's length,
        // offset and both array lengths, e.g. 300, 500, 60000 and 400 give 300.
        if (offset < size) {
            size = offset;
        }
        source = (byte[]) chunk;
        if (source != null && size > source.length) {
            size = source.length;
        }
        if (buffer != null && size > buffer.length) {
            size = buffer.length;
        }
        if (buffer != null && source != null && size > 0) {
            byte[] destination = (byte[]) buffer;
            byte[] localsource = (byte[]) source;
            int n = 0;
            while (size > 0) {
                destination[n] = localsource[n];
                size--;
                n++;
            }
        }
        // The pooled buffer goes back to the decoder even when nothing was copied; true means only
        // that mode 5 was active.
        page.setOwner(chunk);
        return true;
    }
}
