package com.galtanor.obfuscated;

/**
 * A mapping between SerializationIds and quantities in a radio map.
 */
public interface UidMapping {
    /**
     * QuantityInfo returns null for a uid or a quantity it does not map.
     */
    BeaconIdentity getQuantityByUid(SerializationId uid);

    SerializationId getUidByQuantity(BeaconIdentity id);
}
