package app.xml;

import app.grammar.tags.TextBuffer;
import app.pages.Decoder;
import app.pages.Reader;
import app.tablestore.ByteWriter;

/**
 * Parses one tag at a time from a Reader. '\0' from readChar marks end of stream throughout, so a
 * literal NUL in the input also ends parsing.
 */
public final class XmlParser {

	private Reader source = null;
	private Decoder sink = null;
	private char[] buffer = new char[512];
    private int bufferPos = 0;
    private int bufferLen = 0;
    private TextBuffer tagName = new TextBuffer();

    /**
     * Refills the 512-char buffer only once it is used up. At end of stream every call retries the
     * read and returns '\0' again.
     */
    private char readChar() {
        if (bufferPos >= bufferLen) {
            bufferLen = source.readChars(buffer, 512);
            bufferPos = 0;

            // Copy the raw chars to the sink if one is attached
            if (sink != null && bufferLen > 0) {
                byte[] raw = new byte[bufferLen * 2];
                ByteWriter writer = new ByteWriter();
                writer.setBuffer(raw);
                for (int i = 0; i < bufferLen; i++) {
                    writer.writeShort(buffer[i]);
                }
                sink.addChunk(raw, bufferLen * 2);
            }
        }
        if (bufferLen <= 0) {
            return '\0';
        }
        return buffer[bufferPos++];
    }

	public XmlParser() {}
	
    /**
     * Returns 0 when a tag has been read, 400 when no '<' comes before end of stream or a comment
     * or declaration is unterminated, and 401 for a malformed attribute. Comments and XML
     * declarations are skipped and the scan restarts.
     */
    public final int parse(XmlTagState tag) {
        // ---- STEP 1: Read until '<'  ----
        char ch;
        while (true) {
        	// This releases the previous tag's attribute buffers, so callers must copy what they
        	// need before calling parse again.
        	tag.reset();
            ch = readChar();
            while (ch != '\0' && ch != '<') {
                ch = readChar();
            }

            if (ch != '<') {
                // Invalid or malformed XML/HTML
                return 400;
            }

            TextBuffer text = tag.getTagText();

            // ---- STEP 2: Read first character of tag name ----
            ch = readChar();
            
            if (ch == '/'){
            	tag.setClosingTag();
            	ch = readChar();
            } 
            
            // Whitespace between '<' (or '</') and the name is skipped.
            while ((ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r') && ch!= '>' && ch!= '\0')
            {
            	ch = readChar();
            }
            
         // Read until whitespace, '>', or end-of-stream
            while (ch != '>' && ch != '\0' && ch != ' ' && ch != '\n' && ch != '\t' && ch != '\r') {
            	text.appendChar( ch);
                ch = readChar();
            }
            
            // ---- STEP 3: Handle comments <!-- ... --> ----
            if (text.equalsChars("!--\0".toCharArray()))  
            {
            	// prev1 and prev2 start as '\0', so the dashes of the opening "<!--" never count
            	// toward the closing "-->".
            	ch = readChar();
                // Read until we hit "-->"
                char prev2 = '\0';
                char prev1 = '\0';
                 
                boolean done = false;
                while (!done  && ch != '\0')
                {
                	if(prev1 == '-' && prev2 == '-' && ch == '>')
                	{
                		done = true;
                	} else 
                	{
	                    prev2 = prev1;
	                    prev1 = ch;
	                    ch = readChar();
                	}
                    
                }
                
                // ch is '>' here only if "-->" was found.
                if (ch != '>') {
        			return 400;
        		}

                // Skip to next '<'
                continue;
            }
            
        	// XML declaration < ?xml   ...  > 
        	if (text.equalsChars("?xml\0".toCharArray())) {
			    // Only the final '>' is looked for; a '?' before it is not checked.
			    while (ch != '>' && ch != '\0') {
			    	ch = readChar();
			    }
			    if (ch != '>') {
			    	return 400;
				}
			    continue;
			}

            // ---- STEP 4: Read attributes ----
            // Skip whitespace
            while (ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r') {
            	ch = readChar();
            }

            // Until end of tag
            while (ch != '>' && ch != '\0') {
                // Read attribute name
                TextBuffer name = tag.addAttributeName();
                TextBuffer value = tag.addAttributeValue();

                // A name ends only at '=' or a space; a newline or tab inside it is kept.
                while (ch != '=' && ch != ' ' && ch != '\0' && ch != '>') {
                	name.appendChar(ch);
                    ch = readChar();
                }

                // Every attribute must have '='. A bare token before '>' returns 401.
                if (ch == '\0' || ch == '>') {
        			return 401;
        		}
                
                // Skip whitespace and '='
                while (ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r') {
                	ch = readChar();
                }
                
                if (ch != '=') {
        			return 401;
        		}
                
                ch = readChar();
                if (ch == '\0' || ch == '>') {
        			return 401;
        		}

                // Optional quotes
                char quote = ' ';
                
                if (ch == '"') {
                	quote = '"';
                	ch = readChar();					
				}

                if (ch == '\0' || ch == '>') {
        			return 401;
        		}
                
                // Read attribute value
                while (ch != quote && ch != '>' && ch != '\0') {
                	value.appendChar( ch);
                    ch = readChar();
                }

                // Skip ending quote if present
                if (ch != '>' && ch != '\0' && ch != '/') {
                	ch = readChar();
				}

                // Skip whitespace after value
                while (ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r') {
                    ch = readChar();
                }

                // Handle self-closing tags
                if (ch == '/') {
                	tag.setSelfClosing();
                	ch = readChar();
                    // The next char should be '>'
                }
            }

            // ---- STEP 5: End of tag reached ----
            return 0;
        }
    }

	/**
	 * Collects text up to this tag's own closing tag. For closing and self-closing tags it returns
	 * 0 with empty text. Returns 402 if the stream ends first.
	 */
	public final int readText(XmlTagState tag, TextBuffer text) {
		// Read characters until we encounter '<' or '\0'
		text.clear();

	    if(!tag.isClosingTag() && !tag.isSelfClosing())
	    {
			boolean done = false;		
			while (!done) {
			    char ch = readChar();
			    while (ch != '<' && ch != '\0') {
			        text.appendChar( ch);
			        ch = readChar();
			    }
		
			    if (ch == '\0') {
			        return 402;
			    }
			
			    tagName.clear();
			    
			    ch = readChar();
			    // A '<' not followed by '/' is kept in the text together with the char after it.
			    if (ch != '/') {
			    	text.appendChar('<');
			    	text.appendChar(ch);
			    	continue;
			    }
			    while(true)
			    {
			    	ch = readChar();
				    // The closing name ends at '>', a space or end of stream. Chars after a space
				    // are left in the stream.
				    if (ch == '>' || ch == ' ' || ch == '\0')
				    {
			    		break;
				    }
				    tagName.appendChar( ch);
			    }
			    	
			    // "</..."
			    if (tag.getTagText().equalsBufferNull(tagName)) {
			        // Our own closing tag: consume it and stop reading text.
			    	done = true;
			    } else {
			        // Foreign closing tag: treat it as literal text.
			        // Add "</..." back into the text buffer.
	
			        text.appendChar( '<');
			        text.appendChar( '/');
			        text.appendBuffer(tagName);
			        text.appendChar( ch); // Add whatever ended the tag
			    }
			}
	    }

		return 0; // success
	}
    
	
	/**
	 * Clears the sink whatever handler is passed, which stops the chunk copies in readChar.
	 */
	public void detachSink(Decoder handler) {
		sink = null;
	}

	public void setSource(Reader source) {
		this.source = source;
	}
}
