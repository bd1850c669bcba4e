/*
 * Holds two TextBuffers, both created empty at construction.
 */
package melvovio.codec2;

import app.grammar.tags.TextBuffer;

public final class TextPair
{

	public TextBuffer first;
	public TextBuffer second;

	public TextPair()
	{
		super();
		this.first = new TextBuffer();
		this.second = new TextBuffer();
	}

}
