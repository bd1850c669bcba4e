package melvovio.export.text;

import app.graphics.Color;
import app.graphics.Painter;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.css.StyleBundle;
import melvovio.a.script.AppSettings;

public final class LineBuilder {
    private TextBuffer text;
    private StyleBundle style;
    private boolean dirty;
    private ObjectList boxes;
    private Command lastBox;
    private int padding;

    public LineBuilder(StyleBundle baseStyle, int padding) {
        this.padding = padding;
        this.style = new StyleBundle();
        this.style.mergeFrom(baseStyle);
        this.style.attach();
        if (!this.style.getState().hasFrames()) {
            this.style.getState().addFrames(AppSettings.getInstance().getRenderOptions().white);
        }

        if (!this.style.getState().hasPages()) {
            this.style.getState().addPages(AppSettings.getInstance().getRenderOptions().black);
        }

        this.text = new TextBuffer();
        this.dirty = false;
        this.boxes = null;
        this.lastBox = null;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final int measureLine(int width, int spacing, Painter painter) {
        int spaceWidth = 0;
        painter.setFont(this.style.getState().toBuilder());
        if (painter != null) {
            spaceWidth = painter.measureWidth(" \u0000".toCharArray(), 1);
        }

        int inset = spacing * spaceWidth;
        TextBuffer content = this.text;
        int textWidth = painter.measureWidth(content.getChars(), content.getLength());
        int available = width - inset * 2;
        // a painter without font metrics counts the font size as the line height, as the page does
        int lineHeight = painter.getPadding() > 0 ? painter.getPadding() : this.style.getState().toBuilder().getFontSize();
        int lineTotal = textWidth > available ? (int)(((float)textWidth / available + 1.0F) * lineHeight) : lineHeight;
        return spaceWidth / 2 + lineTotal;
    }

    public final void scale(float factor) {
        if (this.boxes != null) {
            int index = 0;

            while(index < this.boxes.getSize()) {
                Command box = (Command)this.boxes.get(index);
                box.getLeft().startLine = (int)((float)box.getLeft().startLine * factor);
                box.setTimeEnd((int)((float)box.getTimeEnd() * factor));
                ++index;
            }
        }

    }

    public final void drawLine(int x, int y, int width, int height, int spacing, Painter painter) {
        painter.setFont(this.style.getState().toBuilder());
        int inset = (painter != null ? painter.measureWidth(" \u0000".toCharArray(), 1) : 0) * spacing;
        if (this.style.getState().hasPages()) {
            painter.setForeground(this.style.getState().getPages());
        }

        int available = width - inset * 2;
        TextBuffer content = this.text;
        int textWidth = painter.measureWidth(content.getChars(), content.getLength());
        int lineHeight = painter.getPadding();
        int textX = x + inset;
        int textY = (height - lineHeight) / 2 + y;
        int matchIndex = -1;
        TextBuffer remaining = new TextBuffer();
        TextBuffer line = new TextBuffer();
        remaining.setBuffer(this.text);
        int boxOffset;
        TextBuffer keyword;
        int boxIndex;
        if (textWidth > available) {
            // move up so that the wrapped block stays vertically centred
            textY -= (int)(lineHeight * ((float)textWidth / available) / 2.0F);
            boxIndex = -1;
            boxOffset = 38;
            matchIndex = -1;
            keyword = null;

            for(; textWidth > available; textWidth = painter.measureWidth(remaining.getChars(), remaining.getLength())) {
                line.setBuffer(remaining);
                int breakIndex = 0;

                // cut the line back at its last space until it fits
                for(; textWidth > available; textWidth = painter.measureWidth(line.getChars(), line.getLength())) {
                    breakIndex = line.lastIndexOfChar(' ');
                    if (breakIndex <= 0) {
                        break;
                    }

                    line.keepSlice(0, breakIndex);
                }

                if (breakIndex <= 0) {
                    line.setBuffer(this.text);

                    for(textWidth = painter.measureWidth(line.getChars(), line.getLength()); textWidth > available && line.getLength() > 0; textWidth = painter.measureWidth(line.getChars(), line.getLength())) {
                        line.keepSlice(0, line.getLength() - 1);
                    }
                    break;
                }

                if (this.style.getMetrics().getAlignment() == 1) {
                    textX = (int)(width / 2.0F - textWidth / 2.0F) + x;
                } else if (this.style.getMetrics().getAlignment() == 2) {
                    textX = x + width - textWidth - inset;
                }

                if (this.boxes != null) {
                    boxIndex = -1;
                    matchIndex = -1;

                    for(int index = 0; index < this.boxes.getSize(); ++index) {
                        Command box = (Command)this.boxes.get(index);
                        keyword = box.getSequenceB();
                        keyword.trim();
                        matchIndex = line.indexOfCase(0, keyword.getChars(), false);
                        if (matchIndex >= 0) {
                            boxOffset = box.getLeft().startLine;
                            boxIndex = index;
                            break;
                        }
                    }
                }

                if (matchIndex >= 0) {
                    TextBuffer fullLine = new TextBuffer();
                    fullLine.setBuffer(line);
                    if (matchIndex == 0) {
                        int underline = painter.getPadding();
                        Command box = (Command)this.boxes.get(boxIndex);
                        box.getLeft().startLine = textX + boxOffset;
                        box.setTimeStart(underline);
                        box.setTimeEnd(textY);
                        Color saved = new Color();
                        saved.copyFrom(painter.getForeground());
                        painter.setForeground(AppSettings.getInstance().getObject(421));
                        painter.drawLine(textX, textY + underline, painter.measureWidth(keyword.getChars(), keyword.getLength()) + textX, underline + textY);
                        painter.drawText(textX, textY, keyword.getChars(), keyword.getLength());
                        painter.setForeground(saved);
                        line.keepSlice(keyword.getLength(), fullLine.getLength() - keyword.getLength());
                        painter.drawText(painter.measureWidth(keyword.getChars(), keyword.getLength()) + textX, textY, line.getChars(), line.getLength());
                    } else {
                        line.keepSlice(0, matchIndex);
                        painter.drawText(textX, textY, line.getChars(), line.getLength());
                        Color saved = new Color();
                        saved.copyFrom(painter.getForeground());
                        int underline = painter.getPadding();
                        painter.setForeground(AppSettings.getInstance().getObject(421));
                        painter.drawLine(painter.measureWidth(line.getChars(), line.getLength()) + textX, textY + underline,
                                painter.measureWidth(line.getChars(), line.getLength()) + textX + painter.measureWidth(keyword.getChars(), keyword.getLength()),
                                textY + underline);
                        painter.drawText(painter.measureWidth(line.getChars(), line.getLength()) + textX, textY, keyword.getChars(), keyword.getLength());
                        Command box = (Command)this.boxes.get(boxIndex);
                        box.getLeft().startLine = painter.measureWidth(line.getChars(), line.getLength()) + textX + boxOffset;
                        box.setTimeStart(underline);
                        box.setTimeEnd(textY);
                        painter.setForeground(saved);
                        int keywordLength = keyword.getLength();
                        int prefixWidth = painter.measureWidth(line.getChars(), line.getLength());
                        line.setBuffer(fullLine);
                        line.keepSlice(matchIndex + keywordLength, fullLine.getLength() - (keywordLength + matchIndex));
                        painter.drawText(textX + prefixWidth + painter.measureWidth(keyword.getChars(), keyword.getLength()), textY, line.getChars(), line.getLength());
                    }
                } else {
                    painter.drawText(textX, textY, line.getChars(), line.getLength());
                }

                textY += lineHeight;
                remaining.keepSlice(breakIndex, remaining.getLength() - breakIndex);
                remaining.trim();
            }
        } else {
            boxOffset = 38;
            boxIndex = -1;
            keyword = null;
        }

        if (this.style.getMetrics().getAlignment() == 1) {
            textX = (int)(width / 2.0F - textWidth / 2.0F) + x;
        } else if (this.style.getMetrics().getAlignment() == 2) {
            textX = x + width - textWidth - inset;
        }

        if (this.boxes != null) {
            boxIndex = -1;
            matchIndex = -1;

            for(int index = 0; index < this.boxes.getSize(); ++index) {
                Command box = (Command)this.boxes.get(index);
                keyword = box.getSequenceB();
                keyword.trim();
                matchIndex = remaining.indexOfCase(0, keyword.getChars(), false);
                if (matchIndex >= 0) {
                    boxOffset = box.getLeft().startLine;
                    boxIndex = index;
                    break;
                }
            }
        }

        if (matchIndex >= 0) {
            TextBuffer fullLine = new TextBuffer();
            fullLine.setBuffer(remaining);
            line.setBuffer(remaining);
            if (matchIndex == 0) {
                Color saved = new Color();
                saved.copyFrom(painter.getForeground());
                int underline = painter.getPadding();
                painter.setForeground(AppSettings.getInstance().getObject(421));
                painter.drawLine(textX, textY + underline, painter.measureWidth(keyword.getChars(), keyword.getLength()) + textX, textY + underline);
                painter.drawText(textX, textY, keyword.getChars(), keyword.getLength());
                painter.setForeground(saved);
                line.keepSlice(keyword.getLength(), fullLine.getLength() - keyword.getLength());
                painter.drawText(painter.measureWidth(keyword.getChars(), keyword.getLength()) + textX, textY, line.getChars(), line.getLength());
                Command box = (Command)this.boxes.get(boxIndex);
                box.getLeft().startLine = textX + boxOffset;
                box.setTimeStart(underline);
                box.setTimeEnd(textY);
            } else {
                line.keepSlice(0, matchIndex);
                painter.drawText(textX, textY, line.getChars(), line.getLength());
                int keywordX = textX + painter.measureWidth(line.getChars(), line.getLength());
                Color saved = new Color();
                saved.copyFrom(painter.getForeground());
                int underline = painter.getPadding();
                painter.setForeground(AppSettings.getInstance().getObject(421));
                painter.drawLine(keywordX, textY + underline, painter.measureWidth(keyword.getChars(), keyword.getLength()) + keywordX, textY + underline);
                painter.drawText(keywordX, textY, keyword.getChars(), keyword.getLength());
                painter.setForeground(saved);
                Command box = (Command)this.boxes.get(boxIndex);
                box.getLeft().startLine = boxOffset + keywordX;
                box.setTimeStart(underline);
                box.setTimeEnd(textY);
                int keywordEnd = keywordX + painter.measureWidth(keyword.getChars(), keyword.getLength());
                int keywordLength = keyword.getLength();
                line.setBuffer(fullLine);
                line.keepSlice(matchIndex + keywordLength, fullLine.getLength() - (keywordLength + matchIndex));
                painter.drawText(keywordEnd, textY, line.getChars(), line.getLength());
            }
        } else {
            painter.drawText(textX, textY, remaining.getChars(), remaining.getLength());
        }

    }

    public final void addBox(Command box) {
        if (this.boxes == null) {
            this.boxes = new ObjectList();
        }

        this.boxes.add(box);
        this.lastBox = box;
        this.dirty = true;
    }

    public final void setText(char[] chars) {
        this.text.appendChars(chars);
        if (this.dirty && this.lastBox != null) {
            this.lastBox.getSequenceB().appendChars(chars);
        }

    }

    public final StyleBundle getStyle() {
        return this.style;
    }

    public final void clearDirty() {
        this.dirty = false;
    }
}
