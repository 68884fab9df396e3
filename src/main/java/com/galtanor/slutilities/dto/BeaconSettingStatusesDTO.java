package com.galtanor.slutilities.dto;

/**
 * The message settings a Senion beacon advertises. A null status was not reported.
 */
public class BeaconSettingStatusesDTO {
    public BeaconSettingStatusEnumDTO iosWakeUpMessageStatus;
    public BeaconSettingStatusEnumDTO ibeaconMessageStatus;
    public BeaconSettingStatusEnumDTO rotatingIdStatus;
    public BeaconSettingStatusEnumDTO nameMessageStatus;
}
