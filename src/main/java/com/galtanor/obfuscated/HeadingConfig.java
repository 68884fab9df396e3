package com.galtanor.obfuscated;

/**
 * Settings read on every sample by the estimators, so changes take effect immediately.
 */
public interface  HeadingConfig {

    /**
     * While false, the estimators skip gyroscope samples.
     */
    boolean getUseGyro();

    boolean getUseSlHeading();

    double getThresholdFactor();

    boolean getUseGyroBias();

    /**
     * ClassicHeadingEstimator also checks this for null before use.
     */
    GyroBiasEstimate getGyroBias();

    /**
     * Get window duration.
     *
     * @return Window duration in seconds.
     */
    double getWindowSec();

    /**
     * Get heading update time parameter.
     * <p>
     * Heading will be updated if update time exeeds this threshold.
     *
     * @return Update time threshold in seconds.
     */
    double getReportTimeSec();

    /**
     * Get heading delta parameter.
     * <p>
     * Heading will be reported if heading change exceeds this threshold.
     *
     * @return Heading delta threshold.
     */
    double getReportHeadingDelta();

    HeadingEstimationMethod getHeadingMode();
}
