// Stand-in for the note service's NoteStore (the service can't be had here): Client answers the
// calls EvernoteSyncService makes from notebooks and notes kept in memory for the process, one
// account per username signed in through UserStore. Every change to a note or notebook takes the
// account's next update sequence number (USN); getSyncChunk gives what changed after a USN. Notes
// go in and come out as copies, as over the wire. An unknown token, note or notebook is refused
// with a TException.
package com.evernote.edam.notestore;

import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.userstore.UserStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

public class NoteStore {
	private static final Map<String, Account> accounts = new HashMap<String, Account>();

	private static final class Account {
		int updateCount = 0;
		final Map<String, Notebook> notebooks = new LinkedHashMap<String, Notebook>();
		final Map<String, Note> notes = new LinkedHashMap<String, Note>();
		final Map<String, Integer> expunged = new LinkedHashMap<String, Integer>();
	}

	public static class Client {

		/** The calls are answered in this process; nothing goes over prot. */
		public Client(TProtocol prot) {
		}

		/** Callers hold the accounts lock. */
		private static Account account(String authenticationToken) throws TException {
			String username = UserStore.usernameOf(authenticationToken);
			if (username == null) {
				throw new TException("unknown authentication token");
			}
			Account account = accounts.get(username);
			if (account == null) {
				account = new Account();
				accounts.put(username, account);
			}
			return account;
		}

		private static Note stored(Account account, String guid) throws TException {
			Note note = account.notes.get(guid);
			if (note == null) {
				throw new TException("no note " + guid);
			}
			return note;
		}

		public List listNotebooks(String authenticationToken) throws TException {
			synchronized (accounts) {
				List books = new ArrayList();
				for (Notebook book : account(authenticationToken).notebooks.values()) {
					books.add(new Notebook(book));
				}
				return books;
			}
		}

		public Notebook createNotebook(String authenticationToken, Notebook notebook) throws TException {
			synchronized (accounts) {
				Account account = account(authenticationToken);
				for (Notebook book : account.notebooks.values()) {
					if (book.getName().equalsIgnoreCase(notebook.getName())) {
						throw new TException("a notebook named " + notebook.getName() + " exists");
					}
				}
				Notebook book = new Notebook(notebook);
				book.setGuid(UUID.randomUUID().toString());
				book.setUpdateSequenceNum(++account.updateCount);
				account.notebooks.put(book.getGuid(), book);
				return new Notebook(book);
			}
		}

		public Note createNote(String authenticationToken, Note note) throws TException {
			synchronized (accounts) {
				Account account = account(authenticationToken);
				if (!account.notebooks.containsKey(note.getNotebookGuid())) {
					throw new TException("no notebook " + note.getNotebookGuid());
				}
				Note copy = new Note(note);
				copy.setGuid(UUID.randomUUID().toString());
				copy.setUpdateSequenceNum(++account.updateCount);
				account.notes.put(copy.getGuid(), copy);
				return new Note(copy);
			}
		}

		public Note updateNote(String authenticationToken, Note note) throws TException {
			synchronized (accounts) {
				Account account = account(authenticationToken);
				stored(account, note.getGuid());
				if (!account.notebooks.containsKey(note.getNotebookGuid())) {
					throw new TException("no notebook " + note.getNotebookGuid());
				}
				Note copy = new Note(note);
				copy.setUpdateSequenceNum(++account.updateCount);
				account.notes.put(copy.getGuid(), copy);
				return new Note(copy);
			}
		}

		/**
		 * The three resource flags are ignored because notes here carry no resources; the service
		 * uses them to choose which resource data it sends with the note.
		 */
		public Note getNote(String authenticationToken, String guid, boolean withContent, boolean withResourcesData, boolean withResourcesRecognition, boolean withResourcesAlternateData) throws TException {
			synchronized (accounts) {
				Note note = new Note(stored(account(authenticationToken), guid));
				if (!withContent) {
					note.setContent(null);
				}
				return note;
			}
		}

		public String getNoteContent(String authenticationToken, String guid) throws TException {
			synchronized (accounts) {
				return stored(account(authenticationToken), guid).getContent();
			}
		}

		public List getNoteTagNames(String authenticationToken, String guid) throws TException {
			synchronized (accounts) {
				List tagNames = stored(account(authenticationToken), guid).getTagNames();
				return tagNames == null ? new ArrayList() : new ArrayList(tagNames);
			}
		}

		public int expungeNote(String authenticationToken, String guid) throws TException {
			synchronized (accounts) {
				Account account = account(authenticationToken);
				stored(account, guid);
				account.notes.remove(guid);
				account.expunged.put(guid, ++account.updateCount);
				return account.updateCount;
			}
		}

		/** The notes changed and the notes expunged after afterUSN, at most maxEntries of them in USN order. */
		public SyncChunk getSyncChunk(String authenticationToken, int afterUSN, int maxEntries) throws TException {
			// Notebooks take USNs in createNotebook but never show up in this chunk, unlike the
			// service's SyncChunk, which also lists changed notebooks; a USN used by a notebook
			// just yields no entry.
			synchronized (accounts) {
				Account account = account(authenticationToken);
				List notes = new ArrayList();
				List expungedNotes = new ArrayList();
				int entries = 0;
				for (int usn = afterUSN + 1; usn <= account.updateCount && entries < maxEntries; usn++) {
					for (Note note : account.notes.values()) {
						if (note.getUpdateSequenceNum() == usn) {
							notes.add(new Note(note));
							entries++;
						}
					}
					for (Map.Entry<String, Integer> gone : account.expunged.entrySet()) {
						if (gone.getValue() == usn) {
							expungedNotes.add(gone.getKey());
							entries++;
						}
					}
				}
				return new SyncChunk(notes, expungedNotes);
			}
		}

		public SyncState getSyncState(String authenticationToken) throws TException {
			synchronized (accounts) {
				return new SyncState(account(authenticationToken).updateCount);
			}
		}
	}
}
