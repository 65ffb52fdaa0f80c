/*
 * Exercises the JcFindGui window through its private fields, read by reflection, and through real
 * Search clicks. search clicks on a new thread, because the dialog the click shows is modal and
 * would block the caller. It then polls the open windows for up to 30 seconds (300 × 100 ms),
 * closes the first showing JDialog by setting its option pane's value, and returns the pane's
 * message. Each test points the location field at its own temporary folder.
 */
package jc.find.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jc.find.JcFind;
import jc.lib.gui.controls.button.JcCButton_Safe;
import jc.lib.gui.panel.fileselection.JcCFileSelectionPanel;

class JcFindGuiTest {

	@TempDir
	Path mDir;

	/**
	 * Reads a declared field of JcFindGui by name; the cast is unchecked, so a wrong type argument
	 * fails only where the value is used.
	 */
	static <T> T field(final JcFindGui pGui, final String pName) throws ReflectiveOperationException {
		final java.lang.reflect.Field field = JcFindGui.class.getDeclaredField(pName);
		field.setAccessible(true);
		@SuppressWarnings("unchecked") final T ret = (T) field.get(pGui);
		return ret;
	}

	/**
	 * Clicks Search as a user would and returns the text of the dialog it shows, closing it.
	 */
	static String search(final JcFindGui pGui) throws Exception {
		final JcCButton_Safe button = field(pGui, "gBtnSearch");
		new Thread(button::doClick).start();
		for (int i = 0; i < 300; i++) {
			for (final Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Expects a JOptionPane dialog whose content pane holds the pane as its first
					// component.
					final JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// Setting the value closes the dialog and lets the clicking thread go on.
					pane.setValue(JOptionPane.OK_OPTION);
					return pane.getMessage().toString();
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog shown");
	}

	@Test
	void windowSearchesAndKeepsItsFields() throws Exception {
		Files.writeString(mDir.resolve("a.txt"), "MUST");
		Files.writeString(mDir.resolve("b.txt"), "nothing");
		// Called with no arguments, main opens the window, which is then found among the showing
		// frames.
		JcFind.main(new String[0]);
		final JcFindGui gui = (JcFindGui) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof JcFindGui && f.isShowing()).findFirst().get();
		this.<JTextField> field(gui, "gTxtSearch").setText("MUST");
		this.<JcCFileSelectionPanel> field(gui, "gPanLocation").setText(mDir.toString());
		this.<JCheckBox> field(gui, "gChkExcludeInactiveFileEndings").setSelected(true);
		final String summary = search(gui);
		// Only a.txt contains MUST, but both files count as searched.
		assertTrue(summary.contains("Files searched:\t2\n") && summary.contains("KEY '" + mDir.resolve("a.txt") + "'"), summary);
		// A second window must show the closed one's values, so those values have to outlast the
		// first window.
		gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
		assertTrue(!gui.isDisplayable());
		final JcFindGui next = new JcFindGui();
		assertEquals("MUST", this.<JTextField> field(next, "gTxtSearch").getText());
		assertEquals(mDir.toString(), this.<JcCFileSelectionPanel> field(next, "gPanLocation").getText());
		assertTrue(this.<JCheckBox> field(next, "gChkExcludeInactiveFileEndings").isSelected());
		next.dispose();
	}

	@Test
	void searchExceptionShowsErrorDialog() throws Exception {
		// a file reached by a short path through links, whose real path is too long to resolve
		final String name = "x".repeat(240);
		// There are 18 nested folders whose names are 240 characters each, each reached through a
		// short link, so the given path stays short while the real path runs past 4300 characters.
		final Path[] links = new Path[18];
		for (int i = 0; i < links.length; i++) {
			links[i] = Files.createSymbolicLink(mDir.resolve("l" + i), Files.createDirectory((i == 0 ? mDir : links[i - 1]).resolve(name)));
		}
		final Path file = Files.writeString(links[17].resolve("a.txt"), "MUST");
		final JcFindGui gui = new JcFindGui();
		this.<JTextField> field(gui, "gTxtSearch").setText("MUST");
		this.<JcCFileSelectionPanel> field(gui, "gPanLocation").setText(links[17].toString());
		// The IOException from the search reaches the Search button, which shows its toString in
		// the error dialog.
		assertEquals("java.io.IOException: File name too long", search(gui));
		gui.dispose();
		Files.delete(file);
		// Deletes in reverse order, so each link and folder is empty before it is removed; each
		// folder is reached through the previous link.
		for (int i = links.length - 1; i >= 0; i--) {
			Files.delete(links[i]);
			Files.delete((i == 0 ? mDir : links[i - 1]).resolve(name));
		}
	}

	@Test
	void canContainPartsAreOptional() throws Exception {
		Files.writeString(mDir.resolve("a.txt"), "x");
		final JcFindGui gui = new JcFindGui();
		// The must field is empty and the optional field holds "x OR y", yet a.txt is still found.
		this.<JTextField> field(gui, "gTxtSearch").setText("");
		this.<JTextField> field(gui, "gTxtSearchOptional").setText("x OR y");
		this.<JcCFileSelectionPanel> field(gui, "gPanLocation").setText(mDir.toString());
		assertTrue(search(gui).contains("Files found:\t1\n\tKEY '" + mDir.resolve("a.txt") + "'"));
		gui.dispose();
	}

}
