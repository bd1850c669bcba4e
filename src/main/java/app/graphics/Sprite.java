/*
 * Base sprite reporting zero width and height and no owning painter.
 */
package app.graphics;

public class Sprite {

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public Painter getOwner() {
        return null;
    }

}
