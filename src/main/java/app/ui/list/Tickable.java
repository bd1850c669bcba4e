/*
 * A callback type with a single tick method; drawScrolled takes one as a parameter.
 */
package app.ui.list;

public interface Tickable {

  public void tick();
}
