/*
 * Turns a sensor record into the scan result that the position updaters score. It picks a
 * measurement filter by record kind, notes which ids the filter dropped, and removes readings
 * below the configured expected level. The last-seen tracker, which keeps its state across calls,
 * then adds recently seen and never-seen ids.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RadioScanAggregator {
    private final PositioningModel radioMap;
    private final MeasurementFilter primaryReader;
    private final MeasurementFilter secondaryReader;
    private final LocalizationConfig config;
    private final int historySize;
    private final LastSeenRadioTracker lastSeen;

    public RadioScanAggregator(PositioningModel radioMap, MeasurementFilter primaryReader, MeasurementFilter secondaryReader,
                               LocalizationConfig config, int historySize) {
        this.radioMap = radioMap;
        this.primaryReader = primaryReader;
        this.secondaryReader = secondaryReader;
        this.config = config;
        this.historySize = historySize;

        // Every id from the map's filtered quantities starts in the tracker as not yet seen.
        lastSeen = new LastSeenRadioTracker(RadioMap.filterAvailableQuantities(radioMap.getAllQuantities()));
    }

    public CategorizedRadioScanForNegInfo buildResult(SensorRecord record) {
        List<Detection> readings;
        MeasurementFilter reader;

        // A record that is both timestamped and calibrated uses the primary filter, since that
        // test comes first.
        if (record.isTimestamped()) {
            reader = primaryReader;
        } else if (record.isCalibrated()) {
            reader = secondaryReader;
        } else {
            throw new RuntimeException("Unknown scan type.");
        }
        readings = reader.filter(record.getDetections());

        // Rejections are computed before the level filter, so readings dropped there do not count
        // as rejected. Example: from detections A, B and C the filter keeps A and B, then the
        // level filter drops B; the scan holds A and rejects C.
        Set<BeaconIdentity> rejectedRadioIds = differenceIds(record.getDetections(), readings);
        readings = radioMap.filterReadingsAbove(readings, config.getMinWifiExpectedLevel());

        CategorizedRadioScan categorized = new CategorizedRadioScan(record.getLogRecordTime().receiveTimeNs, readings, rejectedRadioIds, historySize);
        Set<BeaconIdentity> relevantIds = categorized.getRelevantRadioIds();
        lastSeen.markSeen(relevantIds, categorized.timestamp);
        return lastSeen.buildResult(categorized, config);
    }

    private static Set<BeaconIdentity> differenceIds(List<? extends Detection> first, List<Detection> second) {
        // This is a set difference by id, so duplicate detections collapse to one.
        Set<BeaconIdentity> firstIds = new HashSet<>(toIds(first));
        firstIds.removeAll(toIds(second));
        return firstIds;
    }

    public static List<BeaconIdentity> toIds(List<? extends Detection> detections) {
        List<BeaconIdentity> ids = new ArrayList<>();
        for (Detection detection : detections) {
            ids.add(detection.getBssid());
        }
        return ids;
    }
}
