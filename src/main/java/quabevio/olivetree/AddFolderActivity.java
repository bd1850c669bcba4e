/*
 * Screen for creating a folder under the current item of a notes or bookmark screen. onCreate
 * reads the UID extra, registers a timed kill handler and sends a CHECK request through a sender
 * built on the application dispatcher, then wires the add and cancel buttons. updateRootLabel
 * shows the current item's title and resolves the category that addFolder later extends. addFolder
 * rebuilds that category's tree into the screen's downloads and sends an ADDFOLDERSCREEN message.
 */
package quabevio.olivetree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.cache.message.MessageSender;
import app.cache.message.RequestMessage;
import app.cache.message.RequestType;
import app.cache.message.ScreenMessage;
import app.cache.message.ScreenType;
import app.cache.message.EventType;
import app.cache.message.TimedHandler;
import app.screens.BookmarkScreen;
import app.screens.NotesScreen;
import app.grammar.tags.TextBuffer;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.TreeNode;

import retro.biblereader.olivetree.R;

public class AddFolderActivity extends Activity {

	protected long uid = 0;
	protected AddFolderHandler listener = new AddFolderHandler(this);
	protected AddFolderActivity self = null;

	protected MessageSender controller = null;

	protected AddFolderClickListener addListener = null;
	protected AddFolderClickListener cancelListener = null;

	NotesScreen folder = null;
	BookmarkScreen note = null;	
	private Category targetFolder = null;
	
	/**
	 * The folder screen looks its node up in store type 2 and the note screen in type 1. When both
	 * screens are set, the note's category wins because it is resolved last. A node that is not a
	 * Category leaves the previous target unchanged.
	 */
	protected final void updateRootLabel() {
		if (folder != null) {
			TextView root_label = (TextView) findViewById(R.id.lable_root);
			root_label.setText(new String(folder.getCurrentItem().getTitle()
					.toString()));

			TreeNode node = melvovio.annotation.tree.UserDataStore
					.forType(2)
					.getItemAt(folder.getCurrentItem().getContent());
			if (node != null && node instanceof melvovio.annotation.tree.Category) {
				targetFolder = (melvovio.annotation.tree.Category) node;
			}
		}
		if (note != null) {
			TextView root_label = (TextView) findViewById(R.id.lable_root);
			root_label.setText(new String(note.getCurrentItem().getTitle()
					.toString()));
			TreeNode node = melvovio.annotation.tree.UserDataStore
					.forType(1)
					.getItemAt(
							note.getCurrentItem().getContent());
			if (node != null && node instanceof melvovio.annotation.tree.Category) {
				targetFolder = (melvovio.annotation.tree.Category) node;
			}
		}
	}

	public final void addFolder() {
		// The appended nul ends the name, matching the nul-terminated text TextBuffer holds
		// elsewhere in this code.
		String text = ((TextView) findViewById(R.id.foldername)).getText().toString()
				+ '\0';
		TextBuffer foldername = new TextBuffer(text.toCharArray());
		if (folder != null && targetFolder != null) {
			targetFolder.ensureCategoryPath(foldername);
			folder.getDownloads().replaceDocument(
					targetFolder.buildTree(),
					folder.getSelf());
		}
		if (note != null && targetFolder != null) {
			targetFolder.ensureCategoryPath(foldername);
			note.getDownloads().replaceDocument(
					targetFolder.buildTree(),
					note.getSelf());
		}
		// The screen message is sent even when no target category was resolved and nothing was
		// added.
		ScreenMessage msg = new ScreenMessage(ScreenType.ADDFOLDERSCREEN);
		controller.send(msg);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; the UID is passed to both the kill handler and
		// the CHECK request.
		uid = extras.getLong("UID");

		otAndroidApplication app = (otAndroidApplication) getApplication();
		controller = new MessageSender(app.dispatcher);

		TimedHandler kill = new TimedHandler(uid, listener);
		controller.sendCommand(kill, EventType.KILL);

		RequestMessage check = new RequestMessage(RequestType.CHECK, listener,
				uid);
		controller.send(check);

		setContentView(R.layout.notesaddfolder);
		{
			// Each button gets its own instance of the same listener class.
			addListener = new AddFolderClickListener(this);
			cancelListener = new AddFolderClickListener(this);
			Button ok_button = (Button) findViewById(R.id.add);
			ok_button.setOnClickListener(addListener);
			Button cancel_button = (Button) findViewById(R.id.cancel);
			cancel_button.setOnClickListener(cancelListener);
		}
	}
}
