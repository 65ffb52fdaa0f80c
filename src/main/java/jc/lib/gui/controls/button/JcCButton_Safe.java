package jc.lib.gui.controls.button;

import java.awt.event.ActionListener;

import javax.swing.JButton;

import jc.lib.gui.window.dialog.JcUDialog;

/**
 * A button whose listener's exceptions are shown in an error dialog instead of ending in the
 * event thread.
 */
public class JcCButton_Safe extends JButton {

	private static final long serialVersionUID = 1L;

	public JcCButton_Safe(final String pText, final ActionListener pListener) {
		super(pText);
		addActionListener(e -> {
			try {
				pListener.actionPerformed(e);
			} catch (final Exception ex) {
				JcUDialog.showError(ex);
			}
		});
	}

}
