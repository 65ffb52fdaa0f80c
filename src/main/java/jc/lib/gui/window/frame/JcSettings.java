/*
 * Saves and restores the contents of text fields, check boxes and file selection panels through
 * java.util.prefs user preferences. Each save method writes the control's current value, and each
 * load method reads it back, falling back to the given default when nothing is stored. The text
 * field and check box methods use the object given at construction as owner, while the panel
 * methods take their owner as an argument.
 */
package jc.lib.gui.window.frame;

import java.lang.reflect.Field;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import jc.lib.gui.panel.fileselection.JcCFileSelectionPanel;

/**
 * Keeps control contents in the user preferences, keyed by the owner's class and the name of
 * the owner's field that holds the control.
 */
public class JcSettings {

	/**
	 * Owner for the text field and check box methods: its class names the node, and its fields are
	 * searched for keys.
	 */
	private final Object mFrame;

	public JcSettings(final Object pFrame) {
		mFrame = pFrame;
	}

	public void save(final JTextField pField) {
		node(mFrame).put(key(mFrame, pField), pField.getText());
	}

	public void load(final JTextField pField, final String pDefault) {
		pField.setText(node(mFrame).get(key(mFrame, pField), pDefault));
	}

	public void save(final JCheckBox pCheckBox) {
		node(mFrame).putBoolean(key(mFrame, pCheckBox), pCheckBox.isSelected());
	}

	public void load(final JCheckBox pCheckBox, final boolean pDefault) {
		pCheckBox.setSelected(node(mFrame).getBoolean(key(mFrame, pCheckBox), pDefault));
	}

	public void save(final Object pOwner, final JcCFileSelectionPanel pPanel) {
		node(pOwner).put(key(pOwner, pPanel), pPanel.getText());
	}

	public void load(final Object pOwner, final JcCFileSelectionPanel pPanel, final String pDefault) {
		pPanel.setText(node(pOwner).get(key(pOwner, pPanel), pDefault));
	}

	private static Preferences node(final Object pOwner) {
		// Example: an owner of class a.b.C maps to the node /a/b/C under the user root.
		return Preferences.userRoot().node("/" + pOwner.getClass().getName().replace('.', '/'));
	}

	/**
	 * Finds the name of the owner's own field that holds the control.
	 */
	private static String key(final Object pOwner, final Object pControl) {
		// Only fields declared by the owner's own class are searched, not inherited ones; the
		// first field holding this very instance gives the key.
		for (final Field field : pOwner.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			try {
				if (field.get(pOwner) == pControl) return field.getName();
			} catch (final IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// So every saved or loaded control must be held in a field of its owner's class.
		throw new IllegalArgumentException("No field of " + pOwner.getClass().getName() + " holds " + pControl);
	}

}
