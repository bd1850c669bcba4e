/*
 * DataSource over a single RandomAccessFile whose path is held as a TextBuffer. size and readTo
 * open the file read-write; isOpen and finalize close it. Positions and lengths come back as int,
 * and I/O errors are printed rather than thrown.
 */
package app.storage;

import app.pages.DataSource;
import app.grammar.tags.TextBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomAccessStore implements DataSource {

	private RandomAccessFile file;
	private TextBuffer path;

	public RandomAccessStore() {
		path= new TextBuffer();
		file= null;
	}

	/**
	 * Opens the file at the current path read-write, creating it if absent. Returns 0 while a file
	 * handle is held and 203 otherwise.
	 */
	@Override
	public final int size() {
		String filename= path.toString();
		try {
			file= new RandomAccessFile(filename, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return file != null ? 0 : 203;
	}

	@Override
	public final int readTo(TextBuffer buffer) {
		// Adopts the given buffer itself as the path, then opens the file through size.
		path= buffer;
		return size();
	}

	@Override
	public final int readBytes(byte buffer[], int length) {
		int result= 0;
		try {
			result= file.read(buffer, 0, length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final int readBytes(byte buffer[], int length, int offset) {
		int result= 0;
		try {
			file.seek(offset);
			file.write(buffer, 0, length);
			file.getFD().sync();
		} catch (IOException e) {
			e.printStackTrace();
			result= -1;
		}
		return result;
	}

	@Override
	public final void seek(int offset, int origin) {
		// origin 0: from start, 1: from current position, 2: back from end
		if (origin == 0) {
			try {
				file.seek(offset);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (origin == 1) {
			long pos= getPosition();
			pos= pos + offset;
			try {
				file.seek(pos);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (origin == 2) {
			long pos= 0;
			try {
				pos= file.length();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Origin 2 counts back from the end: with a 100-byte file and offset 10, the pointer
			// lands at 90.
			pos= pos - offset;
			try {
				file.seek(pos);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final int writeBytes(byte buffer[], int length) {
		int result= 0;
		try {
			file.write(buffer, 0, length);
			file.getFD().sync();
		} catch (IOException e) {
			e.printStackTrace();
			result= -1;
		}
		return result;
	}

	@Override
	public final void writeString(TextBuffer buffer) {
		// Copies the text into the existing path buffer; the open file is not reopened.
		path.setBuffer(buffer);
	}

	@Override
	public final boolean isOpen() {
		try {
			if (file != null)
				file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		file= null;
		return true;
	}

	@Override
	public final int getPosition() {
		long pos= 0;
		try {
			pos= file.getFilePointer();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// File pointers beyond Integer.MAX_VALUE are truncated by this cast.
		return (int) pos;
	}

	@Override
	public final boolean matches(TextBuffer path) {
		final File f= new File(path.toString());
		return f.exists();
	}

	@Override
	public final int getCount() {
		long len= 0;
		try {
			len= file.length();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (int) len;
	}

	@Override
	public final void finalize() {
		if (file != null)
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		file= null;
		path= null;
	}
}
