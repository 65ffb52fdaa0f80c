/*
 * Keeps the app's JcAppInfo in a static field, so init must run before getVersion or print.
 */
package jc.lib.lang.app;

public class JcUApp {

	private static JcAppInfo mAppInfo;

	/**
	 * Takes the @JcAppInfo of the class that calls this.
	 */
	public static void init() {
		// The caller is the class whose code called init, so init must be called from the
		// annotated class itself.
		final Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
		mAppInfo = caller.getAnnotation(JcAppInfo.class);
	}

	public static String getVersion() {
		return mAppInfo.bVMjr() + "." + mAppInfo.cVMnr() + "." + mAppInfo.dVSec();
	}

	public static void print() {
		System.out.println(String.format("%s %s %s, released %04d-%02d-%02d", mAppInfo.aTitle(), getVersion(), mAppInfo.eVState(), mAppInfo.fRelYr(), mAppInfo.gRelMth(), mAppInfo.hRelDy()));
	}

}
