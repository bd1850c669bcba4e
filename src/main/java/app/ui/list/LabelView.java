/*
 * Button that paints one line of text, vertically centered, with the font from setTypeface or the
 * default style. Text wider than the widget is drawn from a pooled copy shortened one character at
 * a time until it fits, and the copy goes back to the pool after drawing.
 */
package app.ui.list;

import app.graphics.Painter;
import app.icons.text.TextStyle;
import app.icons.text.TextStyles;
import app.grammar.tags.TextBuffer;
import app.grammar.tags.TextPool;

public final class LabelView extends Button
{
    private TextBuffer textBuffer;
    /**
     * 0 places text 5 pixels from the left, 1 centers it, and 2 puts it 5 pixels from the right;
     * only setCentered changes it here.
     */
    private int alignment;
    private TextStyle typeface;

    public LabelView(Widget owner, int id)
    {
        super(owner, id);
        alignment = 0;
        textBuffer = new TextBuffer();
        typeface = null;
    }

    public final void setCentered()
    {
        alignment = 1;
    }

    public final void setTypeface(TextStyle typeface)
    {
        this.typeface = typeface;
    }

    public final void setText(char[] chars)
    {
        textBuffer.assign(chars);
    }

    @Override
    public final void paintContent(Painter painter)
    {
        super.paintContent(painter);
        if (typeface != null)
        {
            painter.setFont(typeface);
        }
        else
        {
            painter.setFont(TextStyles.getInstance().getDefaultStyle());
        }

        TextBuffer text = textBuffer;
        painter.setForeground(highlightColor);
        int textWidth = painter.measureWidth(text.getChars(), text.getLength());
        painter.getPadding();
        boolean pooled;
        if (textWidth > width)
        {
            // shorten a pooled copy of the text until it fits
            text = TextPool.getInstance().acquire();
            text.setBuffer(textBuffer);
            int length = text.getLength();

            // Stops at length 0 even if the text still does not fit.
            for(; textWidth > width && length > 0; textWidth = painter.measureWidth(text.getChars(), text.getLength()))
            {
                --length;
                text.keepSlice(0, length);
            }

            pooled = true;
        }
        else
        {
            pooled = false;
        }

        // getPadding serves as the text height for vertical centering.
        int textHeight = painter.getPadding();
        int textX = x + 5;
        if (alignment == 1)
        {
            // Example: width 100 and textWidth 60 give x + 20.
            textX = (width - textWidth) / 2 + x;
        }
        else if (alignment == 2)
        {
            textX = getRight() - textWidth - 5;
        }

        // The position is clamped so text never starts left of or above the widget.
        int left = textX < x ? x : textX;
        int textY = (height - textHeight) / 2 + y;
        painter.drawText(left, textY < y ? y : textY, text.getChars(), text.getLength());
        if (pooled)
        {
            TextPool.getInstance().release(text);
        }

    }
}
