/*
 * Marker interface with no members; ItemPool implements it, and addListener accepts it.
 */
package melvovio.feed;

public interface ItemMarker {
}
