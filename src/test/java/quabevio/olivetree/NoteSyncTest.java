package quabevio.olivetree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.userstore.UserStore;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import retro.biblereader.olivetree.R;

/** Signing in and syncing from the notes list's menu, against the note service's stand-in. */
public class NoteSyncTest extends ListScreenCase {
	@Test
	public void signInAndSyncSendsLocalNotesAndListsANoteAddedOnTheService() throws Exception {
		// A local note on John 1:4, written in the editor.
		tapVerseNumber(main, 43, 1, 4);
		choose(1); // Add Note
		EditNoteActivity editor = opened(EditNoteActivity.class);
		((TextView) editor.findViewById(R.id.note_title)).setText("Life");
		((TextView) editor.findViewById(R.id.note_text)).setText("the light of men");
		editor.findViewById(R.id.save).performClick();
		ShadowLooper.idleMainLooper();

		NativeListNotesActivity notes = fromMenu(main, R.id.menu_notes, NativeListNotesActivity.class);
		EvernoteLoginActivity login = fromMenu(notes, R.id.nativelist_menu_evernote_credentials, EvernoteLoginActivity.class);
		((TextView) login.findViewById(R.id.username)).setText("ruth");
		((TextView) login.findViewById(R.id.password)).setText("secret");
		login.findViewById(R.id.login).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(((CheckBox) login.findViewById(R.id.login_state)).isChecked());

		// First sync: the local note goes up.
		sync(notes);
		String token = new UserStore.Client(null).authenticate("ruth", "secret", "key", "secret").getAuthenticationToken();
		NoteStore.Client service = new NoteStore.Client(null);
		assertEquals("[Life]", titles(service.getSyncChunk(token, 0, 100).getNotes()).toString());

		// Someone else adds a note on the service; the next sync lists it.
		Note added = new Note();
		added.setNotebookGuid(((Notebook) service.listNotebooks(token).get(0)).getGuid());
		added.setTitle("Hope");
		added.setContent("<en-note>as an anchor</en-note>");
		added.setActive(true);
		service.createNote(token, added);
		sync(notes);
		assertTrue(row(notes.itemList, "Hope") >= 0);
		assertTrue(row(notes.itemList, "Life") >= 0);
	}

	/** The Sync menu item, waited for until its progress dialog closes. */
	private static void sync(NativeListNotesActivity notes) throws InterruptedException {
		shadowOf(notes).clickMenuItem(R.id.nativelist_menu_evernote_sync);
		for (int i = 0; i < 400 && notes.syncDialog.isShowing(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(!notes.syncDialog.isShowing());
	}

	private static List<String> titles(List notes) {
		List<String> titles = new ArrayList<String>();
		for (Object note : notes) {
			titles.add(((Note) note).getTitle());
		}
		return titles;
	}
}
