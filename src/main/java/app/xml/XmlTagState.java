/*
 * Holds the parts of one parsed XML tag: its text, closing and self-closing flags, and attribute
 * names and values kept in two lists matched by index. Buffers come from TextPool and lists from
 * ListPool. A parser fills the buffers returned by addAttributeName and addAttributeValue, and
 * reset returns the attribute buffers to the pool so the object can be reused for the next tag.
 */
package app.xml;

import app.grammar.tags.ListPool;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.grammar.tags.TextPool;

public final class XmlTagState {

	private boolean closingTag = false; 
	private boolean selfClosing = false;

	/**
	 * The tag buffer and both lists are acquired once per instance and kept across resets.
	 */
	private TextBuffer tagText = TextPool.getInstance().acquire();
	private ObjectList attributeNames = ListPool.getInstance().acquire();
	private ObjectList attributeValues = ListPool.getInstance().acquire();

	
	public TextBuffer getAttributeName(int index) {
		return (TextBuffer) attributeNames.get(index);
	}

	/**
	 * After reset, attribute buffers handed out earlier are back in the pool and must not be used.
	 */
	public void reset() {
		closingTag = false;
		selfClosing = false;
		tagText.clear();
		
		for(int idx=0; idx<attributeNames.getSize();idx++)
		{
			TextBuffer buf = (TextBuffer)attributeNames.get(idx);
			TextPool.getInstance().release(buf);
		}
		attributeNames.clear();

		for(int idx=0; idx<attributeValues.getSize();idx++)
		{
			TextBuffer buf = (TextBuffer)attributeValues.get(idx);
			TextPool.getInstance().release(buf);
		}
		attributeValues.clear();
	}
	
	public TextBuffer getAttributeValue(int index) {
		return (TextBuffer) attributeValues.get(index);
	}

	public void setSelfClosing() {
		selfClosing = true;
	}

	public boolean isSelfClosing() {
		return selfClosing;
	}

	public void setClosingTag() {
		closingTag = true;
	}

	public boolean isClosingTag() {
		 return closingTag;
	}

	public TextBuffer getTagText(){
		return tagText;
	}
	
	public TextBuffer addAttributeName() {
		TextBuffer buf = TextPool.getInstance().acquire();
		attributeNames.add(buf);
		return buf;
	}


	public TextBuffer addAttributeValue() {
		TextBuffer buf = TextPool.getInstance().acquire();
		attributeValues.add(buf);
		return buf;
	}

	/**
	 * The count comes from the names list, so getAttributeValue(i) works only if a value was added
	 * for every name.
	 */
	public int getAttributeCount() {		
		return attributeNames.getSize();
	}
}
