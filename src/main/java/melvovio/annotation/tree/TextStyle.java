/*
 * Holds a highlight's colour, weight and spacing and serialises them as five ints in the order
 * weight, spacing, red, green, blue, which read expects back. A new style starts as yellow with
 * weight 1 and spacing 10.
 */
package melvovio.annotation.tree;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.graphics.Color;

public final class TextStyle {

    /**
     * Created once and only changed in place by setColor, read, copyColor and copyFrom, so a Color
     * obtained from getColor reflects later changes.
     */
    private Color color;
    private int weight;
    private int spacing;



    public TextStyle()       
    {
        color = new Color();

        color.setRgb(255, 255, 0);
        weight = 1;
        spacing = 10;
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(int r,int g,int b) {
        color.setRgb(r, g, b);
    }

    public final void write(ByteWriter out)
    {
        out.writeInt(weight);
        
        out.writeInt(spacing);

        out.writeInt(color.getRed());
        out.writeInt(color.getGreen());
        out.writeInt(color.getBlue());

    }

    public final void read(ByteReader in)
    {

        // Reads five little-endian ints, 20 bytes, in the same order that write emits them.
        weight = in.readLittleEndianInt();
        spacing = in.readLittleEndianInt();

        int r = in.readLittleEndianInt();
        int g = in.readLittleEndianInt();
        int b = in.readLittleEndianInt();
        
        color.setRgb(r, g, b);

    }

    public final void copyColor(Color p) {
        color.copyFrom(p);
    }

    /**
     * The colour is copied into this instance's own Color, so the two styles do not share one
     * object.
     */
    public final void copyFrom(TextStyle node)
    {

        weight = node.weight;
        spacing = node.spacing;

        color.copyFrom(node.color);

    }

}
