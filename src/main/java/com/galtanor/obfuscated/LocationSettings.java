package com.galtanor.obfuscated;

/**
 * The settings of the device's sources and power modes. Intervals and ages are in seconds,
 * except the foreground BLE interval, which is in milliseconds.
 */
public interface LocationSettings {
    boolean isBleEnabled();

    long getStatePollInterval();

    int getForegroundBleInterval();

    double getHighWifiInterval();

    int getHighWifiCount();

    double getHighBleInterval();

    int getHighBleCount();

    double getLowWifiInterval();

    int getLowWifiCount();

    double getLowBleInterval();

    int getLowBleCount();

    double getSleepWifiInterval();

    int getSleepWifiCount();

    double getSleepBleInterval();

    int getSleepBleCount();

    long getMaxRfOnAge();

    long getMaxSampleOnAge();

    long getMaxRfOffAge();

    long getMaxSampleOffAge();

    boolean getUseHeading();

    void setUseHeading(boolean enabled);

    boolean getUseStepDetect();

    void setUseStepDetect(boolean enabled);
}
