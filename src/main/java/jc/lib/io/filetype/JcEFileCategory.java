package jc.lib.io.filetype;

/**
 * Groups of file types, tested through JcEFileType.isCategory.
 */
public enum JcEFileCategory {
	/**
	 * What a text search skips: logs, images, audio, video, archives.
	 */
	INACTIVE
}
