package com.galtanor.obfuscated;

import java.util.List;

/**
 * Provides the interface to all aspects relevant to the positioning process.
 */
public interface PositioningModel extends LinkTypeLookup, RadioMapQuery {

    /**
     * Returns true if training data is available.
     * @return true if training data is available
     */
    boolean hasTrainingData();

    /**
     * Returns true if location data is available.
     * @return true if location data is available
     */
    boolean hasLocationData();

    /**
     * Returns true if iBeacon quantities are available.
     * @return true if iBeacon quantities are available
     */
    boolean hasIBeaconQuantities();

    /**
     * Gets the measurements matching the quantities.
     * @param quantities list of quantities
     * @return measurements matching the quantities
     */
    List<NetPosition> getMeasurementsFor(List<BeaconIdentity> quantities);

    /**
     * Like getMeasurementsFor, also limited by threshold. SourcePositioningModel maps the
     * quantities through the radio map filter before the source sees them.
     */
    List<NetPosition> getMeasurementsAbove(List<BeaconIdentity> quantities, double threshold);

    /**
     * Returns true if calibration data is available.
     * @return true if calibration data is available
     */
    boolean hasCalibrationData();

    /**
     * Returns a selection of the given measurements.
     *
     * @param measurement measurements to transform
     * @return selection on the given measurements
     */
    List<NetPosition> selectMeasurements(List<NetPosition> measurement);

    /**
     * Returns a rejection on the given measurements.
     *
     * @param measurement measurements to transform
     * @return rejection on the given measurements
     */
    List<NetPosition> rejectMeasurements(List<NetPosition> measurement);

    /**
     * Returns detections with a level higher than the threshold whose quantity is part of the radio map.
     *
     * @param detections detections to be checked
     * @param threshold minimum signal level
     * @return list of detections above threshold
     */
    List<Detection> filterReadingsAbove(List<? extends Detection> detections, double threshold);
}
