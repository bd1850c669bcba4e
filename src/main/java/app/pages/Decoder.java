package app.pages;

import app.tablestore.ByteReader;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.navdata.HeaderInfo;
import melvovio.navdata.NameBuffer;
import melvovio.navdata.QuadInts;
import melvovio.navdata.TextBuffers;
import melvovio.navdata.TextState;
import melvovio.view.DocumentController;

public class Decoder {
    protected int offset = 0;
    public QuadInts[] entries = new QuadInts[400];
    public NameBuffer[] groups = new NameBuffer[16];
    public TextBuffers[] blocks = new TextBuffers[6];
    protected DateTimeRange buffer;
    private ObjectList names;
    private ObjectList listeners;
    private ObjectList pending;
    public HeaderInfo header;

    public Decoder() {
        int i;
        for (i = 0; i < 400; i++) {
            this.entries[i] = null;
        }
        for (i = 0; i < 16; i++) {
            this.groups[i] = null;
        }
        for (i = 0; i < 6; i++) {
            this.blocks[i] = null;
        }
        this.buffer = new DateTimeRange();
        this.names = null;
        this.listeners = null;
        this.pending = null;
        this.header = new HeaderInfo();
    }

    public int readFlag(int number) {
        return 0;
    }

    public int configure(int opcode, Object value) {
        return 0;
    }

    public int applyTo(Object target, int opcode) {
        return 0;
    }

    public int reset(boolean flag) {
        return 0;
    }

    public int readBytes(byte[] target, int length) {
        return 0;
    }

    public int readRange(byte[] target, int offset, int length) {
        return 0;
    }

    public final DateTimeRange getBuffer() {
        return this.buffer;
    }

    public void setLimit(int slot, int value) {
    }

    public final void initHeader(int reserved1, int type, TextBuffer name, TextBuffer description, TextBuffer tag1, TextBuffer tag2, TextBuffer tag3, TextBuffer tag4, TextBuffer author, int category, int reserved2, int pageCount, int flags) {
        if (this.header != null) {
            this.header.magic1 = 84;
            this.header.magic2 = 114;
            this.header.code1 = 101;
            this.header.code2 = 101;
            this.header.headerSize = 24;
            this.header.headerVersion = 14;
            this.header.pageSize = category;
            this.header.kind = type;
            this.header.sizeI = 0;
            this.header.sizeJ = pageCount;
            this.header.sizeK = pageCount;
            this.header.sizeL = 0;
            this.header.countM = 0;
            this.header.countN = 0;
            int i = 0;
            while (true) {
                short s = (short) i;
                if (s >= 70) {
                    break;
                }
                this.header.text1[s] = '\u0000';
                i = s + 1;
            }
            i = 0;
            while (true) {
                short s = (short) i;
                if (s >= 35) {
                    break;
                }
                this.header.text2[s] = '\u0000';
                i = s + 1;
            }
            i = 0;
            while (true) {
                short s = (short) i;
                if (s >= 40) {
                    break;
                }
                this.header.text3[s] = '\u0000';
                i = s + 1;
            }
            i = 0;
            while (true) {
                short s = (short) i;
                if (s >= 40) {
                    break;
                }
                this.header.text4[s] = '\u0000';
                i = s + 1;
            }
            i = 0;
            while (true) {
                short s = (short) i;
                if (s >= 40) {
                    break;
                }
                this.header.text5[s] = '\u0000';
                i = s + 1;
            }
            i = 0;
            while (true) {
                short s = (short) i;
                if (s >= 40) {
                    break;
                }
                this.header.text6[s] = '\u0000';
                i = s + 1;
            }
            i = 0;
            while (true) {
                short s = (short) i;
                if (s >= 40) {
                    break;
                }
                this.header.text7[s] = '\u0000';
                i = s + 1;
            }
            name.copyTo(this.header.text1, 70);
            description.copyTo(this.header.text2, 35);
            if (tag1 != null) {
                tag1.copyTo(this.header.text3, 40);
            }
            if (tag2 != null) {
                tag2.copyTo(this.header.text4, 40);
            }
            if (tag3 != null) {
                tag3.copyTo(this.header.text5, 40);
            }
            if (tag4 != null) {
                tag4.copyTo(this.header.text6, 40);
            }
            this.header.wordV = 0;
            this.header.wordW = 0;
            this.header.wordX = 0;
            this.header.wordY = 0;
            this.header.wordZ = 0;
            this.header.wordA = 0;
            this.header.wordB = 0;
            this.header.wordAa = 0;
            this.header.wordC = 0;
            this.header.wordD = 0;
            this.header.sizeF = 0;
            this.header.flags = flags;
            this.header.wordH = 0;
            this.header.extraB = 0;
            this.header.wordI = 0;
            this.header.wordJ = 0;
            this.header.wordK = 0;
            this.header.wordL = 0;
            this.header.wordM = 0;
            this.header.wordN = 12;
            this.header.wordO = 2;
            this.header.extraA = 0;
            if (this.groups[0] == null) {
                this.groups[0] = new NameBuffer();
            }
            this.groups[0].tag = 1;
            TextBuffer.copyPrefix(this.groups[0].nameBuf, description.getChars(), 39);
            if (this.groups[1] == null) {
                this.groups[1] = new NameBuffer();
            }
            this.groups[1].tag = 2;
            TextBuffer.copyPrefix(this.groups[1].nameBuf, name.getChars(), 39);
            if (this.groups[2] == null) {
                this.groups[2] = new NameBuffer();
            }
            this.groups[2].tag = 2;
            TextBuffer.copyPrefix(this.groups[2].nameBuf, author.getChars(), 39);
            if (tag1 != null) {
                if (this.groups[3] == null) {
                    this.groups[3] = new NameBuffer();
                }
                this.groups[3].tag = 3;
                TextBuffer.copyPrefix(this.groups[3].nameBuf, tag1.getChars(), 39);
            }
        }
    }

    public void copyChunk(int opcode, byte[] target, int offset) {
    }

    public void setOwner(Object target) {
    }

    public final void addListener(EventListener listener) {
        if (this.listeners == null) {
            this.listeners = new ObjectList();
        }
        this.listeners.add(listener);
    }

    public final void addToBuffer(DateTimeRange range) {
        this.buffer.copyFrom(range);
    }

    public int readChunk(int opcode, byte[] target, int flags) {
        return 0;
    }

    public int addChunk(byte[] target, int offset) {
        return 0;
    }

    public int readAt(byte[] target, int offset, int length) {
        return 0;
    }

    public Object getChunk(int opcode) {
        return null;
    }

    public final void removeListener(EventListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    public boolean fireEvent() {
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.getSize(); i++) {
                ((EventListener) this.listeners.get(i)).onEvent(106, 0L, 0L, false, this);
            }
        }
        return false;
    }

    public Object getFirstChunk(int opcode) {
        return null;
    }

    public boolean isSeekable() {
        return false;
    }

    public int totalLength() {
        return 0;
    }

    public void setPosition(int entry) {
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int target) {
    }

    public void seek(int whence) {
    }

    public boolean isEndOfData() {
        return false;
    }

    public int getCount() {
        return 0;
    }

    public void setSize(int length) {
    }

    public int getLength() {
        return 0;
    }

    public int getChunkLength(int opcode) {
        return 0;
    }

    public TextState getHandle() {
        return null;
    }

    public final int mapOffset(int offset) {
        int i = 0;
        while (true) {
            short s = (short) i;
            if (s >= 400) {
                return 0;
            }
            if (offset >= this.entries[s].minX && offset < this.entries[s].minX + this.entries[s].minY) {
                return this.entries[s].maxX;
            }
            // An entry with id 0 ends the table
            if (this.entries[s].maxX == 0) {
                return 0;
            }
            i = s + 1;
        }
    }

    public final int load() {
        int remaining = getChunkLength(0);
        byte[] buffer = (byte[]) getFirstChunk(DocumentController.getInstance().drawingFlag ? 674 : 0);
        ByteReader reader = ByteReader.obtain();
        reader.setBuffer(buffer);
        HeaderInfo header = this.header;
        boolean drawing = DocumentController.getInstance().drawingFlag;
        // Header signature: 'T', 'r'
        header.magic1 = reader.readByte();
        int result = 0;
        if (header.magic1 != 84) {
            result = 213;
        } else {
            header.magic2 = reader.readByte();
            if (header.magic2 != 114) {
                result = 213;
            } else {
                header.code1 = reader.readByte();
                header.code2 = reader.readByte();
                header.headerSize = reader.readUnsignedShort();
                if (header.headerSize != 24) {
                    result = 213;
                } else {
                    header.headerVersion = reader.readUnsignedShort();
                    if (header.headerVersion != 14) {
                        result = 212;
                    } else {
                        header.pageSize = reader.readLittleEndianInt();
                        header.kind = reader.readLittleEndianInt();
                        header.sizeI = reader.readLittleEndianInt();
                        header.sizeJ = reader.readLittleEndianInt();
                        header.sizeK = reader.readLittleEndianInt();
                        header.sizeL = reader.readLittleEndianInt();
                        header.sizeF = reader.readLittleEndianInt();
                        header.flags = reader.readLittleEndianInt();
                        header.countM = reader.readUnsignedShort();
                        header.countN = reader.readUnsignedShort();
                        reader.readChars(header.text1, 70);
                        reader.readChars(header.text2, 35);
                        reader.readChars(header.text3, 40);
                        reader.readChars(header.text4, 40);
                        reader.readChars(header.text5, 40);
                        reader.readChars(header.text6, 40);
                        reader.readChars(header.text7, 40);
                        header.wordV = reader.readUnsignedShort();
                        header.wordW = reader.readUnsignedShort();
                        header.wordX = reader.readUnsignedShort();
                        header.wordY = reader.readUnsignedShort();
                        header.wordZ = reader.readUnsignedShort();
                        header.wordA = reader.readUnsignedShort();
                        header.wordB = reader.readUnsignedShort();
                        header.wordAa = reader.readUnsignedShort();
                        header.wordC = reader.readUnsignedShort();
                        header.wordD = reader.readUnsignedShort();
                        if (!drawing) {
                            header.wordF = reader.readUnsignedShort();
                            int i = 0;
                            while (true) {
                                short s = (short) i;
                                if (s >= 29) {
                                    break;
                                }
                                reader.readUnsignedShort();
                                i = s + 1;
                            }
                            header.wordH = reader.readUnsignedShort();
                            reader.readUnsignedShort();
                            header.wordI = reader.readUnsignedShort();
                            header.wordJ = reader.readUnsignedShort();
                            header.wordK = reader.readUnsignedShort();
                            header.wordL = reader.readUnsignedShort();
                            header.wordM = reader.readUnsignedShort();
                            header.wordN = reader.readUnsignedShort();
                            header.wordO = reader.readUnsignedShort();
                            header.wordP = reader.readUnsignedShort();
                            header.wordQ = reader.readUnsignedShort();
                            header.wordR = reader.readUnsignedShort();
                            header.wordS = reader.readUnsignedShort();
                            header.wordT = reader.readUnsignedShort();
                            header.wordU = reader.readUnsignedShort();
                            header.wordV2 = reader.readUnsignedShort();
                            header.extraA = reader.readLittleEndianInt();
                            header.extraB = reader.readLittleEndianInt();
                            reader.skip(180);
                        }
                        // Extension records: a tag and a length, then the payload
                        if (!drawing && (header.wordB & 4) != 0) {
                            int j;
                            int offset = reader.readUnsignedShort();
                            int length = reader.readUnsignedShort();
                            while (reader.getPosition() < remaining) {
                                if (offset == 301) {
                                    if (header.textA == null) {
                                        header.textA = new TextBuffer();
                                    }
                                    header.textA.clear();
                                    int i = 0;
                                    while (true) {
                                        j = i;
                                        if (j >= length) {
                                            break;
                                        }
                                        char ch = (char) reader.readByte();
                                        header.textA.appendChar(ch);
                                        i = j + 1;
                                    }
                                } else if (offset == 302) {
                                    if (header.textB == null) {
                                        header.textB = new TextBuffer();
                                    }
                                    header.textB.clear();
                                    int i = 0;
                                    while (true) {
                                        j = i;
                                        if (j >= length) {
                                            break;
                                        }
                                        char ch = (char) reader.readByte();
                                        header.textB.appendChar(ch);
                                        i = j + 1;
                                    }
                                } else if (offset == 303) {
                                    header.wordAa = reader.readLittleEndianInt();
                                } else {
                                    reader.skip(length);
                                }
                                if (reader.getPosition() >= remaining - 4) {
                                    break;
                                }
                                offset = reader.readUnsignedShort();
                                length = reader.readUnsignedShort();
                            }
                        }
                        result = 0;
                    }
                }
            }
        }
        if (result != 0) {
            if (isSeekable()) {
                fireEvent();
            }
        } else {
            if (!DocumentController.getInstance().drawingFlag) {
                allocate();
                for (int i = 0; i < 400; i++) {
                    QuadInts quad = this.entries[i];
                    quad.minX = reader.readUnsignedShort();
                    quad.minY = reader.readUnsignedShort();
                    quad.maxX = reader.readUnsignedShort();
                    quad.maxY = reader.readUnsignedShort();
                }
                for (int i = 0; i < 16; i++) {
                    NameBuffer group = this.groups[i];
                    group.tag = reader.readUnsignedShort();
                    reader.readChars(group.nameBuf, 40);
                }
                for (int i = 0; i < 6; i++) {
                    TextBuffers block = this.blocks[i];
                    block.kind = reader.readUnsignedShort();
                    block.length = reader.readUnsignedShort();
                    reader.readChars(block.nameChars, 40);
                    reader.readChars(block.textChars, 60);
                }
            }
            setOwner(buffer);
            if ((this.header.wordB & 2) != 0) {
                byte[] textData = (byte[]) getChunk(1);
                int textLength = Math.min(getChunkLength(1), textData.length);
                // Tagged strings: a tag byte and a length byte, then the characters
                int i = 0;
                while (i + 1 < textLength) {
                    int next = i + 1;
                    int tag = textData[i];
                    i = next + 1;
                    int count = textData[next] & 0xFF;
                    if (i >= textLength) {
                        break;
                    }
                    if (tag == 1) {
                        if (this.pending == null) {
                            this.pending = new ObjectList();
                        }
                        TextBuffer text = new TextBuffer();
                        int j = 0;
                        while (j < count && i < textLength) {
                            text.appendChar((char) (textData[i] & 0xFF));
                            j++;
                            i++;
                        }
                        this.pending.add(text);
                    } else {
                        i += count;
                    }
                }
                setOwner(textData);
            }
            result = 0;
        }
        return result;
    }

    public final int getStart(int level) {
        int i = 0;
        while (true) {
            short s = (short) i;
            if (s >= 400) {
                return 0;
            }
            if (this.entries[s].maxX == level) {
                return this.entries[s].minX;
            }
            if (this.entries[s].maxX == 0) {
                return 0;
            }
            i = s + 1;
        }
    }

    public final int getEntryLength(int level) {
        int i = 0;
        while (true) {
            short s = (short) i;
            if (s >= 400) {
                return 0;
            }
            if (this.entries[s].maxX == level) {
                return this.entries[s].minY;
            }
            if (this.entries[s].maxX == 0) {
                return 0;
            }
            i = s + 1;
        }
    }

    public final void clear() {
        int i;
        if (this.entries != null) {
            for (i = 0; i < 400; i++) {
                if (this.entries[i] != null) {
                    this.entries[i] = null;
                }
                this.entries[i] = null;
            }
        }
        if (this.groups != null) {
            for (i = 0; i < 16; i++) {
                if (this.groups[i] != null) {
                    this.groups[i] = null;
                }
                this.groups[i] = null;
            }
        }
        if (this.blocks != null) {
            for (i = 0; i < 6; i++) {
                if (this.blocks[i] != null) {
                    this.blocks[i] = null;
                }
                this.blocks[i] = null;
            }
        }
    }

    public final void allocate() {
        int i;
        for (i = 0; i < 400; i++) {
            if (this.entries[i] == null) {
                this.entries[i] = new QuadInts();
            }
        }
        for (i = 0; i < 16; i++) {
            if (this.groups[i] == null) {
                this.groups[i] = new NameBuffer();
            }
        }
        for (i = 0; i < 6; i++) {
            if (this.blocks[i] == null) {
                this.blocks[i] = new TextBuffers();
            }
        }
    }

    public final ObjectList takePending() {
        ObjectList result = this.pending;
        this.pending = null;
        return result;
    }

    public final ObjectList collectStrings() {
        if (this.names == null) {
            this.names = new ObjectList();
        }
        int size = this.names.getSize();
        for (int i = 0; i < size; i++) {
            TextBuffer text = (TextBuffer) this.names.get(i);
        }
        this.names.clear();
        TextBuffer text1 = new TextBuffer(this.header.text3);
        if (text1.getLength() > 0) {
            this.names.add(text1);
        }
        TextBuffer text2 = new TextBuffer(this.header.text4);
        if (text2.getLength() > 0) {
            this.names.add(text2);
        }
        TextBuffer text3 = new TextBuffer(this.header.text5);
        if (text3.getLength() > 0) {
            this.names.add(text3);
        }
        TextBuffer text4 = new TextBuffer(this.header.text6);
        if (text4.getLength() > 0) {
            this.names.add(text4);
        }
        return this.names;
    }

    public int getFlags() {
        return this.header.pageSize;
    }

    public final boolean isStandard() {
        switch (this.header.kind) {
            case 1024:
            case 524288:
                return false;
            default:
                return true;
        }
    }
}
