package jc.lib.lang.string;

import java.util.ArrayList;

public class JcUStringTable {

	/**
	 * Lines are split at \n and cells at \t. Each column is padded to its widest cell and the
	 * cells of a line are joined with the separator. Every line ends with \n.
	 */
	public static String formatAsTable(final String pText, final String pSeparator) {
		final ArrayList<String[]> rows = new ArrayList<>();
		final ArrayList<Integer> widths = new ArrayList<>();
		// split drops trailing empty strings, so text ending in \n gives no blank row.
		for (final String line : pText.split("\n")) {
			final String[] cells = line.split("\t");
			rows.add(cells);
			for (int i = 0; i < cells.length; i++) {
				if (i == widths.size()) widths.add(0);
				widths.set(i, Math.max(widths.get(i), cells[i].length()));
			}
		}
		final StringBuilder sb = new StringBuilder();
		for (final String[] cells : rows) {
			for (int i = 0; i < cells.length; i++) {
				if (i > 0) sb.append(pSeparator);
				sb.append(cells[i]);
				// The last cell is never padded, so no line ends in spaces. With a width of 3,
				// cell ab gets one space.
				if (i < cells.length - 1) sb.append(" ".repeat(widths.get(i) - cells[i].length()));
			}
			sb.append("\n");
		}
		return sb.toString();
	}

}
