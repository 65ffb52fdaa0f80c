package jc.lib.io.filetype;

import static jc.lib.io.filetype.JcEFileCategory.ARCHIVE;
import static jc.lib.io.filetype.JcEFileCategory.INACTIVE;
import static jc.lib.io.filetype.JcEFileCategory.LOG;
import static jc.lib.io.filetype.JcEFileCategory.MEDIA;
import static jc.lib.io.filetype.JcEFileCategory.TEXT;

import java.util.Arrays;
import java.util.List;

/**
 * File types, each with its extensions (without the dot) and its categories.
 */
public enum JcEFileType {
	PLAIN_TEXT("txt,md,csv,xml,json,html,java,properties,cfg,ini", TEXT),
	LOGFILE("log,out", TEXT, LOG, INACTIVE),
	IMAGE("jpg,jpeg,png,gif,bmp,tif,tiff,ico,webp,svg,psd", MEDIA, INACTIVE),
	AUDIO("mp3,wav,ogg,flac,aac,m4a,wma,mid", MEDIA, INACTIVE),
	VIDEO("mp4,avi,mkv,mov,wmv,flv,webm,mpg,mpeg,m4v", MEDIA, INACTIVE),
	COMPRESSED("zip,jar,war,7z,rar,gz,tgz,bz2,xz,tar,iso", ARCHIVE, INACTIVE);

	private final List<String>				mExtensions;
	private final List<JcEFileCategory>	mCategories;

	JcEFileType(final String pExtensions, final JcEFileCategory... pCategories) {
		mExtensions = Arrays.asList(pExtensions.split(","));
		mCategories = Arrays.asList(pCategories);
	}

	public boolean isCategory(final JcEFileCategory pCategory) {
		return mCategories.contains(pCategory);
	}

	public List<String> getExtensions() {
		return mExtensions;
	}

}
