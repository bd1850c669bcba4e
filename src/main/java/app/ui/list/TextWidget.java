/*
 * A single-line label that draws its pooled text buffer in a copied style, aligned within its
 * bounds and cut from the end when too wide.
 */
package app.ui.list;

import app.grammar.tags.TextBuffer;
import app.grammar.tags.TextPool;
import app.graphics.Painter;
import app.icons.text.TextStyle;

public final class TextWidget extends Widget {

  private TextBuffer text;

  private TextStyle style;

  private int alignment;

  public TextWidget() {
    alignment = 1;
    text = TextPool.getInstance().acquire();
    style = new TextStyle();
  }

  public TextWidget(Widget parent) {
    super(parent);
    alignment = 1;
    text = TextPool.getInstance().acquire();
    style = new TextStyle();
  }

  public final TextBuffer getText() { return text; }

  public final void setStyle(TextStyle textStyle) {
    if (textStyle != null) {
      style.copyFrom(textStyle);
    }
  }

  public final void setAlignment(int align) { alignment = align; }

  public final void setText(TextBuffer t1) {
    text.setBuffer(t1);
  }

  public final void setText(char[] text) {
    this.text.assign(text);
  }

  @Override
  public final void paintContent(Painter g) {
    boolean copied = false;
    TextBuffer buf = text;
    g.setFont(this.style);
    int textWidth = g.measureWidth(buf.getChars(), buf.getLength());
    // shorten a copy of the text until it fits the width
    if (textWidth > width) {
      buf = TextPool.getInstance().acquire();
      buf.setBuffer(text);
      copied = true;
      int len = buf.getLength();
      while (textWidth > width && len > 0) {
        len--;
        buf.keepSlice(0, len);
        textWidth = g.measureWidth(buf.getChars(), buf.getLength());
      }
    }
    int h = g.getPadding();
    int drawX = x + 5;
    // Alignment 1 centers, 2 right-aligns with a 5-pixel margin and any other value starts 5
    // pixels in. For example, width 100 and text width 60 centered give x + 20. A start left of x
    // is clamped to x.
    if (alignment == 1) drawX = x + (width - textWidth) / 2;
    else if (alignment == 2) drawX = getRight() - textWidth - 5;
    if (drawX < x) drawX = x;
    int drawY = y + (height - h) / 2;
    if (drawY < y) drawY = y;
    g.drawText(drawX, drawY, buf.getChars(), buf.getLength());
    if (copied) TextPool.getInstance().release(buf);
  }
}
