/*
 * Builds the concrete objects behind the Backend interface: storage and cursor types, bitmap
 * surfaces, byte readers and writers, and the app's screens. Every method creates a fresh object
 * or returns null, and the factory keeps nothing it creates, so callers own what they receive. The
 * MainActivity given to the constructor is passed to every screen, the font provider and the
 * canvas renderer.
 */
package app.factory;

import app.cache.file.BibleLoader;
import app.cache.file.FileStorage;
import app.cache.file.StorageLocator;
import app.fonts.FontProvider;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.TextBuffer;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.icons.text.TextStyles;
import app.net.http.HttpFetcher;
import app.pages.AnnotationWriter;
import app.pages.DataSource;
import app.pages.Decoder;
import app.pages.EventHub;
import app.render.BitmapSurface;
import app.render.CanvasRenderer;
import app.screens.BookmarkScreen;
import app.screens.HighlightScreen;
import app.screens.HistoryScreen;
import app.screens.LibraryScreen;
import app.screens.NavScreen;
import app.screens.NotesScreen;
import app.screens.OptionsScreen;
import app.screens.SearchScreen;
import app.search.SearchBase;
import app.storage.CachedFileStore;
import app.storage.RandomAccessStore;
import app.tablestore.Backend;
import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.tablestore.flags.Predicate;
import app.tablestore.flags.Readiness;
import app.tablestore.index.SegmentStore;
import app.worker.BackgroundTask;
import quabevio.olivetree.MainActivity;
import melvovio.formula.TextFormatter;
import melvovio.menu.ViewHost;
import view.HostView;

import java.io.File;

public final class ComponentFactory implements Backend {

	private MainActivity activity = null;
	
	public ComponentFactory(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public Predicate newFlagHandle(Readiness signaler) {
		return new BackgroundTask(signaler);
	}

	@Override
	public SegmentStore newChunkCursor(TextBuffer path) {
		return new CachedFileStore(path);
	}

	/**
	 * Returns null when the range's end text has length zero; otherwise a new FileStorage loaded
	 * with the range.
	 */
	@Override
	public Decoder newDeltaCursor(DateTimeRange range) {
		FileStorage storage = null;
		if (range.getEndText().getLength() != 0) {
			storage = new FileStorage();
			storage.addToBuffer(range);
		}
		return storage;
	}

	/**
	 * Deletes the file whose path is the range's text; File.delete returns false rather than
	 * throwing when the file is missing, and that result is ignored.
	 */
	@Override
	public void clearRange(DateTimeRange range) {
		new File(range.toText().toString()).delete();
	}

	@Override
	public EventHub getTables() {
		return new BibleLoader();
	}

	/**
	 * Catches any Throwable, including errors such as OutOfMemoryError, prints it and returns
	 * null, so callers must check for null.
	 */
	@Override
	public Sprite newRange(int width, int height) {
		Sprite bitMap = null;
		try
		{
			bitMap = new BitmapSurface(width, height, null);
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		return bitMap;
	}

	/**
	 * Works like newRange, but passes reference into the new surface.
	 */
	@Override
	public Sprite newRangeWithin(int width, int height, Sprite reference) {
		Sprite bitMap = null;
		try
		{
			bitMap = new BitmapSurface(width, height, reference);
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		return bitMap;
	}

	/**
	 * Returns null for a length of zero or less; otherwise both branches build a BitmapSurface
	 * from rawBuf and length.
	 */
	@Override
	public Sprite newFromBytes(byte[] rawBuf, int length) {
		
		boolean bIsPNG =  false;
		if(length > 4)
		{
			bIsPNG = (rawBuf[0] == 137 && rawBuf[1] == (byte)'P' && rawBuf[2] == (byte)'N' && rawBuf[3] == (byte)'G');		
		}
		
		
		if(bIsPNG)
		{
			return  length <= 0 ? null : new BitmapSurface(rawBuf, length);
		}
		
		return  length <= 0 ? null : new BitmapSurface(rawBuf, length);
	}

	@Override
	public ViewHost getRenderer(TextFormatter fmt) {
		return new SearchScreen(fmt, activity);
	}

	@Override
	public DataSource getIndex() {
		return new RandomAccessStore();
	}

	@Override
	public TextStyles getBufferPool() {
		return new FontProvider(activity);
	}

	@Override
	public Painter getAuxReader() {
		return new CanvasRenderer(activity);
	}

	@Override
	public ByteReader getByteReader() {
		return new ByteReader();
	}

	@Override
	public ByteWriter getByteWriter() {
		return new ByteWriter();
	}

	@Override
	public AnnotationWriter getTableReader() {
		return new StorageLocator();
	}

	@Override
	public SearchBase getCache() {
		return new HttpFetcher();
	}

	/**
	 * Each of the seven slot getters builds a new screen bound to the activity, so calling one
	 * twice yields two separate screens.
	 */
	@Override
	public HostView getPrimarySlot() {
		return new LibraryScreen(activity);
	}

	@Override
	public HostView getSecondarySlot() {
		return new BookmarkScreen(activity);
	}

	@Override
	public HostView getTertiarySlot() {
		return new OptionsScreen(activity);
	}

	@Override
	public HostView getQuaternarySlot() {
		return new NotesScreen(activity);
	}

	@Override
	public HostView getQuinarySlot() {
		return new HistoryScreen(activity);
	}

	@Override
	public HostView getSenarySlot() {
		return new NavScreen(activity);
	}

	@Override
	public HostView getSeptenarySlot() {
		return new HighlightScreen(activity);
	}

	/**
	 * Does nothing; the factory holds only the activity reference.
	 */
	@Override
	protected final void finalize() {
	}

}
