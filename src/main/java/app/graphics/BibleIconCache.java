/*
 * Hands out icon sprites by integer id, decoding each one from a record database the first time it
 * is asked for and keeping it for later calls, plus a separate store of sprites keyed by name. One
 * shared instance, created on first getInstance and registered with the Registry, owns the
 * database cursor and four lists used as two pairs of parallel lists matched by index: icons with
 * iconIds, and nameIcons with nameKeys. getIcon opens the database lazily, turns the id into a
 * position among records of type 34, decodes that record and appends the sprite to the cache.
 */
package app.graphics;

import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import app.pages.Decoder;

import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ProductEntry;
import melvovio.feed.ItemMarker;
import melvovio.view.DocumentController;

public final class BibleIconCache implements ItemMarker {

	/**
	 * Created once by getInstance and then reused; nothing here clears it.
	 */
	private static BibleIconCache instance = null;

	/**
	 * Opened on the first cache miss in getIcon and kept for all later misses; stays null while
	 * the database cannot be found.
	 */
	private Decoder iconDatabase = null;
	/**
	 * icons and iconIds grow together, one entry each per decoded icon, so index j in one matches
	 * index j in the other.
	 */
	private ObjectList icons = new ObjectList();
	private ObjectList iconIds = new ObjectList();
	/**
	 * Parallel pair filled only by putIconByName: the key at index i names the sprite at the same
	 * index.
	 */
	private ObjectList nameKeys = new ObjectList();
	private ObjectList nameIcons = new ObjectList();

	public static BibleIconCache getInstance(){
		// Registration happens once, right after construction, so the Registry sees the single
		// shared instance.
		if (instance == null){
			instance = new BibleIconCache();
			Registry.getInstance().register(instance);
		}
		return instance;
	}

	/**
	 * Maps a zero-based number to an icon id: 0 gives 100, and any other i gives 101 + i, so 1
	 * gives 102 and 5 gives 106.
	 */
	public static int toIconId(int i){
		return (i == 0)? 100 : 102 + i - 1;
	}

	public final Sprite getIcon(int i){
		Sprite sprite = null;

		// Linear search of the cache; the first id equal to i wins.
		for (int j = 0; j < iconIds.getSize(); j++){
			IntRef idInt = (IntRef) iconIds.get(j);
			if (idInt.value == i){
				sprite = (Sprite) icons.get(j);
				break;
			}
		}
		if (sprite == null){
			// Opening is tried on every miss until it succeeds; if neither lookup finds the
			// product, null is returned and nothing is cached, so the next call tries again.
			if (iconDatabase == null){
				TextBuffer tb = new TextBuffer("ot_QuabeVioIcons.pdb\0".toCharArray());
				// Looks the database up by its store name first and falls back to the fixed id
				// only when that finds nothing.
				ProductEntry pe = Bookshelf.getInstance().findByStoreId(tb);
				if (pe == null){
					pe = Bookshelf.getInstance().findById(2969);
				}
				if (pe == null){
					return null;
				}
				iconDatabase = DocumentController.getInstance().getNoteSession().newDeltaCursor(pe.getSortKey());
				iconDatabase.readFlag(1);
			}

			// Ids 100 to 206 map to record ordinals 1 to 107, mostly as i - 99, with 177 mapping
			// to 79 and 178 to 78; any other id gets 0, which no record can match because
			// matchCount is at least 1 when compared.
			int iconIndex = 0;
			switch (i){
				case 100:
					iconIndex = 1;
					break;
				case 101:
					iconIndex = 2;
					break;
				case 102:
					iconIndex = 3;
					break;
				case 103:
					iconIndex = 4;
					break;
				case 104:
					iconIndex = 5;
					break;
				case 105:
					iconIndex = 6;
					break;
				case 106:
					iconIndex = 7;
					break;
				case 107:
					iconIndex = 8;
					break;
				case 108:
					iconIndex = 9;
					break;
				case 109:
					iconIndex = 10;
					break;
				case 110:
					iconIndex = 11;
					break;
				case 111:
					iconIndex = 12;
					break;
				case 112:
					iconIndex = 13;
					break;
				case 113:
					iconIndex = 14;
					break;
				case 114:
					iconIndex = 15;
					break;
				case 115:
					iconIndex = 16;
					break;
				case 116:
					iconIndex = 17;
					break;
				case 117:
					iconIndex = 18;
					break;
				case 118:
					iconIndex = 19;
					break;
				case 119:
					iconIndex = 20;
					break;
				case 120:
					iconIndex = 21;
					break;
				case 121:
					iconIndex = 22;
					break;
				case 122:
					iconIndex = 23;
					break;
				case 123:
					iconIndex = 24;
					break;
				case 124:
					iconIndex = 25;
					break;
				case 125:
					iconIndex = 26;
					break;
				case 126:
					iconIndex = 27;
					break;
				case 127:
					iconIndex = 28;
					break;
				case 128:
					iconIndex = 29;
					break;
				case 129:
					iconIndex = 30;
					break;
				case 130:
					iconIndex = 31;
					break;
				case 131:
					iconIndex = 32;
					break;
				case 132:
					iconIndex = 33;
					break;
				case 133:
					iconIndex = 34;
					break;
				case 134:
					iconIndex = 35;
					break;
				case 135:
					iconIndex = 36;
					break;
				case 136:
					iconIndex = 37;
					break;
				case 137:
					iconIndex = 38;
					break;
				case 138:
					iconIndex = 39;
					break;
				case 139:
					iconIndex = 40;
					break;
				case 140:
					iconIndex = 41;
					break;
				case 141:
					iconIndex = 42;
					break;
				case 142:
					iconIndex = 43;
					break;
				case 143:
					iconIndex = 44;
					break;
				case 144:
					iconIndex = 45;
					break;
				case 145:
					iconIndex = 46;
					break;
				case 146:
					iconIndex = 47;
					break;
				case 147:
					iconIndex = 48;
					break;
				case 148:
					iconIndex = 49;
					break;
				case 149:
					iconIndex = 50;
					break;
				case 150:
					iconIndex = 51;
					break;
				case 151:
					iconIndex = 52;
					break;
				case 152:
					iconIndex = 53;
					break;
				case 153:
					iconIndex = 54;
					break;
				case 154:
					iconIndex = 55;
					break;
				case 155:
					iconIndex = 56;
					break;
				case 156:
					iconIndex = 57;
					break;
				case 157:
					iconIndex = 58;
					break;
				case 158:
					iconIndex = 59;
					break;
				case 159:
					iconIndex = 60;
					break;
				case 160:
					iconIndex = 61;
					break;
				case 161:
					iconIndex = 62;
					break;
				case 162:
					iconIndex = 63;
					break;
				case 163:
					iconIndex = 64;
					break;
				case 164:
					iconIndex = 65;
					break;
				case 165:
					iconIndex = 66;
					break;
				case 166:
					iconIndex = 67;
					break;
				case 167:
					iconIndex = 68;
					break;
				case 168:
					iconIndex = 69;
					break;
				case 169:
					iconIndex = 70;
					break;
				case 170:
					iconIndex = 71;
					break;
				case 171:
					iconIndex = 72;
					break;
				case 172:
					iconIndex = 73;
					break;
				case 173:
					iconIndex = 74;
					break;
				case 174:
					iconIndex = 75;
					break;
				case 175:
					iconIndex = 76;
					break;
				case 176:
					iconIndex = 77;
					break;
				case 177:
					iconIndex = 79;
					break;
				case 178:
					iconIndex = 78;
					break;
				case 179:
					iconIndex = 80;
					break;
				case 180:
					iconIndex = 81;
					break;
				case 181:
					iconIndex = 82;
					break;
				case 182:
					iconIndex = 83;
					break;
				case 183:
					iconIndex = 84;
					break;
				case 184:
					iconIndex = 85;
					break;
				case 185:
					iconIndex = 86;
					break;
				case 186:
					iconIndex = 87;
					break;
				case 187:
					iconIndex = 88;
					break;
				case 188:
					iconIndex = 89;
					break;
				case 189:
					iconIndex = 90;
					break;
				case 190:
					iconIndex = 91;
					break;
				case 191:
					iconIndex = 92;
					break;
				case 192:
					iconIndex = 93;
					break;
				case 193:
					iconIndex = 94;
					break;
				case 194:
					iconIndex = 95;
					break;
				case 195:
					iconIndex = 96;
					break;
				case 196:
					iconIndex = 97;
					break;
				case 197:
					iconIndex = 98;
					break;
				case 198:
					iconIndex = 99;
					break;
				case 199:
					iconIndex = 100;
					break;
				case 200:
					iconIndex = 101;
					break;
				case 201:
					iconIndex = 102;
					break;
				case 202:
					iconIndex = 103;
					break;
				case 203:
					iconIndex = 104;
					break;
				case 204:
					iconIndex = 105;
					break;
				case 205:
					iconIndex = 106;
					break;
				case 206:
					iconIndex = 107;
					break;
				default:
					iconIndex = 0;
					break;
			}
			int matchCount = 0;
			int chunkIndex = 0;

			// the icon is the iconIndex-th record of type 34
			int j = iconDatabase.getOffset();
			// Counts type-34 records from the start; for example iconIndex 3 stops at the third
			// record whose type is 34, and that record's position becomes chunkIndex.
			for (int k = 0; k < j; k++){
				if (iconDatabase.mapOffset(k) != 34){
					continue;
				}
				matchCount++;
				if (matchCount != iconIndex){
					continue;
				}
				chunkIndex = k;
				break;
			}

			// chunkIndex stays 0 when the scan runs out before reaching the ordinal or when
			// iconIndex is 0; nothing is cached then, so a later request for the same id scans
			// again.
			if (chunkIndex == 0){
				return null;
			}
			byte[] bytes = (byte[]) iconDatabase.getChunk(chunkIndex);
			// The record length is passed alongside the bytes so the sprite is built from exactly
			// that record.
			sprite = DocumentController.getInstance().getNoteSession().newFromBytes(bytes, iconDatabase.getChunkLength(chunkIndex));
			// Both lists are appended together to keep their indexes aligned.
			icons.add(sprite);
			iconIds.add(new IntRef(i));
			iconDatabase.setOwner(bytes);
		}

		return sprite;
	}

	/**
	 * Returns the sprite stored under the first key whose characters equal chars, or null if none
	 * matches.
	 */
	public final Sprite getIconByName(char[] chars){
		for (int i = 0; i < nameKeys.getSize(); i++){
			TextBuffer textBuffer = (TextBuffer) nameKeys.get(i);
			if (textBuffer.equalsChars(chars)){
				return (Sprite) nameIcons.get(i);
			}
		}
		return null;
	}

	/**
	 * Appends without checking for an existing key, so storing the same name twice leaves the
	 * first sprite as the one getIconByName returns.
	 */
	public final void putIconByName(char[] chars, Sprite sprite){
		nameKeys.add(new TextBuffer(chars));
		nameIcons.add(sprite);
	}

}
