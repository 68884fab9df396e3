/*
 * Derives a delay, a maximum interval and a step count from a period and from the last values
 * passed to setInterval and setRateLevel. Both setters store their argument and then run update
 * with a fixed 6000 ms interval. update either keeps a delay and sizes the maximum interval by the
 * threshold, or resets to a base state. Both setters read and overwrite the same fields, so the
 * order of calls changes the outcome.
 */
package com.galtanor.obfuscated;

public class AdaptiveIntervalController {

    private static final long DEFAULT_MIN_INTERVAL_MS = 1300;
    private static final long DEFAULT_MAX_INTERVAL_MS = 6500;
    private long periodMs;
    private long minIntervalMs = DEFAULT_MIN_INTERVAL_MS;
    private long maxIntervalMs = DEFAULT_MAX_INTERVAL_MS;
    private int stepCount;
    private long delayMs = 0;
    private int sampleCount = 0;
    private int rateLevel = 0;

    public AdaptiveIntervalController(long scanPeriodMs) {
        periodMs = scanPeriodMs;
    }

    protected void update(long report, long newScanPeriodMs, double scanFrequencyHz, int threshold, int noFixCount) {
        // A non-positive period falls back to 1300 ms, so periodMs is positive from here on and
        // the divisions below cannot divide by zero.
        this.periodMs = newScanPeriodMs > 0 ? newScanPeriodMs : DEFAULT_MIN_INTERVAL_MS;
        double scanIntervalMs = 1.0 / scanFrequencyHz * 1000.0;
        // This local shadows the field and is used only for the test. For example, report 5000,
        // period 1300 and threshold 1 give 2*1300+3700 = 6300, which reaches 6000, so the field
        // gets 3700 and maxIntervalMs becomes 2600.
        long delayMs = computeDelay(report, periodMs, threshold);
        if (isThresholdExceeded(noFixCount, scanIntervalMs, delayMs)) {
            this.delayMs = Math.max(report - periodMs, 0);
            this.maxIntervalMs = periodMs * (threshold + 1);
        } else {
            // Resets minIntervalMs and sampleCount, so on this path the values setInterval just
            // stored are not kept.
            this.delayMs = 0;
            this.minIntervalMs = periodMs;
            this.sampleCount = 0;
            this.maxIntervalMs = (long) (Math.ceil(scanIntervalMs / periodMs) * periodMs);
        }
        // Long division truncates before Math.ceil runs, so 6500/1300 gives 5 and stepCount
        // becomes 4.
        stepCount = (int) (Math.ceil(maxIntervalMs / periodMs) - 1);
    }

    private static boolean isThresholdExceeded(int noFixCount, double scanIntervalMs, long delayMs) {
        return delayMs >= scanIntervalMs || isWithinRetryLimit(noFixCount);
    }

    protected static long computeDelay(long report, long periodMs, int threshold) {
        return (threshold + 1) * periodMs + Math.max(report - periodMs, 0);
    }

    private static boolean isWithinRetryLimit(int noFixCount) {
        final int noFixRetryCount = 5;
        return noFixCount > 0 && noFixCount <= noFixRetryCount;
    }

    public long getDelayMs() {
        return delayMs;
    }

    public void setRateLevel(int level) {
        this.rateLevel = level;
        final long scanIntervalMs = 6000;
        final double scanFrequencyHz = 1000.0 / scanIntervalMs;
        // The new level is passed in the no-fix count slot and sampleCount in the threshold slot.
        update(minIntervalMs, periodMs, scanFrequencyHz, sampleCount, level);
    }

    public void setInterval(long intervalMs, int threshold) {
        sampleCount = threshold;
        minIntervalMs = intervalMs < periodMs ? periodMs : intervalMs;
        final long scanIntervalMs = 6000;
        final double scanFrequencyHz = 1000.0 / scanIntervalMs;
        update(minIntervalMs, periodMs, scanFrequencyHz, sampleCount, rateLevel);
    }

    public int getStepCount() {
        return stepCount;
    }

    public long getPeriodMs() {
        return periodMs;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public long getMaxIntervalMs() {
        return maxIntervalMs;
    }

    public int getRateLevel() {
        return rateLevel;
    }
}
