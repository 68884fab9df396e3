/*
 * Throttles heading reports: a heading is reported when the report interval has elapsed or it
 * differs from the last reported heading by at least the configured delta, and each report records
 * its time and heading.
 */
package com.galtanor.obfuscated;

public class HeadingReportFilter {
    private long lastReportNano = 0;
    private double lastReportHeading = 0;
    private final HeadingConfig config;

    public HeadingReportFilter(HeadingConfig config) {
        this.config = config;
        lastReportNano = -Long.MAX_VALUE; // Needs to be initialized to minimum possible number
    }

    public boolean shouldReport(double heading, long now) {
        // Math.abs counts a timestamp earlier than the last report as elapsed time too.
        double reportingTime = Math.abs(now - lastReportNano) * 1e-9;
        double headingDelta = MathUtils.wrapToPi(heading - lastReportHeading);
        boolean updateNeeded = reportingTime >= config.getReportTimeSec() || Math.abs(headingDelta) >= config.getReportHeadingDelta();
        if (updateNeeded) {
            lastReportNano = now;
            lastReportHeading = heading;
        }
        return updateNeeded;
    }

    @Override
    public String toString() {
        return "HeadingUpdateTimeUtility{" +
                ", lastReportTime=" + lastReportNano +
                ", lastReportHeading=" + lastReportHeading +
                '}';
    }

}
