/*
 * Screen identifiers carried by ScreenMessage.
 */
package app.cache.message;

public enum ScreenType
{
	UNKNOWN,
	SPLASHSCREEN, BUSYSCREEN, LOGINSCREEN, EVERNOTELOGINSCREEN,
	SEARCHSCREEN, DOWNLOAD_DISPLAY, NOTESCREEN, ADDFOLDERSCREEN,
	VERSECHOOSERSCREEN, ALL;
}
