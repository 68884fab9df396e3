package com.galtanor.obfuscated;

import kotlin.Pair;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters the quantities of a {@link RadioMap} according to the specified mapping settings.
 */
public class FilteredRadioMap implements RadioMapQuery {

    /**
     * Underlying radio map
     */
    private final RadioMap radioMap;

    /**
     * Filtered radio operations, initialized based on OS type and configuration.
     */
    private final RadioMapOperations filter;

    /**
     * Instantiates a new filtered radio map.
     * @param radioMap underlying radio map
     * @param deviceOs device OS type
     * @param enable5GhzSupport true to choose the filter by device OS type
     */
    public FilteredRadioMap(RadioMap radioMap, DeviceOs deviceOs, boolean enable5GhzSupport) {
        this.radioMap = radioMap;
        // The filter is built once, from the radio map's container as it is at construction.
        this.filter = createFilter(radioMap, deviceOs, enable5GhzSupport);
    }

    /**
     * Creates a filter based on the OS type and filtering configuration.
     *
     * @param radioMap radio map
     * @param deviceOs device OS in use
     * @param enable5GhzSupport true to choose the filter by device OS type
     * @return filtered radio map information
     */
    private static RadioMapOperations createFilter(RadioMap radioMap, DeviceOs deviceOs, boolean enable5GhzSupport) {
        final RadioMapOperations mapping;

        // Without 5 GHz support, ScanRadioIdFilter is used for every OS.
        if (enable5GhzSupport) {
            // A null deviceOs makes this switch throw a NullPointerException.
            switch (deviceOs) {
                case IOS:
                    mapping = new BeaconRadioIdMapper(radioMap.getQuantityContainer());
                    break;
                case ANDROID:
                    mapping = new AndroidRadioIdMapper(radioMap.getQuantityContainer());
                    break;
                case UNDEFINED:
                    mapping = new ScanRadioIdFilter(radioMap.getQuantityContainer());
                    break;
                default:
                    // any other OS type uses the default filter
                    mapping = new ScanRadioIdFilter(radioMap.getQuantityContainer());
            }
        } else {
            // default id filter
            mapping = new ScanRadioIdFilter(radioMap.getQuantityContainer());
        }
        return mapping;
    }

    /**
     * Maps a list of quantities to the quantities of the radio map.
     *
     * @param quantities list of beacon ids
     * @return list of valid id's
     */
    public List<BeaconIdentity> filterQuantities(List<BeaconIdentity> quantities) {
        return filter.mapRadioIds(quantities);
    }

    /**
     * Returns detections with a level higher than the threshold whose quantity is part of the radio map.
     *
     * @param detections detections to be checked
     * @param threshold minimum signal level
     * @return list of detections above threshold
     */
    public List<Detection> filterReadingsAbove(List<? extends Detection> detections, double threshold) {
        List<Detection> hits = new ArrayList<Detection>();
        for(Detection det : detections)
        {
            // Both conditions must hold. The level test is strict, so a level equal to the
            // threshold is rejected.
            if(containsQuantity(det.getBssid()) && (det.getLevel() > threshold))
            {
                hits.add(det);
            }
        }

        return hits;
    }

    /**
     * Checks whether the given quantity maps to a quantity of the radio map.
     *
     * @param quantity reading quantity to be checked
     * @return true if the quantity maps to a quantity of the radio map
     */
    public boolean containsQuantity(BeaconIdentity quantity) {
        // Only whether the quantity maps matters; the mapped id may differ from the input.
        return null != filter.mapRadioId(quantity);
    }

    /* --------------------------------------------------------------------------------
     * RadioMapQuery
     * ---------------------------------------------------------------------------------
     */

    @Override
    public List<BeaconIdentity> getAllQuantities() {
        return filter.getRadioIds();
    }

    @Override
    public List<BeaconIdentity> getQuantities(LinkId linkId) {
        // The link's quantities pass through the filter, so only those the filter keeps are
        // returned.
        return filter.getOriginals(radioMap.getQuantities(linkId));
    }

    /**
     * Maps the given quantities to the quantities of the underlying radio map and returns their values
     * at the given position.
     * @param position network position together with link and distance
     * @param quantities quantities to check
     * @param isStatic static flag passed on to the radio map
     * @return quantity values
     */
    @Override
    public double[] getQuantityValues(NetPosition position,
                                      List<BeaconIdentity> quantities,
                                      boolean isStatic) {
        List<BeaconIdentity> cleanQuantities = filter.mapRadioIds(quantities);
        // Array positions follow the mapped list, not necessarily the caller's list.
        return radioMap.getQuantityValues(position, cleanQuantities, isStatic);
    }

    /**
     * Returns the quantity values that are above the given threshold for the queried quantity list
     * @param position position containing the link id and the distance
     * @param quantities given quantities to check for the values
     * @param threshold value considered as minimal for the quantities.
     * @param isStatic static flag passed on to the radio map
     * @return list of pairs(quantityId, value)
     */
    @Override
    public List<Pair<BeaconIdentity, Double>> getQuantityValuesAbove(NetPosition position,
                                                                     List<BeaconIdentity> quantities,
                                                                     double threshold,
                                                                     boolean isStatic) {
        List<BeaconIdentity> cleanQuantities = filter.mapRadioIds(quantities);
        // The pairs carry the mapped quantities, which may differ from those passed in.
        return radioMap.getQuantityValuesAbove(position, cleanQuantities, threshold, isStatic);
    }
}
