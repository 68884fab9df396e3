package com.galtanor.slutilities.dto;

/**
 * The strongest reading of one beacon, with where and when the device heard it. The battery,
 * firmware, mode and settings fields are filled for Senion beacons only and stay null otherwise.
 */
public class BeaconServerDataDTO {

    /**
     * Names equal the PowerMode labels.
     */
    public enum SensorPowerModeEnumDTO {
        FOREGROUND,
        BACKGROUND_HIGH,
        BACKGROUND_LOW,
        BACKGROUND_SLEEP
    }

    public SenionBeaconDTO senionBeacon;
    public Double rssi;
    /**
     * Device time of the reading, in ms since the epoch.
     */
    public long dataTime;
    public SLCoordinate3DDTO location;
    public double uncertaintyRadius;
    public double heading;
    public SensorPowerModeEnumDTO sensorPowerMode;

    public Double voltage;
    public Double temperature;
    public Byte observedFirmwareVersion;
    public String mode;
    public BeaconSettingStatusesDTO settings;
}
