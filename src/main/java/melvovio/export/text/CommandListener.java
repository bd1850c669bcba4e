/*
 * Callback that receives a Command together with a ProductEntry and a Document in one call.
 */
package melvovio.export.text;

import melvovio.bookshelf.ProductEntry;

public interface CommandListener {
    public void onCommand(Command mark, ProductEntry layout, Document renderer);
}
