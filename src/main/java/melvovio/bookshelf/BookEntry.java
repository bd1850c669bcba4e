package melvovio.bookshelf;

import app.graphics.Painter;
import app.icons.text.TextStyles;
import app.grammar.tags.TextBuffer;
import app.xml.XmlParser;
import app.xml.XmlTagState;
import melvovio.a.script.AppSettings;

public final class BookEntry extends ShelfItem {
    private StoreActionController command;
    private TextBuffer image;
    private TextBuffer secondaryTitle;
    private TextBuffer subtitle;
    private TextBuffer title;

    public BookEntry() {
        this.title = new TextBuffer();
        this.subtitle = new TextBuffer();
        this.command = null;
        this.image = null;
        this.secondaryTitle = null;
    }

    public BookEntry(char[] title, char[] subtitle) {
        this.title = new TextBuffer();
        this.subtitle = new TextBuffer();
        this.title.assign(title);
        this.subtitle.assign(subtitle);
        this.command = null;
        this.image = null;
        this.secondaryTitle = null;
    }

    @Override
    public final int parse(XmlTagState sink, XmlParser noteParser) {
        for (int hr = noteParser.parse(sink); hr == 0 && !sink.isClosingTag(); hr = noteParser.parse(sink)) {
            if (sink.getTagText().equalsArray("title\u0000".toCharArray())) {
                noteParser.readText(sink, this.title);
            } else if (sink.getTagText().equalsArray("secondarytitle\u0000".toCharArray())) {
                if (this.secondaryTitle == null) {
                    this.secondaryTitle = new TextBuffer();
                }
                noteParser.readText(sink, this.secondaryTitle);
            } else if (sink.getTagText().equalsArray("img\u0000".toCharArray())) {
                if (this.image == null) {
                    this.image = new TextBuffer();
                }
                noteParser.readText(sink, this.image);
            } else if (sink.getTagText().equalsArray("command\u0000".toCharArray())) {
                if (this.command == null) {
                    this.command = new StoreActionController();
                }
                this.command.parseActions(sink, noteParser);
            } else if (sink.getTagText().equalsArray("storeid\u0000".toCharArray())) {
                TextBuffer storeid = new TextBuffer();
                noteParser.readText(sink, storeid);
                storeid.toLong();
            }
        }
        return 0;
    }

    @Override
    public final void draw(Painter g, int x, int y, int w, int h, boolean selected, boolean ellipsize) {
        if (ellipsize) {
            drawBackground(g, x, y, w, h, selected);
        }
        g.setFont(TextStyles.getInstance().getDefaultStyle());
        g.setForeground(AppSettings.getInstance().getRenderOptions().black);
        TextBuffer title = this.title;
        g.drawAtPoint(title);
        int width = g.getWidth();
        int height = g.getHeight();
        // Too wide for the row: measure again with the smaller style.
        if (width > w) {
            g.setFont(TextStyles.getInstance().getSmallStyle());
            g.drawAtPoint(title);
            height = g.getHeight();
        }
        g.setOrigin(x + 2, ((h / 2) + y) - (height / 2));
        g.setForeground(AppSettings.getInstance().getRenderOptions().black);
    }

    @Override
    public final void paint(Painter g, int x, int y, int w, int h, boolean selected, boolean ellipsize, boolean showTitle) {
        draw(g, x, y, w, h, selected, ellipsize);
        drawFrame(g, x, y, w, h);
        g.drawCross(x, y, w, h);
    }

    @Override
    public final TextBuffer getLabel() {
        return this.title;
    }

    public final TextBuffer getSubtitle() {
        return this.subtitle;
    }

    @Override
    public final int getDefaultHeight() {
        return 60;
    }

    @Override
    public final boolean isOpenable() {
        return true;
    }
}
