/*
 * An in-memory table from int keys to values of nine kinds: two int kinds, booleans, TextStyle,
 * Color, text, CellRange and lists of IntRef. Each kind keeps a key array beside either a value
 * array with a count or an ObjectList, and slot i of the keys pairs with slot i of the values;
 * lookups are linear scans. Setters update a found key in place or append a copy. load clears
 * everything and rebuilds from a tagged byte buffer fetched through ScriptHost.transferFile, and
 * save writes the same layout back, with persist just calling save. Construction also registers
 * the store with ScriptHost.
 */
package melvovio.a.script;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.graphics.Color;
import app.icons.text.TextStyle;
import app.pages.AnnotationWriter;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.formula.CellRange;

public  class IntKeyStore implements Persistable
{
	/**
	 * File name handed to ScriptHost.transferFile by both load and save, so both sides address the
	 * same stored data.
	 */
	protected TextBuffer path; // TextBuffer 
	
	/**
	 * Used slot counts for the three array-backed kinds; only indices below each count are
	 * searched or saved.
	 */
	private int          intCount; // int 
	private int          longCount; // int 
	private int          flagCount; // int 
	/**
	 * Value arrays of 256 slots; intValues[i] belongs to intKeys[i], and likewise for the long and
	 * flag arrays.
	 */
	private int[]        intValues; // int 
	private int[]        longValues; // int 
	private boolean[]    flagValues; // boolean
	/**
	 * Key arrays, -1 in unused slots; the struct, object, string, group and table keys pair by
	 * index with the ObjectLists below, whose sizes act as their counts.
	 */
	private int[]        intKeys; // int 
	private int[]        longKeys; // int 
	private int[]        flagKeys; // int 
	private int[]        structKeys; // int 
	private int[]        objectKeys; // int 
	private int[]        stringKeys; // int 
	private int[]        groupKeys; // int 
	private int[]        tableKeys; // int 
	/**
	 * Each list owns the copies made by its setters or by load; getters hand out these same
	 * instances.
	 */
	private ObjectList     structs; // ObjectList
	private ObjectList     objects; // ObjectList
	private ObjectList     strings; // ObjectList
	private ObjectList     groups; // ObjectList
	private ObjectList     tables; // ObjectList
	
	public IntKeyStore()
	{
		super();
		this.path = new TextBuffer();
		this.intCount = 0;
		this.longCount = 0;
		this.flagCount = 0;
		// Every kind is capped at 256 entries, the length load checks against before appending.
		this.intValues = new int[256];
		this.longValues = new int[256];
		this.flagValues = new boolean[256];
		this.intKeys = new int[256];
		this.longKeys = new int[256];
		this.flagKeys = new int[256];
		this.structKeys = new int[256];
		this.objectKeys = new int[256];
		this.stringKeys = new int[256];
		this.groupKeys = new int[256];
		this.tableKeys = new int[256];
		this.structs = new ObjectList(256, 10);
		this.objects = new ObjectList(256, 10);
		this.strings = new ObjectList(256, 10);
		this.groups = new ObjectList(256, 10);
		this.tables = new ObjectList(256, 10);
		int ali = 0;
		for ( ali = 0; ali < 256; ali += 1 ) {
			intValues[ali] = 0;
			longValues[ali] = 0;
			flagValues[ali] = false;
			intKeys[ali] = -1;
			longKeys[ali] = -1;
			flagKeys[ali] = -1;
			structKeys[ali] = -1;
			objectKeys[ali] = -1;
			groupKeys[ali] = -1;
			tableKeys[ali] = -1;
		}
		// Building a store has the side effect of adding it to the ScriptHost singleton's
		// listeners.
		ScriptHost.getInstance().addListener(this);
	}
	
	/**
	 * Returns the first slot below intCount holding key, or -1. Setters look up before appending,
	 * so they never add a second slot for a key; if a loaded file repeats one, the first slot
	 * wins.
	 */
	private int findIntIndex(int key)
	{
		int found = -1;
		for ( int ali = 0; ali < this.intCount; ali += 1 ) {
			if ( this.intKeys[ali] == key ) {
				found = ali;
				break;
			}
		}
		return found;
	}
	
	private int findLongIndex(int key)
	{
		int found = -1;
		for ( int ali = 0; ali < this.longCount; ali += 1 ) {
			if ( this.longKeys[ali] == key ) {
				found = ali;
				break;
			}
		}
		return found;
	}
	
	private int findFlagIndex(int key)
	{
		int found = -1;
		for ( int ali = 0; ali < this.flagCount; ali += 1 ) {
			if ( this.flagKeys[ali] == key ) {
				found = ali;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Scans only up to the list's size, since keys past it are stale or -1.
	 */
	private int findStructIndex(int key)
	{
		int found = -1;
		for ( int ali = 0; ali < this.structs.getSize(); ali += 1 ) {
			if ( this.structKeys[ali] == key ) {
				found = ali;
				break;
			}
		}
		return found;
	}
	
	private int findStringIndex(int key)
	{
		int found = -1;
		for ( int ali = 0; ali < this.strings.getSize(); ali += 1 ) {
			if ( this.stringKeys[ali] == key ) {
				found = ali;
				break;
			}
		}
		return found;
	}
	
	private int findObjectIndex(int key)
	{
		int found = -1;
		for ( int ali = 0; ali < this.objects.getSize(); ali += 1 ) {
			if ( this.objectKeys[ali] == key ) {
				found = ali;
				break;
			}
		}
		return found;
	}
	
	private int findGroupIndex(int key)
	{
		int found = -1;
		for ( int ali = 0; ali < this.groups.getSize(); ali += 1 ) {
			if ( this.groupKeys[ali] == key ) {
				found = ali;
				break;
			}
		}
		return found;
	}
	
	private int findTableIndex(int key)
	{
		int found = -1;
		for ( int ali = 0; ali < this.tables.getSize(); ali += 1 ) {
			if ( this.tableKeys[ali] == key ) {
				found = ali;
				break;
			}
		}
		return found;
	}
	
	/**
	 * An absent key yields 0, which looks the same as a stored 0; hasInt tells them apart.
	 */
	public final int getInt(int key)
	{
		int result = 0;
		int at = this.findIntIndex(key);
		if ( at != -1 ) {
			result = this.intValues[at];
		}
		return result;
	}
	
	@Override
	public final int compareItem(Object item)
	{
		return 0;
	}
	
	/**
	 * Appends at intCount when the key is new, so with two keys stored the third goes to slot 2
	 * and intCount becomes 3.
	 */
	public final void setInt(int key, int value)
	{
		int at = this.findIntIndex(key);
		if ( at != -1 ) {
			this.intValues[at] = value;
		} else {
			this.intValues[this.intCount] = value;
			this.intKeys[this.intCount++] = key;
		}
	}
	
	/**
	 * Each key owns one Color filled by copyFrom. An existing one is refilled in place, so
	 * earlier getObject results see the new value.
	 */
	public final void setObject(int key, Color value)
	{
		int at = this.findObjectIndex(key);
		if ( at != -1 ) {
			((Color)this.objects.get(at)).copyFrom(value);
		} else {
			Color copy = new Color();
			copy.copyFrom(value);
			// The key is written at the index add is about to fill, which keeps objectKeys aligned
			// with the list.
			this.objectKeys[this.objects.getSize()] = key;
			this.objects.add(copy);
		}
	}
	
	/**
	 * Same copy rule as setObject: the store keeps its own TextStyle and refills it in place on
	 * later calls.
	 */
	public final void setStruct(int key, TextStyle value)
	{
		int at = this.findStructIndex(key);
		if ( at != -1 ) {
			((TextStyle)this.structs.get(at)).copyFrom(value);
		} else {
			TextStyle copy = new TextStyle();
			copy.copyFrom(value);
			this.structKeys[this.structs.getSize()] = key;
			this.structs.add(copy);
		}
	}
	
	/**
	 * Replaces a table's contents with new IntRef copies of the non-null entries in source. An
	 * existing list is cleared in place, so lists returned earlier by getTable show the new
	 * contents; a null source leaves an empty table under the key.
	 */
	public final void setTable(int tableID, ObjectList source)
	{
		ObjectList target = null; // ObjectList
		IntRef ref = null; // IntRef  
		int at = this.findTableIndex(tableID);
		if ( at != -1 ) {
			target = (ObjectList)this.tables.get(at);
			if ( target != null ) {
				for ( int ali = 0; ali < target.getSize(); ali += 1 ) {
					ref = (IntRef)target.get(ali);
				}
				target.clear();
			} else {
				target = new ObjectList();
				this.tables.set(target, at);
			}
		} else {
			target = new ObjectList();
			this.tableKeys[this.tables.getSize()] = tableID;
			this.tables.add(target);
		}
		if ( source != null ) {
			for ( int ali = 0; ali < source.getSize(); ali += 1 ) {
				ref = (IntRef)source.get(ali);
				if ( ref != null ) {
					IntRef added = new IntRef();
					added.value = ref.value;
					target.add(added);
				}
			}
		}
	}
	
	/**
	 * Wraps the chars in a TextBuffer, which setString then copies into the store's own buffer.
	 */
	public final void setStringChars(int key, char[] string)
	{
		this.setString(key, new TextBuffer(string));
	}
	
	/**
	 * A single range is kept under the fixed key 109, copied in like setObject's colours.
	 */
	public final void setGroup(CellRange value)
	{
		int at = this.findGroupIndex(109);
		if ( at != -1 ) {
			((CellRange)this.groups.get(at)).copyFrom(value);
		} else {
			CellRange copy = new CellRange();
			copy.copyFrom(value);
			this.groupKeys[this.groups.getSize()] = 109;
			this.groups.add(copy);
		}
	}
	
	/**
	 * The stored buffer receives value's contents through setBuffer, so the caller keeps ownership
	 * of value.
	 */
	public final void setString(int key, TextBuffer value)
	{
		int at = this.findStringIndex(key);
		if ( at != -1 ) {
			((TextBuffer)this.strings.get(at)).setBuffer(value);
		} else {
			TextBuffer copy = new TextBuffer();
			copy.setBuffer(value);
			this.stringKeys[this.strings.getSize()] = key;
			this.strings.add(copy);
		}
	}
	
	public final void setFlag(int key, boolean value)
	{
		int at = this.findFlagIndex(key);
		if ( at != -1 ) {
			this.flagValues[at] = value;
		} else {
			this.flagValues[this.flagCount] = value;
			this.flagKeys[this.flagCount++] = key;
		}
	}
	
	/**
	 * True only when key 109 has a slot and its entry is non-null.
	 */
	public final boolean hasGroup()
	{
		boolean result = this.findGroupIndex(109) != -1;
		if ( result ) {
			result = this.getGroup(109) != null;
		}
		return result;
	}
	
	/**
	 * Hook that save calls after the end tag; this class adds no bytes and reports success.
	 */
	public boolean writeExtras(ByteWriter writer)
	{
		return true;
	}
	
	/**
	 * Hook that load calls once the end tag is reached; its result becomes load's result.
	 */
	public boolean readExtras(ByteReader reader)
	{
		return true;
	}
	
	@Override
	public final void persist()
	{
		this.save();
	}
	
	@Override
	public boolean load()
	{
		// All state is reset before reading, so an early return of false leaves only the entries
		// read up to that point.
		boolean result = false;
		if ( this.structs != null ) {
			this.structs.clear();
		}
		if ( this.objects != null ) {
			this.objects.clear();
		}
		if ( this.strings != null ) {
			this.strings.clear();
		}
		if ( this.groups != null ) {
			this.groups.clear();
		}
		if ( this.tables != null ) {
			this.tables.clear();
		}
		this.intCount = 0;
		this.longCount = 0;
		this.flagCount = 0;
		int ali = 0;
		for ( ali = 0; ali < 256; ali += 1 ) {
			this.intValues[ali] = 0;
			this.longValues[ali] = 0;
			this.flagValues[ali] = false;
			this.intKeys[ali] = -1;
			this.longKeys[ali] = -1;
			this.flagKeys[ali] = -1;
			this.structKeys[ali] = -1;
			this.objectKeys[ali] = -1;
			this.groupKeys[ali] = -1;
			this.tableKeys[ali] = -1;
		}
		byte[] buffer = null;
		TextBuffer title = null;
		TextBuffer name = null;
		TextBuffer note = null;
		ByteReader reader = null;
		int tag = 0;
		int blocksLeft = 0;
		int skippedSize = 0;
		char[] memory = null;
		TextStyle style = null;
		Color paint = null;
		TextBuffer text = null;
		CellRange range = null;
		ObjectList table = null;
		IntRef ref = null;
		int length = 60000;
		title = new TextBuffer();
		name = new TextBuffer();
		note = new TextBuffer();
		AnnotationWriter.getInstance().flush(title);
		name.setBuffer(this.path);
		note.appendBuffer(title);
		note.appendChar('/');
		note.appendBuffer(name);
		buffer = new byte[length];
		ScriptHost.getInstance();
		// Load passes false and save passes true; in both a nonzero return means the transfer
		// failed, and here load stops before parsing.
		if ( ScriptHost.transferFile(this.path.getChars(), buffer, length, false) != 0 ) {
			return false;
		}
		reader = ByteReader.obtain();
		reader.setBuffer(buffer);
		// Header 100 is the same value save writes with writeHeader.
		if ( !reader.checkHeader(100) ) {
			return false;
		}
		// The first block's opening tag is read before the loop; each pass handles one block.
		tag = reader.readUnsignedShort();
		memory = new char[2048];
		result = false;
		// Caps the loop at 10000/40 = 250 blocks, so a stream that never reaches an end tag still
		// stops, with false.
		blocksLeft = 10000/40;
		boolean blocks = true;
		// each block starts with a tag, holds key/size/value entries and closes with the next tag
		while ( blocks && blocksLeft > 0 ) {
			blocksLeft -= 1;
			blocks = true;
			switch ( tag ) {
			case 4:
			{
				// int
				while ( (tag = reader.readUnsignedShort()) != 5 ) {
					// More than 256 entries in a block makes load fail instead of writing past the
					// arrays.
					if ( this.intCount >= this.intKeys.length ) {
						return false;
					}
					// The value just read is either the next key or the close tag 5, so a key
					// equal to its block's close tag cannot be read back as an entry.
					this.intKeys[this.intCount] = tag;
					// Size 4 is the whole int save writes; size 2, of older files, an unsigned short.
					skippedSize = reader.readUnsignedShort();
					this.intValues[this.intCount] = skippedSize == 4 ? reader.readLittleEndianInt() : reader.readUnsignedShort();
					this.intCount += 1;
				}
			break;
			}
			case 6:
			{
				// int
				while ( (tag = reader.readUnsignedShort()) != 7 ) {
					if ( this.longCount >= this.longKeys.length ) {
						return false;
					}
					this.longKeys[this.longCount] = tag;
					// The size field is read but the value is always taken as a 4-byte
					// little-endian int.
					skippedSize = reader.readUnsignedShort();
					this.longValues[this.longCount] = reader.readLittleEndianInt();
					this.longCount += 1;
				}
			break;
			}
			case 8:
			{
				// boolean
				while ( (tag = reader.readUnsignedShort()) != 9 ) {
					if ( this.flagCount >= this.flagKeys.length ) {
						return false;
					}
					this.flagKeys[this.flagCount] = tag;
					skippedSize = reader.readUnsignedShort();
					// The size save writes here is 1, but the value is read by readBoolean
					// whatever the size says.
					this.flagValues[this.flagCount] = reader.readBoolean();
					this.flagCount += 1;
				}
			break;
			}
			case 10:
			{
				// struct
				while ( (tag = reader.readUnsignedShort()) != 11 ) {
					if ( this.structs.getSize() >= this.structKeys.length ) {
						return false;
					}
					this.structKeys[this.structs.getSize()] = tag;
					skippedSize = reader.readUnsignedShort();
					style = new TextStyle();
					// TextStyle reads its own bytes; the size save writes for it is 0, and it is
					// not used to skip anything.
					style.read(reader);
					this.structs.add(style);
				}
			break;
			}
			case 12:
			{
				// object
				while ( (tag = reader.readUnsignedShort()) != 13 ) {
					if ( this.objects.getSize() >= this.objectKeys.length ) {
						return false;
					}
					this.objectKeys[this.objects.getSize()] = tag;
					skippedSize = reader.readUnsignedShort();
					paint = new Color();
					paint.read(reader);
					this.objects.add(paint);
				}
			break;
			}
			case 14:
			{
				// string
				while ( (tag = reader.readUnsignedShort()) != 15 ) {
					if ( this.strings.getSize() >= this.stringKeys.length ) {
						return false;
					}
					this.stringKeys[this.strings.getSize()] = tag;
					// Here the size field is the char count. It must stay below 2048 so the
					// terminator fits: a count of 2047 loads, 2048 fails.
					int fibre = reader.readUnsignedShort();
					if ( fibre < 0 || fibre >= memory.length ) {
						return false;
					}
					text = new TextBuffer();
					reader.readChars(memory, fibre);
					// Terminating after the copied chars marks where the text ends when the shared
					// memory buffer is assigned.
					memory[fibre] = Character.MIN_VALUE;
					text.assign(memory);
					this.strings.add(text);
				}
			break;
			}
			case 16:
			{
				// CellRange
				while ( (tag = reader.readUnsignedShort()) != 17 ) {
					if ( this.groups.getSize() >= this.groupKeys.length ) {
						return false;
					}
					this.groupKeys[this.groups.getSize()] = tag;
					skippedSize = reader.readUnsignedShort();
					range = new CellRange();
					range.read(reader);
					this.groups.add(range);
				}
			break;
			}
			case 18:
			{
				// int tables
				while ( (tag = reader.readUnsignedShort()) != 19 ) {
					if ( this.tables.getSize() >= this.tableKeys.length ) {
						return false;
					}
					this.tableKeys[this.tables.getSize()] = tag;
					// Each table entry is a key, an item count, then for each item a size field
					// and a 4-byte int.
					int numItems = reader.readUnsignedShort();
					table = new ObjectList(numItems, 5);
					for ( ali = 0; ali < numItems; ali += 1 ) {
						ref = new IntRef();
						skippedSize = reader.readUnsignedShort();
						ref.value = reader.readLittleEndianInt();
						table.add(ref);
					}
					this.tables.add(table);
				}
			break;
			}
			// The end tag 33067 is the only way to finish with success.
			case 33067:
			{
				blocks = false;
				result = true;
			break;
			}
			// Any tag that is not a known block opener stops parsing with false.
			default:
			{
				blocks = false;
				result = false;
			break;
			}
			}
			// The next block's opening tag directly follows the previous block's closing tag.
			if ( blocks ) {
				tag = reader.readUnsignedShort();
			}
		}
		// Extras are read only after a successful end tag, from the bytes that follow it.
		if ( result ) {
			result = this.readExtras(reader);
		}
		return result;
	}
	
	/**
	 * Writes header 100, then each kind in tag order as key, size, value. Then it writes 33067 and
	 * any extras, and hands the used length to ScriptHost. Returns true only if that transfer
	 * succeeds.
	 */
	@Override
	public boolean save()
	{
		byte[] buffer = null; // byte 
		ByteWriter writer = null; // ByteWriter  
		TextBuffer text = null; // TextBuffer 
		ObjectList table = null; // ObjectList  
		IntRef ref = null; // IntRef  
		int ali = 0;
		// Same 60000-byte buffer size load reads into, so a saved store must fit in it.
		int length = 60000;
		buffer = new byte[length];
		writer = ByteWriter.obtain();
		writer.setBuffer(buffer);
		writer.writeHeader(100);
		writer.writeShort(4);
		for ( ali = 0; ali < this.intCount; ali += 1 ) {
			writer.writeShort(this.intKeys[ali]);
			writer.writeShort(4);
			writer.writeInt(this.intValues[ali]);
		}
		writer.writeShort(5);
		writer.writeShort(6);
		for ( ali = 0; ali < this.longCount; ali += 1 ) {
			writer.writeShort(this.longKeys[ali]);
			writer.writeShort(4);
			writer.writeInt(this.longValues[ali]);
		}
		writer.writeShort(7);
		writer.writeShort(8);
		for ( ali = 0; ali < this.flagCount; ali += 1 ) {
			writer.writeShort(this.flagKeys[ali]);
			writer.writeShort(1);
			writer.writeBool(this.flagValues[ali]);
		}
		writer.writeShort(9);
		writer.writeShort(10);
		for ( ali = 0; ali < this.structs.getSize(); ali += 1 ) {
			writer.writeShort(this.structKeys[ali]);
			// Structs, colours and ranges get size 0; each object writes its own bytes, matching
			// how load reads them back.
			writer.writeShort(0);
			((TextStyle)this.structs.get(ali)).write(writer);
		}
		writer.writeShort(11);
		writer.writeShort(12);
		for ( ali = 0; ali < this.objects.getSize(); ali += 1 ) {
			writer.writeShort(this.objectKeys[ali]);
			writer.writeShort(0);
			((Color)this.objects.get(ali)).write(writer);
		}
		writer.writeShort(13);
		writer.writeShort(14);
		for ( ali = 0; ali < this.strings.getSize(); ali += 1 ) {
			text = (TextBuffer)this.strings.get(ali);
			writer.writeShort(this.stringKeys[ali]);
			// For text the size field is the char count, which load checks against its 2048-char
			// buffer.
			writer.writeShort(text.getLength());
			writer.writeChars(text.getChars(), text.getLength());
		}
		writer.writeShort(15);
		writer.writeShort(16);
		for ( ali = 0; ali < this.groups.getSize(); ali += 1 ) {
			writer.writeShort(this.groupKeys[ali]);
			writer.writeShort(0);
			((CellRange)this.groups.get(ali)).write(writer);
		}
		writer.writeShort(17);
		writer.writeShort(18);
		for ( ali = 0; ali < this.tables.getSize(); ali += 1 ) {
			table = (ObjectList)this.tables.get(ali);
			// A null table slot is skipped along with its key, so it is not in the file when it is
			// read back.
			if ( table != null ) {
				writer.writeShort(this.tableKeys[ali]);
				writer.writeShort(table.getSize());
				for ( int loli = 0; loli < table.getSize(); loli += 1 ) {
					ref = (IntRef)table.get(loli);
					if ( ref != null ) {
						writer.writeShort(4);
						writer.writeInt(ref.value);
					}
				}
			}
		}
		writer.writeShort(19);
		writer.writeShort(33067);
		this.writeExtras(writer);
		// Only the bytes actually written, up to the writer's position, are transferred.
		length = writer.getPosition();
		ScriptHost.getInstance();
		return ScriptHost.transferFile(this.path.getChars(), buffer, length, true) == 0;
	}
	
	/**
	 * Like getInt, returns 0 for an absent key.
	 */
	public final int getLong(int key)
	{
		int result = 0;
		int at = this.findLongIndex(key);
		if ( at != -1 ) {
			result = this.longValues[at];
		}
		return result;
	}
	
	public final void setLong(int key, int value)
	{
		int at = this.findLongIndex(key);
		if ( at != -1 ) {
			this.longValues[at] = value;
		} else {
			this.longValues[this.longCount] = value;
			this.longKeys[this.longCount++] = key;
		}
	}
	
	public final boolean getFlag(int key)
	{
		boolean result = false;
		int at = this.findFlagIndex(key);
		if ( at != -1 ) {
			result = this.flagValues[at];
		}
		return result;
	}
	
	public final boolean isFlagSet(int key)
	{
		return this.getFlag(key);
	}
	
	/**
	 * Returns the store's own TextStyle, so changing it changes the stored value without a setter
	 * call.
	 */
	public final TextStyle getStruct(int structID)
	{
		TextStyle result = null;
		int at = this.findStructIndex(structID);
		if ( at != -1 ) {
			result = (TextStyle)this.structs.get(at);
		}
		return result;
	}
	
	public final Color getObject(int key)
	{
		Color result = null;
		int at = this.findObjectIndex(key);
		if ( at != -1 ) {
			result = (Color)this.objects.get(at);
		}
		return result;
	}
	
	public final TextBuffer getString(int key)
	{
		TextBuffer result = null;
		int at = this.findStringIndex(key);
		if ( at != -1 ) {
			result = (TextBuffer)this.strings.get(at);
		}
		return result;
	}
	
	/**
	 * Looks up the fixed key 109 that setGroup stores under.
	 */
	public final CellRange getGroup(int key)
	{
		CellRange result = null;
		int at = this.findGroupIndex(109);
		if ( at != -1 ) {
			result = (CellRange)this.groups.get(at);
		}
		return result;
	}
	
	public final ObjectList getTable(int tableID)
	{
		ObjectList result = null;
		int at = this.findTableIndex(tableID);
		if ( at != -1 ) {
			result = (ObjectList)this.tables.get(at);
		}
		return result;
	}
	
	public final boolean hasInt(int key)
	{
		return this.findIntIndex(key) != -1;
	}
	
	public final boolean hasFlagKey(int key)
	{
		return this.findFlagIndex(key) != -1;
	}
	
	/**
	 * True only when the key has a slot and its entry is non-null.
	 */
	public final boolean hasStruct(int key)
	{
		boolean result = this.findStructIndex(key) != -1;
		if ( result ) {
			result = this.getStruct(key) != null;
		}
		return result;
	}
	
	public final boolean hasObject(int key)
	{
		boolean result = this.findObjectIndex(key) != -1;
		if ( result ) {
			result = this.getObject(key) != null;
		}
		return result;
	}
	
	public final boolean hasString(int key)
	{
		boolean result = this.findStringIndex(key) != -1;
		if ( result ) {
			result = this.getString(key) != null;
		}
		return result;
	}
	
	public final boolean hasTable(int tableID)
	{
		boolean result = this.findTableIndex(tableID) != -1;
		if ( result ) {
			result = this.getTable(tableID) != null;
		}
		return result;
	}
	
	/**
	 * Keys after the removed slot shift down one before removeAt, so key i still pairs with list
	 * entry i. For keys 3, 8, 5, removing 8 leaves 3 and 5 in use; the third key slot keeps a
	 * stale 5 that lies outside the list size.
	 */
	public final boolean removeString(int key)
	{
		boolean result = false;
		int at = this.findStringIndex(key);
		if ( at == -1 ) {
			result = false;
		} else {
			for ( int ali = at; ali < this.strings.getSize()-1; ali += 1 ) {
				this.stringKeys[ali] = this.stringKeys[ali+1];
			}
			this.strings.removeAt(at);
			result = true;
		}
		return result;
	}
};
