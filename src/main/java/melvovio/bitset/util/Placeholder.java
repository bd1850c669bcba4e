/*
 * Provides an object with no fields and no behavior beyond construction.
 */
package melvovio.bitset.util;

import app.grammar.tags.TextBuffer;

/** An empty object that holds no state */
public final class Placeholder
//--------------------------------------------------------------------------
{ public Placeholder()
//----------------------------------------------------------------------
  { }

  /**
   * The token is neither read nor stored, so passing null is harmless.
   */
  public Placeholder(TextBuffer token)
//----------------------------------------------------------------------
  { }
}
