package com.galtanor.obfuscated;

/**
 * Resolves quantity ids from readings for Android devices.
 */
public class AndroidRadioIdMapper extends AbstractRadioIdMapper {

    /**
     * Instantiate a quantity mapping for Android devices.
     *
     * @param quantityContainer quantity container
     */
    public AndroidRadioIdMapper(QuantityContainer quantityContainer) {
        super(quantityContainer);
    }

    /**
     * Returns the quantity id to be used in the radio map, or null if the quantity is not part of it.
     *
     * @param quantity quantity to be checked
     * @param quantityContainer quantity container
     * @return quantity id as cross-platform quantity id. null if entry is not part of the radio map
     */
    @Override
    public BeaconIdentity resolveRadioId(BeaconIdentity quantity, QuantityContainer quantityContainer) {
        // Quantities unknown to the container are dropped.
        if (!quantityContainer.hasQuantity(quantity)) {
            return null;
        }

        // Entries not tagged as iOS pass through unchanged.
        if (!quantityContainer.getEntry(quantity).getDeviceOs().isIos()) {
            return quantity; // entry not marked as iOS
        }
        // iOS part

        switch (quantity.getRadioType()) {
            case BLE_SLGENERIC:
                // A generic BLE quantity on an iOS-tagged entry is replaced by its asIbeaconId
                // form.
                return quantity.asIbeaconId();
            case BLE_IBEACON:
                SlBeaconName slNameAsKey = quantity.asSlBeaconName();
                // Dropped when the container also holds an entry for its SlBeaconName form; kept
                // otherwise.
                if ((slNameAsKey != null) && (null != quantityContainer.getEntry(slNameAsKey))) {
                    return null;
                }
                return quantity; // no entry for the beacon name found in the radio map

            default:
                return quantity;
        }
    }


}
