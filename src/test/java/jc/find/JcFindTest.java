/*
 * Drives JcFind end to end through its main method, with files written into a temporary folder per
 * test, and checks the printed output for console searches, options, archives, mistakes and the
 * update check at start. run swaps System.out and System.err for one shared buffer, so both
 * streams arrive interleaved in one string. start launches a separate JVM instead, so that the
 * update URL can be given as a system property at launch.
 */
package jc.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Timeout.ThreadMode.SEPARATE_THREAD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class JcFindTest {

	@TempDir
	Path mDir;

	/**
	 * Runs the program as its main does and returns what it printed on stdout and stderr.
	 */
	static String run(final String... pArgs) throws IOException {
		// Keeps the real streams so the finally block can restore them even when main throws.
		final PrintStream out = System.out;
		final PrintStream err = System.err;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final PrintStream capture = new PrintStream(buffer, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			JcFind.main(pArgs);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}

	/**
	 * Creates any missing parent folders, so names like dirA/a.txt work; the returned path is used
	 * to build the expected output.
	 */
	Path write(final String pName, final String pText) throws IOException {
		final Path file = mDir.resolve(pName);
		Files.createDirectories(file.getParent());
		return Files.writeString(file, pText);
	}

	@Test
	void consoleSearchListsFilesWithEveryMustKeyword() throws IOException {
		// a.txt holds MUST twice and MAY once, which gives the 3 occurrences expected below; c.md
		// lacks MUST and d.log has an excluded ending, so neither may be listed.
		final Path a = write("dirA/a.txt", "MUST and MAY\nMUST");
		final Path b = write("dirB/b.md", "only MUST");
		write("dirB/c.md", "only MAY");
		write("dirB/d.log", "MUST");
		// -l takes several folders, separated by commas.
		final String l = "-l:" + mDir.resolve("dirA") + "," + mDir.resolve("dirB");
		final String out = run("-m:MUST", "-c:MAY", l, "-ofe:.txt,.md", "-xfe:.log");
		assertTrue(out.contains("*\tMAY") && out.contains(".log") && out.contains("Scanning in files..."), out);
		// b.md is reported at pos 5, because "only " is 5 characters long.
		assertTrue(out.contains("Results:\n\t" + a + "\t3 occurences found\n\t" + b + "\tpos: 5  \tMUST\n"), out);
		assertEquals(a + "\n" + b + "\n", run("-ND", "-NC", "-NP", "-m:MUST", l, "-ofe:.txt,.md", "-xfe:.log"));
		assertTrue(run("-VD", "-NP", "-m:MUST", l, "-ofe:.txt").contains("Pos:[13]\tLine:[2]"));
		// -XI excludes the inactive endings, so d.log drops out even though .log is listed among
		// the only-endings, and the printed exclusions show .mp3.
		final String inactive = run("-XI", "-NP", "-m:MUST", l, "-ofe:.txt,.md,.log");
		assertTrue(inactive.contains(".mp3") && !inactive.contains("d.log"), inactive);
	}

	@Test
	void noGuiOptionIsTaken() throws IOException {
		assertFalse(run("-NG", "-m:x", "-l:" + mDir).contains("unused args"));
	}

	@Test
	void noOnlyEndingsSearchesEveryFile() throws IOException {
		// The .cfg ending appears in no option, yet the file is still searched.
		final Path a = write("a.cfg", "x");
		assertEquals(a + "\n", run("-NC", "-NP", "-ND", "-m:x", "-l:" + mDir));
	}

	@Test
	void filesFoundCountsResultFiles() throws IOException {
		// a.txt holds the must keyword x, while b.txt has only the optional y, so just 1 file is
		// counted.
		write("a.txt", "x x");
		write("b.txt", "y");
		assertTrue(run("-ND", "-m:x", "-c:y", "-l:" + mDir).contains("\t1 files found.\n"));
	}

	@Test
	void verboseLineIsTheHitsLineInTheFile() throws IOException {
		final String[] lines = new String[8000];
		Arrays.fill(lines, "abcd\r\n");
		lines[0] = lines[4000] = lines[7500] = "KEY!\r\n";
		write("big.txt", String.join("", lines));
		final String out = run("-NC", "-NP", "-VD", "-m:KEY", "-l:" + mDir);
		assertTrue(out.contains("Pos:[0]\tLine:[1]\t") && out.contains("Pos:[24000]\tLine:[4001]\t") && out.contains("Pos:[45000]\tLine:[7501]\t"), out);
	}

	@Test
	void hitInCarriedTailIsReportedOnce() throws IOException {
		// In files of about 29 KB, KEY sits at offsets one byte apart; each file must be listed
		// exactly once, with its exact offset.
		final Path a = write("a.txt", "a".repeat(20477) + "KEY" + "a".repeat(9000));
		final Path b = write("b.txt", "a".repeat(20478) + "KEY" + "a".repeat(9000));
		assertEquals("Results:\n\t" + a + "\tpos: 20477  \tKEY\n\t" + b + "\tpos: 20478  \tKEY\n", run("-NC", "-NP", "-m:KEY", "-l:" + mDir));
	}

	@Test
	void multiByteKeywordIsFoundAtItsByteOffsets() throws IOException {
		// Positions are UTF-8 byte offsets, where ä takes 2 bytes: the first hit is at 3, after "ä
		// ", and the second is at 10, which is 3 plus the 6 keyword bytes plus the newline.
		write("a.txt", "ä äöü\näöü");
		write("b.txt", "a".repeat(20476) + "äöü");
		final String out = run("-NC", "-NP", "-VD", "-m:äöü", "-l:" + mDir);
		assertTrue(out.contains("Pos:[3]\tLine:[1]\t") && out.contains("Pos:[10]\tLine:[2]\t") && out.contains("Pos:[20476]\tLine:[1]\t"), out);
	}

	@Test
	void archivesAreSearchedInsideWithFlag() throws IOException {
		// -A makes the search look inside the zip and 7z entries; without it, neither archive
		// matches.
		final Path zip = mDir.resolve("a.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("a.txt"));
			out.write("x".repeat(100).concat("keyword").getBytes());
		}
		final Path sevenZ = mDir.resolve("b.7z");
		try (SevenZOutputFile out = new SevenZOutputFile(sevenZ.toFile())) {
			final SevenZArchiveEntry entry = new SevenZArchiveEntry();
			entry.setName("b.txt");
			out.putArchiveEntry(entry);
			out.write("y".repeat(100).concat("keyword").getBytes());
			out.closeArchiveEntry();
		}
		assertEquals(zip + "\n" + sevenZ + "\n", run("-A", "-NC", "-NP", "-ND", "-m:keyword", "-l:" + mDir));
		assertEquals("", run("-NC", "-NP", "-ND", "-m:keyword", "-l:" + mDir));
	}

	@Test
	void damagedArchiveIsAnAccessException() throws IOException {
		// Named .zip but holding plain text, so reading it as an archive fails and counts as one
		// access exception, while b.txt is still listed.
		write("a.zip", "keyword, but no zip");
		final Path b = write("b.txt", "keyword");
		final String out = run("-A", "-NC", "-ND", "-m:keyword", "-l:" + mDir);
		assertTrue(out.contains("\t1 access exceptions.\n") && out.endsWith("\n" + b + "\n"), out);
	}

	@Test
	void helpPrintsAppLineOptionsAndExample() throws IOException {
		final String out = run("-?");
		// The first line follows the JcUApp.print format: title, version, state and a zero-padded
		// release date.
		assertTrue(out.startsWith("JC Find 0.5.4 BETA, released 2024-10-13\n-?   "), out);
		assertTrue(out.contains("-ofe:[log,zip]") && out.contains("Example: java -jar JcFind.jar"), out);
	}

	/**
	 * The limit of 20 seconds runs in its own thread, so a hang on a bad argument fails the test
	 * instead of blocking it.
	 */
	@Test
	@Timeout(value = 20, threadMode = SEPARATE_THREAD)
	void mistakesAreReported() throws IOException {
		write("a.txt", "x");
		// An empty -m value counts as no keywords, just as leaving -m out does.
		assertTrue(run("-m:", "-l:" + mDir).contains("No keywords given!"));
		// Each leftover argument is listed with its index in the argument array, so -bogus shows
		// as index 1.
		assertTrue(run("-m:x", "-bogus", "-l:" + mDir).contains("WARNING: unused args found:\n\nINDEX\tVALUE\n-----\t-----\n1    \t-bogus\n"));
		assertTrue(run("-l:" + mDir).contains("No keywords given!"));
	}

	@Test
	void updateCheckAtStart() throws IOException, InterruptedException {
		write("x.txt", "x");
		// The relative path is resolved against the working folder of the test run, which must
		// hold stubs/update/version.txt with 0.6.0 as its first line.
		final String notice = start("file:stubs/update/version.txt");
		assertTrue(notice.startsWith("Update available: version 0.6.0 (running 0.5.4)\n"), notice);
		// A missing file gives a warning, and the search still runs, which x.txt appearing in the
		// output shows.
		final String warning = start("file:" + mDir.resolve("missing"));
		assertTrue(warning.startsWith("WARNING: update check at <file:") && warning.contains("x.txt"), warning);
	}

	private String start(final String pUpdateUrl) throws IOException, InterruptedException {
		// Runs the compiled classes in a child JVM, with stderr merged into stdout.
		final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djc.update.url=" + pUpdateUrl, "-cp", "target/classes", "jc.find.JcFind",
				"-NC", "-NP", "-ND", "-m:x", "-l:" + mDir).redirectErrorStream(true).start();
		final String out = new String(p.getInputStream().readAllBytes());
		// The exit code must be 0 even when the update check fails.
		assertEquals(0, p.waitFor());
		return out;
	}

}
