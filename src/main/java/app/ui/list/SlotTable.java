/*
 * Keeps a set of x, y slots and saves or loads them as tagged records, each with a 16-bit tag and
 * a 16-bit length before its body; lookups match both coordinates.
 */
package app.ui.list;

import app.grammar.tags.ObjectList;
import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;

public final class SlotTable {

	private ObjectList slots = new ObjectList();

	public final Point findSlot(int x, int y) {

		for (int i = 0; i < slots.getSize(); i++) {
			final Point point = (Point) slots.get(i);
			if (point.x == x && point.y == y) {
				return point;
			}
		}
		return null;
	}

	public final void clear() {
		slots.clear();
	}

	/**
	 * Layout: a 1001 record with the slot count, one 1002 record of length 6 per slot (4-byte x, a
	 * zero byte, y as one byte), then end tag 33867 with length 0; y round-trips only in 0 to 255.
	 */
	public final void write(ByteWriter writer) {
		writer.writeIndexed(1001, slots.getSize());

		for (int i = 0; i < slots.getSize(); i++) {
			final Point point = (Point) slots.get(i);

			writer.writeShort(1002);
			writer.writeShort(6);
			writer.writeInt(point.x);
			writer.writeByte((byte)0);
			writer.writeByte((byte)point.y);
		}
		writer.writeShort(33867);
		writer.writeShort(0);
	}

	public final boolean readFrom(ByteReader reader) {
		boolean isRead;
		Point point;
		int more, remaining, len, tag;
		int left;

		len = 0;
		left = 0;
		point = null;
		more = 1;
		isRead = false;
		tag = reader.readUnsignedShort();
		len = reader.readUnsignedShort();

		// Reads at most 100 records, until the end tag.
		for (remaining = 100; ((more != 0) && (remaining-- > 0));) {
			switch (tag) {
				default: {
					reader.skip(len);
				}
				break;

				case 1001: {
					left = reader.readUnsignedShort();
					if (left != slots.getSize()) {
					}
				}
				break;

				// Point type.
				case 1002: {
					point = null;
					if (len != 6) {
						break;
					}
					// left counts down the slots announced by the 1001 record; points beyond that
					// count are not read.
					left--;
					if (left < 0) {
						break;
					}

					int x = reader.readLittleEndianInt();
					int marker = reader.readUnsignedByte();
					int y = reader.readUnsignedByte();
					// A record that matches an existing slot reuses it, so repeated points do not
					// duplicate.
					point = findSlot(x, y);
					if (point == null) {
						point = new Point();
						slots.add(point);
					}
					point.x = x;
					point.y = y;
				}
				break;

				case 33867: {
					isRead = true;
					more = 0;
				}
			}
			if (more != 0) {
				tag = reader.readUnsignedShort();
				len = reader.readUnsignedShort();
			}
		}

		// True only when the end tag arrived within the 100-record limit.
		return isRead;
	}
}
