package melvovio.css;

import app.pages.AnnotationWriter;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.bookshelf.ProductEntry;

public final class ExportStyles
{
	private ObjectList styleList = new ObjectList();

	private static boolean hasFlag(int flags, int bit)
	{
		return flags != 0 && bit < 32 ? (1 << bit & flags) > 0 : false;
	}

	public final CssParser selectStyle(TextBuffer name, ProductEntry product)
	{
		int index = 0;

		CssParser parser;
		while (true)
		{
			if (index >= this.styleList.getSize())
			{
				index = 0;
				break;
			}

			parser = (CssParser) this.styleList.get(index);
			if (parser != null && parser.getWorkBuffer().equalsBufferNull(name))
			{
				break;
			}

			++index;
		}

		parser = (CssParser) this.styleList.get(index);
		parser.clearPending();
		TextBuffer fileName = new TextBuffer();
		DateTimeRange path = new DateTimeRange();
		path.copyFrom(product.getSortKey());
		if (hasFlag(parser.getDepth(), 0))
		{
			TextBuffer directory = new TextBuffer();
			StyleBlock defaultBlock = new StyleBlock();
			AnnotationWriter.getInstance().flush(directory);
			path.setStartText(directory);
			directory.clear();
			directory.appendChars("otDefaultStyle.css\u0000".toCharArray());
			path.setEndText(directory);
			defaultBlock.writeStyles(path.toText());
			parser.addPending(defaultBlock);
		}

		if (hasFlag(parser.getDepth(), 1))
		{
			StyleBlock typeBlock = new StyleBlock();
			if ((product.getFlags() & 64) != 0)
			{
				fileName.assign("TranslatorNotes.css\u0000".toCharArray());
			} else if ((product.getFlags() & 32) != 0)
			{
				fileName.assign("DailyDevotional.css\u0000".toCharArray());
			} else if ((product.getFlags() & 8) != 0)
			{
				fileName.appendChars("eBook.css\u0000".toCharArray());
			} else if ((product.getFlags() & 4) != 0)
			{
				fileName.assign("Dictionary.css\u0000".toCharArray());
			} else if ((product.getFlags() & 2) != 0)
			{
				fileName.assign("Commentary.css\u0000".toCharArray());
			} else if ((product.getFlags() & 1) != 0)
			{
				fileName.assign("Bible.css\u0000".toCharArray());
			}

			if (fileName.getLength() > 0)
			{
				path.setEndText(fileName);
				typeBlock.writeStyles(path.toText());
				parser.addPending(typeBlock);
			}
		}

		if (hasFlag(parser.getDepth(), 2))
		{
			StyleBlock productBlock = new StyleBlock();
			fileName.setBuffer(product.getSortKey().getEndText());
			if (fileName.getLength() > 0)
			{
				fileName.replaceAllOpt(".pdb\u0000".toCharArray(),
						".css\u0000".toCharArray(), false);
				TextBuffer directory = new TextBuffer();
				AnnotationWriter.getInstance().flush(directory);
				path.setStartText(directory);
				path.setEndText(fileName);
				productBlock.writeStyles(path.toText());
				parser.addPending(productBlock);
			}
		}

		StyleBlock selectorBlock = new StyleBlock();
		fileName.setBuffer(name);
		fileName.appendChars(".css\u0000".toCharArray());
		path.setEndText(fileName);
		selectorBlock.writeStyles(path.toText());
		parser.addPending(selectorBlock);
		parser.parse();
		return parser;
	}

	public final void addStyle(int kind, char[] selector)
	{
		CssParser parser = new CssParser();
		parser.setDepth(7);
		parser.setSelector(selector);
		this.styleList.add(parser);
	}
}
