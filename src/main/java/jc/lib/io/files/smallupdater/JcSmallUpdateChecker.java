package jc.lib.io.files.smallupdater;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jc.lib.lang.app.JcUApp;

/**
 * Asks the update location named by the system property jc.update.url (any URL Java opens) for
 * the newest version of the running app: the first line there, like 0.6.0.
 */
public class JcSmallUpdateChecker {

	public static final String PROPERTY_UPDATE_URL = "jc.update.url";

	/**
	 * Prints one notice line when a newer version is offered. No location set: no check. An
	 * unreadable location: one warning line on stderr.
	 */
	public static void checkForUpdate() {
		final String url = System.getProperty(PROPERTY_UPDATE_URL);
		if (url == null) return;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
			// An empty source yields the text null. It fails to parse and ends in the warning.
			final String newest = String.valueOf(in.readLine()).trim();
			if (compareVersions(newest, JcUApp.getVersion()) > 0) {
				System.out.println("Update available: version " + newest + " (running " + JcUApp.getVersion() + ")");
			}
		} catch (final Exception e) {
			System.err.println("WARNING: update check at <" + url + "> failed: " + e);
		}
	}

	private static int compareVersions(final String pA, final String pB) {
		final String[] a = pA.split("\\.");
		final String[] b = pB.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Missing parts count as 0, so 0.6 equals 0.6.0. Parts compare as numbers, so 0.10.0
			// is newer than 0.9.0.
			final int diff = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
			if (diff != 0) return diff;
		}
		return 0;
	}

}
