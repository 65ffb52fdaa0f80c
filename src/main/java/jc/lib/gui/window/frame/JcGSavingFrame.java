package jc.lib.gui.window.frame;

import javax.swing.JFrame;

/**
 * A frame that disposes on close, fits itself to its contents and centres when first shown, and
 * keeps field contents from run to run through getSettings().
 */
public class JcGSavingFrame extends JFrame {

	private static final long	serialVersionUID	= 1L;

	private final transient JcSettings	mSettings	= new JcSettings(this);
	private boolean											mShown;

	public JcGSavingFrame() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public JcSettings getSettings() {
		return mSettings;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		// Packs and centres only on the first showing, so a size or position the user changed
		// survives a hide and show.
		if (pVisible && !mShown) {
			mShown = true;
			pack();
			setLocationRelativeTo(null);
		}
		super.setVisible(pVisible);
	}

}
