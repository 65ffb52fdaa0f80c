/*
 * Searches file contents for keywords given on the command line or through the public methods, and
 * opens a Swing window instead when started with no arguments on a desktop. The constructor parses
 * the arguments into keyword, location, ending and output fields and then calls search. search
 * gathers files under every location, drops them by ending, and scans each file or archive entry
 * through scanFile. It keeps only files in which every mandatory keyword was found. Results and
 * counters are stored in fields only at the end of search, and checkPrintResults reads that stored
 * map, so it must run after them.
 */
package jc.find;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import jc.find.gui.JcFindGui;
import jc.find.logic.Keyword;
import jc.find.logic.KeywordLocation;
import jc.find.util.Utils;
import jc.lib.collection.map.JcMultiMap;
import jc.lib.container.collection.list.array.JcArrayList;
import jc.lib.io.files.finder.JcFileFinder;
import jc.lib.io.files.smallupdater.JcSmallUpdateChecker;
import jc.lib.io.filetype.JcEFileCategory;
import jc.lib.io.filetype.JcEFileType;
import jc.lib.java.console.JcConsole;
import jc.lib.lang.app.JcAppInfo;
import jc.lib.lang.app.JcEAppReleaseState;
import jc.lib.lang.app.JcUApp;
import jc.lib.lang.commandlineargs.JcUArgProcessor;
import jc.lib.lang.string.JcUStringTable;
import jc.lib.math.speed.JcSpeedometer;

/**
 * One instance holds the settings and results of a search. The String constructor runs the search
 * at once. An instance built with no arguments prints that no keywords were given and returns; it
 * can then be filled through addKeyword and addLocation before calling search directly.
 */
@JcAppInfo(aTitle = "JC Find", bVMjr = 0, cVMnr = 5, dVSec = 4, eVState = JcEAppReleaseState.BETA, fRelYr = 2024, gRelMth = 10, hRelDy = 13)
public class JcFind {
	/**
	 * Prefix options carry a value after the colon, and the location and ending values may list
	 * several items separated by commas. Options without a colon must match the whole argument.
	 */
	public static final String KEYWORD_MUST_CONTAIN        = "-m:";
	public static final String KEYWORD_CAN_CONTAIN         = "-c:";
	public static final String KEYWORD_LOCATION            = "-l:";
	public static final String KEYWORD_EXCLUDE_FILE_ENDING = "-xfe:";
	public static final String KEYWORD_ONLY_FILE_ENDING    = "-ofe:";
	public static final String KEYWORD_EXCLUDE_INACTIVE_FILE_ENDING = "-XI";
	public static final String KEYWORD_VERBOSE_DETAILS     = "-VD";
	public static final String KEYWORD_NO_DETAILS          = "-ND";
	public static final String KEYWORD_NO_CONFIG_EXPLANATION = "-NC";
	public static final String KEYWORD_NO_PROGRESS_DETAILS = "-NP";
	public static final String KEYWORD_SEARCH_ARCHIVES     = "-A";
	public static final String KEYWORD_NO_GUI              = "-NG";
	public static final String KEYWORD_HELP                = "-?";
	/**
	 * Size in bytes of the scan buffer, which also caps the byte length of each keyword taken from
	 * the arguments.
	 */
	public static final int SEARCH_BUFFER_SIZE = 20 * 1024;
	
	static{ 
		// Runs once when the class is loaded, before main or any constructor.
		JcUApp.init();
		JcSmallUpdateChecker.checkForUpdate();
	}
	
	/**
	 * Usage arguments name what to search for.
	 * Results are the files whose contents contain the search strings.
	 * Optionally some location(s) can be defined.
	 * If no location(s) are defined, the current directory is the search root.
	 * 
	 * Default behaviour: Print list of all findings
	 * 
	 * -l: locations
	 * -m: must contain
	 * -XI: exclude inactive files
	 * -ND: print no details
	 */
	public static void main(String[] pArgs) throws IOException {
		JcUArgProcessor.init(pArgs);
		// The window opens only with no arguments on a display. Any argument at all, such as -NG
		// alone, leads to the command-line path instead.
		if (!GraphicsEnvironment.isHeadless() && (pArgs == null || pArgs.length < 1)) {
			Utils.printOptions();
			final JcFindGui gui = new JcFindGui();
			gui.setVisible(true);
		} else {
			// Without a display and without arguments, or with -?, the options are printed unless
			// -NC is also present.
			if ((pArgs.length < 1 || JcUArgProcessor.contains(pArgs, KEYWORD_HELP)) && !JcUArgProcessor.contains(pArgs, KEYWORD_NO_CONFIG_EXPLANATION)) {
				Utils.printOptions();
			}
			if (pArgs.length < 1) {
				System.err.println("No arguments supplied!");
			} else {
				new JcFind(pArgs);
			}
		}
	}
	
	private final ArrayList<Keyword> 					mKeywords 					= new ArrayList<>();
	private final ArrayList<File> 						mLocations 					= new ArrayList<>();
	private final ArrayList<String> 					mExcludeEndings 			= new ArrayList<>();
	private final ArrayList<String> 					mOnlySearchEndings 			= new ArrayList<>();
	private boolean 									mPrintVerboseDetails 		= false;
	private boolean 									mPrintNoDetails 			= false;
	private boolean 									mPrintNoConfigExplanation 	= false;
	private boolean 									mPrintNoProgressDetails 	= false;
	/**
	 * Set at the end of search, together with mAllFiles and both counters; until then these are
	 * null or zero.
	 */
	private JcMultiMap<File, KeywordLocation>			mSearchResults;
	private HashSet<File> 								mAllFiles;
	private int 										mResultsCounter;
	private int 										mExceptionsCounter;
	private boolean										mSearchInsideArchives;

	/**
	 * Each recognised argument is set to null in the caller's array, so only unrecognised ones are
	 * still non-null when the array reaches Utils.detectUnusedArgs.
	 */
	public JcFind(String... pArgs) throws IOException {		
		boolean locationGiven = false;
		for (int i = 0; i < pArgs.length; i++) {
			final String arg = pArgs[i];
			if (arg.startsWith(KEYWORD_MUST_CONTAIN)) {
				final String s = arg.substring(KEYWORD_MUST_CONTAIN.length());
				// The limit applies to the encoded byte count in the default charset, which is
				// what scanFile matches, not to the number of characters.
				if (s.getBytes().length > SEARCH_BUFFER_SIZE) {
					throw new IllegalArgumentException("Only supporting strings with lengths up to " + SEARCH_BUFFER_SIZE + "!");
				}
				addKeyword(s, false);
				pArgs[i] = null;
			} else if (arg.startsWith(KEYWORD_CAN_CONTAIN)) {
				final String s = arg.substring(KEYWORD_CAN_CONTAIN.length());
				if (s.getBytes().length > SEARCH_BUFFER_SIZE) {
					throw new IllegalArgumentException("Only supporting strings with lengths up to " + SEARCH_BUFFER_SIZE + "!");
				}
				addKeyword(s, true);
				pArgs[i] = null;
			} else if (arg.startsWith(KEYWORD_LOCATION)) {
				final String locStr = arg.substring(KEYWORD_LOCATION.length());
				// For example, -l:src,lib adds two locations, and any given location replaces the
				// default of the current directory.
				for (final String loc : locStr.split(",")) {
					addLocation(loc);
					locationGiven = true;
				}
				pArgs[i] = null;
			} else if (arg.startsWith(KEYWORD_EXCLUDE_FILE_ENDING)) {
				final String exStr = arg.substring(KEYWORD_EXCLUDE_FILE_ENDING.length());
				for (final String ex : exStr.split(",")) {
					mExcludeEndings.add(ex);
				}
				pArgs[i] = null;
			} else if (arg.startsWith(KEYWORD_ONLY_FILE_ENDING)) {
				final String onlyStr = arg.substring(KEYWORD_ONLY_FILE_ENDING.length());
				for (final String only : onlyStr.split(",")) {
					mOnlySearchEndings.add(only);
				}
				pArgs[i] = null;
			} else if (arg.equals(KEYWORD_EXCLUDE_INACTIVE_FILE_ENDING)) {
				// Adds a dot-prefixed ending for every extension of each file type in the INACTIVE
				// category, to the same list that -xfe fills.
				for (final JcEFileType t : JcEFileType.values()) {
					if (t.isCategory(JcEFileCategory.INACTIVE)) {
						for (final String ext : t.getExtensions()) {
							mExcludeEndings.add("." + ext);
						}
					}
				}
				pArgs[i] = null;
			} else if (arg.equals(KEYWORD_VERBOSE_DETAILS)) {
				mPrintVerboseDetails = true;
				pArgs[i] = null;
			} else if (arg.equals(KEYWORD_NO_DETAILS)) {
				mPrintNoDetails = true;
				pArgs[i] = null;
			} else if (arg.equals(KEYWORD_NO_CONFIG_EXPLANATION)) {
				mPrintNoConfigExplanation = true;
				pArgs[i] = null;
			} else if (arg.equals(KEYWORD_NO_PROGRESS_DETAILS)) {
				mPrintNoProgressDetails = true;
				pArgs[i] = null;
			} else if (arg.equals(KEYWORD_HELP) || arg.equals(KEYWORD_NO_GUI)) {
				pArgs[i] = null;
			} else if (arg.equals(KEYWORD_SEARCH_ARCHIVES)) {
				mSearchInsideArchives = true;
				pArgs[i] = null;
			}
		}
		Utils.detectUnusedArgs(pArgs);
		if (mKeywords.size() < 1) {
			System.err.println("No keywords given!");
			return;
		}
		// Reached only when keywords exist; the default is the canonical current directory.
		if (!locationGiven) {
			mLocations.add(new File(".").getCanonicalFile());
		}
		checkPrintConfigDetails();
		search();
	}

	public void addKeyword(final String pKeyword, final boolean pOptional) {
		// An empty keyword is no keyword: the scan would find it at the same index forever.
		if (!pKeyword.isEmpty()) mKeywords.add(new Keyword(pKeyword, pOptional));
	}
	
	public void addKeyword(final String pKeyword) {
		addKeyword(pKeyword, false);
	}

	public void addLocation(final File pFile) {
		mLocations.add(pFile);
	}
	
	public void addLocation(final String pFilename) {
		addLocation(new File(pFilename));
	}
	
	/**
	 * The files left after ending filtering in the last completed search, including those that
	 * could not be read.
	 */
	public HashSet<File> getAllFiles() {
		return mAllFiles;
	}
	
	public int getResultsCounter() {
		return mResultsCounter;
	}
	
	public int getExceptionsCounter() {
		return mExceptionsCounter;
	}
	
	public void excludeFileEnding(final String pFileEnding) {
		mExcludeEndings.add(pFileEnding);
	}
	
	public void includeFileEnding(final String pFileEnding) {
		mOnlySearchEndings.add(pFileEnding);
	}
	
	public void setSearchInsideArchives(boolean pSearchInsideArchives) {
		mSearchInsideArchives = pSearchInsideArchives;
	}

	private void checkPrintConfigDetails() throws IOException {
		if (mPrintNoConfigExplanation) return;
		System.out.println("Search for Keywords: (* marks optionals)");
		for (final Keyword kw : mKeywords) {
			System.out.println("\t" + (kw.mOptional ? "*" : " ") + "\t" + kw.mSearchText);
		}
		System.out.println("Search Locations:");
		for (final File file : mLocations) {
			System.out.println("\t" + file.getCanonicalPath());
		}
		System.out.println("Excluding file endings:");
		final int STEP = 8;
		// Sorting reorders the list itself; the filter in search depends only on its contents, not
		// its order.
		Collections.sort(mExcludeEndings);
		final StringBuilder sb = new StringBuilder();
		// Builds rows of eight tab-separated endings, so 19 endings give rows of 8, 8 and 3 before
		// JcUStringTable formats them.
		for (int i = 0; i < mExcludeEndings.size(); i+= STEP) {
			sb.append("\t");
			for (int j = 0; j < STEP && i+j < mExcludeEndings.size(); j++) {
				sb.append(mExcludeEndings.get(i+j)+"\t");
			}
			sb.append("\n");
		}
		System.out.print(JcUStringTable.formatAsTable(sb.toString(), "    "));
		System.out.println("Print no details:	" + mPrintNoDetails);
		System.out.println("Print verbose details:	" + mPrintVerboseDetails);
	}

	public JcMultiMap<File, KeywordLocation> search() throws IOException {
		if (!mPrintNoProgressDetails) System.out.println("\nCollecting files...");
		final HashSet<File> allFiles = new HashSet<>();
		for (final File loc : mLocations) {
			if (!mPrintNoProgressDetails) System.out.print("\tSearching in <" + loc + ">... ");
			// Results from all locations go into one set, so equal File paths found under
			// overlapping locations are scanned once. The printed per-location counts can
			// therefore add up to more than the unique count.
			final JcArrayList<File> files = JcFileFinder.findInDir(loc, true);
			if (!mPrintNoProgressDetails) System.out.println(files.getItemCount() + " files found.");
			allFiles.addAll(files.asList());
		}
		if (!mPrintNoProgressDetails) System.out.println("\t" + allFiles.size() + " unique files found.");
		if (!mPrintNoProgressDetails) System.out.println("Sorting out unwanted files...");
		// Removals are collected first and applied together, because removing from allFiles while
		// iterating over it would throw ConcurrentModificationException. Endings are
		// case-sensitive suffix tests on the name, and an excluded ending wins over a matching
		// only-ending.
		final HashSet<File> toRemove = new HashSet<>();
		for (final File file : allFiles) {
			for (final String ee : mExcludeEndings) {
				if (file.getName().endsWith(ee)) {
					toRemove.add(file);
				}
			}
		}
		// With no only-endings given, this rule removes no file.
		for (final File file : allFiles) {
			boolean ok = mOnlySearchEndings.isEmpty();
			for (final String ee : mOnlySearchEndings) {
				if (file.getName().endsWith(ee)) {
					ok = true;
					break;
				}
			}
			if (!ok) toRemove.add(file);
		}
		allFiles.removeAll(toRemove);
		if (!mPrintNoProgressDetails) System.out.println("\t" + allFiles.size() + " files left.");
		if (!mPrintNoProgressDetails) System.out.println("Scanning in files...");
		final JcConsole console = new JcConsole();
		final int maxSearchLength = getMaxSearchwordLength();
		
		final JcMultiMap<File, KeywordLocation> ret = new JcMultiMap<>();
		
		final JcSpeedometer byteSpeed = new JcSpeedometer(true);
		final JcSpeedometer fileSpeed = new JcSpeedometer(true);
		
		int resultsCounter    = 0;
		int exceptionsCounter = 0;
		int searchIndex       = 0;
		for (final File file : allFiles) {
			searchIndex++;
			final String fileSpeedStr = fileSpeed.getSpeedPerSec() + " f/s";
			final String byteSpeedStr = byteSpeed.getSpeedPerSec() / 1024 / 1024 + " MB/s";
			// Integer percentage rounded down, e.g. file 3 of 7 shows 42%. The loop never runs on
			// an empty set, so the division cannot be by zero.
			final int percDone = searchIndex * 100 / allFiles.size();
			if (!mPrintNoProgressDetails) console.reprint("  " + (percDone) + "% (" + searchIndex + "/" + allFiles.size() + ") (" + fileSpeedStr + ", " + byteSpeedStr + "): " + file.getCanonicalPath());
			try {
				// The archive test matches the whole name and is case-sensitive, so a.ZIP is
				// scanned as a plain file. The FileInputStream opened here is closed by scanFile,
				// and a failure to open it lands in the catch below.
				final int hits = mSearchInsideArchives && file.getName().matches(".*\\.(zip|jar|war|7z)") ? scanArchive(file, ret, maxSearchLength)
						: scanFile(file, new FileInputStream(file), ret, maxSearchLength);
				// A file with no hits has no entry in the map, so it needs no removal.
				if (hits > 0) {
					// drop the file if any mandatory keyword was not found in it
					final Collection<KeywordLocation> results = ret.getValues(file);
					// For archives, the hits of all entries are stored under the archive itself,
					// so mandatory keywords found in different entries together count as
					// satisfied.
					final ArrayList<Keyword> todos = new ArrayList<>(mKeywords);
					for (final KeywordLocation l : results) {
						// ArrayList.remove takes out one equal element per call. Later hits for an
						// already removed keyword change nothing, and what remains are the
						// keywords never found.
						todos.remove(l.mKeyword);
					}
					boolean containsMust = false;
					for (final Keyword keyword : todos) {
						if (!keyword.mOptional) {
							containsMust = true;
							break;
						}
					}
					if (containsMust) {
						ret.removeKey(file);
					} else if (!mPrintNoProgressDetails) {
						console.clearLine();
						System.out.println("Found file: " + file.getCanonicalPath());
						console.reprint("x");
					}
				}
				// The speeds count the whole file length, even when an archive was unpacked.
				byteSpeed.incDoneData(file.length());
				fileSpeed.incDoneData(1);
			} catch (final IOException e) {
				System.err.println("Exception while reading file [" + file + "]: " + e);
				exceptionsCounter++;
			}
		}
		mSearchResults = ret;
		// Counted after the mandatory-keyword filter, so it equals the number of files left in the
		// map.
		resultsCounter = ret.keySet().size();
		if (!mPrintNoProgressDetails) {
			System.out.println();
			System.out.println("	" + allFiles.size() + " files scanned.");
			System.out.println("	" + resultsCounter + " files found.");
			System.out.println("	" + exceptionsCounter + " access exceptions.");
			System.out.println();
		}
		mAllFiles = allFiles;
		mResultsCounter = resultsCounter;
		mExceptionsCounter = exceptionsCounter;
		checkPrintResults();
		return ret;
	}
	
	private int getMaxSearchwordLength() {
		int max = 0;
		for (final Keyword kw : mKeywords) {
			// Measured in default-charset bytes, like the keywords in scanFile. This is the length
			// of the tail carried between reads, and 0 when there are no keywords.
			max = Math.max(max, kw.mSearchText.getBytes().length);
		}
		return max;
	}
	
	/**
	 * Scans the contents of each entry of a zip, jar, war or 7z archive like a file of its own,
	 * storing the hits under the archive's path.
	 */
	private int scanArchive(final File pFile, final JcMultiMap<File, KeywordLocation> pAccu, final int pMaxSearchLength) throws IOException {
		int hits = 0;
		// 7z archives are read through Commons Compress and all other matched endings through
		// java.util.zip, skipping 7z entries without a stream and zip directories. Each entry is
		// scanned from offset zero, so the positions and line counts in its results are relative
		// to that entry, not the archive file.
		if (pFile.getName().endsWith(".7z")) {
			try (SevenZFile archive = SevenZFile.builder().setFile(pFile).get()) {
				for (final SevenZArchiveEntry entry : archive.getEntries()) {
					if (entry.hasStream()) hits += scanFile(pFile, archive.getInputStream(entry), pAccu, pMaxSearchLength);
				}
			}
		} else {
			try (ZipFile archive = new ZipFile(pFile)) {
				for (final ZipEntry entry : Collections.list(archive.entries())) {
					if (!entry.isDirectory()) hits += scanFile(pFile, archive.getInputStream(entry), pAccu, pMaxSearchLength);
				}
			}
		}
		return hits;
	}

	/**
	 * Scans the stream, which it closes, and stores the hits under the file.
	 */
	private int scanFile(final File pFile, final InputStream pIn, final JcMultiMap<File, KeywordLocation> pAccu, final int pMaxSearchLength) throws IOException {
		int resultsFound = 0;
		// A fresh buffer is used for each stream; its first bytesLeftFromLastRead bytes hold the
		// tail carried from the previous read.
		final byte[] buffer = new byte[SEARCH_BUFFER_SIZE];
		try (InputStream in = pIn) {
			int bytes;
			int bytesLeftFromLastRead = 0;
			int bytesReadTotal = 0;
			int linebreaksBeforeBuffer = 0;
			// Each read fills only the space after the carried tail.
			while((bytes = in.read(buffer, bytesLeftFromLastRead, SEARCH_BUFFER_SIZE - bytesLeftFromLastRead)) != -1) {
				bytesReadTotal += bytes;
				// One char per byte, so String indices are byte offsets; the keyword is matched
				// by its bytes in the default charset.
				final String s = new String(buffer, 0, bytesLeftFromLastRead + bytes, StandardCharsets.ISO_8859_1);
				for (final Keyword kw : mKeywords) {
					// Reinterpreting the keyword's bytes as ISO-8859-1 gives one char per byte,
					// the same mapping used for the buffer, so indexOf compares raw bytes.
					final String text = new String(kw.mSearchText.getBytes(), StandardCharsets.ISO_8859_1);
					int lastIndex = -1;
					int index;
					// A start index of -1 behaves as 0 in indexOf.
					while ((index = s.indexOf(text, lastIndex)) >= 0) {
						// A hit wholly inside the carried tail was reported in the previous pass.
						if (index + text.length() > bytesLeftFromLastRead) {
							// Absolute offset in the file: bytes consumed before this pass, minus the
							// carried tail, plus the index within this pass.
							final int position = bytesReadTotal - bytes - bytesLeftFromLastRead + index;
							// The breaks before the buffer plus those in the buffer before the hit.
							final int linebreaksBefore = linebreaksBeforeBuffer + countLinebreaks(buffer, 0, index - 1);
							pAccu.put(pFile, new KeywordLocation(kw, pFile, position, linebreaksBefore));
							resultsFound++;
						}
						// Skipping past the whole match means overlapping hits are not counted:
						// "aa" is found once in "aaa".
						lastIndex = index + (text.length());
					}
				}
				// keep the tail of the buffer so matches spanning two reads are found
				final int copyFromPos = bytesLeftFromLastRead + bytes - pMaxSearchLength;
				// With a 5-byte longest keyword and a full first read of 20480 bytes, copyFromPos
				// is 20475. Bytes 20475 to 20479 move to the front, and the next pass reports file
				// offset 20475 + index, as the position formula gives. Breaks in the moved bytes
				// are not added here, because the next pass counts them from index 0.
				if (copyFromPos >= 0) {
					linebreaksBeforeBuffer += countLinebreaks(buffer, 0, copyFromPos - 1);
					System.arraycopy(buffer, copyFromPos, buffer, 0, pMaxSearchLength);
					bytesLeftFromLastRead = pMaxSearchLength;
				} else {
					// A negative value means the filled part is shorter than the longest keyword,
					// and reading stops.
					break;
				}
			}
		}
		return resultsFound;
	}
	
	private static int countLinebreaks(final byte[] pBuffer, final int pStartPos, final int pEndPos) {
		int found = 0;
		// The range includes pEndPos and is clipped to the array, so an end of -1 counts nothing.
		for (int pos = pStartPos; pos < pBuffer.length && pos <= pEndPos; pos++) {
			final byte b = pBuffer[pos];
			switch (b) {
				// Treats CR, LF and CRLF as a single break each: a CR counts unless an LF follows,
				// so a CRLF split between two passes is counted once.
				case 13 -> { if (pos == pBuffer.length - 1 || pBuffer[pos + 1] != 10) found++; }
				case 10 -> found++;
			}
		}
		return found;
	}

	private void checkPrintResults() {
		if (!mPrintNoDetails) {
			System.out.println("Results:");
		}
		// Results are printed sorted by path; with -ND each line holds only the path.
		final ArrayList<File> keys = new ArrayList<>(mSearchResults.keySet());
		Collections.sort(keys);
		for (final File key  : keys) {
			if (!mPrintNoDetails) System.out.print("\t");
			System.out.print(key);
			if (!mPrintNoDetails) {
				final Collection<KeywordLocation> results = mSearchResults.getValues(key);
				if (mPrintVerboseDetails) {
					System.out.println();
					for (final KeywordLocation kl : results) {
						System.out.println("\t\t" + kl);
					}
				} else if (results.size() == 1) {
					final KeywordLocation res = results.iterator().next();
					System.out.print("	pos: " + res.mPosition + " " + res.mKeyword);
				} else {
					System.out.print("	" + results.size() + " occurences found");
				}
			}
			
			System.out.println();
		}
		
	}
}
