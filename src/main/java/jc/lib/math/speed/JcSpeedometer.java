package jc.lib.math.speed;

/**
 * Counts done units and gives the rate since the start.
 */
public class JcSpeedometer {

	private long	mStartMs;
	private long	mDone;

	/**
	 * @param pStartNow true starts the clock now, false at the first done unit.
	 */
	public JcSpeedometer(final boolean pStartNow) {
		if (pStartNow) mStartMs = System.currentTimeMillis();
	}

	public void incDoneData(final long pUnits) {
		// A start of 0 means not started, so the first done unit starts the clock.
		if (mStartMs == 0) mStartMs = System.currentTimeMillis();
		mDone += pUnits;
	}

	/**
	 * Units per second since the start, as a whole number.
	 */
	public long getSpeedPerSec() {
		if (mStartMs == 0) return 0;
		// At least 1 ms prevents division by zero. E.g. 500 units in 250 ms gives 2000.
		return mDone * 1000 / Math.max(1, System.currentTimeMillis() - mStartMs);
	}

}
