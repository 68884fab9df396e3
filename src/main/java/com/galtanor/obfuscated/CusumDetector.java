package com.galtanor.obfuscated;

/**
 * CUSUM Detector
 *
 */
public class CusumDetector {

    private double testStatistic = 0;
    private double highThreshold;
    private double drift;

    /**
     * Nothing in this class writes it, so it stays 0.0 and floors the statistic at zero.
     */
    private static double statisticFloor = 0.0;
    // drift parameter is used to prevent the test statistic from increasing too quickly - the bigger the value, the less
    // quickly the statistic increases with time; increases the robustness against glitches - the test statistic
    // "forgets glitches" more quickly; can delay the detection
    public CusumDetector(double drift, double highThreshold) {
        this.drift = drift;
        this.highThreshold = highThreshold;
    }

    /**
     * @param state the filter state after the measurement update
     */
    public void update(KalmanState state) {
        // Reset waits for the next update, so isChangeDetected stays true from the crossing update
        // until then.
        if (isChangeDetected()) {
            reset();
        }
        // Innovation measured in standard deviations. A p11 of zero gives Infinity or NaN.
        double normalizedInnovation = Math.abs(state.innovation) / Math.sqrt(state.p11);
        // Example: drift 0.5, statistic 1.0 and a normalized innovation of 0.8 give 1.3.
        testStatistic = Math.max(statisticFloor, testStatistic + normalizedInnovation - drift);
    }

    /**
     * @return true if test statistic value is higher than the high threshold; false otherwise
     */
    public boolean isChangeDetected() {
        return testStatistic > highThreshold;
    }

    private void reset() {
        testStatistic = 0;
    }

    @Override
    public String toString() {
        return "CusumDetector{" +
                "testStatistic=" + testStatistic +
                ", highThresh=" + highThreshold +
                ", drift=" + drift +
                '}';
    }
}
