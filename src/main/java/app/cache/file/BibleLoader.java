/*
 * Loads .pdb files from the directory StorageLocator picks and passes each one, with the flag read
 * from its FileStorage, to dispatch. onMessage tries the file named by the incoming text first.
 * Unless that gives flag 0, it falls back to a fixed file opened through the note session. onReset
 * does the same for each matching entry in the directory.
 */
package app.cache.file;

import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;
import app.pages.EventHub;
import melvovio.view.DocumentController;

import java.io.File;

public final class BibleLoader extends EventHub
{
	@Override public final void onMessage(TextBuffer txt)
	{
	    final String OnlyFileName = "/ot_Bible-ASV.pdb\0";
		TextBuffer path = new TextBuffer();
		(new StorageLocator()).flush(path);
		// This is set before the try so that the catch can still call fireEvent on it when a later
		// step throws.
		storage = new FileStorage();
		try
		{
			if (this.hasActive()){
				path.toString();
				DateTimeRange dtr = new DateTimeRange(); dtr.setFromTexts(path, txt); storage.addToBuffer(dtr);
				int flag = storage.readFlag(1);
				dispatch(dtr, flag, storage);
				// Only flag 0 returns here. A non-zero flag, an exception or no active state all
				// lead on to the fallback block below.
				if (flag == 0)
				{
					storage.fireEvent();
					return;
				}
			}
		}
		catch (Throwable err)
		{
			err.printStackTrace();
			storage.fireEvent();
		}
		// Fall back to the ASV Bible file
		{
			DateTimeRange dtr = new DateTimeRange(); dtr.setFromChars(8, "\0".toCharArray(), OnlyFileName.toCharArray());
			FileStorage fle = null;
			try
			{
				// If the cursor is not a FileStorage, the cast throws, fle stays null and the
				// catch skips fireEvent.
				fle = (FileStorage)DocumentController.getInstance().getNoteSession().newDeltaCursor(dtr);
				int flag = fle.readFlag(1);
				dispatch(dtr, flag, fle);
				if (flag == 0)fle.fireEvent();
			}
			catch (Throwable err)
			{
				err.printStackTrace();if (fle != null) fle.fireEvent();
			}
		}
	}
	@Override public final void onReset()
	{
		TextBuffer path = new TextBuffer();
		(new StorageLocator()).flush(path);
		storage = new FileStorage();
		try
		{
			if (this.hasActive())
			{
				path.toString();
				File file = new File(path.toString());
				DateTimeRange dtr = new DateTimeRange();
				if (file.exists())
				{
					String[] list = file.list();
					for (int i = 0; i < list.length; i++)
					{
						String pdbName = list[i];
						// This matches any name containing .pdb, not only a suffix. The single dtr
						// is reset and reused for every match.
						if (pdbName.indexOf(".pdb") != -1)
						{
							char[] data = (pdbName+'\0').toCharArray();
							dtr.setFromTexts(path, new TextBuffer(data));
							storage.addToBuffer(dtr);
							int flag = storage.readFlag(1);
							dispatch(dtr, flag, storage);
							if (flag == 0)
							{
								storage.fireEvent();
							}
						}
					}
				}
			}
		}
		catch (Throwable err)
		{
			err.printStackTrace();
			storage.fireEvent();
		}
	}
	@Override public final void finalize()
	{
	    storage = null;
	}
	public BibleLoader()
	{
		storage = null;
	}


	private FileStorage storage;
}
