package jc.lib.gui.layouts.gridbag.impl;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * A GridBag table of two columns: labels on the left, controls on the right, one row each.
 */
public class JcGridBag2ColumnTable {

	private final Container						mContainer;
	/**
	 * One constraints object is reused for every cell. GridBagLayout copies it on add, so later
	 * changes leave earlier cells as they are.
	 */
	private final GridBagConstraints	mConstraints	= new GridBagConstraints();

	public JcGridBag2ColumnTable(final Container pContainer) {
		mContainer = pContainer;
		mContainer.setLayout(new GridBagLayout());
		mConstraints.gridy = 0;
	}

	/**
	 * Sets spacing between cells and lets the cells stretch horizontally.
	 */
	public JcGridBag2ColumnTable defaults() {
		mConstraints.insets = new Insets(3, 5, 3, 5);
		mConstraints.fill = GridBagConstraints.HORIZONTAL;
		mConstraints.anchor = GridBagConstraints.WEST;
		return this;
	}

	public void addLine(final String pLabel, final Component pControl) {
		// The label has weight 0, so the control column takes all extra width.
		add(new JLabel(pLabel), 0, 0);
		addRight(pControl);
	}

	public void addRight(final Component pControl) {
		add(pControl, 1, 1);
		// Only the right cell moves to the next row. Calling addRight alone leaves column 0 of
		// that row empty.
		++mConstraints.gridy;
	}

	private void add(final Component pComponent, final int pColumn, final double pWeightX) {
		mConstraints.gridx = pColumn;
		mConstraints.weightx = pWeightX;
		mContainer.add(pComponent, mConstraints);
	}

}
