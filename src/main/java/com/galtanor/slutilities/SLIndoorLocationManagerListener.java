/*
 * Declares the callbacks a manager sends: location, source, availability, heading and motion type
 * updates, plus load completion and error notices.
 */
package com.galtanor.slutilities;

import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Callbacks of {@link SLIndoorLocationManager}; all run on the thread that created the manager.
 */
public interface SLIndoorLocationManagerListener {
    /**
     * @param uncertaintyRadius meters
     */
    void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, LocationSource locationSource);

    /**
     * Overload without the location source, for listeners that do not need it.
     */
    void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius);

    void didUpdateLocationSource(LocationSource locationSource);

    void didUpdateLocationAvailability(LocationAvailability locationAvailability);

    /**
     * @param heading degrees
     */
    void didUpdateHeading(double heading, SLHeadingStatus status);

    void didUpdateMotionType(SLMotionType motionType);

    void didFinishLoadingManager();

    /**
     * The error arrives as a plain message string.
     */
    void errorWhileLoadingManager(String error);

    /**
     * Wi-Fi and BLE being off each have their own callback, separate from load errors.
     */
    void errorWifiNotEnabled();

    void errorBleNotEnabled();
}
