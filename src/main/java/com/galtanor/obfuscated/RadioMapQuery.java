package com.galtanor.obfuscated;

import kotlin.Pair;
import java.util.List;

/**
 * Provides information about quantities and their values in a radio map.
 */
public interface RadioMapQuery {

    /**
     * Returns the quantities of a radio link.
     * @param linkId radio link to search for quantities
     * @return list of quantities belonging to the radio link
     */
    List<BeaconIdentity> getQuantities(LinkId linkId);

    /**
     * Returns all quantities that can be found in the radio map
     * @return list of all quantities that can be found in the radio map
     */
    List<BeaconIdentity> getAllQuantities();

    /**
     * Returns the value for each quantity in the given list at the given position.
     * @param position network position
     * @param quantities quantities
     * @param isStatic static flag passed on to the radio links
     * @return list containing the quantity value for each quantity in the quantity list
     */
    double[] getQuantityValues(NetPosition position, List<BeaconIdentity> quantities, boolean isStatic);

    /**
     * Returns the quantity value above threshold for each quantity in the given list at the given position
     * @param position network position
     * @param quantities quantities
     * @param threshold threshold
     * @param isStatic static flag passed on to the radio links
     * @return list containing the quantity value for each quantity above the threshold
     */
    List<Pair<BeaconIdentity, Double>> getQuantityValuesAbove(NetPosition position,
                                                              List<BeaconIdentity> quantities,
                                                              double threshold,
                                                              boolean isStatic);
}
