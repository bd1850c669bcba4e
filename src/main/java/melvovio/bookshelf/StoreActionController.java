/*
 * Drives store and catalogue navigation for a bookshelf UI. handleNode, dispatchLink and routeLink
 * decide what a tapped node or link does: open a list, open a browser, follow a link directly, or
 * queue background work. To queue work, a start method sets `state`, saves the link, node or
 * document in fields, and creates `pendingRequest` with `newFlagHandle(this)`. isReady then does
 * the blocking work for the saved state and leaves a result in `errorCode`. For every state except
 * the embedded-image pass it attaches the controller and sets mode 1202, which onEvent handles by
 * reporting the error or taking the next step. A `history` stack of FeedParser lists backs goBack
 * and is cleared when navigation lands in a product window.
 */
package melvovio.bookshelf;

import app.tablestore.ByteWriter;
import app.tablestore.ValueListener;
import app.tablestore.flags.Predicate;
import app.tablestore.flags.Readiness;
import app.pages.AnnotationWriter;
import app.pages.Decoder;
import app.pages.DecoderStream;
import app.pages.Reader;
import app.resources.ResourceStrings;
import app.search.SearchBase;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;
import app.grammar.tags.ObjectStack;
import app.grammar.tags.TextBuffer;
import app.xml.XmlParser;
import app.xml.XmlTagState;

import melvovio.view.DocumentController;
import melvovio.annotation.tree.Category;
import melvovio.annotation.tree.FeedEntry;
import melvovio.annotation.tree.HistoryEntry;
import melvovio.annotation.tree.ItemRegistry;
import melvovio.annotation.tree.TreeNode;
import melvovio.formula.CellRange;
import melvovio.navdata.NavItem;
import melvovio.feed.ContentItem;
import melvovio.feed.FeedParser;
import melvovio.feed.LinkInfo;
import melvovio.plan.PlanListAdapter;
import melvovio.menu.TerminalItem;
import melvovio.menu.TerminalTab;
import melvovio.export.text.Document;

/**
 * Holds at most one queued request at a time. Each start method overwrites `state`,
 * `pendingRequest` and the fields isReady reads, so starting a second request before the first
 * completes replaces the first.
 */
public final class StoreActionController implements ValueListener, Readiness, EventListener
{ 
	// State constants
	private static final int STATE_PRODUCTS = 100;
	private static final int STATE_USER = 101;
	private static final int STATE_MESSAGE = 102;
	private static final int STATE_NONE = 103;
	private static final int STATE_YESNO = 104;
	private static final int STATE_AUTODOWNLOAD = 106;
	private static final int STATE_BROWSERURL = 107;
	private static final int STATE_REGISTER = 108;
	private static final int STATE_APPLINK = 109;
	private static final int STATE_APPEMBEDDEDIMAGE = 110;
	private static final int STATE_APPDOWNLOAD = 111;
	private static final int STATE_APPFILEIMPORT = 112;
	
	/**
	 * Selects the branch that isReady and onEvent take. STATE_NONE matches none of their branches,
	 * so with it isReady only attaches the controller to the listener.
	 */
	private int state = STATE_NONE;
	
	/**
	 * Filled only by parseActions from msg, command and title child tags. A command tag gets its
	 * own nested controller, which is parsed recursively with the same parser.
	 */
	private TextBuffer message = null;
	private StoreActionController commandHandler = null;
	/**
	 * Request target for STATE_PRODUCTS in isReady. It is built by registerBundledProduct or read
	 * from a url tag in parseActions.
	 */
	private TextBuffer url = null;
	private TextBuffer title = null;
	
	// Private members
	private Predicate pendingRequest = null;
	/**
	 * UI callback that receives results. abortIfPending and goBack set it to null, which is why
	 * most uses check it for null first.
	 */
	private ItemCallback listener = null;
	/**
	 * Links that downloadFiles processes in order. retryEntries is swapped in for a second pass,
	 * during which `retrying` is true and the post-download .pdb open check is skipped.
	 */
	private ObjectList entries = null;
	private ObjectList retryEntries = null;
	private boolean retrying;
	private boolean cancelled = false;
	/**
	 * Position of the embedded-image pass within the current document's entries. It is reset to 0
	 * at the start of each pass.
	 */
	private int itemIndex;
	private FeedParser currentDocument = null;
	private ContentItem currentNode = null;
	private TextBuffer decodedText = null;
	/**
	 * Stack of FeedParser lists whose top is the list on screen. Pushes skip a document that is
	 * already on top, so re-opening the same list does not duplicate it.
	 */
	private ObjectStack history = new ObjectStack();
	private LinkInfo currentLink = null;
	/**
	 * Result of the last isReady run, read by onEvent. 0 means success; other values choose the
	 * error text shown.
	 */
	private int errorCode = 0;
	private boolean busy = false;
	/**
	 * Makes sure listener.refresh and listener.clear are called only as a pair: notifyStart sets
	 * it and notifyEnd clears it, so repeated calls to either have no effect.
	 */
	private boolean callbackActive = false;
	private byte[] readBuffer = null;
	
	/**
	 * -1 forces readByte to refill on its first call. After the reader is exhausted the value
	 * stays at 0 or below, which is how the UTF-8 loop in isReady detects the end.
	 */
	private int bufferLength = -1;
	private int bufferPos = 0;
	
	private int bundleId = 0;
	private int pendingId = 0;
	/**
	 * Set when a locked product is tapped. After a successful download, isReady then opens the
	 * product with id `pendingId` and clears this flag.
	 */
	private boolean hasPendingPurchase = false;
	
	/**
	 * Reads the next byte through a 512-byte buffer, refilling it whenever `bufferPos` reaches
	 * `bufferLength`. Once the reader returns 0 or less it returns 0, so callers must check
	 * `bufferLength` to tell the end of input from a real zero byte.
	 */
	private byte readByte(Reader p_reader)
	{
		byte ch = 0;
		if (readBuffer == null)
		{
			readBuffer = new byte[512];
			bufferLength = -1;
			bufferPos = 0;
		}
		
		if (bufferPos >= bufferLength)
		{
			bufferLength = p_reader.readBytes(readBuffer, 0, 512);
			bufferPos = 0;
		}
		
		if (bufferLength > 0)
		{
			ch = readBuffer[bufferPos];
			bufferPos ++;
		}
		
		return ch;
	}

	/**
	 * Trims the name in place to the part after its last '/' or '\\'. For example "a/b\\c.pdb"
	 * sets start to 4 and leaves "c.pdb". A result of "." or ".." returns null, so no path
	 * component can escape the target folder.
	 */
	private static TextBuffer keepBaseName(TextBuffer p_name)
	{
		int start = 0;
		for (int i = 0; i < p_name.getLength(); i++)
		{
			char ch = p_name.charAt(i);
			if (ch == '/' || ch == '\\')
				start = i + 1;
		}
		if (start > 0)
			p_name.keepSlice(start, p_name.getLength() - start);

		if (p_name.equalsArray("..\0".toCharArray()) || p_name.equalsArray(".\0".toCharArray()))
			return null;

		return p_name;
	}
	
	/**
	 * Only media type 1 is loaded; any other type returns 0 without doing anything. The return
	 * value is 10 when the cache search finds no reader, otherwise whatever FeedParser.parse
	 * returns.
	 */
	private int loadDocument(LinkInfo p_link)
	{
		int errorCode = 0;
		
		if (p_link.getMediaType() == 1)
		{
			SearchBase host = (DocumentController.getInstance().getNoteSession()).getCache();
			TextBuffer absolutePath = p_link.getFullUrl();
			Reader reader = host.search(absolutePath.getChars(), null, null);
			
			if (reader != null)
				reader.setMode(1);
			
			if (reader != null)
			{
				// For a relation-7 link with a document already loaded, parsing continues into the
				// same FeedParser after setHeaderDone, so new entries join the existing list.
				// Otherwise a fresh parser is created.
				if (currentDocument != null && p_link.getRelation() == 7)
				{
					currentDocument.setHeaderDone();
				}
				else
				{	
					currentDocument = new FeedParser(false);
				}
				
				XmlParser parser = new XmlParser();
				parser.setSource(reader);
				parser.detachSink((Decoder) null);	
				currentDocument.addContent(absolutePath);
				errorCode = currentDocument.parse(parser);				
			}
			else
				errorCode = 10;
					
			// Called whether or not a reader was found.
			host.isReady();
		}
		return errorCode;
	}


	/**
	 * Queues the embedded-image pass over p_doc. Any earlier handle is dropped and `cancelled` is
	 * reset so the pass can run.
	 */
	private void startNavigation(FeedParser p_doc, ItemCallback p_listener)
	{
		cancelled = false;
		listener = p_listener;

		if (pendingRequest != null)
			pendingRequest = null;

		state = STATE_APPEMBEDDEDIMAGE;
		currentDocument = p_doc;
		pendingRequest = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
		pendingRequest.clearState();
	}

	// dispatches on the link's media type
	private void dispatchLink(LinkInfo p_link, ContentItem p_node, FeedParser p_doc, ItemCallback p_listener)
	{
		// Media type 1 first cancels a running image pass. It then follows the link directly when
		// the link is not relation 7 and is valid; otherwise it loads in the background through
		// routeLink. Media types not listed below are ignored.
		if (p_link.getMediaType() == 1)
		{
			abortIfPending();
			if (p_link.getRelation() != 7 && p_link.isValid())
				p_listener.followLink(p_link, p_doc);
			else
				routeLink(p_link, p_doc, p_listener);
		}
		else if (p_link.getMediaType() == 2)
		{
			// Download links mark the controller busy before handing the link to the UI. clearBusy
			// resets the flag when the download finishes or is cancelled.
			listener = p_listener;
			if (busy == false && listener != null)
				busy = true;
			p_listener.openDownload(p_link, p_node);
		}
		else if (p_link.getMediaType() == 3)
		{
			p_listener.openBrowser(p_link);
		}
		else if (p_link.getMediaType() == 9)
		{
			p_listener.openBrowser(p_link);
		}
		else if (p_link.getMediaType() == 6)
		{
			// Saves node, listener and document so that accept can later follow this node's
			// relation-9 link with the same context.
			currentNode = p_node;
			listener = p_listener;
			currentDocument = p_doc;
			TextBuffer path = p_link.getFullUrl();
			DocumentController.getInstance().getListener().loadWith(path, this);
		}
		else if (p_link.getMediaType() == 12)
		{
			if (p_link.isAvailable())
			{
				// This branch assumes media type 12 links are TerminalTab instances.
				p_listener.openList(((TerminalTab)p_link).getChildren());
			}
		}
		else if (p_link.getMediaType() == 17)
		{
			routeLink(p_link, p_doc, p_listener);
		}
		else if (p_link.getMediaType() == 16)
		{
			routeLink(p_link, p_doc, p_listener);
		}
		else if (p_link.getMediaType() == 18)
		{
			p_listener.followLink(p_link, p_doc);
		}
		else if (p_link.getMediaType() == 19)
		{
			routeLink(p_link, p_doc, p_listener);
		}
		else if (p_link.getMediaType() == 20)
		{
			routeLink(p_link, p_doc, p_listener);
		}
	}

	/**
	 * Only affects the embedded-image pass. Setting `cancelled` stops its loops in isReady, and
	 * dropping the listener prevents further dismiss callbacks.
	 */
	private void abortIfPending()
	{
		if (state == STATE_APPEMBEDDEDIMAGE)
		{
			cancelled = true;
			listener = null;
		}
	}

	private void notifyStart()
	{
		if (callbackActive == false && listener != null)
		{
			callbackActive = true;
			listener.refresh();
		}
	}

	private void notifyEnd()
	{
		if (callbackActive && listener != null)
		{
			callbackActive = false;
			listener.clear();
		}
	}

	/**
	 * Clears `busy` only while a listener is attached.
	 */
	private void clearBusy()
	{
		if (busy && listener != null)
			busy = false;
	}

	private int downloadFiles()
	{
		// Processes each queued link in turn until one fails or `cancelled` is set. A failure
		// returns at once, so later links in the list are not attempted.
		if (entries.getSize() > 0)
		{
			for (int i = 0; i < entries.getSize() && cancelled == false; i++)
			{
				LinkInfo link = (LinkInfo)entries.get(i);
				TextBuffer url = link.getFullUrl();
				SearchBase host = (DocumentController.getInstance().getNoteSession()).getCache();
				Reader reader = host.search(url.getChars(), null, null);
				if (reader == null)
				{
					host.isReady();
					return 10;
				}

				// Target folder for this download, as written by AnnotationWriter.flush.
				TextBuffer localFolder = new TextBuffer();
				(AnnotationWriter.getInstance()).flush(localFolder);

				// `range` is the final file path and `realRange` is the "_part" path written
				// during the transfer. Both are passed to merge when the download completes.
				DateTimeRange range = new DateTimeRange();
				DateTimeRange realRange = new DateTimeRange();

				TextBuffer fileName = null;
				// Takes the file name from Content-Disposition. For example, in `attachment;
				// filename="books/x.pdb"` the slice skips the 10 characters of `filename="`, cuts
				// at the next quote to get "books/x.pdb", and keepBaseName reduces it to "x.pdb".
				// If the header is absent, this link is skipped with no error.
				TextBuffer contentType = reader.readString("Content-Disposition\0".toCharArray());
				if (contentType != null)
				{
					int index = contentType.indexOfCase(0, "filename=\"\0".toCharArray(), false);
					if (index > 0)
					{
						contentType.keepSlice(index + 10, contentType.getLength() - index - 10);
						index = contentType.indexOfChar(0, '"');
						if (index > 0)
						{
							contentType.keepSlice(0, index);
							contentType = keepBaseName(contentType);
						}
						else
							contentType = null;
					}
					else
						contentType = null;

					// An unusable name, such as a missing quote or "..", fails with 18.
					if (contentType == null)
					{
						host.isReady();
						return 18;
					}

					fileName = new TextBuffer();
					fileName.setBuffer(contentType);
					link.setFeedUrl(contentType);
	
					range.setFromTexts(localFolder, fileName);

					// Inserts "_part" before the first dot: "x.pdb" becomes "x_part.pdb", and "x"
					// becomes "x_part".
					index = fileName.indexOfChar(0, '.');
					if (index >= 0)
						fileName.insertChars(fileName.indexOfChar(0, '.'), "_part\0".toCharArray());
					else
						fileName.appendChars("_part\0".toCharArray());

					realRange.setFromTexts(localFolder, fileName);
	
					Decoder decoder = (DocumentController.getInstance().getNoteSession()).newDeltaCursor(realRange);
					// Bytes already stored in the part file. This is the resume offset.
					int decoderLength = decoder.totalLength();

					int flag = 2;
					
					// A resume is attempted only when more than 1024 bytes are already stored, the
					// server reports Accept-Ranges of bytes, and the stored Last-Modified value
					// matches the server's.
					if (decoderLength > 1024)
					{
						TextBuffer acceptRanges = reader.readString("Accept-Ranges\0".toCharArray());
						if (acceptRanges != null)
							acceptRanges.trim();

						if (acceptRanges != null && acceptRanges.equalsArray("bytes\0".toCharArray()))
						{
							int modified = 0;
							TextBuffer modifiedDate = reader.readString("Last-Modified\0".toCharArray());
							if (modifiedDate != null && modifiedDate.getLength() > 0)
							{
								// Name of the companion date file. "x_part.pdb" becomes "x.mod",
								// and a name without "_part.pdb" gets ".mod" appended, so "x_part"
								// becomes "x_part.mod".
								TextBuffer date = new TextBuffer();
								date.setBuffer(fileName);
								if (date.indexOfCase(0, "_part.pdb\0".toCharArray(), false) < 0)
									date.appendChars(".mod\0".toCharArray());
								date.replaceAllOpt("_part.pdb\0".toCharArray(), ".mod\0".toCharArray(), false);
								DateTimeRange rangeDate = new DateTimeRange();
								rangeDate.setFromTexts(localFolder, date);
								Decoder dateDecoder = (DocumentController.getInstance().getNoteSession()).newDeltaCursor(rangeDate);
								if (dateDecoder != null)
								{
									dateDecoder.readFlag(1);
									dateDecoder.setPosition(0);
									DecoderStream stream = new DecoderStream();
									stream.setTarget(dateDecoder);
									stream.setMode(2);
									char[] codedDate = new char[128];
									int count = stream.readChars(codedDate, 128);
									if (count < 128)
									{
										codedDate[count] = 0;
										if (modifiedDate.equalsChars(codedDate))
											modified = 1;
									}
								}
							}
	
							// resume the partial download when the stored date still matches
							if (modified != 0)
							{
								flag = 3;
	
								host = (DocumentController.getInstance().getNoteSession()).getCache();

								ObjectList headers = new ObjectList();
								ObjectList values = new ObjectList();

								// Requests only the missing tail. With 5000 bytes stored, the
								// header is "Range: bytes=5000-".
								TextBuffer header = new TextBuffer("Range\0".toCharArray());
								TextBuffer headerValue = new TextBuffer("bytes=\0".toCharArray());
								headerValue.appendInt(decoderLength);
								headerValue.appendChars("-\0".toCharArray());
								headers.add(header);
								values.add(headerValue);

								reader = host.search(url.getChars(), headers, values);
								if (reader == null)
								{
									host.isReady();
									return 10;
								}
							}
						}
					}
					 
					// A nonzero result opening the part file with the chosen flag fails the whole
					// download with 21.
					if (decoder.readFlag(flag) != 0)
					{
						host.isReady();
						return 21;
					}

					if (flag == 3)
						decoder.setPosition(decoderLength);

					int totalLength = 0;
					contentType = reader.readString("Content-Length\0".toCharArray());
					if (contentType != null)
						totalLength = (int)contentType.toLong();

					// On a resume, Content-Length counts only the remaining bytes, so the stored
					// length is added: 5000 + 20000 gives 25000. On a fresh download, counting
					// starts from 0. A missing or zero length skips writing this entry.
					if (totalLength != 0)
					{
						if (flag == 3)
							totalLength += decoderLength;
						else
							decoderLength = 0;

						int newLength = decoderLength;

						// Saves the server's Last-Modified value into the .mod file, two bytes per
						// character, so a later interrupted download can be checked before
						// resuming.
						TextBuffer modifiedDate = reader.readString("Last-Modified\0".toCharArray());
						if (modifiedDate != null && modifiedDate.getLength() > 0)
						{
							TextBuffer date = new TextBuffer();
							date.setBuffer(fileName);
							if (date.indexOfCase(0, "_part.pdb\0".toCharArray(), false) < 0)
								date.appendChars(".mod\0".toCharArray());
							date.replaceAllOpt("_part.pdb\0".toCharArray(), ".mod\0".toCharArray(), false);
							DateTimeRange rangeDate = new DateTimeRange();
							rangeDate.setFromTexts(localFolder, date);
							Decoder dateDecoder = (DocumentController.getInstance().getNoteSession()).newDeltaCursor(rangeDate);
							if (dateDecoder.readFlag(2) == 0)
							{
								dateDecoder.setPosition(0);
								byte[] dateBytes = new byte[modifiedDate.getLength() * 2];
								ByteWriter writer = new ByteWriter();
								writer.setBuffer(dateBytes);
								for (int j = 0; j < modifiedDate.getLength(); j++)
									writer.writeShort(modifiedDate.charAt(j));

								dateDecoder.addChunk(dateBytes, modifiedDate.getLength() * 2);
								dateDecoder.fireEvent();
							}
						}

						byte[] buffer = new byte[4096];

						// Reports progress on every pass and stops once `newLength` reaches
						// `totalLength`. A read returning 0 or less before that sets `cancelled`,
						// which also ends the outer loop, and records 18.
						while (cancelled == false)
						{
							if (listener != null)
								listener.drawItem(range.getEndText(), newLength, totalLength, i + 1, entries.getSize());
	
							if (newLength == totalLength)
								break;
	
							buffer[0] = 0;
	
							int result = reader.readBytes(buffer, 4096);
							if (result > 0)
							{
								decoder.addChunk(buffer, result);
								newLength += result;
							}
							else
							{
								cancelled = true;
								if (newLength != totalLength)
									errorCode = 18;
	
								break;
							}
						}
	
						decoder.fireEvent();

						// Before the part file is merged into the final path, the product open in
						// the current window is unloaded if it is this node's item or the same
						// file.
						if (cancelled == false)
						{
							Document window = DocumentController.getInstance().getCurrentWindow();
							if (window.hasProduct())
							{
								ProductEntry product = window.getProduct();
								if ((currentNode != null && DocumentController.getInstance().getCurrentWindow().getProductId() == currentNode.getItemId()) || product.getSortKey().getEndText().equalsBuffer(range.getEndText()))
								{
									window.unloadProduct();
								}
							}

							(DocumentController.getInstance().getListener()).merge(realRange, range);

						}

						host.isReady();

						if (listener != null)
						{
							// Only a first-pass download ending in .pdb is opened to check it. A
							// nonzero result becomes 26, and any error stops the remaining links.
							if (cancelled == false && retrying == false && range.getEndText().endsWith("pdb\0".toCharArray(), false) && (Bookshelf.getInstance()).open(range) != 0)
								errorCode = 26;

							if (errorCode != 0)
								break;
						}
					}
				}
			}
		}

		return errorCode;
	}

	public final void clearHistory()
	{
		while (history.getSize() > 0)
			history.pop();
	}

	/**
	 * Key 1 follows the first relation-9 link of the remembered node, using the document and
	 * listener saved with it.
	 */
	@Override
	public final void accept(int p_key)
	{
		if (p_key == 1)
		{
			if (currentNode != null && currentNode.getLinks() != null)
			{
				ObjectList links = currentNode.getLinks();
				LinkInfo link = null;
				LinkInfo tempLink = null;
				for (int i = 0; i < links.getSize(); i++)
				{
					tempLink = (LinkInfo)links.get(i);
					if (tempLink.getRelation() == 9)
					{
						link = tempLink;
						break;
					}
				}
				if (link != null)
					dispatchLink(link, currentNode, currentDocument, listener);
			}
		}
	}

	/**
	 * Queues a STATE_PRODUCTS load of a store command URL with the bundle id appended.
	 * `currentLink` is invalidated because onEvent tests its validity to decide whether to show
	 * the list or open its first entry.
	 */
	public final void registerBundledProduct(int p_bundleId, ItemCallback p_listener)
	{
		cancelled = false;
		listener = p_listener;
		bundleId = p_bundleId;

		if (pendingRequest != null)
			pendingRequest = null;

		state = STATE_PRODUCTS; 	

		if (currentLink == null)
			currentLink = new LinkInfo();
		currentLink.invalidate();
		
		if (url == null)
			url = new TextBuffer();

		url.assign("http://www.northwind.example/store/br4/atom/AtomStore.php?command=RegisterBundledProductId&productid=\0".toCharArray());
		url.appendInt(bundleId);
		pendingRequest = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
		pendingRequest.clearState();
	}

	/**
	 * The first "type" attribute chooses `state`. An unrecognised value leaves `state` as it was.
	 */
	public final void parseActions(XmlTagState p_tagState, XmlParser p_parser)
	{
		boolean done = false;
		for (int i = 0; i < p_tagState.getAttributeCount() && done == false; i++)
		{
			if (p_tagState.getAttributeName(i).equalsArray("type\0".toCharArray()))
			{
				done = true;
				if (p_tagState.getAttributeValue(i).equalsArray("storelink\0".toCharArray()))
					state = STATE_PRODUCTS;
				else if (p_tagState.getAttributeValue(i).equalsArray("pass\0".toCharArray()))
					state = STATE_USER;
				else if (p_tagState.getAttributeValue(i).equalsArray("okmsg\0".toCharArray()))
					state = STATE_MESSAGE;
				else if (p_tagState.getAttributeValue(i).equalsArray("noop\0".toCharArray()))
					state = STATE_NONE;
				else if (p_tagState.getAttributeValue(i).equalsArray("yesnomsg\0".toCharArray()))
					state = STATE_YESNO;
				else if (p_tagState.getAttributeValue(i).equalsArray("yesnomsg\0".toCharArray()))
					state = STATE_YESNO;
				else if (p_tagState.getAttributeValue(i).equalsArray("browserurl\0".toCharArray()))
					state = STATE_BROWSERURL;
				else if (p_tagState.getAttributeValue(i).equalsArray("purchase\0".toCharArray()))
					state = STATE_REGISTER;
			}
		}

		// Reads child tags until the closing tag or a nonzero parser result.
		int result = p_parser.parse(p_tagState);
		while (result == 0 && p_tagState.isClosingTag() == false)
		{
			if (p_tagState.getTagText().equalsArray("url\0".toCharArray()))
			{
				if (url == null)
					url = new TextBuffer();
				p_parser.readText(p_tagState, url);
			}
			else if (p_tagState.getTagText().equalsArray("msg\0".toCharArray()))
			{
				if (message == null)
					message = new TextBuffer();
				p_parser.readText(p_tagState, message);
			}
			else if (p_tagState.getTagText().equalsArray("command\0".toCharArray()))
			{
				if (commandHandler == null)
					commandHandler = new StoreActionController();
				commandHandler.parseActions(p_tagState, p_parser);
			}
			else if (p_tagState.getTagText().equalsArray("title\0".toCharArray()))
			{
				if (title == null)
					title = new TextBuffer();
				p_parser.readText(p_tagState, title);
			}

			result = p_parser.parse(p_tagState);
		}
	}

	/**
	 * Pops the list being shown. If one remains, it is shown again and its image pass restarted;
	 * otherwise the UI is closed. `listener` is null afterwards, so that image pass runs without
	 * dismiss callbacks.
	 */
	public final void goBack(ItemCallback p_listener)
	{
		abortIfPending();
		
		listener = p_listener;
		history.pop();
		if (history.getSize() > 0)
		{
			currentDocument = (FeedParser)(history.peek());
			this.startNavigation(currentDocument, p_listener);
			listener.openList(currentDocument);
		}
		else
		{
			currentDocument = null;
			listener.close();
		}
		listener = null;
	}

	/**
	 * Checks the node's kind flags in order. The pinned test is separate from the chain that
	 * starts with isSelected, so both can act on one node. Anything not consumed falls back to the
	 * node's links: the first relation-0 link, else the first relation-7 link. With neither, HTML
	 * is shown only if the node has a child list or a relation-8 link.
	 */
	public final void handleNode(ContentItem p_node, FeedParser p_doc, ItemCallback p_listener)
	{
		boolean consumed = false;

		// A pinned item with buttons opens its child list; any other pinned item gets onRecycle.
		if (p_node.isPinned())
		{
			if (((TerminalItem)p_node).hasButtons())
			{
				FeedParser doc = ((TerminalItem)p_node).getChildList();
				if (doc != history.peek())
					history.push(doc);

				p_listener.openList(doc);
			}
			else
			{
				p_node.onRecycle();
			}
			consumed = true;
		}

		if (p_node.isSelected())
		{
			if (((NavItem)p_node).hasFeed())
			{
				FeedParser doc = ((NavItem)p_node).isEmpty();
				if (doc != history.peek())
					history.push(doc);

				p_listener.openList(doc);
			}
			else
			{
				p_node.onRecycle();
				p_listener.close();
			}
			consumed = true;
		}
		else if (p_node.isPromoted())
		{
			ShelfItem shelfNode = (ShelfItem)p_node;
			if (shelfNode.isSelectable())
			{
				// The id is remembered for both outcomes. A locked product also sets
				// `hasPendingPurchase`, so isReady opens it after a successful download.
				pendingId = ((ProductEntry)shelfNode).getItemId();

				if (((ProductEntry)shelfNode).isLocked())
				{
					hasPendingPurchase = true;
					DocumentController.getInstance().openProduct(null, (ProductEntry)shelfNode);
				}
				else 
				{
					// An unlocked product opens directly, and the list navigation is discarded.
					DocumentController.getInstance().openProduct(null, (ProductEntry)shelfNode);
					while (history.getSize() > 0)
						history.pop();

					p_listener.close();
					(DocumentController.getInstance()).getCurrentWindow().redraw();
				}
				consumed = true;
			}						
			else if (shelfNode.isEmpty())
			{
				FeedParser doc = ((ShelfNode)shelfNode).getChildren();
				if (doc != history.peek())
					history.push(doc);
	
				p_listener.openList(doc);
				consumed = true;
			}
		}
		else if (p_node.isFeatured())
		{
			TreeNode shelfNode = (TreeNode)p_node;
			if (shelfNode.isSelectable() == true)
			{
				if (p_listener != null)
				{
					FeedEntry feedEntry = (FeedEntry)shelfNode;
					p_listener.showEntry(feedEntry);
				}
				consumed = true;
			}
			else if (shelfNode.isFolder() == true)
			{
				FeedParser doc = ((Category)shelfNode).buildTree();
				if (doc != history.peek())
					history.push(doc);
	
				p_listener.openList(doc);
				consumed = true;
			}
			else if (shelfNode.isEmpty() == true || shelfNode.isExpandable())
			{
				// If the window already shows this node's product at the same start cell, the UI
				// just closes.
				Document win = DocumentController.getInstance().getWindowTree().getActiveWidget();
				ProductEntry product = win.getProduct();
				CellRange range = new CellRange();
				win.storePosition(range);
	
				if (shelfNode.getRange().sameStart(range) && product.getItemId() == shelfNode.getItemId())
				{
					consumed = true;
					p_listener.close();
				}
				
				if (consumed == false)
				{	
					boolean handled5 = false;
					// A range with sheet, row or column of 0 or less, or a collapsible node,
					// switches to the node's product; if Bookshelf cannot find that product,
					// nothing happens. A fully valid range instead loads the default product
					// unless bit 0 of the current product's flags is set, then jumps to the range.
					if (shelfNode.getRange().getSheetIndex() <= 0 || shelfNode.getRange().getFirstRow() <= 0 || shelfNode.getRange().getFirstCol() <= 0 || shelfNode.isCollapsible())
					{
						if (product.getItemId() != shelfNode.getItemId())
						{
							ProductEntry newProduct = Bookshelf.getInstance().findById(shelfNode.getItemId());
							if (newProduct != null)
							{
								win.pushHistory();
								win.loadProduct(newProduct);
								handled5 = true;
							}
						}
						else
						{
							handled5 = true;
							win.pushHistory();
						}
	
						if (handled5)
						{
							win.restorePosition(shelfNode.getRange());
							win.setDirty(true);
	
							while (history.getSize() > 0)
								history.pop();
		
							p_listener.close();
						}
					}
					else
					{
						if ((product.getFlags() & 0x1) == 0)
							win.loadProduct(DocumentController.getInstance().getDefaultProduct());
						
						win.pushHistory();
						win.restorePosition(shelfNode.getRange());
						win.setDirty(true);
	
						while (history.getSize() > 0)
							history.pop();
	
						p_listener.close();
					}
				}
				consumed = true;
			}
			else if (shelfNode.isCollapsible())
			{
				// Moves through window history when the node is a HistoryEntry next to the stored
				// current entry of this window kind. Inside this block the local `history` shadows
				// the list-stack field.
				TreeNode nodeTest = shelfNode;

				Document win = DocumentController.getInstance().getWindowTree().getActiveWidget();
				ProductEntry product = win.getProduct();
				CellRange range = new CellRange();
				win.storePosition(range);

				if (nodeTest.getRange().sameStart(range) && product.getItemId() == nodeTest.getItemId())
				{
					consumed = true;
					p_listener.close();
				}

				if (nodeTest.isCollapsible() && consumed == false)
				{
					int index = (DocumentController.getInstance()).getWindowTree().kindOf(win);
					HistoryEntry history = (HistoryEntry)nodeTest;
					HistoryEntry stored = (ItemRegistry.openStorage()).findEntry(index);
					// The previous entry steps back once. The next entry steps forward once, or
					// twice when the stored entry does not match the position shown. The stored
					// entry itself steps forward once.
					if (stored.getPreviousEntry() == history)
					{
						win.historyBack();
						p_listener.close();
						consumed = true;
					}
					else
					{
						if (stored.getNextEntry() == history)
						{
							if (stored.getRange().sameStart(range) && stored.getItemId() == product.getItemId())
								;
							else
								win.historyForward();
							win.historyForward();
							p_listener.close();
							consumed = true;
						}
						else
						{
							if (stored == history)
							{
								win.historyForward();
								p_listener.close();
								consumed = true;
							}
						}
					}
				}
				// Same range logic as in the featured branch above, used when the node is not an
				// adjacent history entry.
				if (consumed == false)
				{	
					boolean handled7 = false;
					if (shelfNode.getRange().getSheetIndex() <= 0 || shelfNode.getRange().getFirstRow() <= 0 || shelfNode.getRange().getFirstCol() <= 0 || shelfNode.isCollapsible())
					{
						if (product.getItemId() != shelfNode.getItemId())
						{
							ProductEntry newProduct = Bookshelf.getInstance().findById(shelfNode.getItemId());
							if (newProduct != null)
							{
								win.pushHistory();
								win.loadProduct(newProduct);
								handled7 = true;
							}
						}
						else
						{
							handled7 = true;
							win.pushHistory();
						}
	
						if (handled7)
						{
							win.restorePosition(shelfNode.getRange());
							win.setDirty(true);
	
							while (history.getSize() > 0)
								history.pop();
		
							p_listener.close();
						}
						consumed = true;
					}
					else
					{
						if ((product.getFlags() & 0x1) == 0)
							win.loadProduct(DocumentController.getInstance().getDefaultProduct());
						
						win.pushHistory();
						win.restorePosition(shelfNode.getRange());
						win.setDirty(true);
	
						while (history.getSize() > 0)
							history.pop();
	
						p_listener.close();
					}
				}
			}
		}

		if (consumed == false)
		{
			LinkInfo selectedLink = null;

			ObjectList list = p_node.getLinks();
			if (list != null)
			{
				for (int i = 0; i < list.getSize(); i++)
				{
					LinkInfo link = (LinkInfo)list.get(i);
					if (link.getRelation() == 0)
					{
						selectedLink = link;
						break;
					}
				}
	
				if (selectedLink == null)
				{
					for (int i = 0; i < list.getSize(); i++)
					{
						LinkInfo link = (LinkInfo)list.get(i);
						if (link.getRelation() == 7)
						{
							selectedLink = link;
							break;
						}
					}
				}
			}

			if (selectedLink != null)
			{
				LinkInfo link = selectedLink;
				dispatchLink(link, p_node, p_doc, p_listener);
			}
			else
			{
				boolean hasChildLink = false;
	
				// Decides between showing HTML and doing nothing when the node has no usable link.
				if (p_node instanceof ShelfItem && ((ShelfItem)p_node).getChildList() != null)
					hasChildLink = true;
	
				if (hasChildLink == false && list != null)
				{
					for (int i = 0; hasChildLink == false && i < list.getSize(); i++)
					{
						if (((LinkInfo)list.get(i)).getRelation() == 8)
							hasChildLink = true;
					}
				}

				if (hasChildLink)
					p_listener.showHtml(p_node, p_doc);
			}
		}
	}

	/**
	 * A null document is ignored. Otherwise the stack is reset to hold just this root.
	 */
	public final void setRootDocument(FeedParser p_doc)
	{
		if (p_doc != null)
		{
			if (history.getSize() != 0)
				history.clear();

			currentDocument = p_doc;
			history.push(p_doc);
		}
	}

	/**
	 * Replaces the top list with p_doc, or simply pushes it when the stack is empty, and shows it.
	 */
	public final void replaceDocument(FeedParser p_doc, ItemCallback p_listener)
	{
		if (history.getSize() > 0)
			history.pop();
		history.push(p_doc);
		listener = p_listener;
		listener.openList(p_doc);
	}

	/**
	 * Queues a download. isReady downloads this link first, then every other media-type-2 link of
	 * the node.
	 */
	public final void startLinkRequest(LinkInfo p_link, ContentItem p_node, ItemCallback p_listener)
	{
		cancelled = false;
		listener = p_listener;

		if (pendingRequest != null)
			pendingRequest = null;

		state = STATE_APPDOWNLOAD; 	
	
		currentLink = p_link;
		currentNode = p_node;
		pendingRequest = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
		pendingRequest.clearState();
	}

	/**
	 * Queues fetching the link's text into the node. notifyStart signals the UI now, and onEvent
	 * adds the node's built HTML when the request completes.
	 */
	public final void startTextRequest(LinkInfo p_link, ContentItem p_node, FeedParser p_doc, ItemCallback p_listener)
	{
		cancelled = false;
		listener = p_listener;
		notifyStart();
	
		if (pendingRequest != null)
			pendingRequest = null;

		state = STATE_APPFILEIMPORT; 	

		currentLink = p_link;
		currentDocument = p_doc;
		currentNode = p_node;
		pendingRequest = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
		pendingRequest.clearState();
	}

	public final void routeLink(LinkInfo p_link, FeedParser p_doc, ItemCallback p_listener)
	{
		cancelled = false;
		listener = p_listener;

		// Media types 1 and 2 load in the background under STATE_APPLINK. Types 16, 18 and 20 go
		// to the plan store right away, and 17 and 19 do nothing. In those branches the local
		// `listener` shadows the field.
		if (p_link.getMediaType() == 1 || p_link.getMediaType() == 2)
		{
			notifyStart();

			if (pendingRequest != null)
				pendingRequest = null;

			state = STATE_APPLINK; 	

			currentLink = p_link;
			currentDocument = p_doc;
			pendingRequest = DocumentController.getInstance().getNoteSession().newFlagHandle(this);
			pendingRequest.clearState();
		}
		else if (p_link.getMediaType() == 16)
		{
			PlanListAdapter listener = DocumentController.getInstance().getAnnotationStore();
			if (listener != null)
			{
				FeedParser doc = listener.findPlanByKey(p_link.getHref());
				if (doc != null)
					p_listener.openList(doc);
			}
		}
		else if (p_link.getMediaType() == 17)
		{
		}
		else if (p_link.getMediaType() == 18)
		{
			PlanListAdapter listener = DocumentController.getInstance().getAnnotationStore();
			if (listener != null)
			{
				FeedParser doc = listener.findDayByKey(p_link.getHref());
				if (doc != null)
					p_listener.openList(doc);
			}
		}
		else if (p_link.getMediaType() == 19)
		{
		}
		else if (p_link.getMediaType() == 20)
		{
			PlanListAdapter listener = DocumentController.getInstance().getAnnotationStore();
			if (listener != null)
				listener.applyProgressUpdate(p_link.getHref());
		}
	}

	/**
	 * Requires `currentDocument` to be set. Nothing happens unless the document has a search link.
	 */
	public final void search(char[] p_text, ItemCallback p_listener)
	{
		if (currentDocument.hasLink())
		{
			listener = p_listener;

			// Normalises the query. For example "war and\tpeace!" has its tab turned into a space,
			// runs of spaces collapsed, listed punctuation removed, and spaces encoded, giving
			// "war%2band%2bpeace".
			TextBuffer string = new TextBuffer(p_text);
			string.stripPunctuation();
			string.trim();

			string.replaceAllOpt("\n\0".toCharArray(), " \0".toCharArray(), false);
			string.replaceAllOpt("\r\0".toCharArray(), " \0".toCharArray(), false);
			string.replaceAllOpt("\t\0".toCharArray(), " \0".toCharArray(), false);

			while (string.indexOfCase(0, "  \0".toCharArray(), false) >= 0)
				string.replaceAllOpt("  \0".toCharArray(), " \0".toCharArray(), false);

			string.removeChars("+=!@#$%^&[]()-_?/\\|\"'<,>.:;{}[]~`\0".toCharArray());

			string.replaceAllOpt(" \0".toCharArray(), "%2b\0".toCharArray(), false);

			LinkInfo link = currentDocument.getLink();
			TextBuffer tempUrl = link.getHref();
			TextBuffer url = new TextBuffer();
			url.setBuffer(tempUrl);
			// Substitutes the query into the link's {searchTerms} template. A new link with the
			// template's media type and relation is then dispatched as if it had been tapped.
			url.replaceAllOpt("{searchTerms}\0".toCharArray(), string.getChars(), false);

			if (currentLink != null)
				currentLink = null;

			currentLink = new LinkInfo();

			currentLink.setHref(url);
			currentLink.setMediaType(link.getMediaType());
			currentLink.setRelation(link.getRelation());

			dispatchLink(currentLink, currentNode, currentDocument, listener);
		}
	}

	// event 1202 is posted when a background request has finished
	@Override
	public final boolean onEvent(int p_eventId, long p_param1, long p_param2, boolean p_requested, Object p_source)
	{
		// Only event 1202 is handled; any other id returns false with no changes.
		boolean handled = false;

		if (p_eventId == 1202) 
		{
			handled = true;
	
			// Ends the request before reporting: the handle is dropped and the controller is
			// detached from the listener.
			pendingRequest = null;
			(DocumentController.getInstance().getListener()).detach(this);
	
			notifyEnd();
			if (errorCode != 0)
			{
				boolean needImport = false;

				if (listener != null)
				{	
					// Maps `errorCode` to a message, using the generic label for codes not listed.
					// Codes 17, 18, 19, 21 and 26 also clear the busy flag.
					char[] dialogText = ResourceStrings.labelError;
					switch (errorCode)
					{
					case 12:
						dialogText = ResourceStrings.errorInvalidLogin;
						break;
					case 15:
						dialogText = ResourceStrings.messageNoBooks;
						break;
					case 18:
						dialogText = ResourceStrings.errorDownloadFile;
						needImport = true;
						break;
					case 19:
						dialogText = ResourceStrings.errorNoMediaCard;
						needImport = true;
						break;
					case 21:
						dialogText = ResourceStrings.errorFileWrite;
						needImport = true;
						break;
					case 10:
						dialogText = ResourceStrings.errorServerAccess;
						break;
					case 11:
						dialogText = ResourceStrings.errorWebMySqlQuery;
						break;
					case 14:
						dialogText = ResourceStrings.messageStoreLoginRequired;
						break;
					case 204:
						dialogText = ResourceStrings.errorTextStreamOpen;
						break;
					case 401:
						dialogText = ResourceStrings.errorXmlAttribute;
						break;
					case 400:
					case 402:
						dialogText = ResourceStrings.errorXmlEndTag;
						break;
					case 403:
						dialogText = ResourceStrings.errorXmlMismatchedTags;
						break;
					case 17:
						dialogText = ResourceStrings.errorBlackBerryPermission;
						needImport = true;
						break;
					case 20:
						dialogText = ResourceStrings.errorServerContentLength;
						break;
					case 23:
						dialogText = ResourceStrings.errorWebPageAccess;
						break;
					case 24:
						dialogText = ResourceStrings.errorInvalidUrl;
						break;
					case 25:
						dialogText = ResourceStrings.errorWebPageNotFound;
						break;
					case 22:
						dialogText = ResourceStrings.errorInternetAccess;
						break;
					case 26:
						dialogText = ResourceStrings.errorNotCompatibleFile;
						needImport = true;
						break;
					}
					notifyEnd();
					if (needImport)
						clearBusy();
					listener.setText(errorCode, dialogText);
				}
			}
			else
			{
				// On success, a loaded list is shown and pushed unless it is already on top, and
				// its image pass is started. When the link is invalid and the list sets
				// auto-select 1, the first entry is handled as if tapped instead.
				if (state == STATE_PRODUCTS)
				{
					if (listener != null)
					{
						FeedParser doc = currentDocument;
						if (currentLink == null || currentLink.isValid() || doc.getAutoSelect() != 1)
						{
							currentDocument = null;
							startNavigation(doc, listener);
							if (doc != history.peek())
								history.push(doc);

							listener.openList(doc);
						}
						else
						{
							if (doc.countEntries() > 0)
							{
								ContentItem nextNode = doc.getEntry(0);
								if (nextNode != null)
									handleNode(nextNode, doc, listener);
							}
						}
					}
				}
				else if (state == STATE_APPLINK)
				{
					if (listener != null)
					{
						FeedParser doc = currentDocument;
						currentDocument = null;
						if (currentLink == null || currentLink.isValid() || doc.getAutoSelect() != 1)
						{
							if (doc != history.peek())
								history.push(doc);

							listener.openList(doc);
							startNavigation(doc, listener);
						}
						else
						{
							if (doc.countEntries() > 0)
							{
								ContentItem nextNode = doc.getEntry(0);
								if (nextNode != null)
									handleNode(nextNode, doc, listener);
							}
						}
					}
				}
				else if (state == STATE_AUTODOWNLOAD || state == STATE_APPDOWNLOAD)
				{
					clearBusy();
				}
				else if (state == STATE_APPFILEIMPORT)
				{
					if (listener != null)
					{
						if (currentNode != null)
							listener.addItem(currentNode.buildHtml());
					}
				}	
			}
		}

		return handled;
	}

	/**
	 * A buy-now store link dispatches the node's first relation-1 link, and a download store link
	 * its first relation-6 link. Returns true only when a link was dispatched.
	 */
	public final boolean handleStoreLink(TextBuffer p_href, ContentItem p_node, FeedParser p_doc, ItemCallback p_listener)
	{
		boolean handled = false;

		boolean buyNow = false;
		boolean download = false;

		if (p_href.indexOfCase(0, "www.northwind.example/cat_buynow\0".toCharArray(), false) >= 0)
			buyNow = true;

		else if (p_href.indexOfCase(0, "www.northwind.example/cat_download\0".toCharArray(), false) >= 0)
			download = true;
	

		if ((buyNow || download) && p_node.getLinks() != null)
		{
			ObjectList links = p_node.getLinks();
			LinkInfo selectedLink = null;
			for (int i = 0; i < links.getSize(); i++)
			{
				LinkInfo link = (LinkInfo)links.get(i);

				if ((buyNow && link.getRelation() == 1) || (download && link.getRelation() == 6))
				{
					selectedLink = link;
					break;
				}
			}
			if (selectedLink != null)
			{
				LinkInfo link = selectedLink;
				dispatchLink(link, p_node, p_doc, p_listener);
				handled = true;
			}
		}

		return handled;
	}

	/**
	 * Affects only downloads. Setting `cancelled` stops the transfer loops in downloadFiles at
	 * their next check.
	 */
	public final void cancel()
	{
		if (state == STATE_APPDOWNLOAD || state == STATE_AUTODOWNLOAD)
		{
			cancelled = true;
			clearBusy();
		}
	}
	
	/**
	 * Does the blocking work for the current `state`. It resets `errorCode` first and always
	 * returns true.
	 */
	public final boolean isReady()
	{
		errorCode = 0;
		if (state == STATE_PRODUCTS)
		{
			LinkInfo nextLink = new LinkInfo();
			nextLink.setHref(url);
			nextLink.setMediaType(1);
			errorCode = loadDocument(nextLink);
		}
		else if (state == STATE_APPLINK)
		{
			errorCode = loadDocument(currentLink);
		}
		else if (state == STATE_APPEMBEDDEDIMAGE)
		{
			ContentItem node;
			FeedParser doc = currentDocument;
			if (doc != null && doc.countEntries() > 0)
			{
				boolean complete = false;

				while (complete == false && cancelled == false)
				{
					itemIndex = 0;

					while (doc != null && doc.countEntries() > 0 && itemIndex < doc.countEntries() && errorCode == 0 && cancelled == false)
					{
						node = doc.getEntry(itemIndex);
						if (node != null && node.getLinks() != null)
						{
							ObjectList links = node.getLinks();
							boolean found = false;
							for (int i = 0; i < links.getSize(); i++)
							{
								LinkInfo link = (LinkInfo)links.get(i);
								if ((link.getRelation() == 4 || link.getRelation() == 2))
								{
									if (link.getHref().endsWithExact("embed://\0".toCharArray()))
										found = true;
								}
							}

							if (found == false && node.getImage() == null)
							{
								ObjectList list = node.getLinks();
								boolean done = false;
								for (int i = 0; done == false && i < list.getSize() && cancelled == false; i++)
								{
									LinkInfo link = (LinkInfo)list.get(i);
									if ((link.getRelation() == 2 || link.getRelation() == 4) &&
											(link.getMediaType() == 5 || link.getMediaType() == 4))
									{
										SearchBase host = (DocumentController.getInstance().getNoteSession()).getCache();
										TextBuffer absolutePath = link.buildUrl(false);
										Reader reader = host.search(absolutePath.getChars(), null, null);
										if (reader == null)
										{
											errorCode = 0;
										}
										else
										{
											TextBuffer length = reader.readString("Content-Length\0".toCharArray());
											if (length != null)
											{
												int len = (int)length.toLong();

												// The extra 100 bytes cover the last read
												// overshooting the length. With len 250, reads of
												// 100, 100 and 100 give 300, which is within 350,
												// and the loop stops once the total reaches len.
												byte[] data = new byte[len + 100];

												int position = 0;
												int size = reader.readBytes(data, position, 100);
												int totalSize = size;
												while (size > 0 && totalSize < len && cancelled == false)
												{
													size = reader.readBytes(data, totalSize, 100);
													totalSize += size;
												}

												if (cancelled == false)
													node.cacheImage(data, totalSize, link);
											}
											else
												errorCode = 20;
										}
										host.isReady();

										// Network errors are cleared, so one unreachable image
										// does not stop the pass. A missing Content-Length (20)
										// does stop it, and is cleared after the loop.
										if (errorCode == 10 ||
												errorCode == 22 ||
												errorCode == 23 ||
												errorCode == 25 ||
												errorCode == 24)
											errorCode = 0;	

										if (listener != null && cancelled == false)
											listener.dismiss();

										done = true;
									}
								}
							}
						}
						itemIndex ++;
					}
					complete = true;
				}
			}
			if (errorCode == 20)
				errorCode = 0;

		}
		else if (state == STATE_APPDOWNLOAD)
		{
			if (entries == null)
				entries = new ObjectList();
			if (retryEntries == null)
				retryEntries = new ObjectList();

			entries.clear();
			retryEntries.clear();

			// Downloads `currentLink` first, followed by the node's other media-type-2 links.
			if (currentLink != null)
			{
				entries.add(currentLink);
				LinkInfo entry = null;
				if (currentNode != null)
				{
					ObjectList links = currentNode.getLinks();
					if (links != null)
					{
						for (int i = 0; i < links.getSize(); i++)
						{
							entry = (LinkInfo)links.get(i);
							if (entry != currentLink && entry.getMediaType() == 2)
								entries.add(entry);
						}
					}
				}
			}

			int result = 0;
			retrying = false;
			result = downloadFiles();

			// A second pass runs only when the first succeeded and retry links exist.
			if (result == 0 && retryEntries != null && retryEntries.getSize() > 0)
			{
				entries = retryEntries;
				retryEntries = null;
				retrying = true;
				result = downloadFiles();
			}

			// Completes a locked-product tap: the UI is closed and the product remembered in
			// `pendingId` is opened.
			if (hasPendingPurchase && result == 0)
			{
				hasPendingPurchase = false;
				listener.close();
				listener = null;

				DocumentController.getInstance().openProduct(null, (Bookshelf.getInstance()).findById(pendingId));
			}
			errorCode = result;
		}
		else if (state == STATE_APPFILEIMPORT)
		{
			LinkInfo link = currentLink;
			SearchBase host = (DocumentController.getInstance().getNoteSession()).getCache();
			Reader reader = host.search(link.getFullUrl().getChars(), null, null);
			
			if (reader != null)
			{
				if (decodedText == null)
					decodedText = new TextBuffer();

				decodedText.clear();

				// decode the UTF-8 stream into characters
				byte first = readByte(reader);
				while (bufferLength > 0 && cancelled == false)
				{
					char c = 0;
					
					if ((first & 0x80) == 0)
						c = (char)first;
					else if ((first & 0xE0) == 0xC0)
					{
						byte second = readByte(reader);
						c = (char)(((first & 0x1F) << 6) | (second & 0x3F));
					}
					else
					{
						byte second = readByte(reader);
						byte third = readByte(reader);
						c = (char)(((first & 0xF) << 12) | ((second & 0x3F) << 6) | (third & 0x3F));
					}

					decodedText.appendChar(c);
					first = readByte(reader);
				}
					
				// Dropping the buffer makes the next import start with a fresh refill.
				readBuffer = null;
			}
			
			// Runs whether or not a reader was found, and this state always reports success.
			currentNode.setContent(decodedText);
			host.isReady();
			errorCode = 0;
		}

		// Every state except the image pass attaches the controller with mode 1202, the event id
		// onEvent handles, so the image pass gets no completion step there.
		if (state != STATE_APPEMBEDDEDIMAGE)
		{
			(DocumentController.getInstance().getListener()).attach(this);
			(DocumentController.getInstance().getListener()).setMode(1202);
		}

		return true;
	}
}
