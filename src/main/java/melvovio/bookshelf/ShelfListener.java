/*
 * Empty interface; Bookshelf's field of this type is only ever assigned null.
 */
package melvovio.bookshelf;

public interface ShelfListener {
}
