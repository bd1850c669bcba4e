/*
 * Checks EvernoteSyncService against the Evernote note service, which the tests reach through the
 * library's UserStore and NoteStore clients. Each test signs the sync service in first. It hands
 * over the username through removeItem and the password through addItem, then reads getSize as the
 * sign-in result, 0 when signed in. Notes go out as TreeNode objects through insertNode and come
 * back from getNodes. getNodes takes a starting revision and leaves the new one in getRevision.
 */
package app.cache.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.userstore.UserStore;
import java.util.Arrays;
import java.util.List;
import melvovio.tree.TreeNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvernoteSyncServiceTest
{
	private static TextBuffer text(String s)
	{
		// TextBuffer text is NUL-terminated, so the helper appends the terminator that the buffer
		// is read up to.
		return new TextBuffer((s + "\0").toCharArray());
	}

	@Test
	public void syncSendsLocalNotesAndBringsBackANoteAddedOnTheService() throws Exception
	{
		EvernoteSyncService sync = new EvernoteSyncService();
		sync.removeItem(text("ruth"));
		sync.addItem(text("secret"));
		assertEquals(0, sync.getSize());

		TreeNode local = new TreeNode();
		local.setTarget(text("Grace"));
		local.setColor(text("Saved by grace\nthrough faith"));
		local.setTangent(text("/Notes/Letters"));
		local.setBinormal(text("Eph 2:8"));
		local.setSlot(120);
		local.setActive(true);
		// insertNode gives 0 for a note it accepted.
		assertEquals(0, sync.insertNode(local));

		// Someone else adds a note to the same notebook on the service.
		String token = new UserStore.Client(null).authenticate("ruth", "other", "key", "secret").getAuthenticationToken();
		NoteStore.Client service = new NoteStore.Client(null);
		Notebook book = (Notebook) service.listNotebooks(token).get(0);
		Note added = new Note();
		added.setNotebookGuid(book.getGuid());
		added.setTitle("Hope");
		added.setContent("<en-note>A&amp;B<br/>line</en-note>");
		added.setTagNames(Arrays.asList("[IconIndex:130]"));
		added.setActive(true);
		service.createNote(token, added);

		ObjectList nodes = sync.getNodes(0);
		// Revision 0 asks for every note: the one sent through insertNode comes first, the one
		// created on the service second.
		assertEquals(2, nodes.getSize());
		TreeNode sent = (TreeNode) nodes.get(0);
		assertEquals(local.getPosition().toString(), sent.getPosition().toString());
		assertEquals("Saved by grace\nthrough faith", sent.getColor().toString());
		assertEquals("/Notes/Letters", sent.getTangent().toString());
		assertEquals("Eph 2:8", sent.getBinormal().toString());
		assertEquals(120, sent.getSlot());
		TreeNode brought = (TreeNode) nodes.get(1);
		assertEquals("Hope", brought.getTarget().toString());
		// The note body arrives as markup: "A&amp;B<br/>line" comes back as "A&B\nline", with the
		// entity decoded and the line break turned into a newline.
		assertEquals("A&B\nline", brought.getColor().toString());
		assertEquals("/Notes", brought.getTangent().toString());
		// The tag "[IconIndex:130]" set on the added note becomes its slot 130.
		assertEquals(130, brought.getSlot());
		// After a sync the service's revision matches the note store's update count, so the next
		// getNodes can start from it.
		assertEquals(service.getSyncState(token).getUpdateCount(), sync.getRevision());
	}

	@Test
	public void aNoteAddedAfterASyncThatChangedNothingIsListedByTheNextSync() throws Exception
	{
		EvernoteSyncService sync = new EvernoteSyncService();
		sync.removeItem(text("obed"));
		sync.addItem(text("secret"));
		assertEquals(0, sync.getSize());
		// Two passes that bring nothing, the second from the revision the first left.
		sync.getNodes(0);
		// getNodes and getTargets are called as a pair for each pass.
		sync.getTargets(0);
		int revision = sync.getRevision();
		// A pass starting from the revision the first pass left finds nothing new.
		assertEquals(0, sync.getNodes(revision).getSize());
		sync.getTargets(revision);

		String token = new UserStore.Client(null).authenticate("obed", "other", "key", "secret").getAuthenticationToken();
		NoteStore.Client service = new NoteStore.Client(null);
		Note added = new Note();
		added.setNotebookGuid(((Notebook) service.listNotebooks(token).get(0)).getGuid());
		added.setTitle("Hope");
		added.setContent("<en-note>as an anchor</en-note>");
		added.setActive(true);
		service.createNote(token, added);

		// Asking again from that same revision lists the note added since, and only that note.
		ObjectList nodes = sync.getNodes(revision);
		assertEquals(1, nodes.getSize());
		assertEquals("Hope", ((TreeNode) nodes.get(0)).getTarget().toString());
	}

	@Test
	public void noteTextWithAnAmpersandComesBackAsWritten()
	{
		EvernoteSyncService sync = new EvernoteSyncService();
		sync.removeItem(text("boaz"));
		sync.addItem(text("secret"));
		assertEquals(0, sync.getSize());
		TreeNode local = new TreeNode();
		local.setTarget(text("Works"));
		local.setColor(text("faith & works <James 2>"));
		local.setActive(true);
		assertEquals(0, sync.insertNode(local));

		// The '&' and '<' in the local text survive the trip out and back unchanged.
		assertEquals("faith & works <James 2>", ((TreeNode) sync.getNodes(0).get(0)).getColor().toString());
	}

	@Test
	public void emptyUsernameIsNotSignedIn()
	{
		EvernoteSyncService sync = new EvernoteSyncService();
		sync.removeItem(text(""));
		sync.addItem(text("secret"));
		// With an empty username getSize gives 503 rather than 0, and isReady stays false.
		assertEquals(503, sync.getSize());
		assertFalse(sync.isReady());
	}
}
