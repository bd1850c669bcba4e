/*
 * Declares Stub, whose only method, reset, has an empty body.
 */
package melvovio.codec3;

public class Stub {
  public void reset() {}
}
