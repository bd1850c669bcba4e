/*
 * Supplies shared text styles: the single instance is whatever the note session's buffer pool
 * returns, registered with the Registry, and the base methods here return null or 0 for a subclass
 * to fill in. Plain, small and header styles are built once on first request from the default or
 * root style and then cached, so later changes to those sources do not reach them.
 */
package app.icons.text;

import app.grammar.tags.Registry;

import melvovio.feed.ItemMarker;
import melvovio.view.DocumentController;

public class TextStyles implements ItemMarker {

	private static TextStyles instance = null;

	protected TextStyle plainStyle = null;
	protected TextStyle smallStyle = null;
	protected TextStyle headerStyle = null;

	public static TextStyles getInstance(){
		if (instance == null){
			instance = DocumentController.getInstance().getNoteSession().getBufferPool();
			Registry.getInstance().register(instance);
		}
		return instance;
	}

	public char[] getNameAt(int i){
		return null;
	}

	public int getCount(){
		return 0;
	}

	public TextStyle getHeadingStyle(){
		return null;
	}

	public TextStyle getDefaultStyle(){
		return null;
	}

	public final TextStyle getBodyStyle(){
		return getDefaultStyle();
	}

	/**
	 * Needs a non-null default style, since copyFrom reads its fields.
	 */
	public TextStyle getPlainStyle(){
		if (plainStyle == null){
			plainStyle = new TextStyle();
			plainStyle.copyFrom(getDefaultStyle());
			plainStyle.setItalic(false);
		}
		return plainStyle;
	}

	public TextStyle getSmallStyle(){
		if (smallStyle == null){
			smallStyle = new TextStyle();
			smallStyle.copyFrom(getDefaultStyle());
			smallStyle.setItalic(false);
			// Two sizes below the default, for example 12 becomes 10.
			smallStyle.setFontSize(smallStyle.getFontSize() - 2);
		}
		return smallStyle;
	}

	public TextStyle getHeaderStyle(){
		if (headerStyle == null){
			headerStyle = new TextStyle();
			headerStyle.copyFrom(getRootStyle());
			headerStyle.setItalic(true);
		}
		return headerStyle;
	}

	public TextStyle getTitleStyle(){
		return null;
	}

	public TextStyle getFooterStyle(){
		return null;
	}

	public TextStyle getCaptionStyle(){
		return null;
	}

	public TextStyle getRootStyle(){
		return null;
	}

}
