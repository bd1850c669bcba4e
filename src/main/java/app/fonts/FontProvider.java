/*
 * Builds five named typefaces and a set of text styles that name them. Two typefaces come from
 * asset font files and three from system families. findTypeface turns a style's font name and
 * bold/italic flags into a typeface by finding an entry name inside the requested name. When a
 * restylable entry has the wrong style, it is replaced by a restyled copy. The constructor builds
 * most styles. Plain, small and header styles are built lazily by copying styles from the
 * TextStyles instance.
 */
package app.fonts;

import app.render.DisplayScale;
import app.icons.text.TextStyle;
import app.icons.text.TextStyles;
import app.grammar.tags.TextBuffer;

import android.graphics.Typeface;

import quabevio.olivetree.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melvovio.view.DocumentController;

public final class FontProvider extends TextStyles {

	private MainActivity activity = null;

	private Typeface gentiumTypeface = null;
	private Typeface ezraTypeface = null;

	/**
	 * Order matters: findTypeface returns the first entry whose name occurs in the requested name,
	 * and getNameAt and getCount expose entries by this same index.
	 */
	private List fontEntries = new ArrayList();

	private TextStyle serifStyle;
	private TextStyle gentiumMediumStyle;
	private TextStyle gentiumSmallStyle;
	private TextStyle gentiumLargeStyle;
	private TextStyle ezraLargeStyle;

	public FontProvider(MainActivity activity) {
		this.activity = activity;

		FontEntry gentium = new FontEntry("Gentium");
		// Also kept in its own field, so getGentiumTypeface returns it without a lookup.
		gentiumTypeface = gentium.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/GenR102.TTF");
		fontEntries.add(gentium);

		FontEntry serif = new FontEntry("Serif");
		serif.typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
		// Marked synthetic so findTypeface may replace it with a bold or italic face built from
		// it; the two asset fonts stay unmarked and are always returned unchanged.
		serif.synthetic = true;
		fontEntries.add(serif);

		FontEntry sans = new FontEntry("Sans");
		sans.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		sans.synthetic = true;
		fontEntries.add(sans);

		FontEntry monospace = new FontEntry("Monospace");
		monospace.typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		monospace.synthetic = true;
		fontEntries.add(monospace);

		FontEntry ezra = new FontEntry("Ezra");
		ezraTypeface = ezra.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/SILEOT.ttf");
		fontEntries.add(ezra);

		// Lists the fonts folder; the result is not used
		TextBuffer path = new TextBuffer();
		// path is read only after flush, so the folder base comes from what flush leaves in it.
		DocumentController.getInstance().getNoteSession().getTableReader().flush(path);
		String fontsPath = path.toString() + "/fonts/";
		File file = new File(fontsPath);
		file.list();

		serifStyle = new TextStyle();
		// Names carry a trailing \0 like those from getNameAt; findTypeface matches by contains,
		// so "Serif\0" still finds the Serif entry.
		serifStyle.setFontName("Serif\0".toCharArray());
		// Fixed size of 16, while the medium and large Gentium and Ezra sizes are computed per
		// device through dpToPxY.
		serifStyle.setFontSize(16);
		serifStyle.setItalic(true);

		gentiumMediumStyle = new TextStyle();
		gentiumMediumStyle.setFontName("Gentium\0".toCharArray());
		gentiumMediumStyle.setFontSize(DisplayScale.getInstance().dpToPxY(0.1f, activity));

		gentiumSmallStyle = new TextStyle();
		gentiumSmallStyle.setFontName("Gentium\0".toCharArray());
		gentiumSmallStyle.setFontSize(14);

		gentiumLargeStyle = new TextStyle();
		gentiumLargeStyle.setFontName("Gentium\0".toCharArray());
		gentiumLargeStyle.setFontSize(DisplayScale.getInstance().dpToPxY(0.15f, activity));

		ezraLargeStyle = new TextStyle();
		ezraLargeStyle.setFontName("Ezra\0".toCharArray());
		ezraLargeStyle.setFontSize(DisplayScale.getInstance().dpToPxY(0.15f, activity));
	}

	/**
	 * Style is derived step by step: bold alone gives BOLD, italic alone ITALIC, both give
	 * BOLD_ITALIC through the last line, and neither leaves NORMAL.
	 */
	public final Typeface findTypeface(char[] name, boolean bold, boolean italic) {
		String typeFaceName = new TextBuffer(name).toString();
		int style = bold ? Typeface.BOLD : Typeface.NORMAL;
		style = italic ? Typeface.ITALIC : style;
		style = bold && italic ? Typeface.BOLD_ITALIC : style;

		// Example: a bold request for Sans finds entry 2 as NORMAL and synthetic, so a bold Sans
		// entry replaces it and the next bold Sans request returns that face directly.
		for (int i=0; i < fontEntries.size(); i++) {
			if (typeFaceName.contains(((FontEntry) fontEntries.get(i)).name)) {
				if (((FontEntry) fontEntries.get(i)).typeface.getStyle() == style || !((FontEntry) fontEntries.get(i)).synthetic) {
					return ((FontEntry) fontEntries.get(i)).typeface;
				}
				else if (((FontEntry) fontEntries.get(i)).typeface != null) {
					FontEntry synthetic = new FontEntry(((FontEntry) fontEntries.get(i)).name);
					synthetic.typeface = Typeface.create(((FontEntry) fontEntries.get(i)).typeface, style);
					synthetic.synthetic = true;
					fontEntries.set(i, synthetic);

					return synthetic.typeface;
				}
			}
		}

		// Reached when no entry name occurs in the requested name.
		return null;
	}

	@Override
	public final char[] getNameAt(int theIndex) {
		return (((FontEntry) fontEntries.get(theIndex)).name + "\0").toCharArray();
	}

	@Override
	public final int getCount() {
		return fontEntries.size();
	}

	@Override
	public final TextStyle getHeadingStyle() {
		return serifStyle;
	}

	@Override
	public final TextStyle getDefaultStyle() {
		return gentiumMediumStyle;
	}

	@Override
	public final TextStyle getPlainStyle() {
		// Built once, on the first call, from the default style of the TextStyles instance, with
		// italic added.
		if (plainStyle == null) {
			plainStyle = new TextStyle();
			plainStyle.copyFrom(TextStyles.getInstance().getDefaultStyle());
			plainStyle.setItalic(true);
		}

		return plainStyle;
	}

	@Override
	public final TextStyle getSmallStyle() {
		if (smallStyle == null) {
			smallStyle = new TextStyle();
			smallStyle.copyFrom(TextStyles.getInstance().getDefaultStyle());
			smallStyle.setItalic(true);
			// Two smaller than the copied default size.
			smallStyle.setFontSize(smallStyle.getFontSize() - 2);
		}

		return smallStyle;
	}

	@Override
	public final TextStyle getHeaderStyle() {
		if (headerStyle == null) {
			headerStyle = new TextStyle();
			// Starts from the root style rather than the default one, then adds italic.
			headerStyle.copyFrom(TextStyles.getInstance().getRootStyle());
			headerStyle.setItalic(true);
		}

		return headerStyle;
	}

	@Override
	public final TextStyle getTitleStyle() {
		return gentiumLargeStyle;
	}

	@Override
	public final TextStyle getFooterStyle() {
		// Footer and caption return the same object, so a change made through one getter shows in
		// the other.
		return ezraLargeStyle;
	}

	@Override
	public final TextStyle getCaptionStyle() {
		return ezraLargeStyle;
	}

	@Override
	public final TextStyle getRootStyle() {
		return gentiumSmallStyle;
	}

	public final Typeface getEzraTypeface() {
		return ezraTypeface;
	}

	public final Typeface getGentiumTypeface() {
		return gentiumTypeface;
	}

	@Override
	public final void finalize() {
		activity = null;

		serifStyle = null;
		gentiumMediumStyle = null;
		gentiumSmallStyle = null;
		gentiumLargeStyle = null;
		ezraLargeStyle = null;
	}
}
