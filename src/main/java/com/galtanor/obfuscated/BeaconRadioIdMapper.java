package com.galtanor.obfuscated;

/**
 * A radio id mapper that converts iBeacon radio ids to SL beacon names
 * and drops SL generic radio ids.
 */
public class BeaconRadioIdMapper extends AbstractRadioIdMapper {

    public BeaconRadioIdMapper(QuantityContainer container) {
        super(container);
    }

    /**
     * Returns null for ids absent from the container and for non-anonymous SL generic ids, which
     * keeps both out of the mapping. The anonymity check comes first, so anonymous SL generic ids
     * are kept. hasQuantity is checked first, so getEntry is called only for known ids.
     */
    @Override
    public BeaconIdentity resolveRadioId(BeaconIdentity radioId,
                                                          QuantityContainer container) {
        BeaconIdentity result;
        if (!container.hasQuantity(radioId)) {
            result = null;
        } else {
            // Anonymous radios keep their radio id unchanged.
            if (container.getEntry(radioId).getRadioInfo().isAnonymous()) {
                result = radioId;
            } else {
                switch (radioId.getRadioType()) {
                    case BLE_IBEACON:
                        // Convert an iBeacon radioId to slBeaconName when possible.
                        SlBeaconName slBeaconName = radioId.asSlBeaconName();
                        if (slBeaconName != null) {
                            result = slBeaconName;
                        } else {
                            result = radioId;
                        }
                        break;

                    case BLE_SLGENERIC:
                        result = null;
                        break;
                    default:
                        // Retain the identity of any other resolvable radio ids.
                        result = radioId;
                        break;
                }
            }
        }
        return result;
    }
}
