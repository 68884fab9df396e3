/*
 * Filters radio ids against a registry without renaming them: an id passes only if the registry
 * holds it, and the id returned is that same id. Because nothing is renamed, getOriginals gives
 * the same result as mapRadioIds.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter to filter available radio ids with a set of radio ids
 * of interest.
 */
public class ScanRadioIdFilter implements RadioMapOperations {
    private final QuantityContainer radioRegistry;

    public ScanRadioIdFilter(QuantityContainer radioRegistry) {
        this.radioRegistry = radioRegistry;
    }

    @Override
    public BeaconIdentity mapRadioId(BeaconIdentity radioId) {
        return (radioRegistry.hasQuantity(radioId)) ? radioId : null;
    }

    @Override
    public List<BeaconIdentity> mapRadioIds(List<BeaconIdentity> radioIds) {
        // Copies the input first, then retainAll keeps the order and duplicates of ids found in
        // the registry set; the caller's list is left unchanged.
        List<BeaconIdentity> result = new ArrayList<BeaconIdentity>(radioIds);
        result.retainAll(radioRegistry.getQuantitySet());
        return result;
    }

    public List<BeaconIdentity> getRegisteredRadioIds() {
        return radioRegistry.getQuantityList();
    }

    @Override
    public List<BeaconIdentity> getOriginals(List<BeaconIdentity> radioIds) {
        return mapRadioIds(radioIds);
    }

    @Override
    public List<BeaconIdentity> getRadioIds() {
        return getRegisteredRadioIds();
    }

}
