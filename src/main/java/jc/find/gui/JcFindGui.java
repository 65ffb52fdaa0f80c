/*
 * Gathers search settings in a Swing frame, turns them into a JcFind when the search button fires,
 * runs the search and shows a text summary in a message dialog. The constructor lays the controls
 * out in a two-column grid and then restores their earlier values through the frame's settings,
 * and dispose writes them back before the window closes. Text fields are split into keywords and
 * file endings inside the click handler, so a fresh JcFind is built for every search and nothing
 * carries over between clicks.
 */
package jc.find.gui;

import java.io.File;
import java.io.IOException;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import jc.find.JcFind;
import jc.find.logic.KeywordLocation;
import jc.lib.Jc;
import jc.lib.collection.map.JcMultiMap;
import jc.lib.gui.controls.button.JcCButton_Safe;
import jc.lib.gui.layouts.gridbag.JcUGridBagConstraints;
import jc.lib.gui.layouts.gridbag.impl.JcGridBag2ColumnTable;
import jc.lib.gui.panel.fileselection.JcCFileSelectionPanel;
import jc.lib.gui.window.dialog.JcUDialog;
import jc.lib.gui.window.frame.JcGSavingFrame;
import jc.lib.io.filetype.JcEFileCategory;
import jc.lib.io.filetype.JcEFileType;

public class JcFindGui extends JcGSavingFrame {

	private static final long					serialVersionUID					= -3525045399031488292L;

	private final JTextField						gTxtSearch								= new JTextField();
	private final JTextField						gTxtSearchOptional				= new JTextField();
	private final JcCFileSelectionPanel	gPanLocation							= new JcCFileSelectionPanel();
	private final JCheckBox							gChkExcludeInactiveFileEndings	= new JCheckBox("Exclude inactive file endings");
	private final JTextField						gTxtExcludeFileEndings		= new JTextField("Exclude file extensions (endings). Comma-separated.");
	private final JTextField						gTxtOnlyFileEndings		= new JTextField("Only search file extensions (endings). Comma-separated.");
	/**
	 * Neither save() nor load() touches this box, so it starts every session in its constructor
	 * state, unchecked.
	 */
	private final JCheckBox							gChkSearchInsideArchives			= new JCheckBox("Search inside archives");
	/**
	 * The lambda only runs on click, so calling the handler from a field initializer works even
	 * though the constructor has not run yet.
	 */
	private final JcCButton_Safe				gBtnSearch								= new JcCButton_Safe("Search", e -> gBtnStartSearch_click());

	public JcFindGui() {
		final JcGridBag2ColumnTable l = JcUGridBagConstraints.create2ColumnTable(this).defaults();
		{
			this.gTxtSearch.setToolTipText("Separate parts by ' AND '");
			l.addLine("Must contain text:", this.gTxtSearch);
		}
		{
			this.gTxtSearchOptional.setToolTipText("Separate parts by ' OR '");
			l.addLine("Can contain text:", this.gTxtSearchOptional);
		}
		{
			this.gPanLocation.setMode(JcCFileSelectionPanel.EMode.DIRECTORY);
			this.gPanLocation.setTitle(null);
			l.addLine("Location:", this.gPanLocation);
		}
		{
			this.gChkExcludeInactiveFileEndings.setToolTipText("Exclude inactive file endings, like logs, media, zip files.");
			l.addRight(this.gChkExcludeInactiveFileEndings);
		}
		{
			this.gTxtExcludeFileEndings.setToolTipText("Exclude file extensions (endings). Comma-separated.");
			l.addLine("Exclude file endings: ", this.gTxtExcludeFileEndings);
		}
		{
			this.gTxtOnlyFileEndings.setToolTipText("Only file extensions (endings). Comma-separated.");
			l.addLine("Only file endings: ", this.gTxtOnlyFileEndings);
		}
		{
			this.gChkSearchInsideArchives.setToolTipText("Search inside archive files (zip, jar, war, 7z etc).");
			l.addRight(this.gChkSearchInsideArchives);
		}
		{
			this.gBtnSearch.setToolTipText("Start the search");
			l.addRight(this.gBtnSearch);
		}
		// Runs last so every control already exists and is in the layout before stored values are
		// applied to it.
		load();
	}

	@Override
	public void dispose() {
		// Saving before super.dispose() reads the controls while the frame still exists; the
		// controls listed in save() must match those in load() for values to carry over between
		// sessions.
		save();
		super.dispose();
	}

	private void save() {
		getSettings().save(this.gTxtSearch);
		getSettings().save(this.gTxtSearchOptional);
		getSettings().save(this, this.gPanLocation);
		getSettings().save(this.gChkExcludeInactiveFileEndings);
		getSettings().save(this.gTxtExcludeFileEndings);
		getSettings().save(this.gTxtOnlyFileEndings);
	}

	private void load() {
		getSettings().load(this.gTxtSearch, "");
		getSettings().load(this.gTxtSearchOptional, "");
		getSettings().load(this, this.gPanLocation, "");
		getSettings().load(this.gChkExcludeInactiveFileEndings, false);
		getSettings().load(this.gTxtExcludeFileEndings, "");
		getSettings().load(this.gTxtOnlyFileEndings, "");
	}

	protected void gBtnSelectDir_click() {
		// The chooser opens at the path currently in the location panel, and the panel text is
		// only replaced when the user confirms and a non-null directory comes back.
		final JFileChooser jfc = new JFileChooser(this.gPanLocation.getText());
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		final int answer = jfc.showOpenDialog(this);
		if (answer != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File dir = jfc.getSelectedFile();
		if (dir != null) {
			this.gPanLocation.setText(dir.toString());
		}
	}

	protected void gBtnStartSearch_click() {
		try {

			final Predicate<String> validateString = text -> text != null && text.trim().length() > 0; // use this to filter out blank and null texts.

			final JcFind jcFind = new JcFind();

			Jc.run(this.gTxtSearch.getText(), validateString, (final String s) -> {
				// Must-contain text is cut at each exact " AND ": "foo AND bar baz" gives the
				// required keywords "foo" and "bar baz"; parts are not trimmed and a lowercase
				// "and" is no separator.
				final String[] parts = s.split(" AND ");
				for (final String part : parts) {
					jcFind.addKeyword(part, false);
				}
			});

			Jc.run(this.gTxtSearchOptional.getText(), validateString, (final String s) -> {
				// The separator is exactly " OR ". For example, "x OR y" yields the optional
				// keywords "x" and "y", like -c: does.
				final String[] parts = s.split(" OR ");
				for (final String part : parts) {
					jcFind.addKeyword(part, true);
				}
			});

			jcFind.addLocation(this.gPanLocation.getFile());

			// The inactive category adds every extension of each matching file type with a dot in
			// front: an extension "log" becomes ".log".
			if (this.gChkExcludeInactiveFileEndings.isSelected()) {
				for (final JcEFileType type : JcEFileType.values()) {
					if (type.isCategory(JcEFileCategory.INACTIVE)) {
						for (final String extension : type.getExtensions()) {
							jcFind.excludeFileEnding("." + extension);
						}
					}
				}
			}

			Jc.run(this.gTxtExcludeFileEndings.getText(), validateString, s -> {
				// User-typed endings go to JcFind exactly as split, with no dot added and no
				// trimming: "log, zip" yields "log" and " zip".
				for (final String ending : s.split(",")) {
					jcFind.excludeFileEnding(ending);
				}
			});

			Jc.run(this.gTxtOnlyFileEndings.getText(), validateString, (final String s) -> {
				for (final String ending : s.split(",")) {
					// Same splitting as the exclude list, but each part goes to includeFileEnding
					// instead.
					jcFind.includeFileEnding(ending);
				}
			});

			jcFind.setSearchInsideArchives(this.gChkSearchInsideArchives.isSelected());

			// Keys are the matching files and values the keyword locations found in each; the
			// counters printed below come from the same JcFind after search() returns.
			final JcMultiMap<File, KeywordLocation> results = jcFind.search();

			final StringBuilder sb = new StringBuilder();
			sb.append("Search results: \n");
			sb.append("\tFiles searched:\t" + jcFind.getAllFiles().size() + "\n");
			sb.append("\tExceptions hit:\t" + jcFind.getExceptionsCounter() + "\n");
			sb.append("\tFiles found:\t" + jcFind.getResultsCounter() + "\n");
			// Each file gets a KEY line followed by one indented LOC line per location, formatted
			// by KeywordLocation.toString().
			for (final File key : results.getAllKeys()) {
				sb.append("\tKEY '" + key + "':\n");
				for (final KeywordLocation loc : results.getValues(key)) {
					sb.append("\t\tLOC '" + loc + "':\n");
				}
			}
			JcUDialog.showMessage(this, sb.toString());

		} catch (final IOException e) {
			// Only IOException is caught here; any other exception from the search leaves this
			// handler without a dialog.
			JcUDialog.showError(e);
		}
	}

}
