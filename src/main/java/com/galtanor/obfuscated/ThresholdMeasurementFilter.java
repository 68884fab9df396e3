package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Baseline detection filter that uses predefined thresholds.
 */
public class ThresholdMeasurementFilter implements MeasurementFilter {
    private MeasurementFilterConfig config;

    /**
     * Empty on the first call, so the first scan gets only the detected and range checks.
     */
    private Map<BeaconIdentity, Double> lastValues;

    /**
     * Constructor for ThresholdMeasurementFilter.
     *
     * @param config The filter configuration.
     */
    public ThresholdMeasurementFilter(MeasurementFilterConfig config) {
        this.config = config;
        lastValues = new HashMap<>();
    }

    /**
     * Filter a list of beacon detections generically
     * using predefined thresholds.
     *
     * @param detections List of beacon detections.
     *
     * @return Filtered list of beacon detections.
     */
    @Override
    public List<Detection> filter(List<? extends Detection> detections) {
        // Built from the full input, including detections dropped below, before removeOutliers.
        // removeOutliers must still read the previous scan's values, so the swap happens
        // afterwards.
        Map<BeaconIdentity, Double> newValues = buildLastValues(detections);
        List<Detection> result = removeOutliers(detections);
        lastValues = newValues;
        return result;
    }

    /**
     * Remove beacon detections from list that exceed filter thresholds.
     *
     * @param detections List of beacon detections.
     *
     * @return Filtered list of beacon detections.
     */
    private List<Detection> removeOutliers(List<? extends Detection> detections) {
        List<Detection> result = new ArrayList<>(detections);
        List<Detection> deletedOutliers = new ArrayList<>();

        // Drops a detection if it is not detected, if its level exceeds the max range, or if its
        // change from the previous scan is above max jump or below min jump. Example: previous
        // -70, max jump 10, new -55 rises 15 and is dropped.
        for (Detection detection : detections) {
            // Null when the beacon was absent from the previous scan. The jump checks are then
            // skipped.
            Double lastRssi = lastValues.get(detection.getBssid());
            if (!detection.isDetected())
                deletedOutliers.add(detection);
            else if (detection.getLevel() > config.getMaxRange())
                deletedOutliers.add(detection);
            else if (lastRssi != null && detection.getLevel() - lastRssi > config.getMaxJump())
                deletedOutliers.add(detection);
            else if (lastRssi != null && detection.getLevel() - lastRssi < config.getMinJump())
                deletedOutliers.add(detection);
        }

        // removeAll uses equals, so every entry equal to a dropped detection is removed, including
        // duplicates.
        result.removeAll(deletedOutliers);
        return result;
    }

    /**
     * Builds a Map containing a BeaconIdentity and an
     * associated RSSI value.
     *
     * @param scan List of scanned beacon detections.
     *
     * @return Map with beacon identities and their RSSI value.
     */
    private static Map<BeaconIdentity, Double> buildLastValues(List<? extends Detection> scan) {
        Map<BeaconIdentity, Double> values = new HashMap<>();
        for (Detection det : scan) {
            // When a beacon appears more than once, its last level in the list wins.
            values.put(det.getBssid(), det.getLevel());
        }

        return values;
    }
}
