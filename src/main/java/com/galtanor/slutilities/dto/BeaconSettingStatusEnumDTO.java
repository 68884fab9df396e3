package com.galtanor.slutilities.dto;

/**
 * State of one message setting of a Senion beacon.
 */
public enum BeaconSettingStatusEnumDTO {
    ENABLED,
    DISABLED,
    UNKNOWN
}
