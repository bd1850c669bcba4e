/*
 * Holds one paint: RGB channels, alpha, a palette slot and a texture id, plus a TextBuffer texture
 * that is built only when first asked for. Values come in through the constructors, setRgb,
 * copyFrom or read, and go out through the getters or write. write emits a record that read
 * accepts: a 302 (0x012e) tag with four channel bytes, followed by a 33167 (0x818f) end tag.
 * getTexture turns textureId 1 to 49 into a TextBuffer from ResourceStrings and caches it, so
 * reset and copyFrom only drop or copy the cached buffer and rely on textureId to rebuild it.
 * Channels are not clamped anywhere.
 */
package app.graphics;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.resources.ResourceStrings;
import app.grammar.tags.TextBuffer;

public final class Color {

    /**
     * Channels are normally 0 to 255, as read loads them with readUnsignedByte, but the setters
     * take any int and write keeps only the low eight bits.
     */
    private int  red       = 0;
    private int  green     = 0;
    private int  blue      = 0;
    /**
     * Cached texture; null until getTexture builds it from textureId or copyFrom fills it from
     * another paint's buffer.
     */
    private TextBuffer texture = null;
    /**
     * Index of this paint in a Palette's array; Palette.indexOf falls back to it when no RGB match
     * is found.
     */
    private int  slot      = 0;
    /**
     * Defaults to 255 (opaque); clearRgb sets 0, and read with tag 0x012e or copyFrom can load
     * other values.
     */
    private int  alpha     = 255;
    /**
     * Selects a ResourceStrings colour text in getTexture; -1 and any value outside 1 to 49 yield
     * no texture.
     */
    private int  textureId = -1;

    /**
     * default constructor, initializes paint to black
     * (no red, no green, no blue, fully opaque)
     */
    public Color() {
    }

    /**
     * Alpha stays 255, textureId -1 and slot 0, so getTexture returns null for such a paint.
     */
    public Color(int red, int green, int blue) {
        this.red       = red;
        this.green     = green;
        this.blue      = blue;
    }

    /**
     * Palette.add uses this form, passing its colour reference as textureId and the array index as
     * slot; alpha stays 255.
     */
    public Color(int red, int green, int blue, int textureId, int slot) {
        this.red       = red;
        this.green     = green;
        this.blue      = blue;
        this.textureId = textureId;
        this.slot      = slot;
    }

    /**
     * reset all properties of the paint to their defaults
     */
    public final void reset() {
        // Leaves the same state as a new Color or copyFrom(null). With textureId back at -1,
        // getTexture returns null afterwards.
        if (texture != null) {
            texture = null;
        }

        texture = null;

        red       = 0;
        green     = 0;
        blue      = 0;
        slot      = 0;
        alpha     = 255;
        textureId = -1;
    }

    /**
     * Also forces alpha back to 255, so a paint emptied by clearRgb becomes opaque again; texture,
     * textureId and slot are untouched.
     */
    public final void setRgb(int red, int green, int blue) {
        this.red   = red;
        this.green = green;
        this.blue  = blue;
        this.alpha = 255;
    }

    /**
     * Averages each channel with p and truncates toward zero: red 255 mixed with 0 gives 127.5,
     * stored as 127. Alpha, texture and slot are kept, and a null p throws NullPointerException.
     */
    public final void mixWith(Color p) {
        red   = (int)((double)(red  ) * 0.5 + (double)(p.red  ) * 0.5);
        green = (int)((double)(green) * 0.5 + (double)(p.green) * 0.5);
        blue  = (int)((double)(blue ) * 0.5 + (double)(p.blue ) * 0.5);
    }

    public final boolean write(ByteWriter writer) {
        writer.writeShort(302); // paint tag
        writer.writeShort(4);   // data size

        // The byte casts keep the low eight bits, so a channel of 300 is written as 44 and read
        // back as 44.
        writer.writeByte((byte)red);
        writer.writeByte((byte)green);
        writer.writeByte((byte)blue);
        writer.writeByte((byte)alpha);

        // Closing record: 33167 is 0x818f, the end tag that makes read stop and return true,
        // written with a zero size.
        writer.writeShort(33167);
        writer.writeShort(0);

        // Always returns true.
        return true;
    }

    /**
     * Reads tag and size pairs until the end tag 0x818f and returns true only when that tag is
     * seen. The loop handles at most 100 records, so a stream without the end tag returns false
     * instead of looping. Unknown tags are skipped by their size, while the two paint tags read
     * exactly four bytes whatever size says. A stream from write yields tag 0x012e with the
     * channels and alpha, then 0x818f and true.
     */
    public final boolean read(ByteReader reader) {
        boolean cont = true;
        boolean ok   = false;
        int     r;

        int tag;
        int size;

        tag  = reader.readUnsignedShort();
        size = reader.readUnsignedShort();

        r = 100;
        while (cont && r-- > 0) {
            switch (tag) {
                case 0x012d: // paint old tag (red green blue)
                    red   = reader.readUnsignedByte();
                    green = reader.readUnsignedByte();
                    blue  = reader.readUnsignedByte();
                    // The old record still carries a fourth byte, read and dropped so the stream
                    // stays aligned; alpha becomes opaque.
                    reader.readUnsignedByte();
                    alpha = 255;
                    break;
                case 0x012e: // paint tag with alpha
                    red   = reader.readUnsignedByte();
                    green = reader.readUnsignedByte();
                    blue  = reader.readUnsignedByte();
                    alpha = reader.readUnsignedByte();
                    break;
                case 0x818f: // end tag
                    cont = false;
                    ok   = true;
                    break;
                default:
                    // Skipping by size moves past a record this class does not know, so later
                    // paint or end tags are still found.
                    reader.skip(size);
            }
            // The next header is read only while cont is true, which leaves the reader just after
            // the end tag once it is seen.
            if (cont) {
                tag  = reader.readUnsignedShort();
                size = reader.readUnsignedShort();
            }
        }

        return ok;
    }

    public final int getSlot() {
        return slot;
    }

    /**
     * A null source resets to defaults. Otherwise, texture contents go through setBuffer into this
     * paint's own TextBuffer, which is created when missing. When p has no texture, this paint
     * drops its current texture, and getTexture builds it again from the textureId taken from p.
     */
    public final void copyFrom(Color p) {
        if (p == null) {
            red       = 0;
            green     = 0;
            blue      = 0;
            texture   = null;
            slot      = 0;
            alpha     = 255;
            textureId = -1;
        } else {
            red       = p.red;
            green     = p.green;
            blue      = p.blue;
            alpha     = p.alpha;
            if (p.texture != null) {
                if (texture == null) {
                    texture = new TextBuffer();
                }
                texture.setBuffer(p.texture);
            } else {
                texture = null;
            }
            slot      = p.slot;
            textureId = p.textureId;
        }
    }

    /**
     * Builds the texture only while none is cached and textureId is 0 or more. Ids 1 to 49 each
     * map to one ResourceStrings constant; 0 or 50 and above leave it null, and later calls try
     * again. Once built, the same TextBuffer is returned until reset or copyFrom replaces it.
     */
    public final TextBuffer getTexture() {
        if (this.texture == null && this.textureId >= 0) {
            switch (this.textureId) {
                case 1:
                    this.texture = new TextBuffer(ResourceStrings.colorBlack);
                    break;
                case 2:
                    this.texture = new TextBuffer(ResourceStrings.colorWhite);
                    break;
                case 3:
                    this.texture = new TextBuffer(ResourceStrings.colorRed);
                    break;
                case 4:
                    this.texture = new TextBuffer(ResourceStrings.colorDarkRed);
                    break;
                case 5:
                    this.texture = new TextBuffer(ResourceStrings.colorGreen);
                    break;
                case 6:
                    this.texture = new TextBuffer(ResourceStrings.colorBrown);
                    break;
                case 7:
                    this.texture = new TextBuffer(ResourceStrings.colorPurple);
                    break;
                case 8:
                    this.texture = new TextBuffer(ResourceStrings.colorDarkGreen);
                    break;
                case 9:
                    this.texture = new TextBuffer(ResourceStrings.colorLightGreen);
                    break;
                case 10:
                    this.texture = new TextBuffer(ResourceStrings.colorMediumGreen);
                    break;
                case 11:
                    this.texture = new TextBuffer(ResourceStrings.colorMediumGray);
                    break;
                case 12:
                    this.texture = new TextBuffer(ResourceStrings.colorDarkGray);
                    break;
                case 13:
                    this.texture = new TextBuffer(ResourceStrings.colorOrange);
                    break;
                case 14:
                    this.texture = new TextBuffer(ResourceStrings.colorBlue);
                    break;
                case 15:
                    this.texture = new TextBuffer(ResourceStrings.colorLightBlue);
                    break;
                case 16:
                    this.texture = new TextBuffer(ResourceStrings.colorAppleBlue);
                    break;
                case 17:
                    this.texture = new TextBuffer(ResourceStrings.colorLightGray);
                    break;
                case 18:
                    this.texture = new TextBuffer(ResourceStrings.colorMagenta);
                    break;
                case 19:
                    this.texture = new TextBuffer(ResourceStrings.colorRoyalBlue);
                    break;
                case 20:
                    this.texture = new TextBuffer(ResourceStrings.colorSkyBlue);
                    break;
                case 21:
                    this.texture = new TextBuffer(ResourceStrings.colorTeal);
                    break;
                case 22:
                    this.texture = new TextBuffer(ResourceStrings.colorTurquoise);
                    break;
                case 23:
                    this.texture = new TextBuffer(ResourceStrings.colorOlive);
                    break;
                case 24:
                    this.texture = new TextBuffer(ResourceStrings.colorWheat);
                    break;
                case 25:
                    this.texture = new TextBuffer(ResourceStrings.colorSandyBrown);
                    break;
                case 26:
                    this.texture = new TextBuffer(ResourceStrings.colorYellow);
                    break;
                case 27:
                    this.texture = new TextBuffer(ResourceStrings.colorGold);
                    break;
                case 28:
                    this.texture = new TextBuffer(ResourceStrings.colorLightTan);
                    break;
                case 29:
                    this.texture = new TextBuffer(ResourceStrings.colorSepia);
                    break;
                case 30:
                    this.texture = new TextBuffer(ResourceStrings.colorBeige);
                    break;
                case 31:
                    this.texture = new TextBuffer(ResourceStrings.colorAzure);
                    break;
                case 32:
                    this.texture = new TextBuffer(ResourceStrings.colorAntiqueWhite);
                    break;
                case 33:
                    this.texture = new TextBuffer(ResourceStrings.colorIvory);
                    break;
                case 34:
                    this.texture = new TextBuffer(ResourceStrings.colorMistyRose);
                    break;
                case 35:
                    this.texture = new TextBuffer(ResourceStrings.colorChartreuse);
                    break;
                case 36:
                    this.texture = new TextBuffer(ResourceStrings.colorBurlywood);
                    break;
                case 37:
                    this.texture = new TextBuffer(ResourceStrings.colorGoldenrod);
                    break;
                case 38:
                    this.texture = new TextBuffer(ResourceStrings.colorKhaki);
                    break;
                case 39:
                    this.texture = new TextBuffer(ResourceStrings.colorPeachPuff);
                    break;
                case 40:
                    this.texture = new TextBuffer(ResourceStrings.colorNavajoWhite);
                    break;
                case 41:
                    this.texture = new TextBuffer(ResourceStrings.colorPowderBlue);
                    break;
                case 42:
                    this.texture = new TextBuffer(ResourceStrings.colorSaddleBrown);
                    break;
                case 43:
                    this.texture = new TextBuffer(ResourceStrings.colorFirebrick);
                    break;
                case 44:
                    this.texture = new TextBuffer(ResourceStrings.colorBrightPink);
                    break;
                case 45:
                    this.texture = new TextBuffer(ResourceStrings.colorSalmonPink);
                    break;
                case 46:
                    this.texture = new TextBuffer(ResourceStrings.colorNavy);
                    break;
                case 47:
                    this.texture = new TextBuffer(ResourceStrings.colorLightSlateGray);
                    break;
                case 48:
                    this.texture = new TextBuffer(ResourceStrings.colorChocolate);
                    break;
                case 49:
                    this.texture = new TextBuffer(ResourceStrings.colorTan);
                    break;
            }
        }
        return this.texture;
    }

    /**
     * check if the current color of paint is same at another paint.
     * Attention, the color is only a part of a paint and so this
     * is only a part check of the full content
     *
     * @param b the paint to compare with
     *
     * @return  true, when red,green,blue are the same;
     */
    public final boolean sameRgb(Color b) {
        // Alpha is ignored, so Palette's transparent paint (0, 0, 0 with alpha 0) matches black; a
        // null b throws NullPointerException.
        return red == b.red && green == b.green && blue == b.blue;
    }

    /**
     * clear the rgb color and the alpha of the paint;
     * Attention, the color is only a part of a paint
     */
    public final void clearRgb() {
        // Unlike setRgb, alpha goes to 0 as well; Palette builds its transparent paint this way.
        red   = 0;
        green = 0;
        blue  = 0;
        alpha = 0;
    }

    public final int getRed() {
        return this.red;
    }

    public final int getGreen() {
        return this.green;
    }

    public final int getBlue() {
        return this.blue;
    }

    public final int getAlpha() {
        return this.alpha;
    }

}
