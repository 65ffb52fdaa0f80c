package jc.lib.gui.layouts.gridbag;

import java.awt.Container;

import jc.lib.gui.layouts.gridbag.impl.JcGridBag2ColumnTable;

public class JcUGridBagConstraints {

	/**
	 * Lays the container's content out as a GridBag table of two columns.
	 */
	public static JcGridBag2ColumnTable create2ColumnTable(final Container pContainer) {
		// Replaces the container's current layout with a new GridBagLayout.
		return new JcGridBag2ColumnTable(pContainer);
	}

}
