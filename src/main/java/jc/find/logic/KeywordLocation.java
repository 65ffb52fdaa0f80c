/*
 * Records one keyword hit: the file, the position in it and the number of line breaks before that
 * position.
 */
package jc.find.logic;

import java.io.File;

public class KeywordLocation {

	public final Keyword	mKeyword;
	public final File				mFile;
	public final int				mPosition;
	public final int				mLinebreaksBefore;

	public KeywordLocation(final Keyword pKeyword, final File pFile, final int pPosition, final int pLinebreaksBefore) {
		this.mKeyword = pKeyword;
		this.mFile = pFile;
		this.mPosition = pPosition;
		this.mLinebreaksBefore = pLinebreaksBefore;
	}

	@Override
	public String toString() {
		// Line is shown one-based, so 0 line breaks before gives Line:[1]; an optional keyword
		// prints as Keyword*:[text].
		return new StringBuilder().append("Pos:").append("[").append(this.mPosition).append("]").append("\t").append("Line:").append("[").append(this.mLinebreaksBefore + 1)
				.append("]").append("\t").append("Keyword").append(this.mKeyword.getOptStr()).append(":").append("[").append(this.mKeyword.mSearchText).append("]").append("\t")
				.append("LINE")
				.toString();
	}

}
