package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and combines one or more radio id mappers to match the radio ids in a scan to the radio ids of a radio map.
 */
public abstract class AbstractRadioIdMapper implements RadioMapOperations {
    /**
     * Keys are resolved ids and values are the container ids they came from, so the inverse maps
     * container ids to resolved ids.
     */
    private final BidirectionalMap<BeaconIdentity, BeaconIdentity> mapping;

    /**
     * resolveRadioId runs inside this constructor, before subclass field initialisers, so
     * overrides must not rely on subclass fields.
     */
    public AbstractRadioIdMapper(QuantityContainer container) {
        mapping = buildMapping(container);
    }

    private BidirectionalMap<BeaconIdentity, BeaconIdentity> buildMapping(QuantityContainer container) {
        BidirectionalMap<BeaconIdentity, BeaconIdentity> result = new HashBidirectionalMap<>();
        for (BeaconIdentity id : container.getQuantitySet()) {
            BeaconIdentity mappedRadioId = resolveRadioId(id, container);
            // Ids that resolve to null are left out, so they map to nothing in either direction.
            if (mappedRadioId != null) {
                result.put(mappedRadioId, id);
            }
        }
        return result;
    }

    @Override
    public BeaconIdentity mapRadioId(BeaconIdentity radioId) {
        return mapping.get(radioId);
    }

    @Override
    public List<BeaconIdentity> mapRadioIds(List<BeaconIdentity> radioIds) {
        List<BeaconIdentity> result = new ArrayList<>();
        for (BeaconIdentity radioId : radioIds) {
            BeaconIdentity mappedId = mapRadioId(radioId);
            if (mappedId != null) {
                result.add(mappedId);
            }
        }
        return result;
    }

    public BeaconIdentity getOriginal(BeaconIdentity radioId) {
        // No need to do a null check here because it is safe to query a null from a map.
        return mapping.inverse().get(radioId);
    }

    @Override
    public List<BeaconIdentity> getOriginals(List<BeaconIdentity> radioIds) {
        List<BeaconIdentity> result = new ArrayList<>();
        for (BeaconIdentity radioId : radioIds) {
            BeaconIdentity original = getOriginal(radioId);
            if (original != null) {
                result.add(original);
            }
        }
        return result;
    }

    /**
     * Returns the container ids that resolved, as a new list.
     */
    @Override
    public List<BeaconIdentity> getRadioIds() {
        return new ArrayList<BeaconIdentity>(mapping.inverse().keySet());
    }


    abstract BeaconIdentity resolveRadioId(BeaconIdentity radioId, QuantityContainer container);
}
