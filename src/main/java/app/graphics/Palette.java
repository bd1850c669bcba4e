/*
 * Builds a fixed table of 49 named colours in an array of 50. Each colour is stored at the next
 * free slot and tagged with a reference from 1 to 49, which Color.getTexture maps to a
 * ResourceStrings name. Some colours are also kept in public fields, while a moss green and a
 * transparent paint live outside the array. indexOf searches the array by RGB and size counts the
 * filled slots.
 */
package app.graphics;

public final class Palette {
	
	/**
	 * Number of filled slots, which is also the next free index that add stores at.
	 */
	private int    used;
	private Color[] paints;
	private Color mossGreen;
    
	public Color black, white, red, maroon, brown, lime, green, darkGreen, silver, gray, darkGray, lightBlue, azure, blue, violet, khaki, goldenrod, orange, linen;
	
	public Color transparent;
	public Color spareA, spareB, spareC, spareD, spareE, spareF, spareG, spareH, spareI, spareJ, spareK, spareL, spareM, spareN, spareO;
	public Color spareP, spareQ, spareU, spareV, spareW, spareX, spareY, spareZ;

	
    public Palette() {
        short i;

        this.used   = 0;
        // The constructor fills slots 0 to 48 only, so get(49) returns null and size() returns 49.
        this.paints = new Color[50];

        // initialize internal paint array
        for (i = 0; i < 50; i++) {
        	this.paints[i] = null;
        }

        // basic palette colors
        this.black     = this.add(  0,   0,   0,  1);
        this.white     = this.add(255, 255, 255,  2);
        this.red       = this.add(255,   0,   0,  3);
        this.maroon    = this.add(175,   0,   0,  4);
        this.add(178,  34,  34, 43); //firebrick
        this.add(255,  56, 116, 44); //bright pink
        this.add(255, 186, 186, 45); //salmon pink
        this.add(127, 255,   0, 35); // chartreuse
        this.add(  0, 255,   0,  5);
        this.lime      = this.add(  0, 200,   0,  9);
        this.green     = this.add(  0, 175,   0, 10);
        this.darkGreen = this.add(  0, 100,   0,  8);
        this.add(128, 128,   0, 23); // olive
        this.silver    = this.add(200, 200, 200, 17);
        this.gray      = this.add(100, 100, 100, 11);
        this.darkGray  = this.add( 75,  75,  75, 12);
        this.add(119, 136, 153, 47); //lightslategray
        this.lightBlue = this.add(173, 216, 230, 15);
        this.add(176, 224, 230, 41); //powderblue
        this.add(135, 206, 235, 20); //skyblue
        this.add( 65, 105, 225, 19); //royalblue
        this.azure     = this.add( 37, 126, 255, 16);
        this.blue      = this.add(  0,   0, 255, 14);
        this.add(0,   0, 128, 46); //navy
        this.add(0, 128, 128, 21); //teal
        this.add(64, 224, 208, 22); //turquoise
        this.violet    = this.add(150,  51, 225,  7);
        this.add(255,   0, 255, 18); // magenta
        this.khaki     = this.add(240, 230, 140, 38);
        this.add(245, 222, 179, 24); //wheat
        this.add(222, 184, 135, 36); //burlywood
        this.add(210, 180, 140, 49); //tan
        this.add(244, 164,  96, 25); //Sand brown
        this.brown     = this.add(153, 102,  51,  6);
        this.add(210, 105,  30, 48); //Chocolate
        this.add(139,  69,  19, 42); //saddlebrown
        this.add( 95,  75,  50, 29); //sepia	
        this.add(255, 255,   0, 26); // yellow
        this.add(255, 215,   0, 27); // gold
        this.goldenrod = this.add(218, 165,  32, 37);
        this.orange    = this.add(255, 153,  20, 13);
        this.add(245, 245, 220, 30); // beige
        this.add(240, 255, 255, 31); // azure
        this.linen     = this.add(250, 235, 215, 32); // antiquewhite
        // Ivory has the same RGB as white, so indexOf(ivory) returns white's slot 1.
        this.add(255, 255, 255, 33); // ivory
        this.add(255, 228, 225, 34); // mistyrose
        this.add(255, 222, 173, 40); // navajo
        this.add(255, 218, 185, 39); // peachpuff
        this.add(251, 240, 217, 28); // lighttan

        this.mossGreen = new Color();
        this.mossGreen.setRgb(95, 128, 48);

        
        // transparent paint and unassigned slots
        this.transparent = new Color();
        // clearRgb gives RGB 0 and alpha 0; since sameRgb ignores alpha, indexOf(transparent)
        // returns black's slot 0.
        this.transparent.clearRgb();
        
        this.spareA = null;
        this.spareB = null;
        this.spareC = null;
        this.spareD = null;
        this.spareE = null;
        this.spareF = null;
        this.spareG = null;
        this.spareH = null;
        this.spareI = null;
        this.spareJ = null;
        this.spareK = null;
        this.spareL = null;
        this.spareM = null;
        this.spareN = null;
        this.spareO = null;
        this.spareP = null;
        this.spareQ = null;
        this.spareU = null;
        this.spareV = null;
        this.spareW = null;
        this.spareX = null;
        this.spareY = null;
        this.spareZ = null;
        
    }

    /**
     * Appends a paint whose slot is its array index; i equals used, so existing entries are never
     * shifted. Once 50 paints are stored, a paint is still returned, with slot 50, but not kept.
     */
    private Color add(int red, int green, int blue, int ref) {
        Color paint;
        int i;

        if (this.used >= 0 && this.used < 50) {
            i = this.used;
            paint = new Color(red, green, blue, ref, i);

            for (int j = this.used; j > i; j--) {
            	paints[j] = paints[j - 1];
            }
            paints[i] = paint;

            this.used++;
        } else {
            paint = new Color(red, green, blue, ref, used);
        }
        
        return paint;
    }

    /**
     * Counts non-null slots rather than reading used; both give 49 after construction.
     */
    public final int size() {
        int s;
        int i;

        s = 0;
        for (i = 0; i < 50; i++) {
            if (this.paints[i] != null) {
                s += 1;
            }
        }

        return s;
    }

    /**
     * Returns the first slot whose RGB equals paint's, ignoring alpha, texture and slot. Without a
     * match it returns paint's own slot, which is 0 for a default Color. paint must be non-null,
     * since sameRgb reads its channels.
     */
    public final int indexOf(Color paint) {
        int i;
        Color p;

        for (i = 0; i < 50; i++) {
            p = this.paints[i];
            if (p != null && p.sameRgb(paint)) {
                return i;
            }
        }

        return paint.getSlot();
    }

    /**
     * i must be 0 to 49 or ArrayIndexOutOfBoundsException is thrown; a slot that was never filled
     * returns null.
     */
    public final Color get(int i) {
        return this.paints[i];
    }

}
