package melvovio.export.text;

import app.graphics.BibleIconCache;
import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.icons.text.TextStyle;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.formula.CellRange;
import melvovio.a.script.AppSettings;

/**
 * This simple class draws an icon with a centred, shadowed label below it
 * and notifies attached listeners of updates.
 */
public final class TooltipPainter
{
    private TextBuffer labelStyle = new TextBuffer();
    private ObjectList listeners = new ObjectList();
    private CellRange bounds;
    private CellRange hoverBounds;
    private Sprite font;

    /** Constructor. */
    public TooltipPainter() {
        bounds = new CellRange();
        hoverBounds = null;
        // The icon is fetched once. drawTooltip and getTooltipHeight both rely on its size.
        font = BibleIconCache.getInstance().getIcon( 202 );
    }

    /** @return the hover bounds, or null if not set */
    public final CellRange getHoverBounds() { return hoverBounds; }

    /** Sets the hover bounds, creating them if needed. */
    public final void expandHoverBounds(final int tab, final int i, final int weight)
    {
        // Created on first use, so getHoverBounds returns null until this method has been called.
        if (hoverBounds == null)
            hoverBounds = new CellRange();
        hoverBounds.setStart(tab, i, weight);
    }

    /** Draw the tool tip to given surface. */
    public final void drawTooltip(
            final Painter g,
            final int x,
            final int y,
            final int aX,
            final int aY)
    {
        /* Save paint */
        Color oldPen = g.getBackground();
        Color oldBrush = g.getForeground();

        /* Get center icon position */
        int iconX = aX - font.getWidth( );
        if( iconX > 0 )
            iconX = x + iconX / 2;
        else
            iconX = x;
        // Keeps 20 pixels below the icon for the label and 10 above it. With aY 100 and an icon 40
        // high, the icon goes at y + 30.
        int iconY = aY - ( font.getHeight( ) + 20 );
        if( iconY > 0 )
            iconY = y + 10 + iconY / 2;
        else
            iconY = y + 10;

        /* Size checks without effect */
        if( font.getWidth( ) <= aX )
            font.getWidth( );
        if( font.getHeight( ) <= aY )
            font.getHeight( );

        /* Draw icon */
        g.drawSpriteScaled(
                font, iconX, iconY,
                font.getWidth( ),
                font.getHeight( ));

        /* Use sans serif for tooltips */
        TextStyle oldFont = g.getFont( );
        // From here this local style hides the icon field.
        TextStyle font = new TextStyle( );
        font.setFontSize( 16 );
        font.setFontName( "Helvetica\0".toCharArray( ) );
        font.setItalic( true );
        g.setFont( font );
        g.drawAtPoint( labelStyle );

        /* Get centered label position */
        int textHeight = g.getHeight( );
        // Same centring as the icon, with 4 pixels less room. Width and height are read from g
        // after drawAtPoint, so that call must stay before them.
        int textX = aX - 4 - g.getWidth( );
        if( textX > 0 )
            textX = x + textX / 2;
        else
            textX = x;
        int textY = aY - 4 - ( textHeight + 20 );
        if( textY > 0 )
            textY = y + 10 + textY / 2;
        else
            textY = y + 10;

        /* Draw offset copy, then label */
        g.setForeground( AppSettings.getInstance().getRenderOptions().gray );
        // The copy is drawn one pixel higher first, so the label drawn after it lies on top.
        g.setOrigin( textX, textY - 1 );
        g.setForeground( AppSettings.getInstance().getRenderOptions().black );
        g.setOrigin( textX, textY );

        /* Restore font */
        g.setFont( oldFont );

        /* Restore paint */
        g.setBackground( oldPen );
        // Font and both paints are restored, leaving the caller's painter as it was.
        g.setForeground( oldBrush );
    }

    /** @return icon height plus the label gap */
    public final int getTooltipHeight() { return font.getHeight() + 20; }

    /** @return the bounds */
    public final CellRange getBounds() { return bounds; }

    /**
     * Notify all listeners of an update.
     */
    public final void notifyListeners()
    {
        /* Refresh listeners */
        if( listeners != null )
        {
            // Entries are cast to Refreshable, and null entries are skipped.
            for( int i = 0; i < listeners.getSize( ); i++ )
            {
                /* Get this attachment. */
                Refreshable r = (Refreshable)listeners.get( i );
                if( r != null )
                    r.refresh( );
            }
        }
    }
}
