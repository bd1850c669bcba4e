/*
 * A shared event handler, created and registered on the first getInstance, that always reports
 * itself ready. Type 113 refreshes the inherited cache from the active document and dispatches it
 * as event 111, type 1240 resets StateHolder, and every other type is ignored.
 */
package app.tablestore.lifecycle;

import app.grammar.tags.Registry;

import app.tablestore.flags.Readiness;

import melvovio.view.DocumentController;
import melvovio.feed.ItemMarker;
import melvovio.formula.CellRange;
import melvovio.export.text.Document;

public final class PageHandler extends BaseCache implements Readiness, ItemMarker {
    private static PageHandler instance = null;

    public static PageHandler getInstance() {
        if (instance == null) {
            instance = new PageHandler();
            Registry.getInstance().register(instance);
        }
        return instance;
    }

    @Override
    public final boolean onEvent(int type, long param1, long param2, boolean flag, Object source) {
        if (type != 2) {
            if (type != 113) {
                if (type == 1240) {
                    StateHolder.resetInstance();
                }
            } else {
                Document doc = DocumentController.getInstance().getWindowTree().getActiveWidget();
                CellRange c = new CellRange();
                // fill writes into a fresh CellRange, which is then copied over cache, so
                // listeners of event 111 receive the updated cache object.
                doc.fill(cache, c);
                cache.copyFrom(c);
                dispatch(111, 0L, cache);
            }
        }
        return true;
    }

    @Override
    public final boolean isReady() {
        return true;
    }
}
