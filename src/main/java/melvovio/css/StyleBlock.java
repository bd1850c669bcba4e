/*
 * Loads style sheet bytes from the note session's index into a buffer; isDone reports whether a
 * load succeeded.
 */
package melvovio.css;

import app.pages.DataSource;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;

public final class StyleBlock
{
	private TextBuffer buffer = new TextBuffer();
	private boolean done = false;

	public final TextBuffer getBuffer()
	{
		return buffer;
	}

	public final void writeStyles(TextBuffer path)
	{
		DataSource source = DocumentController.getInstance().getNoteSession()
				.getIndex();
		// Without an index, a path match or a readTo result other than 203, nothing is appended
		// and done keeps its value.
		if (source != null && source.matches(path)
				&& source.readTo(path) != 203)
		{
			int count = source.getCount();
			byte[] bytes = new byte[count + 1];
			source.readBytes(bytes, count);
			bytes[count] = 0;
			this.buffer.appendBytes(bytes, count);
			source.isOpen();
			this.done = true;
		}
	}

	public final boolean isDone()
	{
		return this.done;
	}
}
