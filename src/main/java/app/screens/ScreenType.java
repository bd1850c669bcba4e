/*
 * Identifies which list screen a BaseScreen was built for.
 */
package app.screens;

public enum ScreenType {
	UNKNOWN,
	BOOKMARKSCREEN,
	LIBRARYSCREEN,
	OPTIONSSCREEN,
	HISTORYSCREEN,
	NAVSCREEN,
	NOTESSCREEN,
	HIGHLIGHT
}
