/*
 * Turns a marked-up TextBuffer into calls on a TextSource and records in a RecordBuffer.
 * parseInput reads one character at a time through readChar, decodes '&u' and '&#' references,
 * treats '<' (or a newline once enableNewlineStop was called) as the start of a tag, and splits
 * the text between tags into word runs at whitespace. Word runs go through processSegment and
 * processWordRun, which peel off ASCII punctuation and hand each piece to the source. Tags are
 * read into a name, a value after '=' and attribute pairs, then handled by a long chain of name
 * checks. positionStack maps each buffered character back to its input position so that
 * sourceOffset can point at the piece just handed over.
 */
package melvovio.codec2;

import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.formula.CellRange;

public final class MarkupParser {
	private static long warnCount = 0L;	// Unknown-tag warnings written so far; at most 100 are reported.

	private boolean suppressOutput;      // Set by a tag whose content is dropped until its end tag.
	/**
	 * Input position of the piece most recently handed to the source, taken from positionStack, or
	 * the position of the '<' for a tag; read through getSourceOffset.
	 */
	private int sourceOffset;
	/**
	 * Starts at 1 and goes up for every '\n' read, inside tags and attribute values as well as in
	 * text; each record written to the RecordBuffer carries its current value.
	 */
	private int lineNumber;
	/**
	 * Receives every word, punctuation mark and tag effect; whenever a call's value is stored in
	 * result and is true, parseInput stops after the current step.
	 */
	private TextSource source;

	private boolean inSkipBlock;         // Inside a block whose text is collected instead of split into words.
	private boolean inNoWiki;            // Inside a block whose text is also captured in pendingText.
	private boolean inRawBlock;          // Like inNoWiki, for a second kind of block.

	/**
	 * Limit on styled records in the RecordBuffer; parseInput returns as soon as this count is
	 * reached.
	 */
	private int maxNodes;
	/**
	 * Limit on plain records in the RecordBuffer, checked alongside maxNodes at the start of each
	 * step.
	 */
	private int maxBytes;
	/**
	 * Receives a copy of the words, whitespace and punctuation written while inNoWiki or
	 * inRawBlock is set; cleared when such a block opens or closes.
	 */
	private TextBuffer pendingText;
	/**
	 * Set by parseInput; readChar needs it, so nothing may read characters before parseInput has
	 * started.
	 */
	private TextBuffer in;
	/**
	 * Index in the input of the next character to read; it moves only forward, one step for each
	 * readChar call.
	 */
	private int inputPosition;
	/**
	 * Counts characters read since the start of the current main-loop step; zeroed at each step
	 * and again after each tag.
	 */
	private int charsRead;

	private int[] positionStack;		// Input position at the start of each of the last characters read.
	private int stackDepth;				// Number of valid entries in positionStack.

	private boolean newlineTerminates;     // A newline is handled like a tag boundary.
	private boolean atLineStart;           // Set after whitespace, cleared once a word run was written.
	private boolean sawParagraphBreak;     // The line number correction was already applied.

	public MarkupParser(TextSource source) {
		this.source = source;
		this.lineNumber = 1;
		this.inSkipBlock = false;
		this.inNoWiki = false;
		this.inRawBlock = false;
		this.maxNodes = 10;
		this.maxBytes = 500;
		this.pendingText = new TextBuffer();
		this.in = null;
		this.inputPosition = 0;
		this.charsRead = 0;
		this.positionStack = new int[250];
		this.stackDepth = 0;
		this.newlineTerminates = false;
		this.atLineStart = true;
		this.sawParagraphBreak = false;
	}

	// Reads up to the closing '>' of a tag, keeping the value after leading whitespace;
	// a quoted value is kept up to its closing quote.
	private void skipToTagEnd(TextBuffer target) {
		// All four flags use 0 and 1; a quote only counts if it is the first character that is not
		// whitespace. For the input ' "a b">' the leading space is dropped, the quote opens the
		// value, 'a b' is kept, the second quote stops copying and '>' ends the loop, leaving "a
		// b" in target.
		int quoteClosed = 0;
		int quoteEncountered = 0;
		int contentStarted = 0;
		int endLoop = 0;

		while (endLoop == 0) {
			char charInt = this.readChar();
			if (charInt == '\uffff') {
				break;
			}
			if (charInt == '\n') {
				this.lineNumber += 1;
			}
			// Before the value starts, spaces, tabs and newlines are dropped, and an opening quote
			// is consumed without being copied.
			if (contentStarted == 0) {
				if (charInt == '\"') {
					quoteEncountered = 1;
				}
				if (charInt != ' ' && charInt != '\n' && charInt != '\t') {
					contentStarted = 1;
				}
				if (quoteEncountered != 0) {
					continue;
				}
			}
			// Once the closing quote is seen nothing more is copied, but characters are still
			// consumed until '>'.
			if (quoteEncountered != 0 && charInt == '\"') {
				quoteClosed = 1;
			}
			// A '>' ends the read even inside quotes, so a quoted value cannot hold '>'; the end
			// of the input ends it too.
			if (charInt == '>') {
				endLoop = 1;
				continue;
			}
			if (quoteClosed == 0 && contentStarted != 0) {
				target.appendChar(charInt);
			}
		}
	}

	/**
	 * Formats the text of t through appendText into a 256-char buffer and writes it as one styled
	 * record at the current line; parseInput passes the current tag name here when a block opens
	 * while another one is still open.
	 */
	private void flushBuffer(TextBuffer t, RecordBuffer Out) {
		char[] content = new char[256];
		appendText(content, "".toCharArray(), t.getChars());
		Out.addStyled(content, this.lineNumber);
	}

	/**
	 * This helper and the two after it build the same way: the tag chars first, then each value
	 * through formatInt or formatString in the order of the parameters, and finally copyString
	 * into buf; they differ only in the types and order of the three values.
	 */
	private static void appendIntTriple(char[] buf, char[] tag,
			int int1, int int2, int int3) {
		TextBuffer tb = new TextBuffer();
		tb.appendChars(tag);
		tb.appendChars("".toCharArray());
		tb.formatInt(int1);
		tb.formatInt(int2);
		tb.formatInt(int3);
		TextBuffer.copyString(buf, tb.getChars());
	}

	private static void appendIntIntText(char[] buf, char[] tag,
			int int1, int int2, char[] text) {
		TextBuffer tb = new TextBuffer();
		tb.appendChars(tag);
		tb.appendChars("".toCharArray());
		tb.formatInt(int1);
		tb.formatInt(int2);
		tb.formatString(text);
		TextBuffer.copyString(buf, tb.getChars());
	}

	private static void appendIntTextInt(char[] buf, char[] tag,
			int int1, char[] text, int int2) {
		TextBuffer tb = new TextBuffer();
		tb.appendChars(tag);
		tb.appendChars("".toCharArray());
		tb.formatInt(int1);
		tb.formatString(text);
		tb.formatInt(int2);
		TextBuffer.copyString(buf, tb.getChars());
	}

	private static void appendText(char[] buf, char[] tag,
			char[] text) {
		TextBuffer tb = new TextBuffer();
		tb.appendChars(tag);
		tb.appendChars("".toCharArray());
		tb.formatString(text);
		TextBuffer.copyString(buf, tb.getChars());
	}

	private static boolean isCjkChar(char c) {	// CJK Unified Ideographs and Extension A.
		return (c >= '\u4e00' && c <= '\u9fff') ||
			   (c >= '\u3400' && c <= '\u4dbf');
	}

	// Splits the segment at a double-dash marker and writes each part as a word run.
	private boolean processSegment(TextBuffer segment, int index) {
		boolean result = false;

		if (segment.getLength() > 0) {
			// The marker is two characters long: the right part starts two characters after
			// dashPos. For a 6-char segment with the marker at 2, the left part keeps characters 0
			// and 1, the right part keeps characters 4 and 5 and is given index + 4, so its
			// positionStack lookups still match the input.
			int dashPos = segment.indexOfTail("".toCharArray(), 300);
			if (dashPos >= 0) {
				int fullLen = segment.getLength();
				TextBuffer lb = new TextBuffer(segment);
				lb.keepSlice(0, dashPos);
				int leftLen = lb.getLength();
				TextBuffer rb = new TextBuffer(segment);
				rb.keepSlice(leftLen + 2, fullLen - leftLen - 2);
				// The parts are joined with '|=', which never skips a call: the left run, the two
				// '-' characters with isNoteMarked calls around them, and the right run are all
				// written even when an earlier call already returned true.
				result |= processWordRun(lb, index);
				result |= source.isNoteMarked();
				result |= source.acceptsChar('-');
				result |= source.isNoteMarked();
				result |= source.acceptsChar('-');
				result |= source.isNoteMarked();
				result |= processWordRun(rb, index + leftLen + 2);
				// The segment is emptied here; in the else branch processWordRun empties it, so
				// the caller's text buffer is always cleared once it is non-empty.
				segment.clear();
			} else {
				result |= processWordRun(segment, index);
			}
		}

		// Every processed segment ends the current piece, so the next character recorded by
		// parseInput lands at index 0 of positionStack.
		stackDepth = 0;
		return result;
	}

	/**
	 * True for every printable ASCII character other than letters, digits and space; the third
	 * range ends just before 'a', so '_' and '`' count as punctuation.
	 */
	private static boolean isAsciiPunctuation(char c) {
		return (c >= '!' && c <= '/') ||
			   (c >= ':' && c <= '@') ||
			   (c >= '[' && c < 'a') ||
			   (c >= '{' && c <= '~');
	}

	// Writes one run: leading punctuation, the word (split again at a hyphen), then trailing punctuation.
	private boolean processWordRun(TextBuffer segment, int index) {
		// index is the position of the segment's first character inside positionStack. For
		// "(word)," at index 0, '(' is written with sourceOffset from entry 0, "word" from entry
		// 1, and ')' and ',' follow as trailing punctuation. Returns true when any source call
		// whose value is kept returns true.
		if (segment.getLength() != 0) {
			TextBuffer suffix = new TextBuffer();
			IntRef leadingCount = new IntRef();
			IntRef trailingPos = new IntRef();
			leadingCount.value = 0;
			// afterWord is 1 when the previous run was not followed by whitespace; only when it is
			// 0 does the first leading mark go through acceptsMarkedChar.
			int afterWord = !this.atLineStart ? 1 : 0;
			leadingCount.value = 0;
			trailingPos.value = 0;
			boolean result = false;

			int sourceEnd = index;
			// Strips punctuation from the front one character at a time, writing each before the
			// word; the loop stops early once the source returns true. When the segment is nothing
			// but punctuation it is consumed entirely here.
			while (!result && segment.getLength() > 0 && isAsciiPunctuation(segment.charAt(0))) {
				int prevLen = segment.getLength();
				// Entries past 250 are not recorded, so for such characters sourceOffset keeps its
				// previous value; the same check guards every lookup below.
				if (sourceEnd < 250) sourceOffset = positionStack[sourceEnd];
				if (afterWord == 0 && leadingCount.value == 0) {
					result |= source.acceptsMarkedChar(segment.charAt(0));
				}
				else {
					result |= source.acceptsChar(segment.charAt(0));
				}
				leadingCount.value++;
				if (inNoWiki || inRawBlock) pendingText.appendChar(segment.charAt(0));
				segment.keepSlice(1, prevLen - 1);
				sourceEnd++;
			}
			// A note mark separates the leading punctuation from the word only when some word text
			// is left.
			if (leadingCount.value != 0 && segment.getLength() > 0) {
				result = source.isNoteMarked() | result;
			}

			TextBuffer suffixTmp = new TextBuffer();
			// Collects trailing punctuation from the end backwards into suffixTmp, so for "word),"
			// it holds ",)" and the segment becomes "word".
			while (!result && segment.getLength() > 0) {
				int len = segment.getLength();
				int last = len - 1;
				trailingPos.value = sourceEnd + last;
				if (!isAsciiPunctuation(segment.charAt(last))) {
					break;
				}
				suffixTmp.appendChar(segment.charAt(last));
				segment.keepSlice(0, len - 1);
			}
			int slen = suffixTmp.getLength();
			suffix.clear();
			// Reversing restores the input order, turning ",)" back into "),", the order in which
			// the marks are written after the word.
			for (int i = slen - 1; i >= 0; i--) {
				suffix.appendChar(suffixTmp.charAt(i));
			}

			boolean wordResult = result | false;
			// Skipping the leading marks makes wordStart the positionStack index of the word's
			// first character.
			int wordStart = leadingCount.value + index;

			// A word that directly follows an earlier run with no whitespace in between gets a
			// note mark first; atLineStart is still the value from before this call.
			if (!this.atLineStart && segment.getLength() > 0) {
				wordResult |= source.isNoteMarked();
			}

			TextBuffer hyphenChars = new TextBuffer();
			hyphenChars.appendChars("".toCharArray());
			// Looks for any character of hyphenChars in the word; a match is later treated as a
			// split point.
			int hyphenPos = segment.indexOfAnyFrom(0, hyphenChars.getChars());
			boolean hasHyphen = hyphenPos >= 0;
			if (hasHyphen) {
				int hlen = segment.getLength();
				// A match that is the second-to-last character followed by 's' or 'S' does not
				// split the word; for a 5-char word this applies only with the match at position
				// 3.
				if (hyphenPos == hlen - 2 && (segment.charAt(hlen - 1) == 's' || segment.charAt(hlen - 1) == 'S'))
					hasHyphen = false;
			}
			// The left part ends before the match and the right part starts with the matched
			// character: for a 6-char word matched at 2, left holds 2 characters and right holds
			// 4, given index wordStart + 2. Both parts go back through processSegment.
			if (hasHyphen) {
				int hlen = segment.getLength();
				TextBuffer lb = new TextBuffer(segment);
				lb.keepSlice(0, hyphenPos);
				int leftLen = lb.getLength();
				TextBuffer rb = new TextBuffer(segment);
				rb.keepSlice(leftLen, hlen - leftLen);
				wordResult |= processSegment(lb, wordStart);
				wordResult = processSegment(rb, wordStart + leftLen) | wordResult;
			} else if (segment.getLength() > 0) {
				// An unsplit word is written whole, with sourceOffset at its first character.
				if (wordStart < 250) sourceOffset = positionStack[wordStart];
				wordResult = source.acceptsText(segment) | wordResult;
				if (inNoWiki || inRawBlock) pendingText.appendBuffer(segment);
			}

			// Trailing marks are written only if nothing so far returned true; they are copied to
			// pendingText first and then written one at a time, stopping at the first true result,
			// which then becomes the return value.
			if (!wordResult) {
				int suffixPos = trailingPos.value;
				int trailingCount;
				if (suffix.getLength() == 0) {
					trailingCount = 0;
				} else {
					if (inNoWiki || inRawBlock) pendingText.appendBuffer(suffix);
					int count = 0;
					boolean stop = false;
					while (!stop && isAsciiPunctuation(suffix.charAt(0))) {
						int sufLen = suffix.getLength();
						if (suffixPos < 250) sourceOffset = positionStack[suffixPos];
						stop = source.acceptsChar(suffix.charAt(0));
						suffixPos++;
						count++;
						suffix.keepSlice(1, sufLen - 1);
					}
					trailingCount = stop ? -1 : count;
				}
				if (trailingCount < 0) {
					wordResult = true;
				}
			}

			segment.clear();
			// Marks that a run was written, so the next run without whitespace before it gets a
			// note mark and plain leading marks.
			this.atLineStart = false;
			return wordResult;
		}
		return false;
	}

	// Returns '\uffff' at the end of the input.
	private char readChar() {
		char ch;

		if (this.inputPosition >= this.in.getLength())
			ch = '\uffff';
		else {
			this.charsRead += 1;
			ch = this.in.charAt(this.inputPosition);
			this.inputPosition += 1;
		}
		return ch;
	}

	/**
	 * Must be called before parseInput to take effect; there is no call that turns it off again.
	 */
	public final void enableNewlineStop() {
		this.newlineTerminates = true;
	}

	/**
	 * Reads from startPosition until the end of the input, until a source call stores true in
	 * result, or until the RecordBuffer reaches maxNodes styled or maxBytes plain records.
	 * lineNumber, atLineStart, sawParagraphBreak and positionStack carry over between calls on the
	 * same parser; the block flags are reset at the start of each call. getPosition tells where
	 * reading stopped.
	 */
	public final void parseInput(TextBuffer input, RecordBuffer Out, int startPosition) {
		this.in = input;
		this.inputPosition = startPosition;

		boolean result = false;

		TextBuffer text = new TextBuffer();			// plain text waiting to be split into words
		TextBuffer args = new TextBuffer();			// value read after the first '=' of a tag
		TextBuffer tag = new TextBuffer();			// tag name as read
		TextBuffer tagLower = new TextBuffer();		// lowercased copy of the tag name
		ObjectList attrs = new ObjectList();

		suppressOutput = false;
		inSkipBlock = false;
		inNoWiki = false;
		inRawBlock = false;

		while (!result) {

			this.charsRead = 0;

			// Returning here skips the final processSegment at the end of the method, so text
			// already buffered is not written when a limit is hit.
			if (Out.getStyledCount() >= this.maxNodes || Out.getPlainCount() >= this.maxBytes)
				return;

			// Records where each character of the current piece starts; the index equals the
			// character's place in text because the stack is emptied whenever a piece ends.
			if (this.stackDepth < 250) {
				this.positionStack[this.stackDepth] = this.inputPosition;
				this.stackDepth += 1;
			}

			char ch = this.readChar();

			if (ch == '\uffff')
				break;

			if (ch == '\n') {
				this.lineNumber += 1;
				if (0L > 0L && this.lineNumber > 0) {
					result = true;
					continue;
				}
			}

			int isRef;
			// References are decoded only outside suppressed content; afterwards isRef keeps the
			// decoded character from starting a tag, so a decoded '<' counts as text.
			if (!suppressOutput && ch == '&') {				// Entity references
				isRef = 1;
				ch = this.readChar();
				int isXref = 0;
				// Up to four hex digits are read. "&u0041;" gives 4 << 4 plus 1 = 65, the
				// character 'A'; the ';' after the fourth digit is read by the check below.
				if (ch == 'u') {				// Hex entity: &uXXXX;
					char[] hexBuf = new char[5];
					int i2 = 0;
					while (i2 < 4) {
						char digit = this.readChar();
						if ((digit >= '0' && digit <= '9') || (digit >= 'A' && digit <= 'F') || (digit >= 'a' && digit <= 'f')) {
							hexBuf[i2] = digit;
							i2++;
							continue;
						}
						// A ';' before four digits writes a record to Out; any other character
						// that is not a hex digit is consumed and marks the reference as bad.
						if (digit == ';') {
							Out.addStyled("".toCharArray(), this.lineNumber);
						} else {
							isXref = 1;
						}
						break;
					}
					hexBuf[4] = '\0';
					short codepoint = 0;
					for (int i3 = 0; i3 < 4; i3++) {
						char digit = hexBuf[i3];
						if (digit == '\0') break;
						// Digits are summed into a short; with a first digit of 8 or higher the
						// short goes negative, and the cast to char below restores the 16-bit
						// value, so 0xF000 still comes out as U+F000.
						codepoint += (short) ((digit >= '0' && digit <= '9' ? digit - 48
								: digit >= 'A' && digit <= 'F' ? digit - 65 + 10 : digit >= 'a' && digit <= 'f' ? digit - 97 + 10 : 0)
								<< (3 - i3) * 4);
					}
					isXref = this.readChar() != ';' ? 1 : isXref;
					ch = (char) codepoint;
				}
				else if (ch == '#') {		// Decimal entity: &#NNNNNN;
					char[] numBuf = new char[10];
					int i2;
					for (i2 = 0; i2 < 6; i2++) {
						char digit = this.readChar();
						if (digit == ';') break;
						if (digit < '0' || digit > '9') {
							isXref = 1;
							break;
						}
						numBuf[i2] = digit;
					}
					numBuf[i2] = '\0';
					TextBuffer numStr = new TextBuffer();
					numStr.assign(numBuf);
					ch = (char) numStr.toInt();
				}
				else {							// Not an entity: keep the '&'
					if (ch == '\n')
						this.lineNumber += 1;
					if (!suppressOutput)
						text.appendChar('&');
					isXref = 0;
				}
				// A bad reference writes one record to Out; the decoded character is still used as
				// text.
				if (isXref != 0)
					Out.addStyled("".toCharArray(), this.lineNumber);
			} else {
				isRef = 0;
			}

			// A tag starts at '<' that did not come from a reference, or at any newline once
			// enableNewlineStop was called, unless output is suppressed.
			if ((isRef == 0 && ch == '<') || (!suppressOutput && ch == '\n' && this.newlineTerminates)) {
				int tagPos = 0;
				// The top of positionStack is the position of the '<' or newline just read.
				if (this.stackDepth > 0) tagPos = this.positionStack[this.stackDepth - 1];

				// Text read so far is written before the tag is handled, except inside blocks,
				// where it stays buffered until the block's end tag.
				if (!suppressOutput && !inSkipBlock && !inNoWiki && !inRawBlock) {
					result = processSegment(text, 0);
					if (inNoWiki || inRawBlock) pendingText.appendChar(ch);
				}
				if (!result) {
					sourceOffset = tagPos;

					tag.clear();
					attrs.clear();
					args.clear();

					int endTag;
					int selfClosing;
					if (ch != '\n' || !this.newlineTerminates) {
						IntRef containsClosingSlashRef = new IntRef(0);
						IntRef suppressedSlashRef = new IntRef(0);		// self-closing "/>"
						charsRead = 1;
						containsClosingSlashRef.value = 0;
						int endLoop = 0;
						int containsEqualSign = 0;
						while (endLoop == 0) {
							char tc = this.readChar();
							if (tc == '\uffff') break;
							if (tc == '\n') {
								this.lineNumber += 1;
							}
							// Each '/' in the name is dropped and marks the tag as an end tag,
							// whether it comes before or after the name.
							if (tc == '/') {
								containsClosingSlashRef.value = 1;
								continue;
							}
							// The name part ends at '>'; because '/' is never stored, the check
							// for a trailing '/' here only finds one when the name held it in some
							// other way.
							if (tc == '>') {
								endLoop = 1;
								int tagLen = tag.getLength();
								if (tagLen > 0 && tag.charAt(tagLen - 1) == '/') {
									tag.keepSlice(0, tagLen - 1);
									suppressedSlashRef.value = 1;
								}
								continue;
							}
							if (containsEqualSign != 0 || tc != '=') {
								// The first space ends the name; the rest of the tag up to '>' is
								// read as name=value pairs. For <x a=1 b="c d"> the list gets (a,
								// 1) and (b, c d). The tag loop ends after this block.
								if (tc == ' ') {	// Attribute list
									TextPair attr = new TextPair();
									int attrEnd = 0;
									int inQuotes = 0;
									int afterEquals = 0;
									int nameStarted = 0;
									int readingName = 1;
									while (attrEnd == 0) {
										char ac = this.readChar();
										if (ac == '\uffff') break;
										if (ac == '\n') {
											this.lineNumber += 1;
										}
										// Inside a value, a backslash before a backslash or a
										// quote keeps just that character; before anything else
										// the backslash itself is kept and the next character is
										// handled normally.
										if (readingName == 0 && ac == '\\') {
											ac = this.readChar();
											if (ac == '\\' || ac == '\"') {
												attr.second.appendChar(ac);
												continue;
											}
											attr.second.appendChar('\\');
										}
										// While reading a name, leading whitespace is dropped but
										// later whitespace is kept, and '=' switches to the value.
										if (readingName != 0) {
											if (ac == '=') {
												readingName = 0;
												afterEquals = 1;
											} else {
												if (nameStarted == 0 && ac != ' ' && ac != '\n' && ac != '\t') {
													nameStarted = 1;
												}
												if (nameStarted != 0) {
													// Adding 32 maps ASCII 'A'..'Z' and U+0391..U+03A9
													// to lowercase; other characters are kept as they
													// are.
													char[] upperRange = "AZ".toCharArray();	// Names are lowercased, Greek capitals included
													char lower = ac >= upperRange[0] && ac <= upperRange[1] ? (char) (ac + 32)
															: ac >= '\u0391' && ac <= '\u03a9' ? (char) (ac + 32) : ac;
													attr.first.appendChar(lower);
												}
											}
											// A '>' reached while reading a name ends the list;
											// that last name is never added to attrs, so a name
											// without '=' before '>' is dropped.
											if (ac == '>') {
												int anameLen = attr.first.getLength();
												if (anameLen > 1 && attr.first.charAt(anameLen - 2) == '/') {
													attr.first.keepSlice(0, anameLen - 1);
													suppressedSlashRef.value = 1;
												}
												attrEnd = 1;
											}
											continue;
										}
										// Only a quote right after '=' opens a quoted value; any
										// other first character makes the value unquoted.
										if (afterEquals != 0 && ac == '\"') {
											inQuotes = 1;
										} else {
											if (afterEquals != 0) {
												inQuotes = 0;
											}
											// A quoted value ends at its closing quote, an
											// unquoted one at a space or '>'; a trailing '/'
											// before '>' is removed and marks the tag as
											// self-closing, as in <x a=1/>.
											if ((inQuotes != 0 && ac == '\"') || (inQuotes == 0 && ac == ' ') || (inQuotes == 0 && ac == '>')) {
												int attrValLen = attr.second.getLength();
												if (ac == '>' && attrValLen > 0 && attr.second.charAt(attrValLen - 1) == '/') {
													attr.second.keepSlice(0, attrValLen - 1);
													suppressedSlashRef.value = 1;
												}
												attrs.add(attr);
												attr = new TextPair();
												readingName = 1;
												nameStarted = 0;
											} else {
												attr.second.appendChar(ac);
											}
										}
										// An unquoted '>' ends the whole attribute list, after the
										// pending pair was stored above.
										if (inQuotes == 0 && ac == '>') {
											int attrValLen = attr.second.getLength();
											if (ac == '>' && attrValLen > 0 && attr.second.charAt(attrValLen - 1) == '/') {
												suppressedSlashRef.value = 1;
												attr.second.keepSlice(0, attrValLen - 1);
											}
											attrEnd = 1;
											afterEquals = 0;
											continue;
										}
										afterEquals = 0;
									}
									endLoop = 1;
									continue;
								}
								tag.appendChar(tc);
								continue;
							}
							// After the first '=' the name no longer grows with further '='. When
							// the name matches one of the prefixes, skipToTagEnd reads the value
							// into args and the tag read ends.
							containsEqualSign = 1;	// First '=': the rest of the tag is read into args
							if (tag.comparePrefix("".toCharArray(), 3) == 0) {
								skipToTagEnd(args);
								break;
							}
							if (tag.comparePrefix("".toCharArray(), 1) == 0) {
								skipToTagEnd(args);
								break;
							}
							if (tag.comparePrefix("".toCharArray(), 1) == 0) {
								skipToTagEnd(args);
								break;
							}
							if (tag.comparePrefix("".toCharArray(), 1) == 0) {
								skipToTagEnd(args);
								break;
							}
							if (tag.comparePrefix("".toCharArray(), 1) == 0) {
								skipToTagEnd(args);
								break;
							}
							if (tag.comparePrefix("".toCharArray(), 1) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 1) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 1) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 2) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 2) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 3) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 2) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 3) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 3) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 4) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 2) == 0) {
								skipToTagEnd(args);
							}
							else if (tag.comparePrefix("".toCharArray(), 2) == 0) {
								skipToTagEnd(args);
							}
							else {
								// When no prefix matches, the name is written as a styled record
								// and reading goes on, now appending any later '=' to the name.
								if (tag.comparePrefix("".toCharArray(), 3) != 0) {
									char[] newTag = new char[500];
									appendText(newTag, "".toCharArray(), tag.getChars());
									Out.addStyled(newTag, this.lineNumber);
									continue;
								}
								skipToTagEnd(args);
							}
							break;
						}
						if (containsClosingSlashRef.value == 1) {
							endTag = 1;
						} else {
							endTag = 0;
						}
						// A tag can be both a start tag and self-closing, as with <x a=1/>; it
						// then passes through both the start and the end handling below.
						selfClosing = suppressedSlashRef.value == 1 ? 1 : 0;
					}
					else {		// Line-by-line mode: the newline acts as a tag
						endTag = 0;
						selfClosing = 0;
						tag.assign("".toCharArray());
					}

					tagLower.clear();
					tagLower.appendBuffer(tag);
					tagLower.toLowerCase();

					// While output is suppressed, the only thing that matters is the matching end
					// tag, which turns output back on; every other tag is skipped without clearing
					// attrs or positionStack.
					if (suppressOutput && endTag != 0 && tagLower.equalsChars("".toCharArray())) {
						suppressOutput = false;
						continue;
					}
					if (!suppressOutput) {
						if (endTag == 0) {
							if (tagLower.equalsChars("".toCharArray())) {
								result = source.isOpA();
							}
							else if (tag.comparePrefix("".toCharArray(), 5) == 0) {
								// Only a list of exactly two attributes writes a record; the
								// second pair decides both the format and which values are used.
								if ((short) attrs.getSize() > 0) {
									int attSize2 = attrs.getSize();
									if ((TextPair) attrs.get(0) != null) {
										char[] newTagStr = new char[100];
										if (attSize2 == 2) {
											TextPair attTop = (TextPair) attrs.get(1);
											TextBuffer attNameVal = attTop.second;
											TextBuffer attNameKey = attTop.first;
											// A freshly made CellRange supplies the default sheet,
											// row and column values.
											CellRange cell = new CellRange();
											int sref = cell.getSheetIndex();
											int rref = cell.getFirstRow();
											int cref = cell.getFirstCol();
											int leftRef;
											int aref;
											// Three fixed values select a fixed code with aref 0;
											// a value holding a digit is used as text with aref 1;
											// anything else writes a plain record first and keeps
											// aref 0.
											if (attNameVal.equalsArray("".toCharArray())) {
												leftRef = 221;
												aref = 0;
											} else if (attNameVal.equalsArray("".toCharArray())) {
												leftRef = 220;
												aref = 0;
											} else if (attNameVal.equalsArray("".toCharArray())) {
												leftRef = 222;
												aref = 0;
											} else if (attNameVal.containsDigit()) {
												leftRef = 0;
												aref = 1;
											} else {
												Out.addPlain("".toCharArray(), this.lineNumber);
												leftRef = 0;
												aref = 0;
											}
											// With aref set, the key picks which of the three
											// coordinates is replaced by the value's text; an
											// unknown key writes a plain record and keeps all
											// three numbers.
											if (aref != 0) {
												if (attNameKey.equalsArray("".toCharArray())) {
													char[] rightTag = "".toCharArray();
													char[] rightBuf = attNameVal.getChars();
													TextBuffer tb = new TextBuffer();
													tb.appendChars(rightTag);
													tb.appendChars("".toCharArray());
													tb.formatString(rightBuf);
													tb.formatInt(rref);
													tb.formatInt(cref);
													TextBuffer.copyString(newTagStr, tb.getChars());
												}
												else if (attNameKey.equalsArray("".toCharArray())) {
													appendIntTextInt(newTagStr, "".toCharArray(), sref, attNameVal.getChars(), cref);
												}
												else if (attNameKey.equalsArray("".toCharArray())) {
													appendIntIntText(newTagStr, "".toCharArray(), sref, rref, attNameVal.getChars());
												}
												else {
													Out.addPlain("".toCharArray(), this.lineNumber);
													appendIntTriple(newTagStr, "".toCharArray(), sref, rref, cref);
												}
											}
											else {
												// Without aref, the key picks which coordinate gets
												// leftRef; the coordinates that follow it are set to
												// 0.
												if (attNameKey.equalsArray("".toCharArray())) {
													rref = 0;
													cref = 0;
													sref = leftRef;
												}
												else if (attNameKey.equalsArray("".toCharArray())) {
													cref = 0;
													rref = leftRef;
												}
												else if (attNameKey.equalsArray("".toCharArray())) {
													cref = leftRef;
												}
												else {
													Out.addPlain("".toCharArray(), this.lineNumber);
												}
												appendIntTriple(newTagStr, "".toCharArray(), sref, rref, cref);
											}
											Out.addStyled(newTagStr, this.lineNumber);
											result = false;
										}
										else {
											result = false;
										}
									}
								}
								else {
									tag.substring(5, tag.getLength());
									result = false;
								}
							}
							else if (tag.comparePrefix("".toCharArray(), 1) == 0) {
								tag.substring(1, tag.getLength());
								result = false;
							}
							else if (tag.comparePrefix("".toCharArray(), 3) != 0) {
								if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.hasMarkup();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									source.hasMarkup();
									result = source.hasMarkup();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.hasColorOverride();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isWide();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isHidden();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isPinned();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isHighlighted();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isHeading();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isBold();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isItalic();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isStrikethrough();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (attrs.getSize() > 0) {
										result = false;
									}
									else {
										attrs.clear();
										TextPair attr = new TextPair();
										attr.second.appendBuffer(args);
										attr.first.appendChars("".toCharArray());
										attrs.add(attr);
										result = false;
									}
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.hasAlign(3, attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.hasAlign(1, attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.hasAlign(2, attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.hasAlign(3, attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.hasAlign(4, attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.hasAlign(5, attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.hasAlign(6, attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									atLineStart = true;
									result = source.isCentered();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.handleNoteAttributes(attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									// Lowers lineNumber by 2 only the first time;
									// sawParagraphBreak is never cleared, not even by a new
									// parseInput call.
									if (!sawParagraphBreak) {
										this.lineNumber -= 2;
									}
									result = false;
									sawParagraphBreak = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
									text.clear();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									// A block-opening tag seen while a block is already open
									// writes the tag name as a record through flushBuffer; the
									// block flag is then set, so later whitespace is buffered
									// instead of splitting words.
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.hasLink();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.setLanguage(attrs);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									TextPair attr = new TextPair();
									attr.first.assign("".toCharArray());
									attr.second.assign("".toCharArray());
									attrs.add(attr);
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (attrs.getSize() > 0) {
										result = false;
									}
									else {
										if (inSkipBlock) {
											flushBuffer(tag, Out);
										}
										inSkipBlock = true;
									}
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									// This block and the next also set inNoWiki or inRawBlock;
									// words inside them are still split and written, but also
									// copied to pendingText, which starts empty.
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inNoWiki = true;
									inSkipBlock = true;
									pendingText.clear();
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inRawBlock = true;
									inSkipBlock = true;
									pendingText.clear();
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									if (inSkipBlock) {
										flushBuffer(tag, Out);
									}
									inSkipBlock = true;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									// Writes a plain record at the current line and nothing else.
									Out.addPlain("".toCharArray(), this.lineNumber);
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									// Glyph tags act as a word: a note mark first unless
									// whitespace came before, then the attributes go to the
									// source, and the next run is treated as following a word.
									if (!atLineStart) {
										source.isNoteMarked();
									}
									result = source.acceptsGlyphs(attrs);
									atLineStart = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									// From here on, text, references and whitespace are ignored
									// until the matching end tag handled above.
									suppressOutput = true;
								}
								else if (warnCount++ < 100L) {	// unknown tag - warn and ignore
									char[] warnbuf = new char[256];
									appendText(warnbuf, "".toCharArray(), tag.getChars());
									Out.addStyled(warnbuf, this.lineNumber);
								}
							}
						}
						// The nested checks drop some names at each level before the next set of
						// cases is tried; names excluded this way get no end handling.
						if (endTag != 0 || selfClosing != 0) {
							if (tagLower.equalsChars("".toCharArray())) {
								result = source.isOpB();
							}
							else if (!tagLower.equalsChars("".toCharArray()) && !tagLower.equalsChars("".toCharArray())
									&& !tagLower.equalsChars("".toCharArray())) {
								if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isSelected();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.hasStyleOne();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isDim();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isRaised();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isDrawn();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.hasBookmark();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isUnderline();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = source.isSmallCaps();
								}
								else if (tagLower.equalsChars("".toCharArray())) {
									result = false;
								}
								else if (!tagLower.equalsChars("".toCharArray())) {
									if (tagLower.equalsChars("".toCharArray())) {
										result = source.hasSpecialFeature();
									}
									else if (!tagLower.equalsChars("".toCharArray())
											&& !tagLower.equalsChars("".toCharArray())) {
										if (tagLower.equalsChars("".toCharArray())) {
											result = false;
										}
										else if (tagLower.equalsChars("".toCharArray())) {
											result = false;
										}
										else if (tagLower.equalsChars("".toCharArray())) {
											result = source.isEditable(3);
										}
										else if (tagLower.equalsChars("".toCharArray())) {
											result = source.isEditable(1);
										}
										else if (tagLower.equalsChars("".toCharArray())) {
											result = source.isEditable(2);
										}
										else if (tagLower.equalsChars("".toCharArray())) {
											result = source.isEditable(3);
										}
										else if (tagLower.equalsChars("".toCharArray())) {
											result = source.isEditable(4);
										}
										else if (tagLower.equalsChars("".toCharArray())) {
											result = source.isEditable(5);
										}
										else if (tagLower.equalsChars("".toCharArray())) {
											result = source.isEditable(6);
										}
										else if (!tagLower.equalsChars("".toCharArray()) && !tagLower.equalsChars("".toCharArray())) {
											// Most block end tags clear inSkipBlock and discard
											// the buffered text, so text inside those blocks never
											// reaches the source.
											if (tagLower.equalsChars("".toCharArray())) {
												inSkipBlock = false;
												result = false;
												text.clear();
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = source.hasVerseNumber();
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = source.isLocked();
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (tagLower.equalsChars("".toCharArray())) {
												result = false;
											}
											else if (!tagLower.equalsChars("".toCharArray()) && !tagLower.equalsChars("".toCharArray())) {
												if (tagLower.equalsChars("".toCharArray())) {
													result = false;
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													result = false;
													inSkipBlock = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													// Ending one of the blocks that set inNoWiki or
													// inRawBlock writes any buffered text whole, at the
													// position in the first entry of positionStack, then
													// clears both buffers.
													if (text.getLength() > 0) {
														sourceOffset = positionStack[0];
														source.acceptsText(text);
														pendingText.appendBuffer(text);
													}
													inSkipBlock = false;
													inNoWiki = false;
													result = false;
													text.clear();
													pendingText.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													if (text.getLength() > 0) {
														sourceOffset = positionStack[0];
														source.acceptsText(text);
														pendingText.appendBuffer(text);
													}
													result = false;
													inSkipBlock = false;
													inRawBlock = false;
													text.clear();
													pendingText.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													inSkipBlock = false;
													result = false;
													text.clear();
												}
												else if (tagLower.equalsChars("".toCharArray())) {
													Out.addPlain("".toCharArray(), this.lineNumber);
												}
												else if (warnCount++ < 100L) {	// unknown tag - warn and ignore
													char[] warnbuf = new char[256];
													appendText(warnbuf, "".toCharArray(), tag.getChars());
													Out.addStyled(warnbuf, this.lineNumber);
												}
											}
											else {
												result = false;
											}
										}
									}
								}
							}
						}
						// Every handled tag ends the current piece: its attributes are dropped and
						// the next character is recorded at index 0.
						attrs.clear();
						charsRead = 0;
						stackDepth = 0;
					}
				}
				continue;
			}

			// Inside a plain skip block whitespace joins the buffered text; otherwise it ends a
			// word, which is written now. Any whitespace resets atLineStart, so leading marks of
			// the next word use acceptsMarkedChar.
			if (!suppressOutput && (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r')) {
				if (inSkipBlock && !inNoWiki && !inRawBlock) {
					text.appendChar(ch);
				} else {
					result = processSegment(text, 0);
				}
				if (inNoWiki || inRawBlock) {
					pendingText.appendChar(ch);
				}
				atLineStart = true;
				continue;
			}

			// Suppressed content is simply dropped here, character by character.
			if (!suppressOutput) {
				text.appendChar(ch);
				// Outside blocks an ideograph is sent at once together with everything buffered
				// before it, so "ab" followed by an ideograph is handed over as one piece.
				if (!inSkipBlock && isCjkChar(ch)) {	// Each ideograph is written as a word of its own
					source.acceptsText(text);
					text.clear();
				}
			}
		}

		// Text left when the input ends or a source call stopped the loop is still written, unless
		// a block is open, in which case it is dropped.
		if (!this.inSkipBlock) {
			this.processSegment(text, 0);
		}
	}

	/**
	 * Index of the next unread character; passing it as startPosition to a later parseInput call
	 * continues where this one stopped.
	 */
	public final int getPosition() {
		return this.inputPosition;
	}

	/**
	 * Valid after parseInput returns; it reflects the last word, mark or tag that was handed on,
	 * not the end of reading.
	 */
	public final int getSourceOffset() {
		return this.sourceOffset;
	}

	/**
	 * Only covers the last main-loop step, since charsRead is zeroed at the start of every step
	 * and after each tag; it is 0 after the input ran out.
	 */
	public final int getCharCount() {
		return this.charsRead;
	}
}
