package app.storage;

import app.pages.PageStore;
import melvovio.view.DocumentController;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream-backed page store; subclasses supply the input and output streams.
 */
public abstract class StreamResource extends PageStore {

	protected boolean opened;
	protected InputStream input;
	protected OutputStream output;
	protected int position;

	public StreamResource() {
		opened= false;
		input= null;
		output= null;
		position= 0;
	}

	@Override
	public final int readFlag(int mode) {
		try {
			if (mode == 1) {
				input= openInput();
				position= 0;
				int errorCode= 0;
				if (input == null) {
					errorCode= 203;
					return errorCode;
				} else {
					errorCode= prepareInput();
					opened= true;
				}

				DocumentController controller= DocumentController.getInstance();
				// A nonzero header result closes both streams before it is returned.
				if (errorCode == 0 && (controller.fontLoaded == false || controller.flagMode == this.header2.flags)) {
					errorCode= load();
				}

				if (errorCode != 0) {
					fireEvent();
					return errorCode;
				}
			} else if (mode == 2) {
				output= openOutput();
				position= 0;
				if (output == null) {
					return 203;
				} else {
					opened= true;
				}
			} else if (mode == 3) {
				output= openOutputAt(-1);
				if (output == null) {
					return 203;
				} else {
					opened= true;
				}
			}
		} catch (Throwable e) {
			// If the stream for this mode was assigned before the throw, it is closed and an error is returned.
			while ((mode == 1 && input != null) || (mode == 2 && output != null) || (mode == 3 && output != null)) {
				try {
					fireEvent();
				} catch (Throwable e2) {
					e= e2;
				}
			}
			e.printStackTrace();
			return 203;
		}
		return 0;
	}

	@Override
	public final int readBytes(byte buffer[], int length) {
		return readRange(buffer, 0, length);
	}

	@Override
	public int readRange(byte buffer[], int offset, int length) {
		int retval= 0;
		try {
			if (input != null && length > 0) {
				retval= input.read(buffer, offset, length);
				position= position + Math.max(retval, 0);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return retval;
	}

	/** return a new OutputStream at the specified position */
	protected abstract OutputStream openOutputAt(long offset) throws IOException;

	@Override
	public int readChunk(int length, byte buffer[], int chsize) {
		return 0;
	}

	@Override
	public final int addChunk(byte chunk[], int limit) {
		try {
			// A null output lands in the catch and returns 0. Success returns 1.
			output.write(chunk, 0, limit);
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
		return 1;
	}

	@Override
	public int readAt(byte chunk[], int limit, int offset) {
		fireEvent();
		int readed= readChunk(offset, chunk, limit);

		try {
			output= openOutputAt(limit + offset);
		} catch (Throwable t) {
		}
		if (output != null) {
			opened= true;
		}

		return readed;
	}

	@Override
	public final boolean fireEvent() {
		opened= false;
		try {
			// close input side
			if (input != null) {
				input.close();
			}
			input= null;
		} catch (Throwable t) {
			input= null;
			t.printStackTrace();
			return false;
		}

		try {
			// close output side
			if (output != null) {
				output.flush();
				output.close();
			}
			output= null;
		} catch (Throwable t) {
			output= null;
			t.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public final boolean isSeekable() {
		return opened;
	}

	@Override
	public int totalLength() {
		int tot= 0;
		try {
			// reopen the input and report the bytes available from it
			if (input != null) {
				input.close();
			}
			input= openInput();
			tot= input.available();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return tot;
	}

	@Override
	public void setPosition(int pos) {
		// make sure input exists
		if (input == null) {
			try {
				input= openInput();
			} catch (Throwable t) {
			}
			if (input != null) {
				opened= true;
			}
		}
		try {
			if (input != null) {
				try {
					// try to reset the stream first
					if (!input.markSupported())
						throw new IOException();
					else
						input.reset();
				} catch (IOException ioe) {
					// otherwise close and reopen the stream
					input.close();
					input= openInput();
				}

				// now skip to the requested position
				input.skip(pos);
				position= pos;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void finalize() {
		fireEvent();

		input= null;
		output= null;
	}

	@Override
	public int getLength() {
		return position;
	}

	/** return a new InputStream for reading */
	protected abstract InputStream openInput() throws FileNotFoundException;

	/** return a new OutputStream for writing */
	protected abstract OutputStream openOutput() throws IOException;
}
