package quabevio.olivetree;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.message.EventType;
import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.TimedHandler;
import app.graphics.BibleIconCache;
import app.grammar.tags.IntRef;
import app.grammar.tags.TextBuffer;
import app.screens.NotesScreen;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.UserDataStore;
import melvovio.view.DocumentController;

import retro.biblereader.olivetree.R;

/**
 * Note editor: title, text, icon and folder of one note. It needs a "UID" long extra; the bus then
 * delivers the posts made under that uid, in this order: DocumentController, Category or null,
 * [NotesScreen], FeedEntry. The form is filled when the FeedEntry arrives, and the note changes
 * only on Save; Cancel leaves it as it was.
 */
public class EditNoteActivity extends Activity {

	protected long uid = 0;
	protected EditNoteHandler callback = new EditNoteHandler(this);
	protected EditNoteActivity self = null;

	protected MessageSender controller = null;

	DocumentController documentController = null;
	NotesScreen notesScreen = null;
	FeedEntry noteEntry = null;

	protected NoteClickListener saveButton = null;
	protected NoteClickListener cancelButton = null;

	/** The folder picker's rows: row 0 is the notes root, row n is descendant n - 1. */
	CharSequence[] folderNames = null;
	/** The folder picked for the note, applied on Save; null while none was picked. */
	private Category chosenFolder = null;

	/** One cell of the icon gallery. */
	static class IconImageView extends ImageView {
		IconImageView(Context context) {
			super(context);
		}
	}

	/**
	 * Fills the form from noteEntry: title, text, the gallery on the note's icon, and the folder
	 * list with the note's folder on the folder button.
	 */
	static void onNoteLoaded(EditNoteActivity activity) {
		FeedEntry note = activity.noteEntry;
		((TextView) activity.findViewById(R.id.note_title)).setText(note.getTarget().toString());
		((TextView) activity.findViewById(R.id.note_text)).setText(note.getContent().toString());

		// The gallery's positions are the icons in toIconId order: position 0 is icon 100 and
		// position p >= 1 is icon 101 + p.
		int icon = note.getSlot();
		((Gallery) activity.findViewById(R.id.note_icons)).setSelection(icon == 100 ? 0 : icon - 101);

		// The rows are named as FolderCustomView draws them: the root, then every folder in
		// findDescendant order, indented by its depth.
		Category root = UserDataStore.forType(2).getTree();
		activity.folderNames = new CharSequence[root.countDescendants(null) + 1];
		activity.folderNames[0] = root.getTarget().toString();
		for (int row = 1; row < activity.folderNames.length; row++) {
			IntRef level = new IntRef();
			Category folder = root.findDescendant(row - 1, level, null);
			StringBuilder name = new StringBuilder();
			for (int i = 0; i < level.value; i++) {
				name.append("    ");
			}
			activity.folderNames[row] = name.append(folder.getTarget().toString()).toString();
		}

		Category folder = root.findParentOf(note);
		if (folder == null) {
			folder = root;
		}
		((Button) activity.findViewById(R.id.note_folder)).setText(folder.getTarget().toString());
	}

	/**
	 * Copies the form into the note, moves it to the picked folder, stores it, and reloads the
	 * notes list when the editor was opened from it.
	 */
	static void saveNote(EditNoteActivity activity) {
		FeedEntry note = activity.noteEntry;
		String title = ((TextView) activity.findViewById(R.id.note_title)).getText().toString() + '\0';
		note.setTitleText(title.toCharArray());
		String text = ((TextView) activity.findViewById(R.id.note_text)).getText().toString() + '\0';
		note.setNoteText(new TextBuffer(text.toCharArray()));
		int position = ((Gallery) activity.findViewById(R.id.note_icons)).getSelectedItemPosition();
		note.setImageIndex(BibleIconCache.toIconId(position));

		UserDataStore notes = UserDataStore.forType(2);
		if (activity.chosenFolder != null && activity.chosenFolder != notes.getTree().findParentOf(note)) {
			notes.removeFrom(activity.chosenFolder, note);
		}
		notes.addItem(note);

		if (activity.notesScreen != null) {
			activity.notesScreen.getListActivity().reloadNotes();
		}
	}

	/** Picks folder row item (row 0 the root, row n descendant n - 1) and shows it on the button. */
	static void applyFolder(EditNoteActivity activity, int item) {
		Category root = UserDataStore.forType(2).getTree();
		activity.chosenFolder = (item == 0) ? root : root.findDescendant(item - 1, null, null);
		((Button) activity.findViewById(R.id.note_folder)).setText(activity.chosenFolder.getTarget().toString());
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		// The intent must carry extras, or getExtras returns null.
		uid = getIntent().getExtras().getLong("UID");

		otAndroidApplication app = (otAndroidApplication) getApplication();
		controller = new MessageSender(app.messageBus);

		// The KILL registration and the CHECK request are both keyed by uid; the posted payloads
		// arrive after onCreate, once the form exists.
		controller.sendCommand(new TimedHandler(uid, callback), EventType.KILL);
		controller.send(new RequestMessage(RequestType.CHECK, callback, uid));

		setContentView(R.layout.editnote);

		((Gallery) findViewById(R.id.note_icons)).setAdapter(new NoteIconAdapter(this));
		((Button) findViewById(R.id.note_folder)).setOnClickListener(new FolderPickerClickListener(this));

		// Save and Cancel get separate instances; NoteClickListener tells them apart by identity.
		saveButton = new NoteClickListener(this);
		cancelButton = new NoteClickListener(this);
		((Button) findViewById(R.id.save)).setOnClickListener(saveButton);
		((Button) findViewById(R.id.cancel)).setOnClickListener(cancelButton);
	}
}
