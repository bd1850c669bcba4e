package app.cache.file;

import java.io.File;

/**
 * The tests' hold on the data folder (/sdcard/MelvoVio, as StorageLocator gives it): the tests
 * that use it start from it empty and leave it so.
 */
public final class DataFolder {
	/** Deletes everything below dir; dir itself stays. */
	public static void empty(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				empty(f);
				f.delete();
			}
		}
	}
}
