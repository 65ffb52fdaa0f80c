/*
 * Pairs a search text with whether it is optional; both string forms mark optional keywords with
 * "*".
 */
package jc.find.logic;

public class Keyword {

	public final String	mSearchText;
	public final boolean	mOptional;

	public Keyword(final String pSearchText, final boolean pOptional) {
		this.mSearchText = pSearchText;
		this.mOptional = pOptional;
	}

	public String getOptStr(final String pDefault) {
		return this.mOptional ? "*" : pDefault;
	}

	/**
	 * Required keywords yield an empty string here.
	 */
	public String getOptStr() {
		return getOptStr("");
	}

	@Override
	public String toString() {
		return (this.mOptional ? "*" : " ") + "\t" + this.mSearchText;
	}

}
