/*
 * Pairs a path text field with a browse button. The text field is the only store of the path:
 * getText, setText, getFile and the chooser all read or write it.
 */
package jc.lib.gui.panel.fileselection;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field for a path and a button that picks it with a file chooser.
 */
public class JcCFileSelectionPanel extends JPanel {

	public enum EMode {
		DIRECTORY
	}

	private static final long	serialVersionUID	= 1L;

	private final JTextField	gTxtPath	= new JTextField(30);
	private final JButton			gBtnBrowse	= new JButton("...");
	/**
	 * Null until setMode is called, and any value but DIRECTORY makes the chooser pick files only.
	 */
	private EMode							mMode;

	public JcCFileSelectionPanel() {
		super(new BorderLayout(3, 0));
		add(gTxtPath, BorderLayout.CENTER);
		add(gBtnBrowse, BorderLayout.EAST);
		gBtnBrowse.addActionListener(e -> gBtnBrowse_click());
	}

	private void gBtnBrowse_click() {
		// The chooser opens at whatever path is currently typed in the field.
		final JFileChooser jfc = new JFileChooser(getText());
		jfc.setFileSelectionMode(mMode == EMode.DIRECTORY ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		// A cancelled or closed chooser leaves the field unchanged.
		if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) setText(jfc.getSelectedFile().toString());
	}

	public void setMode(final EMode pMode) {
		mMode = pMode;
	}

	/**
	 * Titles the panel's border; null leaves it without one.
	 */
	public void setTitle(final String pTitle) {
		setBorder(pTitle == null ? null : BorderFactory.createTitledBorder(pTitle));
	}

	public String getText() {
		return gTxtPath.getText();
	}

	public void setText(final String pText) {
		gTxtPath.setText(pText);
	}

	/**
	 * Wraps the field text exactly as typed, with no check that the path exists.
	 */
	public File getFile() {
		return new File(getText());
	}

}
