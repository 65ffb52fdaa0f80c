package jc.lib.io.filetype;

public enum JcEFileCategory {
	TEXT, LOG, MEDIA, ARCHIVE,
	/**
	 * What a text search skips.
	 */
	INACTIVE
}
