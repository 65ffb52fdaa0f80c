package jc.lib.io.files.finder;

import java.io.File;

import jc.lib.container.collection.list.array.JcArrayList;

public class JcFileFinder {

	public static JcArrayList<File> findInDir(final String pDir, final boolean pRecursive) {
		return findInDir(new File(pDir), pRecursive);
	}

	/**
	 * Lists every regular file below the folder, into subfolders when recursive. Each path is
	 * built from the given folder and the names under it. A folder that can't be listed adds
	 * nothing.
	 */
	public static JcArrayList<File> findInDir(final File pDir, final boolean pRecursive) {
		final JcArrayList<File> ret = new JcArrayList<>();
		addFiles(pDir, pRecursive, ret);
		return ret;
	}

	private static void addFiles(final File pDir, final boolean pRecursive, final JcArrayList<File> pAccu) {
		final String[] names = pDir.list();
		// list() gives null for a path that is not a folder or on an I/O error.
		if (names == null) return;
		for (final String name : names) {
			final File file = new File(pDir, name);
			// Entries that are neither a file nor a folder are skipped.
			if (file.isFile()) {
				pAccu.addItem(file);
			} else if (pRecursive && file.isDirectory()) {
				// isDirectory follows links, so linked folders are searched too.
				addFiles(file, true, pAccu);
			}
		}
	}

}
