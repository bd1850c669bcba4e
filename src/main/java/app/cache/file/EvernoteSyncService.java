/*
 * Syncs the app's notes with an Evernote account through the EDAM Thrift user and note stores,
 * behind the NodeTree interface. Credentials arrive through removeItem (username) and addItem
 * (password). getSize then logs in and finds or creates the "Bible Notes" notebook, and needs to
 * have succeeded before the other calls, which use noteStore, authToken and notebook without
 * checking them again. insertNode and removeNode write single notes, while getNodes and getTargets
 * read changed and expunged notes from one cached sync chunk per USN. Verse, category and icon
 * values travel as bracketed tag names, written by insertNode and parsed back by getNodes through
 * extractMarker.
 */
package app.cache.file;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;

import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.notestore.SyncChunk;
import com.evernote.edam.notestore.SyncState;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.User;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.edam.userstore.UserStore;

import java.util.ArrayList;
import java.util.List;

import melvovio.tree.NodeState;
import melvovio.tree.NodeTree;
import melvovio.tree.TreeNode;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

public final class EvernoteSyncService implements NodeTree {

	/**
	 * Connection objects built by authenticate: the user store on a fixed endpoint, and the note
	 * store on the per-user shard endpoint that the login reports.
	 */
	private THttpClient authTransport = null;
	private TBinaryProtocol authProtocol = null;
	private THttpClient noteTransport = null;
	private TBinaryProtocol noteProtocol = null;
	private UserStore.Client userStore = null;
	private com.evernote.edam.notestore.NoteStore.Client noteStore = null;
	/**
	 * Notebook chosen by ensureNotebook; saveNote and listNotesInNotebook read its guid, so it
	 * must be set before they run.
	 */
	private Notebook notebook = null;
	private String authToken = null;
	private String username = null;
	private String password = null;
	private String host = null;
	/**
	 * Set only after a full login has built every client; cleared when a token refresh throws.
	 */
	private boolean loggedIn = false;

	/**
	 * Last fetched sync chunk, the USN it was fetched for, and whether each of its two lists has
	 * been read since that fetch.
	 */
	private SyncChunk syncChunk = null;
	/**
	 * Reused by every getTargets call, which clears and refills it.
	 */
	private ObjectList expungedGuids = null;
	private int syncChunkUsn = 0;
	private boolean syncChunkNotesRead = false;
	private boolean syncChunkExpungedRead = false;

	public EvernoteSyncService()
	{
		// The host already ends in a NUL because getRoot hands it to TextBuffer unchanged, while
		// the other getters append one.
		host = new String("www.evernote.com\0");
	}
	
	/**
	 * Fetches the note's ENML body by guid and stores it on the note; returns 0 on success and -1
	 * on any exception, which getNodes uses to skip the note.
	 */
	private int loadNoteContent(Note note) {
		try {
			String guid = note.getGuid();
			String content = noteStore.getNoteContent(authToken, guid);
			note.setContent(content);
			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Expunges the note by guid on the server; returns 0 on success and -1 on any failure.
	 */
	private int deleteNoteByGuid(String guid) {
		try {
			noteStore.expungeNote(authToken, guid);
			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Updates the note with this guid if the server can return it, else creates one in the chosen
	 * notebook; returns the server's copy, which carries the guid and USN, or null if the save
	 * throws.
	 */
	private Note saveNote(String guid, String title, String text, List categories, boolean active) {

		long curTime = System.currentTimeMillis();

		// Check if we are trying to update an existing note or create a new
		// one
		Note note = null;
		try {
			// Any exception, such as a guid the server does not know, leaves note null and so
			// selects creation below.
			note = noteStore.getNote(authToken, guid, true, false, false, false);
		} catch (Exception ex) {
		}

		try {
			if (note != null) {
				// Update the exiting note
				note.setNotebookGuid(notebook.getGuid());
				note.setTitle(title.trim());
				note.setContent(text.trim());
				note.setUpdated(curTime);
				note.setActive(active);

				// Active notes get a deleted time of 0; inactive ones are stamped with the save
				// time.
				if (active) {
					note.setDeleted(0L);
				}
				else
				{
					note.setDeleted(curTime);		
				}
				
				// Old tag guids are dropped so only the names in categories are sent with the
				// update.
				note.setTagGuids(null);
				note.setTagNames(categories);

				// Save the note
				note = noteStore.updateNote(authToken, note);
			} else {
				// Create a new note
				note = new Note();
				note.setNotebookGuid(notebook.getGuid());
				note.setTitle(title.trim());
				note.setContent(text);
				note.setCreated(curTime);
				note.setActive(active);
				
				if (active) {
					note.setDeleted(0L);
				}
				else
				{
					note.setDeleted(curTime);		
				}
				note.setTagNames(categories);

				// Save the note
				note = noteStore.createNote(authToken, note);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		return note;
	}
	
	/**
	 * Returns the text between start and end in the first entry that holds start followed later by
	 * end, or null. Example: "[Category:Sermons]" with "[Category:" and "]" finds "]" at 17 and
	 * returns substring(10, 17), which is "Sermons".
	 */
	private static String extractMarker(List categories, String start, String end) {
		
		for (int idx = 0; idx < categories.size(); idx++) {
			String cat = (String) categories.get(idx);
			int index = cat.indexOf(start);
			if (index == -1) {
				continue;
			}

			// Cutting at start keeps an end marker placed before start from being matched.
			cat = cat.substring(index);
			index = cat.indexOf(end);
			if (index == -1) {
				continue;
			}
			// parse match

			return  cat.substring(start.length(), index);
	
		}

		return null;
	}
	
	/**
	 * Loads the note's tag names for extractMarker; on failure returns -1 and leaves the names as
	 * they were.
	 */
	private int loadTagNames(Note note) {
		try {
			note.setTagNames(noteStore.getNoteTagNames(authToken, note.getGuid()));
			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Returns the guids expunged in the sync chunk for usn, or an empty or partial list if the
	 * fetch fails.
	 */
	private List listExpungedGuids(int usn) {
		List results = new ArrayList();
		try {
			if (usn < 0) {
				usn = 0;
			}

			// Both list methods share one cached chunk keyed by USN, so getNodes and getTargets
			// with the same USN fetch it once; a list read again fetches it anew. A negative USN
			// counts as 0.
			if (syncChunk == null || syncChunkUsn != usn || syncChunkExpungedRead) {
				syncChunk = noteStore.getSyncChunk(authToken, usn, Integer.MAX_VALUE);
				syncChunkUsn = usn;
				// A new chunk resets the other list's flag so its next read uses this chunk.
				syncChunkNotesRead = false;
			}
			syncChunkExpungedRead = true;

			List expungedNotes = syncChunk.getExpungedNotes();
			if (expungedNotes != null) {
				for (int idx = 0; idx < expungedNotes.size(); idx++) {
					results.add((String) expungedNotes.get(idx));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return results;
		}
		return results;
	}
	
	/**
	 * Returns the notes in the sync chunk for usn whose notebook guid matches the chosen notebook,
	 * ignoring case; a failure is printed and yields what was gathered so far.
	 */
	private List listNotesInNotebook(int usn) {

		List notes = new ArrayList();
		if (usn < 0) {
			usn = 0;
		}

		try {
			if (syncChunk == null || syncChunkUsn != usn || syncChunkNotesRead) {
				syncChunk = noteStore.getSyncChunk(authToken, usn, Integer.MAX_VALUE);
				syncChunkUsn = usn;
				syncChunkExpungedRead = false;
			}
			syncChunkNotesRead = true;

			List chunkNotes = syncChunk.getNotes();
			if (chunkNotes != null) {
				for (int idx = 0; idx < chunkNotes.size(); idx++) {
					Note note = (Note) chunkNotes.get(idx);
					if (note.getNotebookGuid().compareToIgnoreCase(notebook.getGuid()) == 0) {
						notes.add(note);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notes;
	}
	

	/**
	 * Returns 0 once a token is held, 500 without both username and password, 501 when
	 * authentication gives no result, 502 when the result lacks a user, shard id or token, and 503
	 * for transport, version or other failures. A held login is refreshed first; only if that
	 * throws or returns nothing does it fall back to a full login.
	 */
	private int authenticate() {
		
		// do we already have an authentication token?
		if (loggedIn) {
			try {
				AuthenticationResult authResult = userStore.refreshAuthentication(authToken);
				if (authResult != null) {
					authToken = authResult.getAuthenticationToken();
					return 0;
				}
			} catch (Exception ex) {
				// A failed refresh leads to the full login below, which rebuilds both clients.
				loggedIn = false;
				ex.printStackTrace();
			}
		}

		if (username != null && password != null) {

			try {
				authTransport = new THttpClient("https://www.evernote.com/edam/user");
			} catch (TTransportException e1) {
				e1.printStackTrace();
				return 503;
			}
			if (authTransport == null) {
				return 503;
			}

			authProtocol = new TBinaryProtocol(authTransport);
			if (authProtocol == null) {
				return 503;
			}

			userStore = new UserStore.Client(authProtocol);
			if (userStore == null) {
				return 503;
			}

			try {
				// Check that we can talk to the server
				boolean versionOk = userStore.checkVersion("Sample Notes Client", (short) 1, (short) 13);
				if (versionOk == false) {
					return 503;
				}

				AuthenticationResult authResult = userStore.authenticate(username.trim(), password.trim(), "YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");
				if (authResult == null) {
					return 501;
				}

				User user = authResult.getUser();

				authToken = authResult.getAuthenticationToken();
				if (user == null || user.getShardId() == null || authToken == null) {
					return 502;
				}

				// Each user's note store is on their shard, so the URL is the note endpoint prefix
				// followed by the shard id.
				String noteStoreUrl = String.format("%s%s", "https://www.evernote.com/edam/note/", user.getShardId());

				noteTransport = new THttpClient(noteStoreUrl);
				if (noteTransport == null) {
					return 503;
				}

				noteProtocol = new TBinaryProtocol(noteTransport);
				if (authProtocol == null) {
					return 503;
				}

				noteStore = new NoteStore.Client(noteProtocol);
				if (noteStore == null) {
					return 503;
				}

				// Because loggedIn is set only here, isReady reports true only after the whole
				// client chain is built.
				loggedIn = true;

			} catch (Exception ex) {
				ex.printStackTrace();
				return 503;
			}

			return 0;
		}

		return 500;
	}

	/**
	 * Finds the notebook named "Bible Notes" by exact, case-sensitive name, creating it if absent;
	 * returns whether a notebook is held afterwards. It needs noteStore, so it runs after
	 * authenticate.
	 */
	private boolean ensureNotebook() {

		if (noteStore == null) {
			return false;
		}

		try {
			List owned = noteStore.listNotebooks(authToken);

			if (owned != null) {
				for (int idx = 0; idx < owned.size(); idx++) {
					Notebook book = (Notebook) owned.get(idx);
					if (book == null) {
						continue;
					}
					if (book.getName().compareTo("Bible Notes") == 0) {
						this.notebook = book;
						break;
					}
				}
			}

			if (notebook == null) {
				long curTime = System.currentTimeMillis();

				// The local object is replaced by the server's copy, which carries the guid later
				// compared against notes.
				notebook = new Notebook("", "Bible Notes", 0, false, curTime, curTime, null, false);
				if (notebook != null) {
					notebook = noteStore.createNotebook(authToken, notebook);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return notebook != null;
	}
	
	/**
	 * Returns the account's update count from the server's sync state, or -1 when not logged in or
	 * on failure; getRevision exposes it.
	 */
	private int fetchUpdateCount() {
		
		int rc = -1;
		if (!loggedIn || noteStore == null) {
			return (rc);
		}

		try {
			SyncState info = noteStore.getSyncState(authToken);
			if (info != null) {
				rc = info.getUpdateCount();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rc;
	}
	
	/**
	 * Serves as the setup call: 0 only when login and notebook lookup both succeed, 503 otherwise;
	 * with && no lookup is tried after a failed login.
	 */
	@Override
	public int getSize() {
		// Authenticate and Initialize notebook, notestore must not be null
		return authenticate() == 0 && ensureNotebook() ? 0 : 503;
	}

	/**
	 * Encodes the node as an ENML note and saves it under the guid held in its position. On
	 * success the position takes the server guid, the level takes the new USN, and the node is
	 * disabled with result 102; on failure it gets result 100.
	 */
	@Override
	public int insertNode(NodeState note) {
		TextBuffer color = note.getBinormal();
		String errorText = new String();
		List categories = new ArrayList();
		if (color !=null && color.getLength() > 0)
		{	
			// Markers in the "[Name:value]" form are what getNodes reads back with extractMarker.
			categories.add(String.format("%s%s%s", "[Verse:", new String(color.getChars()).trim(), "]"));
		}

		TextBuffer category = note.getTangent();
		// The root and trash paths get no category marker; getNodes maps a missing marker back to
		// /Notes.
		if (category != null  && !category.equalsChars("/Notes\0".toCharArray()) && !category.equalsChars("/Notes/Trash\0".toCharArray()))
		{
			category.splitAt('/');
			category.splitAt('/');
			categories.add(String.format("%s%s%s", "[Category:", category.toString(), "]"));
		}

		categories.add(String.format("%s%d%s", "[IconIndex:", note.getSlot(), "]"));
		int rc = -1;

		String webText = new String();

		webText += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		webText += "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml.dtd\">";
		webText += "<en-note>";
		TextBuffer buffer = new TextBuffer(note.getColor());
		// & is escaped first, through the *amp; form, so the & brought in by the later &lt;, &gt;
		// and &nbsp; escapes is not escaped again.
		buffer.replaceAll("&\0".toCharArray(), "*amp;\0".toCharArray());
		buffer.replaceAll("*amp;\0".toCharArray(), "&amp;\0".toCharArray());
		buffer.replaceAll("<\0".toCharArray(), "&lt;\0".toCharArray());
		buffer.replaceAll(">\0".toCharArray(), "&gt;\0".toCharArray());
		// Newlines become <br/> only after < and > are escaped, so the inserted tags stay markup.
		buffer.replaceAll("\n\0".toCharArray(), "<br/>\0".toCharArray());
		buffer.replaceAll("<br />\0".toCharArray(), "<br/>\0".toCharArray());
		// Spaces are escaped last; the <br/> tags hold no space, so they are left intact.
		buffer.replaceAll(" \0".toCharArray(), "&nbsp;\0".toCharArray());
		webText += buffer;
		webText += "</en-note>";

		Note newNote = saveNote(note.getPosition().toString().trim(), 
				note.getTarget().toString().trim(), webText, categories, note.isActive());

		if (newNote != null) {
			note.setPosition(new TextBuffer((newNote.getGuid() + "\0").toCharArray()));		
			note.setLevel(newNote.getUpdateSequenceNum());
			note.setEnabled(false);
			note.setResult(102, null);
			rc = 0;
		} else {
			note.setResult(100, new TextBuffer((errorText + "\0").toCharArray()));
		}
		
		return rc;
	}

	/**
	 * Reads the notebook's notes changed since usn, loads content and tags for each, and turns
	 * them into TreeNodes; a note whose content fails to load is skipped. Millisecond times are
	 * divided by 1000 into seconds.
	 */
	@Override
	public ObjectList getNodes(int usn) {

		List notes = listNotesInNotebook(usn);
		ObjectList notes2 = new ObjectList();

		if (notes != null) {
			for (int idx = 0; idx < notes.size(); idx++) {
				Note note = (Note) notes.get(idx);

				if (loadNoteContent(note) != 0) {
					continue;
				}
				loadTagNames(note);

				TreeNode cur = new TreeNode();
				String text = note.getGuid();
				cur.setPosition(new TextBuffer((text + "\0").toCharArray()));

				text = note.getTitle();
				cur.setTarget(new TextBuffer((text + "\0").toCharArray()));

				cur.setScaleX(note.getCreated() / 1000);
				cur.setScaleY(note.getUpdated() / 1000);
				cur.setScaleZ(note.getDeleted() / 1000);
				cur.setActive(note.isActive());
				cur.setLevel(note.getUpdateSequenceNum());

				// Extract the body between <en-note ...> and </en-note> as plain text
				text = note.getContent();
				// The content must hold <en-note, > and </en-note>; without </en-note> the index
				// is -1 and substring throws, and this method has no handler for it.
				text = text.substring(text.indexOf("<en-note") + "<en-note".length());
				text = text.substring(text.indexOf(">") + 1);
				int index = text.indexOf("</en-note>");
				text = new String(text.substring(0, index));
				
				// Source newlines are dropped first so only markup breaks, divs and paragraphs
				// make line breaks; e.g. "a\n<br/>b" becomes "a\nb".
				text = text.replaceAll("\n", "").replaceAll("<br/>", "\n").replaceAll("<br />", "\n");

				text = text.replaceAll("<br clear=\"none\"/>", "\n");
				text = text.replaceAll("<div>", "\n").replaceAll("</div>", "");
				text = text.replaceAll("<p>", "\n").replaceAll("</p>", "");
				
				text = text.replaceAll("&nbsp;", " ");
				
				text = text.replaceAll("&quot;", "\"");
				text = text.replaceAll("&lt;", "<");
				text = text.replaceAll("&gt;", ">");

				// "&amp;" is decoded after "&lt;", "&gt;" and "&apos;", so "&amp;lt;" becomes "&lt;" and is
				// not decoded twice.
				text = text.replaceAll("&apos;", "'");
				text = text.replaceAll("&amp;", "&");

				cur.setColor(new TextBuffer((text + "\0").toCharArray()));
				
				// The icon slot defaults to 113 and is kept only within 102 to 164; e.g.
				// [IconIndex:120] gives 120, while [IconIndex:200] or a non-number gives 113.
				int iconSlot = 113;

				text = extractMarker(note.getTagNames(), "[IconIndex:", "]");
				if (text != null) {
					try {
						iconSlot = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						iconSlot = 113;
					}
				}

				if (iconSlot < 102 || iconSlot > 164) {
					iconSlot = 113;
				}

				cur.setSlot(iconSlot);

				// A [Category:Sermons] marker yields the path /Notes/Sermons; no marker yields
				// /Notes.
				text = extractMarker(note.getTagNames(), "[Category:", "]");
				if (text == null) {
					text = new String("/Notes");
				} else {
					text = String.format("/Notes/%s", text);
				}

				cur.setTangent(new TextBuffer((text + "\0").toCharArray()));

				text = extractMarker(note.getTagNames(), "[Verse:", "]");

				if (text == null) {
					text = new String("");
				}
		
				cur.setBinormal(new TextBuffer((text + "\0").toCharArray()));

				notes2.add(cur);
			}
		}
		// The raw note list is cleared once its notes are copied into TreeNodes.
		notes.clear();
		
		return notes2;
	}

	/**
	 * addItem stores the trimmed password and removeItem the trimmed username; each drops the
	 * token but leaves loggedIn, so the next authenticate still tries a refresh first.
	 */
	@Override
	public void addItem(TextBuffer val) {
		if (val != null) {
			password = new String(val.getChars()).trim();
			authToken = null;
		}

	}

	/**
	 * Expunges the note whose guid is the node's trimmed position; returns -1 for a null node or
	 * position.
	 */
	@Override
	public int removeNode(NodeState note) {

		if (note == null) {
			return -1;
		}
		
		TextBuffer buffer = note.getPosition();
		return buffer != null ? deleteNoteByGuid(new String(buffer.getChars()).trim()) : -1;
	}

	/**
	 * Returns the expunged guids for usn as NUL-terminated TextBuffers, skipping nulls. The same
	 * list object is returned each time and refilled by the next call, so callers must use it
	 * before calling again.
	 */
	@Override
	public ObjectList getTargets(int usn) {
		
		List targets = listExpungedGuids(usn);
		if (expungedGuids ==  null)
		{
			expungedGuids = new ObjectList();
		}
		else if (expungedGuids != null)
		{
			expungedGuids.clear();
		}
		
		for (int idx = 0; idx < targets.size(); idx++) {
			String cur = (String) targets.get(idx);
			if (cur == null) {
				continue;
			}

			TextBuffer note = new TextBuffer((cur + "\0").toCharArray());

			expungedGuids.add(note);
		}
		
		targets.clear();
		
		return expungedGuids;
	}

	@Override
	public void removeItem(TextBuffer item) {
		if (item != null) {
			username = new String(item.getChars()).trim();
			authToken = null;
		}
	}

	@Override
	public boolean isReady() {
		return loggedIn;
	}

	@Override
	public int getRevision() {
		return fetchUpdateCount();
	}

	@Override
	public TextBuffer getDestination() {
		// Password and username come back with a NUL appended; a null field yields the text
		// "null".
		return new TextBuffer((password + "\0").toCharArray());
	}

	@Override
	public TextBuffer getSource() {
		return new TextBuffer((username + "\0").toCharArray());
	}
	
	@Override
	public TextBuffer getRoot() {
		return new TextBuffer(host.toCharArray());
	}
	
	/**
	 * Clears the expunged list and nulls every object reference field when the service is
	 * collected.
	 */
	@Override
	public final void finalize() {
		authTransport = null;
		authProtocol = null;
		noteTransport = null;
		noteProtocol = null;
		userStore = null;
		noteStore = null;
		notebook = null;
		authToken = null;
		username = null;
		password = null;
		host = null;
		syncChunk = null;
		expungedGuids.clear();
		expungedGuids = null;
	}
}
