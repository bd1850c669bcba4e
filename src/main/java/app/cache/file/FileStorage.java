/*
 * Backs a StreamResource with a file whose path is read again from the inherited buffer on every
 * open, so changing the buffer retargets the next stream. openOutputAt and openOutput give write
 * streams and openInput gives the read stream. readAt writes a chunk through readChunk and then
 * reopens output just past it. Each open, and isEndOfData, rebinds the file field that totalLength
 * reads.
 */
package app.cache.file;

import app.storage.StreamResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public final class FileStorage extends StreamResource
{
	@Override public final int readRange(byte p[], int s, int n)
	{
	    return super.readRange(p, s, n);
	}
	@Override protected final OutputStream openOutputAt(long s) throws IOException
	{
		path = buffer.toText().toString();
		this.file = new File(path);
		FileOutputStream fileOutputstream = null;
		if (this.file.exists())
		{
			// An offset of -1 means append: the stream opens in append mode with its channel at
			// the current end.
			if (s == -1)
			{
				fileOutputstream = new FileOutputStream(this.file, true);
				fileOutputstream.getChannel().position(this.file.length());
				return fileOutputstream;
			}
		}
		else
		{
			this.file.createNewFile();
			if (s == -1)
				return new FileOutputStream(this.file, true);
		}
		// Any other offset opens a read-write RandomAccessFile, seeks to s and wraps its
		// descriptor, so writes land at s and the bytes around them stay; for example, s = 100
		// starts writing at byte 100. Null is returned if the file still does not exist.
		if (this.file.exists())
		{
			RandomAccessFile randomaccessfile = new RandomAccessFile(this.file, "rw");
			randomaccessfile.seek(s);
			fileOutputstream = new FileOutputStream(randomaccessfile.getFD());
		}
	    return fileOutputstream;
	}
	// Writes i bytes of s at offset p into the backing file.
	@Override public final int readChunk(int p, byte[] s, int i)
	{
		path = this.buffer.toText().toString();
		RandomAccessFile randomaccessfile = null;
		try
		{
			randomaccessfile = new RandomAccessFile(path, "rw");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return i;
		}
		// Each I/O failure below is printed and skipped, and i is returned whatever was written. A
		// negative p makes seek throw, so the write then goes to offset 0 of the newly opened
		// file.
		long l = p;
		try
		{
			randomaccessfile.seek(l);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			randomaccessfile.write(s, 0, i);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			randomaccessfile.seek(randomaccessfile.length());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			randomaccessfile.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return i;
	}
	@Override public final int readAt(byte data[], int i, int j)
	{
		fireEvent();
		// Here i is the count and j the file offset. For example, j = 10 and i = 5 writes bytes 10
		// to 14 and reopens output at 15.
		int k = readChunk(j, data, i);
		long l = j + i;
		try
		{
			if (output != null)
				output.close();
			output = openOutputAt(l);
		}
		catch (Throwable e)
		{
		}
		if (output != null)
			opened = true;
		return k;
	}
	@Override public final int totalLength()
	{
	    if (this.file!=null)
	    {
	        // This is zero until an open or isEndOfData has bound a file, and the long length is
	        // narrowed to int.
	        return (int)(this.file.length());
	    }
	    return 0;
	}
	@Override public final void setPosition(int p)
	{
		if (this.input == null)
		{
			try
			{
				this.input = openInput();
			}
			catch (Throwable e)
			{
			}
			if (this.input != null)
				opened = true;
		}
		int i;
		try
		{
			// Only a FileInputStream channel is positioned here. A null input, which openInput
			// returns for a missing file, or any other stream type goes to the superclass.
			if (this.input instanceof FileInputStream)
			{
				FileChannel filechannel = ((FileInputStream)this.input).getChannel();
				if (filechannel != null)
				{
					filechannel.position(p);
					position = p;
					i = 0;
				}
				else
					i = 1;
			}
			else
				i = 1;
			if (i != 0)
				super.setPosition(p);
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	@Override public final boolean isEndOfData()
	{
		path = buffer.toText().toString();
		this.file = new File(path);
		return (this.file.exists());
	}
	@Override public final void finalize()
	{
		super.finalize();
		this.file = null;
		path = null;
	}
	@Override public final int getLength(){return position;}
	@Override protected final InputStream openInput() throws java.io.FileNotFoundException
	{
		path = buffer.toText().toString();
		this.file = new File(path);
		FileInputStream fileinputstream = null;
		if (this.file.exists())
			fileinputstream = new FileInputStream(this.file);
	    return fileinputstream;
	}
	@Override protected final OutputStream openOutput() throws IOException
	{
		path = buffer.toText().toString();
		this.file = new File(path);
		if (!this.file.exists())
			this.file.createNewFile();
		FileOutputStream fileoutputstream = null;
		// This opens without append, so an existing file is truncated. It returns null only if the
		// file could not be created.
		if (this.file.exists())
			fileoutputstream = new FileOutputStream(this.file);
		return fileoutputstream;
	}

    public FileStorage()
    {
        file = null;
    }

    private File file;
    private String path;
}
