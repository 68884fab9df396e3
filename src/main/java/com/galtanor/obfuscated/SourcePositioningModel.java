/*
 * Adds the PositioningModel methods on top of a FilteredRadioMap built over the source's radio
 * map. Quantity lists are mapped through the radio map filter before the source's radio-point
 * queries see them. Link types, floor and neighbour lookups, calibration and the radio flags are
 * answered by the source directly.
 */
package com.galtanor.obfuscated;

import java.util.List;

/**
 * Positioning model backed by a sub map source.
 */
public class SourcePositioningModel extends FilteredRadioMap implements PositioningModel {

    private final FilteredSubMapCore source;

    private final boolean hasIBeacon;

    public SourcePositioningModel(FilteredSubMapCore source, DeviceOs deviceOs, boolean use5GhzSupport) {
        super(source.getRadioMap(), deviceOs, use5GhzSupport);
        this.source = source;
        // Runs after the superclass constructor has set up the filter that getAllQuantities uses.
        // The result is cached, so later changes to the radio map are not reflected.
        this.hasIBeacon = computeHasIBeaconQuantities();
    }

    @Override
    public LinkType lookupType(NetPosition position) {
        return source.getLinkType(position);
    }

    @Override
    public boolean hasWifiRadios() {
        // Answered by the source's isDynamic, and hasBleRadios below by isStatic.
        return source.isDynamic();
    }

    @Override
    public boolean hasBleRadios() {
        return source.isStatic();
    }

    @Override
    public boolean hasIBeaconQuantities() {
        return hasIBeacon;
    }
    
    private boolean computeHasIBeaconQuantities() {
        for (BeaconIdentity quantity : this.getAllQuantities()) {
            // A single quantity of type BLE_IBEACON is enough to make the flag true.
            if (quantity.getRadioType().equals(RadioSourceType.BLE_IBEACON)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<NetPosition> getRadioPoints(List<BeaconIdentity> quantities) {
        return source.getRadioPoints(filterQuantities(quantities));
    }

    @Override
    public List<NetPosition> getRadioPointsAbove(List<BeaconIdentity> quantities, double threshold) {
        return source.getRadioPointsAbove(filterQuantities(quantities), threshold);
    }

    @Override
    public boolean hasCalibrationData() {
        return source.hasCalibrationData();
    }

    @Override
    public List<NetPosition> getRadioPointsOnFloorsOf(List<NetPosition> positions) {
        return source.filterByFloor(positions);
    }

    @Override
    public List<NetPosition> getRadioPointsAround(List<NetPosition> positions) {
        return source.expandNeighbours(positions);
    }

    @Override
    public List<Detection> filterReadingsAbove(List<? extends Detection> detections, double threshold) {
        return super.filterReadingsAbove(detections, threshold);
    }
}
