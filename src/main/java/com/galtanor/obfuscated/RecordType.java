package com.galtanor.obfuscated;

/**
 * The type of a log record; its code is the "type" of a log line.
 */
public enum RecordType {
    ANDROID_ACCELEROMETER,
    ANDROID_GYROSCOPE,
    ANDROID_GYROSCOPE_BIAS,
    ANDROID_MAGNETOMETER,
    ANDROID_PRESSURE,
    ANDROID_PROXIMITY,
    ANDROID_LIGHT,
    ANDROID_DEVICE_ROTATION_STATE,
    ANDROID_BUILD,
    ANDROID_SETTINGS,
    ANDROID_INIT_LOCATION,
    ANDROID_NAV_LOCATION,
    ANDROID_TAP_LOCATION,
    ANDROID_HEADING,
    ANDROID_MOTION_STATE,
    ANDROID_SENSOR_POWER_MODE,
    ANDROID_WIFI_SCAN,
    ANDROID_BLE_SCAN,
    ANDROID_IBEACON,
    ANDROID_GENERIC_BLE,
    ANDROID_RAW_BLE,
    ANDROID_USER_SURVEY,
    IOS_ACCELEROMETER,
    IOS_GYROSCOPE,
    IOS_GYROSCOPE_BIAS,
    IOS_MAGNETOMETER,
    IOS_PRESSURE,
    IOS_IBEACON_SCAN,
    LOG_FILE_INFO,
    MAP,
    UNKNOWN;

    public String getCode() {
        return name();
    }

    /**
     * @throws IllegalArgumentException for a code that names no type
     */
    public static RecordType fromCode(String code) {
        return valueOf(code);
    }
}
