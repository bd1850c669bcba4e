/*
 * Chooses a MelvoVio directory at construction and creates it if needed. flush then writes that
 * path, followed by a NUL, into a TextBuffer.
 */
package app.cache.file;

import app.grammar.tags.TextBuffer;
import app.pages.AnnotationWriter;

import java.io.File;

public final class StorageLocator extends AnnotationWriter
{
	@Override public final void flush(TextBuffer buff){buff.assign((directory+'\0').toCharArray());}
	@Override public final void finalize(){}
	private static boolean ensureDirectory(String path)
	{
		File dir = new File(path);
		// True if the directory already exists or mkdirs created it.
		return (dir.exists()) ? (true) : (dir.mkdirs());
	}
	private String directory = new String();
	// Prefers /emmc storage; /sdcard is used only when that is not available.
	public StorageLocator()
	{
		if (new File("/emmc").exists())
		{
			try
			{
				if (ensureDirectory("/emmc/MelvoVio/"))
				{
					directory = directory + "/emmc/MelvoVio";
					return;
				}
			}
			catch (Throwable t)
			{
			}
		}
		// This is reached only when /emmc is absent or its directory could not be made. Exceptions
		// from either attempt are swallowed.
		if (new File("/sdcard").exists())
		{
			try
			{
				if (ensureDirectory("/sdcard/MelvoVio/"))
				directory = directory + "/sdcard/MelvoVio";
			}
			catch (Throwable e1)
			{
			}
		}
	}
}
