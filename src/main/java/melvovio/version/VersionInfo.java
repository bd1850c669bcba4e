/*
 * Holds fixed build identification: numeric version parts, a version string, a build timestamp
 * string and a format version, each returned by a getter without copying. The values are instance
 * fields, so each new instance carries the same ones. finalize sets the two string buffers to
 * null, after which getVersionString and getBuildDate return null.
 */
package melvovio.version;

import app.grammar.tags.TextBuffer;

public final class VersionInfo {
	
	private int majorVersion = 4;
	
	private int minorVersion = 1;
	
	private int buildNumber = 5237;
	
	private int revision = 155;
	
	private TextBuffer versionString = new TextBuffer("4.01.005237\0".toCharArray());
	
	private TextBuffer buildDate = new TextBuffer("Wednesday October 06 09:40:23 AM 2010\0".toCharArray());
	
	private TextBuffer formatVersion = new TextBuffer("1.5\0".toCharArray());

	public final int getBuildNumber() {
		return buildNumber;
	}

	public final int getRevision() {
		return revision;
	}

	public final int getMajorVersion() {
		return majorVersion;
	}

	public final int getMinorVersion() {
		return minorVersion;
	}

	public final TextBuffer getVersionString() {
		return versionString;
	}

	public final TextBuffer getBuildDate() {
		return buildDate;
	}

	@Override
	public final void finalize() {
		buildDate = null;
		versionString = null;
	}

	public final TextBuffer getFormatVersion() {
		return formatVersion;
	}
}
