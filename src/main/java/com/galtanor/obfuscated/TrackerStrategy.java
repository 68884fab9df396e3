package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * Data collection while navigating: what the manager hands on from its locations, steps and scans.
 */
public interface TrackerStrategy {

    void start();

    void stop();

    void onMeasurement(SLCoordinate3D location, double radius, double heading, LocationQuality quality,
                       MeasurementType type, PowerMode mode);

    void onStep();

    void onWifiScan(WifiScan scan, SLCoordinate3D location, double radius, double heading, LocationQuality quality,
                    PowerMode mode);

    /**
     * A BLE scan and where the device was when it was made.
     */
    void onBleScan(Copyable scan, SLCoordinate3D location, double radius, double heading, LocationQuality quality,
                   PowerMode mode);
}
