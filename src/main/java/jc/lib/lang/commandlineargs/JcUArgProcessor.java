package jc.lib.lang.commandlineargs;

import java.util.LinkedHashMap;

import jc.lib.lang.string.JcUStringTable;

public class JcUArgProcessor {

	private static final LinkedHashMap<String, String>	mOptions	= new LinkedHashMap<>();
	private static String[]										mArgs			= new String[0];

	public static void init(final String[] pArgs) {
		// Keeps the given array itself, not a copy.
		mArgs = pArgs;
	}

	public static boolean contains(final String[] pArgs, final String pArg) {
		for (final String arg : pArgs) {
			// Calling equals on pArg lets the array hold null entries.
			if (pArg.equals(arg)) return true;
		}
		return false;
	}

	/**
	 * Registers an option once; registering it again keeps the first entry.
	 */
	public static void addOption(final String pOption, final String pDescription) {
		mOptions.putIfAbsent(pOption, pDescription);
	}

	/**
	 * Prints the options and their descriptions as a table, in the order they were added.
	 */
	public static void printOptions() {
		final StringBuilder sb = new StringBuilder();
		for (final String option : mOptions.keySet()) {
			// The tab splits option from description for the table. A tab inside either one adds a
			// column.
			sb.append(option + "\t" + mOptions.get(option) + "\n");
		}
		System.out.print(JcUStringTable.formatAsTable(sb.toString(), "   "));
	}

}
