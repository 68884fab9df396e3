package com.galtanor.obfuscated;

import java.util.List;

/**
 * Provides the interface to all aspects relevant to the positioning process.
 */
public interface PositioningModel extends LinkTypeLookup, RadioMapQuery {

    /**
     * Returns true if the radio map holds WiFi radios.
     * @return true if the radio map holds WiFi radios
     */
    boolean hasWifiRadios();

    /**
     * Returns true if the radio map holds BLE radios.
     * @return true if the radio map holds BLE radios
     */
    boolean hasBleRadios();

    /**
     * Returns true if iBeacon quantities are available.
     * @return true if iBeacon quantities are available
     */
    boolean hasIBeaconQuantities();

    /**
     * Gets the radio map points matching the quantities.
     * @param quantities list of quantities
     * @return radio map points matching the quantities
     */
    List<NetPosition> getRadioPoints(List<BeaconIdentity> quantities);

    /**
     * Like getRadioPoints, also limited by threshold. SourcePositioningModel maps the
     * quantities through the radio map filter before the source sees them.
     */
    List<NetPosition> getRadioPointsAbove(List<BeaconIdentity> quantities, double threshold);

    /**
     * Returns true if calibration data is available.
     * @return true if calibration data is available
     */
    boolean hasCalibrationData();

    /**
     * Returns the radio map points on the floors of the given positions.
     *
     * @param positions positions whose floors are taken
     * @return radio map points on those floors
     */
    List<NetPosition> getRadioPointsOnFloorsOf(List<NetPosition> positions);

    /**
     * Returns the radio map points on the links of the given positions and next to them.
     *
     * @param positions positions whose links are taken
     * @return radio map points on and next to those links
     */
    List<NetPosition> getRadioPointsAround(List<NetPosition> positions);

    /**
     * Returns detections with a level higher than the threshold whose quantity is part of the radio map.
     *
     * @param detections detections to be checked
     * @param threshold minimum signal level
     * @return list of detections above threshold
     */
    List<Detection> filterReadingsAbove(List<? extends Detection> detections, double threshold);
}
