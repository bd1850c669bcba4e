package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.graphics.BibleIconCache;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;
import melvovio.feed.FeedParser;
import retro.biblereader.olivetree.R;

/** A note written in the editor, then found, moved and given another icon in the notes list (main menu's Notes). */
public class NotesListTest extends ListScreenCase {
	@Test
	public void noteWrittenInTheEditorIsListedInItsFolderMovesToAnotherAndTakesAnotherIcon() {
		// A folder, added from the notes list's menu.
		NativeListNotesActivity notes = fromMenu(main, R.id.menu_notes, NativeListNotesActivity.class);
		AddFolderActivity addFolder = fromMenu(notes, R.id.nativelist_menu_evernote_add_folder, AddFolderActivity.class);
		((TextView) addFolder.findViewById(R.id.foldername)).setText("Study");
		addFolder.findViewById(R.id.add).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(addFolder.isFinishing());

		// A note on John 1:4 from the verse menu, written in the editor and filed in the folder.
		tapVerseNumber(main, 43, 1, 4);
		choose(1); // Add Note
		EditNoteActivity editor = opened(EditNoteActivity.class);
		((TextView) editor.findViewById(R.id.note_title)).setText("Life");
		((TextView) editor.findViewById(R.id.note_text)).setText("the light of men");
		((Gallery) editor.findViewById(R.id.note_icons)).setSelection(5);
		editor.findViewById(R.id.note_folder).performClick();
		int study = 0;
		while (!editor.folderNames[study].toString().trim().equals("Study")) {
			study++;
		}
		choose(study);
		editor.findViewById(R.id.save).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(editor.isFinishing());

		NativeListNotesActivity top = fromMenu(main, R.id.menu_notes, NativeListNotesActivity.class);
		tap(top, row(top.itemList, "Study"));
		NativeListNotesActivity folder = opened(NativeListNotesActivity.class);
		int row = row(folder.itemList, "Life");
		FeedEntry note = (FeedEntry) folder.itemList.getEntry(row);
		assertEquals("the light of men", note.getContent().toString());
		assertEquals(BibleIconCache.toIconId(5), note.getSlot());

		// Change Folder, to the notes' top folder.
		longClick(folder, row);
		choose(1);
		choose(0);
		Category root = UserDataStore.forType(2).getTree();
		assertSame(root, root.findParentOf(note));
		NativeListNotesActivity top2 = opened(NativeListNotesActivity.class);
		assertTrue(row(top2.itemList, "Life") >= 0);

		// Change Icon, to the icon of row 7.
		longClick(top2, row(top2.itemList, "Life"));
		choose(2);
		choose(7);
		assertEquals(BibleIconCache.toIconId(7), ((FeedEntry) top2.itemList.getEntry(row(top2.itemList, "Life"))).getSlot());
		FeedParser saved = new UserDataStore(2).getTree().buildTree();
		assertEquals(BibleIconCache.toIconId(7), ((FeedEntry) saved.getEntry(row(saved, "Life"))).getSlot());
	}
}
