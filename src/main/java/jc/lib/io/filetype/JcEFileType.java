/*
 * Lists file types by their extensions and tags each with categories; every type listed here is
 * INACTIVE.
 */
package jc.lib.io.filetype;

import static jc.lib.io.filetype.JcEFileCategory.INACTIVE;

import java.util.Arrays;
import java.util.List;

/**
 * File types, each with its extensions (without the dot) and its categories.
 */
public enum JcEFileType {
	LOGFILE("log", INACTIVE),
	IMAGE("jpg,jpeg,png,gif,bmp,tif,tiff,ico,webp,psd", INACTIVE),
	AUDIO("mp3,wav,ogg,flac,aac,m4a,wma,mid", INACTIVE),
	VIDEO("mp4,avi,mkv,mov,wmv,flv,webm,mpg,mpeg,m4v", INACTIVE),
	ARCHIVE("zip,jar,war,7z,rar,gz,tgz,bz2,xz,tar,iso", INACTIVE);

	private final List<String>				mExtensions;
	private final List<JcEFileCategory>	mCategories;

	JcEFileType(final String pExtensions, final JcEFileCategory... pCategories) {
		// Split at commas with no trimming, so a space in the string would become part of an
		// extension.
		mExtensions = Arrays.asList(pExtensions.split(","));
		mCategories = Arrays.asList(pCategories);
	}

	/**
	 * Only categories passed to the constructor count, so a type given none returns false for
	 * every category.
	 */
	public boolean isCategory(final JcEFileCategory pCategory) {
		return mCategories.contains(pCategory);
	}

	public List<String> getExtensions() {
		return mExtensions;
	}

}
