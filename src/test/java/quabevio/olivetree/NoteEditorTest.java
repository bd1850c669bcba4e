/*
 * Checks that Cancel in the note editor leaves a saved note alone. A note is added from the verse
 * menu at book 43, chapter 1, verse 5 and saved, then reopened from the notes list. Its title,
 * text, icon and folder are all changed before Cancel, and the asserts read the same FeedEntry
 * object the list held before the edit.
 */
package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;
import retro.biblereader.olivetree.R;

/** The note editor, opened on a note from the notes list. */
public class NoteEditorTest extends ListScreenCase {
	private static void type(EditNoteActivity editor, String title, String text) {
		((TextView) editor.findViewById(R.id.note_title)).setText(title);
		((TextView) editor.findViewById(R.id.note_text)).setText(text);
	}

	@Test
	public void cancelLeavesTheNoteAsItWas() {
		tapVerseNumber(main, 43, 1, 5);
		choose(1); // Add Note
		EditNoteActivity editor = opened(EditNoteActivity.class);
		type(editor, "Darkness", "apprehended it not");
		editor.findViewById(R.id.save).performClick();
		ShadowLooper.idleMainLooper();

		NativeListNotesActivity notes = fromMenu(main, R.id.menu_notes, NativeListNotesActivity.class);
		// The entry is kept from the list before the edit, so the later asserts see any change the
		// editor makes to it.
		FeedEntry note = (FeedEntry) notes.itemList.getEntry(row(notes.itemList, "Darkness"));
		int icon = note.getSlot();
		tap(notes, row(notes.itemList, "Darkness"));
		EditNoteActivity again = opened(EditNoteActivity.class);
		assertEquals("apprehended it not", ((TextView) again.findViewById(R.id.note_text)).getText().toString());

		// Everything changed on the form, then Cancel.
		type(again, "Light", "shineth");
		((Gallery) again.findViewById(R.id.note_icons)).setSelection(9);
		again.findViewById(R.id.note_folder).performClick();
		choose(again.folderNames.length - 1);
		again.findViewById(R.id.cancel).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(again.isFinishing());
		assertEquals("Darkness", note.getTarget().toString());
		assertEquals("apprehended it not", note.getContent().toString());
		assertEquals(icon, note.getSlot());
		// The note must still sit directly under the root of store type 2.
		Category root = UserDataStore.forType(2).getTree();
		assertSame(root, root.findParentOf(note));
	}
}
