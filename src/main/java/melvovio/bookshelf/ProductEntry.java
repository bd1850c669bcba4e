package melvovio.bookshelf;

import app.tablestore.IntSlot;
import app.graphics.BibleIconCache;
import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.icons.text.TextStyle;
import app.icons.text.TextStyles;
import app.pages.Decoder;
import app.resources.ResourceStrings;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.xml.XmlParser;
import app.xml.XmlTagState;
import melvovio.view.DocumentController;
import melvovio.formula.DatabaseMorphLookup;
import melvovio.formula.MorphLookup;
import melvovio.navdata.NavHandler;
import melvovio.navdata.TextState;
import melvovio.navdata.TextStore;
import melvovio.a.script.AppSettings;

public final class ProductEntry extends ShelfItem {
    private Decoder decoder;
    private boolean decoderOwned;
    private NavHandler navHandler;
    private ObjectList authors;
    private boolean selectable;
    private TextBuffer title;
    private ObjectList links;
    private TextBuffer abbreviation;
    private DateTimeRange sortKey;
    private TextBuffer subtitle;
    private StoreActionController command;
    private TextBuffer notes;
    private TextBuffer note;
    private TextBuffer imageUrl;
    private TextBuffer extraInfo;
    private int categoryId;
    private int docId;
    private int layoutWidth;
    private int layoutHeight;
    private int flags;
    private Sprite thumbnail;
    public int fileSize;
    private TextBuffer price;
    public TextBuffer productCode;
    private int highlighted;
    private int thumbnailSize;
    private int sequence;
    private int filterMode;
    private boolean removed;
    private boolean locked;
    private int priority;
    private boolean readOnly;
    private MorphLookup metadata;
    private boolean virtual;
    private boolean folder;

    public ProductEntry() {
        decoder = null;
        decoderOwned = false;
        navHandler = null;
        authors = null;
        selectable = false;
        title = new TextBuffer();
        links = null;
        abbreviation = new TextBuffer();
        sortKey = new DateTimeRange();
        subtitle = new TextBuffer();
        command = null;
        notes = new TextBuffer();
        note = null;
        imageUrl = null;
        extraInfo = null;
        categoryId = 0;
        docId = 0;
        layoutWidth = 1;
        layoutHeight = 1;
        flags = 0;
        thumbnail = null;
        fileSize = 0;
        price = null;
        productCode = null;
        highlighted = 0;
        thumbnailSize = 0;
        sequence = 0;
        filterMode = 0;
        removed = false;
        locked = false;
        priority = 0;
        readOnly = false;
        metadata = null;
        virtual = false;
        folder = false;
    }

    // Draws the cover image (or a placeholder) inside a 60 pixel high box and returns the drawn height.
    private int drawThumbnail(Painter painter, int x, int y, int width) {
        int drawnHeight = 60;
        Sprite image = this.getPreviewImage();
        if (image == null) {
            image = BibleIconCache.getInstance().getIcon(206);
        }

        if (image != null) {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            if (imageWidth <= width && imageHeight <= 60) {
                painter.drawSprite(image, (width - imageWidth) / 2 + x, (60 - imageHeight) / 2 + y);
                drawnHeight = imageHeight;
            } else {
                if (imageWidth > width) {
                    imageWidth = width;
                } else {
                    x = (width - imageWidth) / 2 + x;
                }

                if (imageHeight <= 60) {
                    y = (60 - imageHeight) / 2 + y;
                    drawnHeight = imageHeight;
                }

                painter.drawSpriteRegion(image, x, y, 0, 0, imageWidth, drawnHeight);
            }
        } else {
            painter.setForeground(AppSettings.getInstance().getRenderOptions().black);
            painter.drawGradient(x, y, width, 60, AppSettings.getInstance().getRenderOptions().silver, AppSettings.getInstance().getRenderOptions().gray);
            drawnHeight = 60;
        }

        return drawnHeight;
    }

    public final boolean isRemoved() {
        return this.removed;
    }

    @Override
    public final Sprite getImage() {
        return this.getPreviewImage();
    }

    @Override
    public final Sprite getPreviewImage() {
        if (this.thumbnail == null) {
            if (this.decoder == null) {
                DateTimeRange key = this.sortKey;
                this.decoder = DocumentController.getInstance().getNoteSession().newDeltaCursor(key);
                this.decoderOwned = true;
            }

            if (this.decoder != null) {
                boolean opened = false;
                if (!this.decoder.isSeekable()) {
                    this.decoder.readFlag(1);
                    opened = true;
                }

                this.thumbnailSize = this.decoder.header.sizeL;
                if (this.thumbnailSize > 0) {
                    int length = this.decoder.getChunkLength(this.thumbnailSize);
                    byte[] data = (byte[]) this.decoder.getChunk(this.thumbnailSize);
                    if (length > 0) {
                        this.thumbnail = DocumentController.getInstance().getNoteSession().newFromBytes(data, length);
                    }
                }

                if (opened) {
                    this.decoder.fireEvent();
                }

                if (this.decoder != null && this.decoderOwned) {
                    if (this.decoder.isSeekable()) {
                        this.decoder.fireEvent();
                    }

                    this.decoder = null;
                }
            }
        }

        return this.thumbnail;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final ObjectList getTags() {
        return this.links;
    }

    public final int getLayoutWidth() {
        return this.layoutWidth;
    }

    public final void clearSelectable() {
        this.selectable = false;
    }

    public final boolean canSelect() {
        return this.selectable;
    }

    public final DateTimeRange getSortKey() {
        return this.sortKey;
    }

    public final TextBuffer getDisplayName() {
        return this.title;
    }

    public final TextBuffer getAbbreviation() {
        return this.abbreviation;
    }

    public final ObjectList getAuthors() {
        return this.authors;
    }

    public final MorphLookup getMetadata() {
        return this.metadata;
    }

    @Override
    public final int parse(XmlTagState tag, XmlParser parser) {
        for (int status = parser.parse(tag); status == 0 && !tag.isClosingTag(); status = parser.parse(tag)) {
            if (tag.getTagText().equalsArray("title\u0000".toCharArray())) {
                parser.readText(tag, this.title);
            } else if (tag.getTagText().equalsArray("abbreviation\u0000".toCharArray())) {
                parser.readText(tag, this.abbreviation);
            } else {
                TextBuffer text;
                if (tag.getTagText().equalsArray("price\u0000".toCharArray())) {
                    if (this.price == null) {
                        text = new TextBuffer();
                        this.price = text;
                    }

                    parser.readText(tag, this.price);
                } else if (tag.getTagText().equalsArray("author\u0000".toCharArray())) {
                    if (this.authors == null) {
                        this.authors = new ObjectList();
                    }

                    text = new TextBuffer();
                    parser.readText(tag, text);
                    this.authors.add(text);
                } else if (tag.getTagText().equalsArray("img\u0000".toCharArray())) {
                    if (this.imageUrl == null) {
                        text = new TextBuffer();
                        this.imageUrl = text;
                    }

                    parser.readText(tag, this.imageUrl);
                } else if (tag.getTagText().equalsArray("command\u0000".toCharArray())) {
                    if (this.command == null) {
                        this.command = new StoreActionController();
                    }

                    this.command.parseActions(tag, parser);
                } else if (tag.getTagText().equalsArray("docid\u0000".toCharArray())) {
                    text = new TextBuffer();
                    parser.readText(tag, text);
                    this.docId = (int) text.toLong();
                }
            }
        }

        return 0;
    }

    public final void setDocId(int docId) {
        this.docId = docId;
    }

    public final void setDecoder(Decoder decoder) {
        this.decoder = decoder;
        this.decoderOwned = false;
    }

    // Marks an entry that has no file: its text is made in memory (the note).
    public final void initialize() {
        this.virtual = true;
    }

    public final boolean isVirtual() {
        return this.virtual;
    }

    // A bundle file (header kind 1024) opens the store's list of the bundled products.
    public final boolean isFolder() {
        return this.folder;
    }

    public final int getFolderIndex() {
        return this.docId;
    }

    // Section 7 holds the message shown when the product is opened.
    public final boolean hasStartupMessage() {
        return this.navHandler != null && ((TextStore) this.navHandler).getOffset(7) > 0;
    }

    public final void readFrom(Decoder source) {
        if (source != null) {
            boolean opened = false;
            if (!source.isSeekable()) {
                source.readFlag(1);
                opened = true;
            }

            this.title.assign(source.header.text1);
            this.abbreviation.assign(source.header.text2);
            TextState state = source.getHandle();
            if (state != null) {
                this.categoryId = state.timestamp;
            } else {
                this.categoryId = 0;
            }

            if (this.abbreviation.getLength() == 0) {
                this.abbreviation.assign(this.title.getChars());
            }

            ObjectList names = source.collectStrings();
            if (this.authors != null) {
                this.authors = null;
            }

            this.authors = new ObjectList();

            for (int index = 0; index < names.getSize(); ++index) {
                TextBuffer name = (TextBuffer) names.get(index);
                this.authors.add(new TextBuffer(name));
            }

            this.subtitle.assign(source.header.text7);
            this.docId = source.getFlags();
            this.flags = source.header.flags;
            if (this.links != null) {
                this.links.clear();
                this.links = null;
            }

            this.links = source.takePending();
            this.selectable = source.isStandard();
            this.folder = source.header.kind == 1024;
            if ((source.header.flags & 1024) != 0) {
                this.selectable = false;
            }

            if ((source.header.flags & 64) != 0) {
                this.selectable = false;
            }

            this.layoutWidth = source.header.countM;
            this.layoutHeight = source.header.countN;
            if (this.filterMode != 0) {
                this.selectable = false;
            }

            this.locked = (source.header.wordC & 8) != 0;
            this.priority = source.header.wordD;
            this.readOnly = (source.header.wordC & 16) != 0;
            this.sequence = source.header.sizeF;
            if (this.filterMode == 0 && !DocumentController.getInstance().fontLoaded) {
                this.thumbnailSize = source.header.sizeL;
                if (this.thumbnailSize > 0) {
                    int length = source.getChunkLength(this.thumbnailSize);
                    byte[] data = (byte[]) source.getChunk(this.thumbnailSize);
                    if (this.thumbnail != null) {
                        this.thumbnail = null;
                    }

                    if (length > 0) {
                        this.thumbnail = DocumentController.getInstance().getNoteSession().newFromBytes(data, length);
                    }
                }
            }

            if (opened) {
                source.fireEvent();
            }
        }

    }

    @Override
    public final void draw(Painter painter, int x, int y, int width, int height, boolean selected, boolean focused) {
        drawBackground(painter, x, y, width, height, selected);
        painter.setFont(TextStyles.getInstance().getHeaderStyle());
        painter.setForeground(AppSettings.getInstance().getRenderOptions().black);
        char[] label = this.abbreviation.getChars();
        int labelLength = TextBuffer.nulLength(label);
        painter.setFont(TextStyles.getInstance().getRootStyle());
        painter.setText(label, labelLength);

        int textWidth;
        for (textWidth = painter.getWidth(); textWidth > width - 6 && labelLength > 0; textWidth = painter.getWidth()) {
            --labelLength;
            painter.setText(label, labelLength);
        }

        int top = (height - (painter.getHeight() + 60)) / 2 + y;
        if (top < y) {
            top = y;
        }

        this.drawThumbnail(painter, x, top, width);
        int textX = (width - textWidth) / 2 + x;
        top += 60;
        painter.setOrigin(textX, top);
    }

    @Override
    public final void paint(
            Painter painter,
            int x,
            int y,
            int width,
            int height,
            boolean selected,
            boolean drawBackground,
            boolean compact
    ) {
        if (drawBackground) {
            drawBackground(painter, x, y, width, height, selected);
        }

        Color textPaint = AppSettings.getInstance().getRenderOptions().black;
        painter.setForeground(compact ? AppSettings.getInstance().getRenderOptions().white : textPaint);

        int thumbWidth = 0;
        if (this.highlighted == 0) {
            thumbWidth = 60;
            int thumbY = (height - 60) / 2;
            x += 2;
            drawThumbnail(painter, x, y + thumbY, 60);
        }

        int priceReserveWidth = 0;
        if (this.price != null) {
            painter.setFont(TextStyles.getInstance().getRootStyle());

            TextBuffer priceText = this.price;
            int priceWidth = painter.measureWidth(priceText.getChars(), priceText.getLength());
            int priceY = y + (height - painter.getPadding()) / 2;
            TextBuffer priceDraw = this.price;
            painter.drawText(x + width - priceWidth - 4, priceY, priceDraw.getChars(), priceDraw.getLength());

            char[] priceSample = "$100.00\u0000".toCharArray();
            priceReserveWidth = painter.measureWidth(priceSample, 7) + 8;
        }

        painter.setFont(TextStyles.getInstance().getDefaultStyle());
        char[] titleChars = this.title.getChars();
        int titleLength = TextBuffer.nulLength(titleChars);

        TextBuffer authorLine = new TextBuffer();
        ObjectList authors = this.authors;
        if (authors != null) {
            for (int i = 0; i < authors.getSize(); i++) {
                if (i == 0) {
                    TextBuffer first = (TextBuffer) authors.get(i);
                    if (first.getLength() > 0) {
                        authorLine.appendChars(ResourceStrings.labelBy);
                    }
                } else {
                    authorLine.appendChars(", \u0000".toCharArray());
                }

                authorLine.appendBuffer((TextBuffer) authors.get(i));
            }
        }

        // Without authors the abbreviation is shown, unless it repeats the title.
        TextBuffer subtitleText = authorLine;
        if (subtitleText.getLength() <= 0) {
            subtitleText = this.abbreviation;
            if (subtitleText != null && subtitleText.equalsArray(titleChars)) {
                subtitleText = null;
            }
        }

        char[] subtitleChars = null;
        int subtitleLength = 0;
        if (subtitleText != null) {
            subtitleChars = subtitleText.getChars();
            subtitleLength = subtitleText.getLength();
        }

        TextStyle titleStyle = TextStyles.getInstance().getPlainStyle();
        TextStyle subtitleStyle = TextStyles.getInstance().getDefaultStyle();
        if (this.highlighted != 0) {
            titleStyle = TextStyles.getInstance().getSmallStyle();
            subtitleStyle = titleStyle;
        }

        painter.setFont(titleStyle);

        int titleWidth = painter.measureWidth(titleChars, titleLength);
        int titlePadding = painter.getPadding();
        int subtitleWidth = 0;
        int subtitlePadding = 0;
        int linePadding = 2;

        if (subtitleText != null) {
            painter.setFont(subtitleStyle);
            subtitleWidth = painter.measureWidth(subtitleText.getChars(), subtitleText.getLength());
            subtitlePadding = painter.getPadding();
            linePadding = 0;
            painter.setFont(titleStyle);
        }

        int contentHeight = subtitlePadding + titlePadding + linePadding;
        int baseY = y + (height - contentHeight) / 2;
        int baseX = thumbWidth + x + 5;
        int rightLimit = x + width - priceReserveWidth;

        while (titleWidth + baseX > rightLimit && titleLength > 0) {
            titleLength--;
            titleWidth = painter.measureWidth(titleChars, titleLength);
        }

        painter.setFont(subtitleStyle);
        while (subtitleWidth + baseX > rightLimit && subtitleLength > 0) {
            subtitleLength--;
            subtitleWidth = painter.measureWidth(subtitleChars, subtitleLength);
        }

        if (baseX < x) {
            baseX = x;
        }
        if (baseY < y) {
            baseY = y;
        }

        painter.setFont(titleStyle);
        painter.drawText(baseX, baseY, titleChars, titleLength);

        if (subtitleText != null) {
            painter.setFont(subtitleStyle);
            painter.setForeground(AppSettings.getInstance().getRenderOptions().gray);
            painter.drawText(baseX, baseY + titlePadding + linePadding, subtitleChars, subtitleLength);
        }

        drawFrame(painter, x, y, width, height);
    }

    public final void appendTitle(TextBuffer text) {
        this.title.setBuffer(text);
    }

    public final void mergeSortKey(DateTimeRange key) {
        this.sortKey.copyFrom(key);
    }

    public final void releasePages(NavHandler handler) {
        if (handler == this.navHandler) {
            if (this.decoder != null && this.decoderOwned) {
                this.navHandler.reset();
                this.navHandler = null;
                if (this.decoder.isSeekable()) {
                    this.decoder.fireEvent();
                }

                this.decoder = null;
            } else {
                this.navHandler.reset();
                this.navHandler = null;
            }
        }

    }

    public final void addLink(ProductEntry other) {
        if (other != null) {
            this.title.setBuffer(other.title);
            this.abbreviation.setBuffer(other.abbreviation);
            this.sortKey.copyFrom(other.sortKey);
            if (other.note != null) {
                this.setNote(other.note.getChars());
            } else if (this.note != null) {
                this.note = null;
            }

            this.subtitle.setBuffer(other.subtitle);
            this.notes.setBuffer(other.notes);
            this.docId = other.docId;
            this.flags = other.flags;
            this.sequence = other.sequence;
            this.layoutHeight = other.layoutHeight;
            this.layoutWidth = other.layoutWidth;
            this.thumbnailSize = other.thumbnailSize;
            if (!other.decoderOwned) {
                this.decoder = other.decoder;
                this.decoderOwned = other.decoderOwned;
            }
        }

    }

    public final boolean parseFields(TextBuffer fields, TextBuffer name) {
        this.title.setBuffer(name);
        this.abbreviation.setBuffer(name);
        this.notes.setBuffer(name);
        this.productCode = fields.valueAfter("prod\u0000".toCharArray(), 300);
        this.price = fields.valueAfter("price\u0000".toCharArray(), 300);
        fields.valueAfter("upda\u0000".toCharArray(), 300);
        fields.valueAfter("download\u0000".toCharArray(), 300);
        TextBuffer abbreviatedTitle = fields.valueAfter("abbr_title\u0000".toCharArray(), 300);
        if (abbreviatedTitle != null) {
            this.abbreviation.setBuffer(abbreviatedTitle);
        }

        TextBuffer author = fields.valueAfter("Author\u0000".toCharArray(), 300);
        if (author != null) {
            if (this.authors == null) {
                this.authors = new ObjectList();
            }

            this.authors.add(author);
        }

        if (this.price != null) {
            if (this.price.equalsArray("0.00\u0000".toCharArray())) {
                this.price.assign(ResourceStrings.labelFree);
            } else {
                this.price.prepend("$\u0000".toCharArray());
            }
        }

        this.docId = 0;
        TextBuffer docIdText = fields.valueAfter("DocId\u0000".toCharArray(), 300);
        if (docIdText != null) {
            this.docId = (int) docIdText.toLong();
        }

        this.fileSize = 0;
        TextBuffer fileSizeText = fields.valueAfter("filesize\u0000".toCharArray(), 300);
        if (fileSizeText != null) {
            this.fileSize = (int) fileSizeText.toLong();
        }

        TextBuffer dateText = fields.valueAfter("date\u0000".toCharArray(), 300);
        if (dateText != null) {
            dateText.toLong();
        }

        this.highlighted = 1;
        return true;
    }

    public final void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public final void appendAbbreviation(TextBuffer text) {
        this.abbreviation.setBuffer(text);
    }

    public final void setNote(char[] text) {
        if (this.note == null) {
            TextBuffer buffer = new TextBuffer();
            this.note = buffer;
        }

        this.note.assign(text);
    }

    @Override
    public final TextBuffer getLabel() {
        return this.title;
    }

    public final boolean hasNote() {
        return this.note != null;
    }

    @Override
    public final int getItemId() {
        return this.docId;
    }

    @Override
    public final int getDefaultHeight() {
        return 64;
    }

    public final TextBuffer getNote() {
        return this.note;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    public final NavHandler getPages() {
        return this.navHandler;
    }

    @Override
    public final TextBuffer getTarget() {
        return this.title;
    }

    public final NavHandler loadPages() {
        NavHandler result;
        if (this.navHandler != null) {
            result = this.navHandler;
        } else {
            if (this.decoder == null) {
                DateTimeRange key = this.sortKey;
                this.decoder = DocumentController.getInstance().getNoteSession().newDeltaCursor(key);
                this.decoderOwned = true;
            }

            this.navHandler = new TextStore();
            int status = this.navHandler.getSize(this.decoder);
            if (status != 0) {
                this.navHandler.reset();
                this.navHandler = null;
                IntSlot.obtain().setValue(status);
                result = null;
            } else {
                if (((TextStore) this.navHandler).hasPrimary() && this.metadata == null) {
                    this.metadata = new DatabaseMorphLookup((TextStore) this.navHandler);
                }

                result = this.navHandler;
            }
        }

        return result;
    }

    public final boolean isReadOnly() {
        return this.readOnly;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final int getBuildDate() {
        if (this.categoryId == 0) {
            Decoder source = DocumentController.getInstance().getNoteSession().newDeltaCursor(this.sortKey);
            source.load();
            this.readFrom(source);
            if (source.isSeekable()) {
                source.fireEvent();
            }
        }

        return this.categoryId;
    }

    public final void loadHeader() {
        this.categoryId = 0;
    }

    public final void markRemoved() {
        this.removed = true;
    }
}
