package jc.lib.java.console;

/**
 * Rewrites the current line of the console, for progress output.
 */
public class JcConsole {

	private int mLastLength = 0;

	/**
	 * Returns to the line start, prints the text and blanks what the previous text left over.
	 */
	public void reprint(final String pText) {
		// A shorter text is padded with spaces. E.g. 10 characters followed by 6 appends 4 spaces.
		System.out.print("\r" + pText + " ".repeat(Math.max(0, mLastLength - pText.length())));
		System.out.flush();
		mLastLength = pText.length();
	}

	public void clearLine() {
		System.out.print("\r" + " ".repeat(mLastLength) + "\r");
		System.out.flush();
		mLastLength = 0;
	}

}
