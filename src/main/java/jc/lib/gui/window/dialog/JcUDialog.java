/*
 * Static helpers that show modal JOptionPane message boxes.
 */
package jc.lib.gui.window.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

public class JcUDialog {

	public static void showMessage(final Component pParent, final String pText) {
		JOptionPane.showMessageDialog(pParent, pText, "Message", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showError(final Exception pException) {
		// Has no parent component and shows the exception's toString, its class name plus message.
		JOptionPane.showMessageDialog(null, pException.toString(), "Error", JOptionPane.ERROR_MESSAGE);
	}

}
