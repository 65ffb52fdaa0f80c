/*
 * Supports the command-line finder with option help, a self-contained search that matches one text
 * against file names and raw file bytes, and a check that reports arguments left over. find()
 * walks each location through JcFileFinder, tests names case-insensitively, then streams each file
 * through scanFile() while showing progress on one console line, and prints both result lists at
 * the end.
 */
package jc.find.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import jc.find.JcFind;
import jc.lib.container.collection.list.array.JcArrayList;
import jc.lib.io.files.finder.JcFileFinder;
import jc.lib.java.console.JcConsole;
import jc.lib.lang.app.JcUApp;
import jc.lib.lang.commandlineargs.JcUArgProcessor;
import jc.lib.lang.string.JcUStringTable;

public class Utils {

	/**
	 * Registers each option with JcUArgProcessor, then prints the app banner, the option table and
	 * a usage example.
	 */
	public static void printOptions() {
		JcUArgProcessor.addOption("-?", "Show info.");
		JcUArgProcessor.addOption("-NG", "Show no GUI.");
		JcUArgProcessor.addOption("-NC", "Short output, No Config explanations.");
		JcUArgProcessor.addOption("-NP", "Short output, No Progress details.");
		JcUArgProcessor.addOption("-ND", "Short output, No Details of the locations inside the files. Summarizes finds.");
		JcUArgProcessor.addOption("-VD", "Verbose Detail output, lists every location inside the files.");
		JcUArgProcessor.addOption("-XI", "Exclude inactive file endings, like logs, media, zip files.");
		JcUArgProcessor.addOption("-xfe:[log,zip]", "Exclude file extensions (endings). Comma-separated.");
		JcUArgProcessor.addOption("-ofe:[log,zip]", "Only seach file extensions (endings). Comma-separated.");
		JcUArgProcessor.addOption("-l:[location1,location2]", "Add search location. Can be comma-separated. If none are given, uses current directory.");
		JcUArgProcessor.addOption("-m:[search1]", "MUST contain search1. Logic AND. Can set multiple times.");
		JcUArgProcessor.addOption("-c:[search2]", "CAN contain search2. Logic OR. Can use multiple times.");
		JcUArgProcessor.addOption("-A", "Search inside archive files (zip, jar, war, 7z etc).");
		JcUApp.print();
		JcUArgProcessor.printOptions();
		System.out.println(
				"Example: java -jar JcFind.jar -m:NeedThis -m:\"And this\" -c:OrThis -l:Desktop -l:Downloads -l:/home/ -XI -xfe:cfg");
	}

	static void find(final String pFindText, final JcArrayList<String> pLocations) {
		final JcConsole cons = new JcConsole();
		// An empty location list gets the working directory added, which changes the caller's
		// list.
		if (pLocations.getItemCount() < 1)
			pLocations.addItem(System.getProperty("user.dir"));
		System.out.println("Search ===");
		System.out.print("	searching for <" + pFindText + "> in ");
		for (final String location : pLocations)
			System.out.print("<" + location + ">");
		System.out.println();
		System.out.println();

		final JcArrayList<File> founds = new JcArrayList<>();
		final ArrayList<File> allFilenameFounds = new ArrayList<>();
		for (final String location : pLocations) {
			System.out.print("Scanning <" + location + ">... ");
			final JcArrayList<File> files = JcFileFinder.findInDir(location, true);
			System.out.println(files.getItemCount() + " files found.");

			System.out.print("Checking file names in <" + location + ">... ");
			final ArrayList<File> foundNames = new ArrayList<>();
			for (final File f : files) {
				// Names match case-insensitively by substring: "report" matches "Q1-Report.txt".
				if (f.getName().toLowerCase().contains(pFindText.toLowerCase())) {
					foundNames.add(f);
				}
			}
			if (!foundNames.isEmpty()) {
				allFilenameFounds.addAll(foundNames);
				for (final File file : foundNames)
					System.out.println("	" + file);
			} else {
				System.out.println("No file names matching the search.");
			}

			System.out.print("Scanning file contents...");

			final int total = files.getItemCount();
			int done = 0;
			for (final File file : files) {
				done++;
				// reprint overwrites one console line with progress such as "12/340 path";
				// clearLine before a find keeps that line from mixing with the printed result.
				cons.reprint(done + "/" + total + " " + file.getAbsolutePath());
				// I/O errors on a single file, such as unreadable or vanished files, are ignored
				// so the scan goes on with the next file.
				try {
					// Content matching is case-sensitive, unlike the name check above.
					final boolean found = scanFile(file, pFindText);
					if (found) {
						cons.clearLine();
						System.out.println("Found file: <" + file + ">");
						founds.addItem(file);
					}
				} catch (final FileNotFoundException e) {
					//IGNORE
				} catch (final IOException e) {
					//IGNORE
				}
			}
		}
		System.out.println("\nAll done.\n");
		System.out.println("Files found by file name:");
		if (!allFilenameFounds.isEmpty()) {
			for (final File file : allFilenameFounds)
				System.out.println("	" + file);
		} else {
			System.out.println("	No file names matching the search.");
		}
		System.out.println();
		System.out.println("Files found by file content:");
		if (founds.getItemCount() >= 1) {
			for (final File file : founds)
				System.out.println("	" + file);
		} else {
			System.out.println("	No file names matching the search.");
		}
	}

	private static boolean scanFile(final File pFile, final String pText) throws FileNotFoundException, IOException {
		// One char per byte of the text in the default charset, matched against the chunks, which are
		// read the same way.
		final String text = new String(pText.getBytes(), StandardCharsets.ISO_8859_1);
		final int textLen = text.length();
		{//scan byte wise, keeping an overlap of textLen bytes between chunks
			final byte buffer[] = new byte[JcFind.SEARCH_BUFFER_SIZE];
			try (FileInputStream fis = new FileInputStream(pFile)) {
				while (true) {
					// Reading starts at offset textLen, leaving room for the carried tail; on the
					// first pass that prefix still holds zero bytes.
					final int bytes = fis.read(buffer, textLen, buffer.length - textLen);
					if (bytes == -1)
						break;
					// The string covers the carried tail plus the new bytes; ISO-8859-1 maps each
					// byte to one char, so char positions equal byte positions.
					final String s = new String(buffer, 0, bytes + textLen, StandardCharsets.ISO_8859_1);
					// With textLen 3 and a read of 10 bytes, valid data spans 0..12; the copy
					// below moves bytes 10..12 to 0..2 so a match split across two reads is still
					// seen.
					if (s.contains(text))
						return true;
					// carry the tail over to the front so matches across chunk borders are found
					System.arraycopy(buffer, bytes, buffer, 0, textLen);
				}
			}
		}
		// Reached only at end of file when no chunk contained the text.
		return false;
	}

	/**
	 * Every entry still non-null counts as unused, so callers must first null out the arguments
	 * they consumed; leftovers are reported as an index/value table on stderr.
	 */
	public static boolean detectUnusedArgs(final String[] pArgs) {
		boolean bad = false;
		final StringBuilder sb = new StringBuilder();
		sb.append("INDEX	VALUE\n");
		sb.append("-----	-----\n");
		for (int i = 0; i < pArgs.length; i++) {
			final String arg = pArgs[i];
			if (arg != null) {
				bad = true;
				sb.append(i + "	" + arg + "\n");
			}
		}
		if (bad) {
			System.err.println("WARNING: unused args found:");
			System.err.println(JcUStringTable.formatAsTable("\n" + sb.toString() + "\n", "\t"));
		}
		// True when at least one argument was left over, so callers can react after the warning.
		return bad;
	}
}
