/*
 * Splits a flat list of radio measurements into four lists by source type at construction, then
 * answers questions about that split: per-type counts against one shared threshold, the ids seen
 * and the signal levels. The main constructor is the only place the lists are filled; the copy
 * constructor shares them with the scan it copies from. Callers read the public final fields or
 * the getters, and since the lists stay mutable, a change made through one scan shows in every
 * copy made from it.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Convenient representation of a radio scan in which the radio measurements are categorised per type.
 */
public class CategorizedRadioScan {
    
    public final long timestamp;
    /**
     * Kept by reference from the constructor argument; never filtered or copied here.
     */
    public final Set<BeaconIdentity> rejectedRadioIds;

    public final List<Detection> wifi2p4GHzMeasurements;
    public final List<Detection> wifi5GHzMeasurements;
    public final List<Detection> genericBleMeasurements;
    public final List<Detection> ibeaconBleMeasurements;
    
    /**
     * Threshold for the hasEnough checks, which need strictly more measurements than this value.
     */
    public final int minNrRadioMeasurementsInScan;

    /**
     * Copies field references only, so both scans share the same lists and rejected-id set;
     * subclasses use this to add data to an existing scan.
     */
    public CategorizedRadioScan(CategorizedRadioScan other) {
        this.timestamp = other.timestamp;
        this.rejectedRadioIds = other.rejectedRadioIds;
        this.wifi2p4GHzMeasurements = other.wifi2p4GHzMeasurements;
        this.wifi5GHzMeasurements = other.wifi5GHzMeasurements;
        this.genericBleMeasurements = other.genericBleMeasurements;
        this.ibeaconBleMeasurements = other.ibeaconBleMeasurements;
        this.minNrRadioMeasurementsInScan = other.minNrRadioMeasurementsInScan;
    }
    
    public CategorizedRadioScan(long timestamp, List<? extends Detection> radioMeasurements,
    		Set<BeaconIdentity> rejectedAccessPointIds,	int minNrRadioMeasurementsInScan) {
        this.timestamp = timestamp;
        this.rejectedRadioIds = rejectedAccessPointIds;

        // Filter radio measurements by their type
        this.wifi2p4GHzMeasurements = filterByType(radioMeasurements, RadioSourceType.WIFI_2p4GHz);
        this.wifi5GHzMeasurements = filterByType(radioMeasurements, RadioSourceType.WIFI_5GHz);
        this.ibeaconBleMeasurements = filterByType(radioMeasurements, RadioSourceType.BLE_IBEACON);
        // filterByType returns a new list, so this BLE_GENERIC list can be extended below without
        // touching the input.
        this.genericBleMeasurements = filterByType( radioMeasurements, RadioSourceType.BLE_GENERIC);
        // BLE_SLGENERIC and BLE_SENIONBEACON measurements join the generic BLE list, so the four
        // lists cover six source types.
        this.genericBleMeasurements.addAll(filterByType(radioMeasurements, RadioSourceType.BLE_SLGENERIC));
        this.genericBleMeasurements.addAll(filterByType(radioMeasurements, RadioSourceType.BLE_SENIONBEACON));

        this.minNrRadioMeasurementsInScan = minNrRadioMeasurementsInScan;

        // A measurement whose source is none of the six handled types lands in no list; for 10
        // inputs of which 1 has another type the sum is 9 and construction fails.
        if (countMeasurements() != radioMeasurements.size()) {
            throw new RuntimeException("Not all radio measurements are handled!");
        }
    }

	public List<Detection> getGenericBleMeasurements() {
		return genericBleMeasurements;
	}

	/**
     * Collects the levels of the measurements in measurements.
     * @param measurements The measurements whose levels are to be collected.
     * @return An array of double with length equal to the size of the measurements list 
     *   with each element in the array correspond to an element at the same position in the measurements list.
     */
    public static double[] toDoubleArray(List<? extends Detection> measurements) {
        double[] result = new double[measurements.size()];
        int index = 0;
        for (Detection radioMeasurement : measurements) {
            result[index++] = radioMeasurement.getLevel();
        }
        return result;
    }

    @Override
    public String toString() {
        return "CategorizedRadioScan{" +
                "size= " + countMeasurements() +
                ", rejectedRadioIds.size= " + rejectedRadioIds.size() +
                ", minNrRadioMeasurementsInScan=" + minNrRadioMeasurementsInScan +
                ", isNumberOfRadioMeasurementsEnoughForFilterUpdate=" + isEnoughForFilterUpdate() +
                ", wifi2p4GHzMeasurements=" + wifi2p4GHzMeasurements +
                ", wifi5GHzMeasurements=" + wifi5GHzMeasurements +
                ", genericBleMeasurements=" + genericBleMeasurements +
                ", ibeaconBleMeasurements=" + ibeaconBleMeasurements +
                '}';
    }

    /**
     * Sum of the four list sizes; it equals the input size right after construction, but later
     * additions to the shared lists change it.
     */
    public int countMeasurements() {
        return wifi2p4GHzMeasurements.size() +
                wifi5GHzMeasurements.size() +
                genericBleMeasurements.size() +
                ibeaconBleMeasurements.size();
    }

    public boolean isEmpty() {
        return (countMeasurements() == 0);
    }
    
    public Set<BeaconIdentity> getRejectedRadioIds() {
        return rejectedRadioIds;
    }

    public Set<BeaconIdentity> getRelevantRadioIds() {
        // Only BLE ids are gathered here; Wi-Fi measurements are left out. Rejected ids are added
        // after passing through RadioMap.filterAvailableQuantities, and the HashSet drops
        // duplicates and keeps no order.
        Set<BeaconIdentity> relevantRadioIds = new HashSet<>(RadioMap.toAvailableQuantities(genericBleMeasurements));
        relevantRadioIds.addAll(RadioMap.toAvailableQuantities(ibeaconBleMeasurements));
        relevantRadioIds.addAll(RadioMap.filterAvailableQuantities(getRejectedRadioIds()));
        return relevantRadioIds;
    }

    public boolean isEnoughForFilterUpdate() {
        // True as soon as any single type passes; with a threshold of 3, four 5 GHz measurements
        // suffice even when every other list is empty.
        return hasEnoughWifi2p4GHz() || hasEnoughWifi5GHz() || hasEnoughGenericBle() || hasEnoughIbeacon();
    }

    public boolean hasEnoughWifi2p4GHz() {
        // Strict comparison: with minNrRadioMeasurementsInScan = 3, exactly 3 measurements give
        // false and 4 give true.
        return wifi2p4GHzMeasurements.size() > minNrRadioMeasurementsInScan;
    }

    public boolean hasEnoughWifi5GHz() {
        return wifi5GHzMeasurements.size() > minNrRadioMeasurementsInScan;
    }

    public boolean hasEnoughGenericBle() {
        return genericBleMeasurements.size() > minNrRadioMeasurementsInScan;
    }

    public boolean hasEnoughIbeacon() {
        return ibeaconBleMeasurements.size() > minNrRadioMeasurementsInScan;
    }
    
	public List<BeaconIdentity> getAllRadioIds() {
		// Ids are deduplicated within each type but not across types, so an id measured on both
		// 2.4 GHz and 5 GHz appears twice; order is by type, then by first appearance.
		List<BeaconIdentity> allRadioMeasurementIds = new ArrayList<>();
		allRadioMeasurementIds.addAll(toRadioIdSet(wifi2p4GHzMeasurements));
		allRadioMeasurementIds.addAll(toRadioIdSet(wifi5GHzMeasurements));
		allRadioMeasurementIds.addAll(toRadioIdSet(genericBleMeasurements));
		allRadioMeasurementIds.addAll(toRadioIdSet(ibeaconBleMeasurements));
		return allRadioMeasurementIds;
	}
     
    private static Set<BeaconIdentity> toRadioIdSet(List<? extends Detection> measurements) {
        // LinkedHashSet keeps the first occurrence of each bssid in measurement order.
        Set<BeaconIdentity> result = new LinkedHashSet<>();
        for (Detection radioMeasurement : measurements) {
            result.add(radioMeasurement.getBssid());
        }
        return result;
    }

    private static List<Detection> filterByType(List<? extends Detection> measurements, RadioSourceType type) {
    	List<Detection> filteredMeasurements = new ArrayList<>();
        for (Detection measurement : measurements) {
            // equals is called on the measurement's source, so every source is expected to be
            // non-null.
            if (measurement.getSource().equals(type)) {
            	filteredMeasurements.add(measurement);
            }
        }
        return filteredMeasurements;
    }
}
